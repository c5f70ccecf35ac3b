/*
 * Runs scan jobs against a DeviceStandIn that each test starts fresh and sets as the default
 * DeviceConfig before the ScanClient is made. The main test queues what an event listener and a
 * status listener receive. It drives a ScanJob through prepare, start with settings and a bare
 * start. It then checks the settings the device received, the job's attributes, its page images
 * and the scanner states seen. The other two tests check that a refused setting reaches the caller
 * as JobParameterException, and which attributes ScanService reports as supported.
 */
package jp.co.velralio.ssdk.sample.function.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.scan.ScanClient;
import app.scan.ScanEventListener;
import app.scan.ScanStatusListener;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanFileFormatAttribute;
import jp.co.velralio.ssdk.sample.function.attribute.AttributeSet;
import jp.co.velralio.ssdk.sample.function.common.impl.FunctionResult;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.FileSetting;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.OriginalSide;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.PreviewSetting;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanColor;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanJobState;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanResolution;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScannerState;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.SidesAttribute;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanningProgress;
import jp.co.velralio.ssdk.sample.function.scan.supported.ScanAttributes;
import jp.co.velralio.ssdk.sample.wrapper.client.DeviceConfig;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScanEvent;
import scanjob.JobParameterException;
import scanjob.ScanAttribute;
import scanjob.ScanRequestAttributeSet;
import devicestub.DeviceStandIn;

/** A scan job run through ScanJob, with ScanClient's events, against the device stand-in. */
public class ScanJobClientTest {
    private DeviceStandIn device;
    private ScanClient client;

    @Before
    public void setUp() throws Exception {
        device = DeviceStandIn.start();
        DeviceConfig.setDefault(new DeviceConfig(device.getHost(), device.getWebPort()));
        client = ScanClient.newInstance();
    }

    @After
    public void tearDown() {
        // The client's session is closed before the device stops.
        client.disconnectSession();
        device.stop();
    }

    @Test
    public void scanJobRunsToCompletedAndGivesItsPages() throws Exception {
        final ScanJob job = new ScanJob();
        // These queues keep what the listeners receive, so the test can poll or walk through them
        // after the calls return.
        final LinkedBlockingQueue<ScanEvent> events = new LinkedBlockingQueue<>();
        final LinkedBlockingQueue<AttributeSet> states = new LinkedBlockingQueue<>();
        // getId reads job.getJobId() on each call, so the listener's id is the job's id once start
        // has set one; registerHandler must return non-null.
        assertNotNull(client.registerHandler(new ScanEventListener() {
            @Override
            public String getId() {
                return job.getJobId();
            }

            @Override
            public void onScan(ScanEvent event) {
                events.add(event);
            }
        }));
        FunctionResult connected = client.connect(new ScanStatusListener() {
            @Override
            public void onStatus(AttributeSet status) {
                states.add(status);
            }
        });
        assertEquals(FunctionResult.ConnectionState.CONNECTED, connected.getState());

        ScanRequestAttributeSet settings = new ScanRequestAttributeSet();
        settings.add(ScanColor.GRAYSCALE);
        settings.add(ScanResolution.DPI_300);
        settings.add(OriginalSide.TOP_TO_TOP);
        assertTrue(job.prepare(settings));
        assertTrue(job.start(settings));
        String jobId = job.getJobId();
        assertNotNull(jobId);
        Map<String, Object> sent = device.getJobSetting(jobId);
        assertEquals("grayscale", sent.get("scanColor"));
        assertEquals(300, ((Number) sent.get("scanResolution")).intValue());
        assertEquals("top_to_top", sent.get("originalSide"));
        // While the job runs, its state is PROCESSING and its side attribute reads back the same
        // "top_to_top" that was sent.
        AttributeSet running = job.getJobAttributes();
        assertEquals(ScanJobState.PROCESSING, running.get(ScanJobState.class));
        assertEquals("top_to_top", ((SidesAttribute) running.get(SidesAttribute.class)).getValue());

        // Ending the scanning finishes the job with the pages read.
        assertTrue(job.start());
        // Polls in 200 ms steps for up to 10000 ms, keeping the first event whose job status is
        // "completed" and dropping the rest; if none comes, completed stays null and the assertion
        // below fails with "no completed event".
        ScanEvent completed = null;
        long end = System.currentTimeMillis() + 10000;
        while (completed == null && System.currentTimeMillis() < end) {
            ScanEvent e = events.poll(200, TimeUnit.MILLISECONDS);
            if (e != null && "completed".equals(e.getJobStatus())) {
                completed = e;
            }
        }
        assertNotNull("no completed event", completed);
        // The completed event must name the id that start gave the job.
        assertEquals(jobId, completed.getJobId());
        AttributeSet attributes = job.getJobAttributes();
        assertEquals(ScanJobState.COMPLETED, attributes.get(ScanJobState.class));
        // A two-sided original is read as two pages.
        assertEquals(2, ((ScanningProgress) attributes.get(ScanningProgress.class)).getScannedCount());

        // ScanImage serves the finished job's pages by number from 1: page 2 exists and page 3
        // gives null, which matches the scanned count of 2.
        ScanImage image = new ScanImage(job);
        InputStream page2 = image.getImageStream(2);
        assertNotNull(page2);
        // One read must fill all 64 bytes. Byte 0 must be 0xFF, and the text from byte 6 on must
        // begin with the job id followed by "#2", which ties the page to this job and page number.
        byte[] bytes = new byte[64];
        assertEquals(64, page2.read(bytes));
        assertEquals((byte) 0xFF, bytes[0]);
        assertTrue(new String(Arrays.copyOfRange(bytes, 6, 66), StandardCharsets.UTF_8).startsWith(jobId + "#2"));
        assertEquals("image/jpeg", image.getFilePath());
        assertNull(image.getImageStream(3));

        // The scanner's state changes came as status events, and the scanner is idle again.
        boolean sawProcessing = false;
        // Walks every queued status and sets the flag if any carried a ScannerState of
        // "processing"; statuses without a ScannerState are passed over.
        for (AttributeSet s : states) {
            ScannerState state = (ScannerState) s.get(ScannerState.class);
            sawProcessing |= state != null && "processing".equals(state.getValue());
        }
        assertTrue(sawProcessing);
        // Queried directly after completion; the scanner must be back to "idle".
        assertEquals("idle", ((ScannerState) client.getScanStatus().get(ScannerState.class)).getValue());
    }

