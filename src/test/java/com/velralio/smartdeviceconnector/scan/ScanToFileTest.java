package com.velralio.smartdeviceconnector.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalSideAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanFileFormatAttribute;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.view.activity.FileSaveCompletedActivity;
import com.velralio.smartdeviceconnector.view.activity.MfpScanSettingActivity;
import com.velralio.smartdeviceconnector.view.activity.ScanJobActivity;

import app.event.ExtraKey;
import devicestub.DeviceStandIn;

import java.io.File;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import settings.ScanJobSetting;

/**
 * Scan from the home screen's printer menu on the registered stand-in device: a two-sided
 * original is scanned as two pages and saved as the chosen file type.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanToFileTest {

    private DeviceStandIn device;

    @Before
    public void startDevice() throws Exception {
        device = DeviceStandIn.start();
    }

    @After
    public void stopDevice() {
        device.stop();
    }

    @Test
    public void twoSidedOriginalIsSavedAsTwoJpegPagesInTheChosenFolder() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "scans");
        // a file list's scan item opens the scan settings on the folder it shows (FileListFragment)
        List<String> paths = scanTwoSided(ScanFileFormatAttribute.JPEG, new Intent(RuntimeEnvironment.getApplication(), MfpScanSettingActivity.class)
                .putExtra(ExtraKey.STORAGE_TYPE.name(), StorageService.StorageType.APPLICATION.getScheme())
                .putExtra(ExtraKey.FOLDER_ID.name(), folder.getPath()).putExtra(ExtraKey.FILE_NAME.name(), folder.getName()));
        assertEquals(2, paths.size());
        for (String path : paths) {
            assertTrue(path, path.endsWith(".jpg"));
            assertTrue(path, new File(path).length() > 0);
            assertEquals(folder, new File(path).getParentFile());
        }
        assertTrue(paths.get(0).endsWith("_0001.jpg"));
    }

    @Test
    public void twoSidedOriginalIsSavedAsOnePdfOfTwoPages() throws Exception {
        List<String> paths = scanTwoSided(ScanFileFormatAttribute.PDF_MULTI_PAGE, null);
        assertEquals(1, paths.size());
        assertTrue(paths.get(0), paths.get(0).endsWith(".pdf"));
        try (PDDocument pdf = PDDocument.load(new File(paths.get(0)))) {
            assertEquals(2, pdf.getNumberOfPages());
        }
    }

    /** Scans a two-sided original in the format through the screens (from home, or the intent given); gives the saved files. */
    private List<String> scanTwoSided(ScanFileFormatAttribute format, Intent opened) throws Exception {
        MfpDevices.registerAndChoose(Robolectric.buildActivity(Activity.class).setup().get(), device);
        Activity settings = opened != null ? Robolectric.buildActivity(MfpScanSettingActivity.class, opened).setup().get()
                : MfpDevices.openFromHome(R.string.scanTitle, MfpScanSettingActivity.class);
        // the values the scan settings' value dialog sets
        SettingFactory.createSetting2(SettingType.SCAN, null).setValue(ScanJobSetting.DUPLEX.getKey(), OriginalSideAttribute.TOP_TO_TOP.getValue());
        SettingFactory.createSetting2(SettingType.SCAN, null).setValue(ScanJobSetting.FORMAT.getKey(), format.getValue());

        settings.findViewById(R.id.scanStartButton).performClick();
        Activity job = MfpDevices.connectAndStart(settings, ScanJobActivity.class);

        Intent done = MfpDevices.awaitNext(job, FileSaveCompletedActivity.class);
        List<String> paths = done.getStringArrayListExtra(ExtraKey.FILE_PATH_LIST.name());
        assertNotNull(paths);
        return paths;
    }
}
