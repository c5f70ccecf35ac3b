package com.velralio.smartdeviceconnector.sources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.view.activity.FunctionalMenuPreviewActivity;
import com.velralio.smartdeviceconnector.view.activity.MfpPrintSettingActivity;
import com.velralio.smartdeviceconnector.view.activity.StorageListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.event.ExtraKey;

/** The local folder source of the print flow, from the sources menu that the printer page opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalFolderSourceTest {

    private ScreenFlow flow;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File docs = new File(context.getFilesDir(), "docs");
        docs.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(docs, "photo.jpg"))) {
            Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff3366cc);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        try (FileOutputStream out = new FileOutputStream(new File(docs, "notes.pdf"))) {
            out.write("%PDF-1.4\n".getBytes());
        }
        new File(context.getFilesDir(), "nothing").mkdirs();
        // the printer page's "Print" opens the sources menu so
        Intent intent = new Intent(context, StorageListActivity.class)
                .putExtra(ExtraKey.EVENT_TYPE.name(), StorageListActivity.PrintFunction.PRINT.name());
        flow = new ScreenFlow().start(intent);
        flow.tap("Local folder").tap("App folder");
    }

    @Test
    public void browsePreviewAndPrint() throws Exception {
        flow.tap("docs");
        assertTrue(flow.texts().toString(), flow.texts().containsAll(java.util.Arrays.asList("notes.pdf", "photo.jpg")));

        flow.tap("photo.jpg");
        assertTrue(flow.top() instanceof FunctionalMenuPreviewActivity);
        flow.tap("Print");
        assertTrue(flow.top().getClass().getSimpleName(), flow.top() instanceof MfpPrintSettingActivity);
        assertEquals("photo.jpg", new File(MyApplication.getInstance().getAppSession().getFile(0)).getName());
    }

    @Test
    public void emptyFolderShowsEmpty() throws Exception {
        flow.tap("nothing");
        assertTrue(flow.texts().toString(), flow.texts().contains("This folder is empty."));
    }
}