    @Test
    public void refusedScanJobReachesCallerAsJobParameterException() throws Exception {
        ScanJob job = new ScanJob();
        ScanRequestAttributeSet settings = new ScanRequestAttributeSet();
        // This test makes no connect call, and start is called without prepare. The expected
        // refusal carries 400 as its error detail and maps "error.invalid_parameter" to the
        // rejected field "scanColor". COLOR_GLOSSY_PHOTO is also not in the supported colour list
        // checked in the last test.
        settings.add(ScanColor.COLOR_GLOSSY_PHOTO);
        try {
            job.start(settings);
            fail("refused job started");
        } catch (JobParameterException e) {
            assertEquals(400, e.getErrorDetail());
            assertEquals("scanColor", e.getErrorMap().get("error.invalid_parameter"));
        }
        // After the refusal the job has neither an id nor attributes.
        assertNull(job.getJobId());
        assertNull(job.getJobAttributes());
    }

    @Test
    public void scanServiceGivesWhatTheScannerSupports() throws Exception {
        // The map is keyed by attribute class. Lists are compared with equals, so both their
        // members and their order must match; the FileSetting entry holds a ScanAttributes instead
        // of a list.
        Map<Class<? extends ScanAttribute>, Object> supported = new ScanService().loadAttributeMap();
        assertEquals(Arrays.asList(ScanColor.GRAYSCALE, ScanColor.COLOR_TEXT_PHOTO, ScanColor.MONOCHROME_TEXT),
                supported.get(ScanColor.class));
        assertEquals(Arrays.asList(ScanResolution.DPI_200, ScanResolution.DPI_300, ScanResolution.DPI_600),
                supported.get(ScanResolution.class));
        assertEquals(Arrays.asList(PreviewSetting.ON, PreviewSetting.OFF), supported.get(PreviewSetting.class));
        // The file formats stand for the app's JPEG and multi-page PDF.
        ScanAttributes file = (ScanAttributes) supported.get(FileSetting.class);
        // The first value of format entry 0 must be JPEG and that of entry 1 PDF_MULTI_PAGE, in
        // that order.
        assertEquals(ScanFileFormatAttribute.JPEG, file.getFormatList().get(0).getValues()[0]);
        assertEquals(ScanFileFormatAttribute.PDF_MULTI_PAGE, file.getFormatList().get(1).getValues()[0]);
    }
}
