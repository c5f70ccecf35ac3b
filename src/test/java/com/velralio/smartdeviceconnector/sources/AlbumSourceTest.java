/*
 * Drives the print flow's album source with ScreenFlow, starting at StorageListActivity with the
 * PRINT event type, and checks which screen is reached and which file names the app session holds.
 * The first test writes two small images into a "Holiday" folder under the app's files directory,
 * opens that folder and ticks one photo in its grid. The second test opens the app's own folder
 * and answers the request it starts with ClipData of two FileProvider content URIs. Each test
 * assigns flow, which tearDown ends.
 */
package com.velralio.smartdeviceconnector.sources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.GridView;

import androidx.core.content.FileProvider;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.activity.AlbumPhotoListActivity;
import com.velralio.smartdeviceconnector.view.activity.FunctionalMenuPreviewActivity;
import com.velralio.smartdeviceconnector.view.activity.MfpPrintSettingActivity;
import com.velralio.smartdeviceconnector.view.activity.StorageListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import app.event.ExtraKey;

/** The album source of the print flow: the phone's image folders, one folder's photos, a photo printed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumSourceTest {

    private ScreenFlow flow;

    /**
     * Ends the flow that each test starts.
     */
    @After
    public void tearDown() {
        flow.end();
    }

    @Test
    public void pickAPhotoAndPrint() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File holiday = new File(context.getFilesDir(), "Holiday");
        holiday.mkdirs();
        // A fixed base time, so the two photos get distinct, ordered modification times.
        long time = 1_700_000_000_000L;
        for (String name : new String[] {"beach.jpg", "hill.png"}) {
            // The time is raised before each write, so beach.jpg gets 1_700_000_060_000 and
            // hill.png gets 1_700_000_120_000. With the newest first, hill.png sits at position 0
            // and beach.jpg at position 1.
            photo(new File(holiday, name)).setLastModified(time += 60_000);
        }
        Intent intent = new Intent(context, StorageListActivity.class)
                .putExtra(ExtraKey.EVENT_TYPE.name(), StorageListActivity.PrintFunction.PRINT.name());
        flow = new ScreenFlow().start(intent);
        // The folder's label carries its photo count, which is two here.
        flow.tap("Album").tap("Holiday (2)");
        assertTrue(flow.top() instanceof AlbumPhotoListActivity);

        // the grid shows the newest photo first; its cells show no text, so the second cell is tapped by place
        GridView grid = flow.top().findViewById(R.id.src_file_grid);
        // Clicks position 1, which is beach.jpg by the order worked out above; the row id passed
        // is 0.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        // Lets the click's work run before the next tap looks for "Next(1)", the button label with
        // one photo ticked.
        flow.settle();
        flow.tap("Next(1)");
        assertTrue(flow.top() instanceof FunctionalMenuPreviewActivity);
        assertTrue(flow.texts().toString(), flow.texts().contains("beach.jpg"));

        flow.tap("Print");
        assertTrue(flow.top().getClass().getSimpleName(), flow.top() instanceof MfpPrintSettingActivity);
        // Only the ticked photo reaches the session, not both files in the folder.
        assertEquals(Arrays.asList("beach.jpg"), MyApplication.getInstance().getAppSession().getFileNames());
    }

    /** The app's own folder opens the phone's picker, which hands the two photos picked as ClipData of content URIs. */
    @Test
    public void twoPhotosPickedInThePhonesPickerArePrinted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Assigned before any setup that can throw, so tearDown has a flow to end.
        flow = new ScreenFlow();
        // content of the picker's provider, which has no file path (_data) to give
        ClipData picked = null;
        for (String name : new String[] {"red.jpg", "blue.png"}) {
            // The authority is the package name, and the file lies under the cache directory's
            // "picker" folder.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), photo(new File(context.getCacheDir(), "picker/" + name)));
            if (picked == null) {
                picked = new ClipData("photos", new String[] {"image/*"}, new ClipData.Item(uri));
            } else {
                picked.addItem(new ClipData.Item(uri));
            }
        }
        Intent intent = new Intent(context, StorageListActivity.class)
                .putExtra(ExtraKey.EVENT_TYPE.name(), StorageListActivity.PrintFunction.PRINT.name());
        flow.start(intent).tap("Album").tap(context.getString(R.string.app_folder_name));
        Intent result = new Intent();
        result.setClipData(picked);
        // Hands RESULT_OK and the two-item ClipData to the request the app folder started.
        flow.answer(Activity.RESULT_OK, result);
        assertTrue(flow.top().getClass().getSimpleName(), flow.top() instanceof FunctionalMenuPreviewActivity);
        // "1/2" shows the preview on the first of two pages.
        assertTrue(flow.texts().toString(), flow.texts().contains("1/2"));

        flow.tap("Print");
        assertTrue(flow.top().getClass().getSimpleName(), flow.top() instanceof MfpPrintSettingActivity);
        // The session's names keep the ClipData's item order.
        assertEquals(Arrays.asList("red.jpg", "blue.png"), MyApplication.getInstance().getAppSession().getFileNames());
    }

    /**
     * Writes a 60×80 bitmap of one colour: PNG when the name ends in ".png", otherwise JPEG at
     * quality 90. It makes the parent folders first and returns the file, so callers can chain
     * setLastModified or getUriForFile.
     */
    private static File photo(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff3366cc);
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
