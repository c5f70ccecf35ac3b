/*
 * Drives the scan and copy job managers against DeviceStandIn's web port, with the device
 * registered as the session's MFP the way the printer menu stores it. Every fetcher and manager
 * callback pushes its response onto one queue, and next() pumps the main looper until an answer
 * arrives, so each test reads responses in the order the device sends them. The scan test fetches
 * the capability, starts the job, polls until reading stops, ends the job, then fetches and saves
 * each page. The copy test starts a job with a copy count the device refuses and checks the error
 * it returns.
 */
package com.velralio.smartdeviceconnector.model.mfp.job;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.imagefile.ImageFileHelper;
import com.velralio.smartdeviceconnector.model.mfp.job.copy.CopyJobCallback;
import com.velralio.smartdeviceconnector.model.mfp.job.copy.CopyJobManager;
import com.velralio.smartdeviceconnector.model.mfp.job.copy.CopyJobResponse;
import com.velralio.smartdeviceconnector.model.mfp.job.copy.CopyJobStateResponse;
import com.velralio.smartdeviceconnector.model.mfp.job.scan.ScanJobCallback;
import com.velralio.smartdeviceconnector.model.mfp.job.scan.ScanJobInfo;
import com.velralio.smartdeviceconnector.model.mfp.job.scan.ScanJobManager;
import com.velralio.smartdeviceconnector.model.mfp.job.scan.ScanPage;
import com.velralio.smartdeviceconnector.model.mfp.job.scan.ScanJobGetStateResponse;
import com.velralio.smartdeviceconnector.model.mfp.service.copy.CopyCapabilityFetcher;
import com.velralio.smartdeviceconnector.model.mfp.service.copy.CopyServiceResponse;
import com.velralio.smartdeviceconnector.model.mfp.service.scan.ScanCapabilityFetcher;
import com.velralio.smartdeviceconnector.model.mfp.service.scan.ScanServiceResponse;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalSideAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanFileFormatAttribute;
import com.velralio.smartdeviceconnector.model.util.DeviceInfoConverter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import devicestub.DeviceStandIn;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanJobState;
import jp.co.velralio.ssdk.sample.wrapper.client.DeviceConfig;
import settings.CopySetting;
import settings.DiscoveredDeviceSetting;
import settings.ScanJobSetting;

