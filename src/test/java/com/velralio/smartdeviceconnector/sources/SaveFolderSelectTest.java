/*
 * Checks the folder-choosing mode of LocalFolderListActivity, which it has when started without
 * the file select mode. The test makes two folders in the app's files folder and browses into the
 * empty scans folder. After Save here, it reads the result the screen set before finishing.
 * ScreenFlow keeps the first screen on its stack even when it finishes, which lets the test read
 * that screen's result code and intent.
 */
package com.velralio.smartdeviceconnector.sources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.view.activity.LocalFolderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.event.ExtraKey;

/** The folder select of a save: the folder browsed to is handed back as the save destination. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveFolderSelectTest {

    @Test
    public void chosenFolderIsHandedBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File scans = new File(context.getFilesDir(), "scans");
        scans.mkdirs();
        // A second folder, so scans is picked from more than one.
        new File(context.getFilesDir(), "other").mkdirs();
        // without the file select mode the local folders open for choosing a folder
        ScreenFlow flow = new ScreenFlow().start(new Intent(context, LocalFolderListActivity.class));
        // the folder opens when its listing comes back from the storage's thread (till then the list's overlay covers "Save here")
        flow.tap("App folder").tap("scans").waitFor("This folder is empty.").tap("Save here");

        // The folder list is still the top: ScreenFlow never pops the first screen, finished or
        // not.
        Activity folders = flow.top();
        assertTrue(folders.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(folders).getResultCode());
        Intent result = shadowOf(folders).getResultIntent();
        // The storage type comes back as the scheme string of the APPLICATION type, not as the
        // enum.
        assertEquals(StorageService.StorageType.APPLICATION.getScheme(), result.getStringExtra(ExtraKey.STORAGE_TYPE.name()));
        // FOLDER_ID is a path; only its last part is compared, since the full path depends on the
        // test's files folder.
        assertEquals("scans", new File(result.getStringExtra(ExtraKey.FOLDER_ID.name())).getName());
        flow.end();
    }
}
