package com.velralio.smartdeviceconnector.model.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.storage.StorageService;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import settings.PrintJobSetting;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptNative.class)
public class BackupRestoreTest {

    private static final String BACKUP_NAME = "settings.connector";
    private static final String LOCAL = StorageService.StorageType.APPLICATION.getScheme();

    private Activity activity;
    private Context context;

    /** Records how a backup or restore ended. */
    private static class Outcome implements BackupCallback {
        volatile Boolean success;
        volatile BackupErrorType error;

        @Override
        public void onSuccess() {
            success = true;
        }

        @Override
        public void onCancel() {
            success = false;
        }

        @Override
        public void onError(BackupErrorType errorType) {
            error = errorType;
            success = false;
        }

        @Override
        public void onProgress(long xferred, long total, TransferPhase phase) {
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = activity.getApplicationContext();
    }

    private static void await(Outcome outcome) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (outcome.success == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", outcome.success != null);
    }

    private Outcome backup() throws InterruptedException {
        Outcome outcome = new Outcome();
        BackupController controller = new BackupController();
        controller.setCallback(outcome);
        controller.backup(activity, context.getFilesDir().getPath(), LOCAL, BACKUP_NAME);
        await(outcome);
        return outcome;
    }

    private Outcome restore(File file) throws InterruptedException {
        Outcome outcome = new Outcome();
        BackupController controller = new BackupController();
        controller.setCallback(outcome);
        controller.restore(activity, file.getPath(), file.length(), LOCAL);
        await(outcome);
        return outcome;
    }

    @Test
    public void settingsComeBackIntoAnEmptiedStore() throws Exception {
        SettingInterface print = SettingFactory.createSetting2(SettingType.PRINT, null);
        print.setValue(PrintJobSetting.COPIES.getKey(), "3");
        print.setValue(PrintJobSetting.JOBUSERNAME.getKey(), "alice");

        Outcome saved = backup();
        assertTrue(String.valueOf(saved.error), saved.success);
        File backupFile = new File(context.getFilesDir(), BACKUP_NAME);
        assertTrue(backupFile.length() > 0);

        assertTrue(context.deleteSharedPreferences(SettingType.PRINT.getPrefName()));

        Outcome restored = restore(backupFile);
        assertTrue(String.valueOf(restored.error), restored.success);
        SettingInterface back = SettingFactory.createSetting2(SettingType.PRINT, null);
        assertEquals("3", back.getValue(PrintJobSetting.COPIES.getKey()));
        assertEquals("alice", back.getValue(PrintJobSetting.JOBUSERNAME.getKey()));
    }

    @Test
    public void damagedBackupIsRefused() throws Exception {
        SettingFactory.createSetting2(SettingType.PRINT, null).setValue(PrintJobSetting.JOBUSERNAME.getKey(), "bob");
        assertTrue(backup().success);
        File backupFile = new File(context.getFilesDir(), BACKUP_NAME);
        try (RandomAccessFile file = new RandomAccessFile(backupFile, "rw")) {
            file.setLength(backupFile.length() / 2);
        }
        assertTrue(context.deleteSharedPreferences(SettingType.PRINT.getPrefName()));

        Outcome restored = restore(backupFile);
        assertFalse(restored.success);
        assertEquals(BackupErrorType.OTHER, restored.error);
        assertFalse(new File(context.getFilesDir(), "../shared_prefs/" + SettingType.PRINT.getPrefName() + ".xml").exists());
    }
}