/**
 * Jobs of the device's web services through the model's job managers, against the device
 * stand-in: a scan whose pages are fetched and saved in the file type chosen, and a job that the
 * device refuses, which reaches the caller as the model's job response with the device's error.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DeviceStandIn device;
    /**
     * One queue shared by all callbacks. The test casts each answer to the type it expects at that
     * step, so answers arriving out of order fail with a ClassCastException.
     */
    private final LinkedBlockingQueue<Object> answers = new LinkedBlockingQueue<>();

    @Before
    public void startDevice() throws Exception {
        device = DeviceStandIn.start();
        // The default DeviceConfig points at DeviceStandIn's host and web port before any fetcher
        // or manager is created.
        DeviceConfig.setDefault(new DeviceConfig(device.getHost(), device.getWebPort()));
        // the device chosen in the printer menu, as the registry keeps it
        JSONObject registered = new JSONObject();
        registered.put(DiscoveredDeviceSetting.IP_HOST.getKey(), device.getHost());
        registered.put(DiscoveredDeviceSetting.HTTP_PORT_NUMBER.getKey(), String.valueOf(device.getWebPort()));
        registered.put(DiscoveredDeviceSetting.HTTPS_PORT_NUMBER.getKey(), "443");
        registered.put(DiscoveredDeviceSetting.SSL.getKey(), false);
        // The registry record is converted into an MFP device info, which then becomes the
        // application's session handle.
        MyApplication.getInstance().setSessionHandle(
                DeviceInfoConverter.convertToDeviceInfo(DeviceSearch.DeviceType.MFP, registered));
    }

    @After
    public void stopDevice() {
        device.stop();
    }

    /** The next answer posted to the main thread by a job task. */
    private Object next() throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about 10 seconds, idling the main looper each time so that
        // answers posted there reach the queue.
        for (int i = 0; i < 1000 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // poll returns null on an empty queue, and that null becomes the "no answer" failure.
        Object answer = answers.poll();
        assertNotNull("no answer", answer);
        return answer;
    }

    @Test
    public void scannedPagesAreFetchedAndSavedAsTheChosenJpegFiles() throws Exception {
        File folder = tmp.newFolder("scans");
        // Scan settings created with a null second argument, then set to JPEG, two-sided
        // TOP_TO_TOP, and the temporary folder as the target.
        SettingInterface settings = SettingFactory.createSetting(SettingType.SCAN, null);
        settings.setValue(ScanJobSetting.FORMAT.getKey(), ScanFileFormatAttribute.JPEG.getValue());
        settings.setValue(ScanJobSetting.DUPLEX.getKey(), OriginalSideAttribute.TOP_TO_TOP.getValue());
        settings.setValue(ScanJobSetting.FOLDER_ID.getKey(), folder.getPath());

        // The lambda ignores the key and only queues the response.
        new ScanCapabilityFetcher((key, response) -> answers.add(response)).getCapability("capability");
        ScanServiceResponse capability = (ScanServiceResponse) next();
        assertTrue(capability.isExecutable());

        ScanJobManager manager = new ScanJobManager(new ScanJobCallback() {
            @Override
            public void onJobResponse(String jobId, ScanJobInfo response) {
                answers.add(response);
            }

            @Override
            public void onStateResponse(String jobId, ScanJobGetStateResponse response) {
                answers.add(response);
            }

            @Override
            public void onImageResponse(String jobId, ScanPage response) {
                answers.add(response);
            }
        });
        manager.initializeJob();
        // The capability response fetched above is passed to startJob.
        manager.startJob("start", capability);
        assertTrue(((ScanJobInfo) next()).isFinished());
        // the device waits for a next original until the user ends the scanning
        ScanJobState reading = ScanJobState.PROCESSING;
        // Polls up to 100 times while the state is still PROCESSING. This query passes 100, while
        // the final query below passes 0.
        for (int i = 0; i < 100 && reading == ScanJobState.PROCESSING; i++) {
            manager.getJobStatus("state", 100);
            // The job state is read through getSizeAttribute.
            reading = ((ScanJobGetStateResponse) next()).getSizeAttribute();
        }
        // The loop must end because reading stopped, not because it ran out of rounds.
        assertEquals(ScanJobState.PROCESSING_STOPPED, reading);
        manager.endJob("end");
        assertTrue(((ScanJobInfo) next()).isFinished());
        manager.getJobStatus("state", 0);
        ScanJobGetStateResponse state = (ScanJobGetStateResponse) next();
        assertEquals(ScanJobState.COMPLETED, state.getSizeAttribute());
        // The final state also carries the page count, read through
        // getFormatAttribute().getScannedCount.
        int pages = state.getFormatAttribute().getScannedCount();
        assertEquals(2, pages); // two-sided original

        ImageFileHelper writer = new ImageFileHelper(RuntimeEnvironment.getApplication(), null);
        List<String> saved = new ArrayList<>();
        // Pages are numbered from 1. Each page is fetched, checked for its number and written by
        // saveFile, which adds the written path to saved.
        for (int page = 1; page <= pages; page++) {
            manager.getFile("page", page);
            ScanPage scanned = (ScanPage) next();
            assertEquals(page, scanned.getPageNumber());
            assertTrue(writer.saveFile(scanned.getStream(), pages, scanned.getPath(), page, saved));
        }
        // The settings held no file name before the job, and now hold one starting with "Scan_".
        // The pages are saved as that name plus _0001.jpg and _0002.jpg in the chosen folder.
        String name = (String) settings.getValue(ScanJobSetting.FILE_NAME.getKey());
        assertTrue(name, name.startsWith("Scan_"));
        assertEquals(Arrays.asList(new File(folder, name + "_0001.jpg").getPath(),
                new File(folder, name + "_0002.jpg").getPath()), saved);
        byte[] second = Files.readAllBytes(new File(saved.get(1)).toPath());
        // FF D8 is the JPEG start-of-image marker, so the saved page really is in the chosen JPEG
        // format.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(second, 2));
    }

    @Test
    public void jobTheDeviceRefusesReachesTheCallerWithTheDevicesError() throws Exception {
        // more copies than the device can make
        SettingFactory.createSetting(SettingType.COPY, null).setValue(CopySetting.COPIES.getKey(), "150");
        // The copy count set above is read from the settings when the job starts; the capability
        // fetch only supplies what startJob needs.
        new CopyCapabilityFetcher((key, response) -> answers.add(response)).getCapability("capability");
        CopyServiceResponse capability = (CopyServiceResponse) next();

        CopyJobManager manager = new CopyJobManager(new CopyJobCallback() {
            @Override
            public void onResponse(String jobId, CopyJobResponse response) {
                answers.add(response);
            }

            @Override
            public void onStateResponse(String jobId, CopyJobStateResponse response) {
                answers.add(response);
            }
        });
        manager.initializeJob();
        manager.startJob("start", capability);
        // The refusal arrives as an ordinary response through onResponse, not as an exception.
        CopyJobResponse refused = (CopyJobResponse) next();
        assertFalse(refused.isSuccess());
        // The device's status 400 and its error details reach the caller unchanged, with
        // "error.invalid_parameter" naming the rejected parameter.
        assertEquals(400, refused.getResultCode());
        assertEquals("copies", refused.getDetails().get("error.invalid_parameter"));
    }
}
