/*
 * Robolectric tests that send a share Intent to IntentReceiveActivity the way another app would,
 * expect FilePreviewActivity, tap Print, expect MfpPrintSettingActivity, and then read what the
 * app session kept. Each test writes its files under the cache dir and shares them only as
 * FileProvider content URIs, so the app never sees a path. Native graphics mode lets
 * Bitmap.compress write real JPEG bytes for the photo test.
 */
package com.velralio.smartdeviceconnector.sources;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.view.activity.FilePreviewActivity;
import com.velralio.smartdeviceconnector.view.activity.IntentReceiveActivity;
import com.velralio.smartdeviceconnector.view.activity.MfpPrintSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A file that another app shares with the app, previewed and handed to the print settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharedFileSourceTest {

    /**
     * Set by each test; the null check in tearDown covers a test that failed before making one.
     */
    private ScreenFlow flow;

    @After
    public void tearDown() {
        if (flow != null) {
            flow.end();
        }
    }

    /** The other app shares through its FileProvider: a content URI with a name but no file path (_data). */
    @Test
    public void aPdfSharedThroughAFileProviderIsPrinted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        flow = new ScreenFlow();
        // FileProvider.getUriForFile throws IllegalArgumentException for a file outside the
        // provider's configured paths, so this folder must be one of them; the authority passed is
        // the package name.
        File pdf = new File(context.getCacheDir(), "viewer/report.pdf");
        pdf.getParentFile().mkdirs();
        // Only the PDF header line is written, so the test checks the name the app keeps, not what
        // it renders.
        Files.write(pdf.toPath(), "%PDF-1.4\n".getBytes());
        Uri shared = FileProvider.getUriForFile(context, context.getPackageName(), pdf);
        Intent send = new Intent(context, IntentReceiveActivity.class).setAction(Intent.ACTION_SEND)
                .setType("application/pdf").putExtra(Intent.EXTRA_STREAM, shared);

        shareToPrintSettings(send);
        // The session must hold the provider's display name, since there is no path to take it
        // from.
        assertEquals(Arrays.asList("report.pdf"), MyApplication.getInstance().getAppSession().getFileNames());
    }

    /** Hands the share to the app, which opens its preview, and goes on from there to the print settings. */
    private void shareToPrintSettings(Intent send) throws Exception {
        // The assertion messages name the activity on top, so a failure shows which screen came
        // instead.
        flow.start(send);
        assertTrue(flow.top().getClass().getSimpleName(), flow.top() instanceof FilePreviewActivity);
        flow.tap("Print");
        assertTrue(flow.top().getClass().getSimpleName(), flow.top() instanceof MfpPrintSettingActivity);
    }

    /** Two photos of the same name, shared together through a FileProvider, go to print each as it is. */
    @Test
    public void twoPhotosOfTheSameNameSharedTogetherArePrintedEachAsItIs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        flow = new ScreenFlow();
        ArrayList<Uri> shared = new ArrayList<>();
        List<byte[]> photos = new ArrayList<>();
        // Two folders give two files both named photo.jpg; red and blue fills make their JPEG
        // bytes differ, so a swap or one copy overwriting the other fails the byte checks.
        for (String folder : new String[] {"viewer/a", "viewer/b"}) {
            File photo = new File(context.getCacheDir(), folder + "/photo.jpg");
            photo.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(folder.endsWith("a") ? Color.RED : Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            photos.add(Files.readAllBytes(photo.toPath()));
            shared.add(FileProvider.getUriForFile(context, context.getPackageName(), photo));
        }
        // ACTION_SEND_MULTIPLE carries its URIs as a parcelable ArrayList under EXTRA_STREAM,
        // which is why shared is an ArrayList.
        Intent send = new Intent(context, IntentReceiveActivity.class).setAction(Intent.ACTION_SEND_MULTIPLE)
                .setType("image/jpeg").putParcelableArrayListExtra(Intent.EXTRA_STREAM, shared);

        shareToPrintSettings(send);
        List<String> files = MyApplication.getInstance().getAppSession().getConverterData().getFiles();
        assertEquals(2, files.size());
        // Each stored file must equal its source byte for byte, in share order.
        assertArrayEquals(photos.get(0), Files.readAllBytes(new File(files.get(0)).toPath()));
        assertArrayEquals(photos.get(1), Files.readAllBytes(new File(files.get(1)).toPath()));
    }
}
