/*
 * Tests that drive the fax client classes against a DeviceStandIn started for each test and made
 * the default DeviceConfig. The first sends a job, checks the settings the device recorded under
 * its job id, cancels it, waits for the completed event and the state callbacks, then fetches page
 * thumbnails. The second sends a density above the device's maximum and expects the refusal as a
 * JobResponseException with no job id. The third connects DalbeRex with a status listener and
 * reads its first state and supported values.
 */
package jp.co.velralio.ssdk.sample.function.fax;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import job.DefaultFaxRequestAttributeSet;
import job.JobResponseException;
import job.JobStatus;
import jp.co.velralio.ssdk.sample.function.common.impl.FunctionResult;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.AutoDensity;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.FaxDestinationAttribute;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.FaxJobState;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.FaxNumberSetting;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.JobPagesAttribute;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.JobState;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.ManualDensityAttribute;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.OriginalSide;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.OriginalType;
import jp.co.velralio.ssdk.sample.function.fax.event.AttributesEvent;
import jp.co.velralio.ssdk.sample.function.fax.event.AttributesListener;
import jp.co.velralio.ssdk.sample.function.fax.event.JobEvent;
import jp.co.velralio.ssdk.sample.function.fax.event.JobEventListener;
import jp.co.velralio.ssdk.sample.function.fax.event.StatusEvent;
import jp.co.velralio.ssdk.sample.function.fax.event.StatusListener;
import jp.co.velralio.ssdk.sample.function.fax.supported.SupportedValues;
import jp.co.velralio.ssdk.sample.wrapper.client.DeviceConfig;
import devicestub.DeviceStandIn;
import devicestub.DeviceWebService;

/** A fax job run through FaxJob against the device stand-in. */
public class FaxJobClientTest {
    /**
     * Started in setUp, whose DeviceConfig.setDefault points every job and service the tests make
     * without a config at this device's host and web port.
     */
    private DeviceStandIn device;

    @Before
    public void setUp() throws Exception {
        device = DeviceStandIn.start();
        DeviceConfig.setDefault(new DeviceConfig(device.getHost(), device.getWebPort()));
    }

    @After
    public void tearDown() {
        // @After runs even when a test fails, so the device is always stopped.
        device.stop();
    }

    @Test
    public void faxJobRunsToCompletedWithItsSettingsAndScannedPages() throws Exception {
        // Listeners may be called on another thread; blocking queues let the test thread wait for
        // them with a timeout instead of sleeping.
        final LinkedBlockingQueue<JobEvent> events = new LinkedBlockingQueue<>();
        FaxJob job = new FaxJob();
        job.addListener(new JobEventListener() {
            @Override
            public void onJobEvent(JobEvent e) {
                events.add(e);
            }
        });
        // Records each state callback by name, in the order it arrives.
        final LinkedBlockingQueue<String> calls = new LinkedBlockingQueue<>();
        job.addStateListener(new AttributesListener() {
            @Override
            public void onStart(AttributesEvent e) {
                calls.add("start");
            }

            @Override
            public void onStop(AttributesEvent e) {
                calls.add("stop");
            }

            @Override
            public void onPause(AttributesEvent e) {
                calls.add("pause");
            }

            @Override
            public void onResume(AttributesEvent e) {
                calls.add("resume");
            }

            @Override
            public void onError(AttributesEvent e) {
                calls.add("error");
            }

            @Override
            public void onComplete(AttributesEvent e) {
                calls.add("complete");
            }
        });
        DefaultFaxRequestAttributeSet settings = new DefaultFaxRequestAttributeSet();
        settings.add(destination("0312345678"));
        settings.add(OriginalSide.TOP_TO_TOP);
        // The first OriginalType constant is used, whichever it is, and the check below compares
        // its getValue().
        settings.add(OriginalType.values()[0]);

        assertTrue(job.retry(settings));
        assertTrue(job.send(settings));
        // The id is set by send and keys the settings the device recorded for this job.
        String jobId = job.getJobId();
        assertNotNull(jobId);
        Map<String, Object> sent = device.getJobSetting(jobId);
        // The recorded settings are in the device's wire form: lowercase enum values, and the
        // destination as a nested map whose line is g3 from FaxNumberSetting.Line.G3.
        assertEquals("top_to_top", sent.get("originalSide"));
        assertEquals("0312345678", ((Map<?, ?>) sent.get("faxDestination")).get("faxNumber"));
        assertEquals("g3", ((Map<?, ?>) sent.get("faxDestination")).get("line"));
        assertEquals(OriginalType.values()[0].getValue(), sent.get("originalType"));
        // Right after send the job reports PROCESSING.
        assertEquals(FaxJobState.PROCESSING, job.getAttributes().get(FaxJobState.class));

        // Ending the job makes the device read the original and send it.
        assertTrue(job.cancel());
        // Waits up to 10 s for a job event whose state is COMPLETED; each poll gives up after 200
        // ms so the deadline is rechecked, and events in other states are skipped.
        JobEvent last = null;
        long end = System.currentTimeMillis() + 10000;
        while (last == null && System.currentTimeMillis() < end) {
            JobEvent e = events.poll(200, TimeUnit.MILLISECONDS);
            if (e != null && FaxJobState.COMPLETED.equals(e.getAttributes().get(FaxJobState.class))) {
                last = e;
            }
        }
        assertNotNull("no completed event", last);
        // The device scanned two pages for this job.
        assertEquals(2, ((JobPagesAttribute) last.getAttributes().get(JobPagesAttribute.class)).getPages());
        // Each state change went to the state listener's matching callback, the end last.
        for (String c = calls.poll(5, TimeUnit.SECONDS); !"complete".equals(c); c = calls.poll(5, TimeUnit.SECONDS)) {
            // Every callback before complete must be resume; stop, pause or error fails here, and
            // if none arrives within 5 s poll returns null and the comparison fails rather than
            // the loop hanging.
            assertEquals("resume", c);
        }

        ThumbnailFetcher thumbnails = new ThumbnailFetcher(job);
        byte[] page2 = thumbnails.getThumbnailByteArray(2);
        assertNotNull(page2);
        // Sixty bytes from offset 6 of page 2's thumbnail must begin with the job id and #2, tying
        // the image to this job and page.
        assertTrue(new String(Arrays.copyOfRange(page2, 6, 66), StandardCharsets.UTF_8).startsWith(jobId + "#2"));
        // Page 3 is past the two scanned pages, so no thumbnail is returned.
        assertNull(thumbnails.getThumbnailByteArray(3));
    }

    private static FaxDestinationAttribute destination(String number) {
        FaxNumberSetting fax = new FaxNumberSetting();
        fax.setNumber(number);
        fax.setLine(FaxNumberSetting.Line.G3);
        FaxDestinationAttribute destination = new FaxDestinationAttribute();
        destination.setFaxNumber(fax);
        return destination;
    }

    @Test
    public void refusedFaxJobReachesCallerAsJobResponseException() throws Exception {
        FaxJob job = new FaxJob();
        DefaultFaxRequestAttributeSet settings = new DefaultFaxRequestAttributeSet();
        settings.add(destination("0312345678"));
        // One above the device's maximum density, so the device refuses the job.
        settings.add(new ManualDensityAttribute(DeviceWebService.MAX_FAX_DENSITY + 1));
        try {
            job.send(settings);
            fail("refused job started");
        } catch (JobResponseException e) {
            // The exact class is checked, so a subclass would fail.
            assertEquals(JobResponseException.class, e.getClass());
            assertEquals(400, e.getResultCode());
            // The error details map the key error.invalid_parameter to the name of the refused
            // setting.
            assertEquals("manualDensity", e.getErrorDetails().get("error.invalid_parameter"));
        }
        // A refused send leaves the job without an id.
        assertNull(job.getJobId());
    }

    @Test
    public void faxServiceGivesItsStateAndWhatItSupports() throws Exception {
        final LinkedBlockingQueue<StatusEvent> states = new LinkedBlockingQueue<>();
        StatusListener listener = new StatusListener() {
            @Override
            public void onStatusEvent(StatusEvent e) {
                states.add(e);
            }
        };
        DalbeRex service = new DalbeRex();
        // connect registers the listener and must report CONNECTED before any state is read.
        assertEquals(FunctionResult.ConnectionState.CONNECTED, service.connect(listener).getState());
        try {
            // The first status event must arrive within 5 s; if none does, poll returns null and
            // the test fails with a NullPointerException.
            JobStatus first = states.poll(5, TimeUnit.SECONDS).getStatus();
            assertEquals("idle", ((JobState) first.get(JobState.class)).getValue());

            SupportedValues density = (SupportedValues) service.getAttributeValue(ManualDensityAttribute.class);
            // Supported minimum and maximum come back as strings, here 1 and the device's
            // MAX_FAX_DENSITY.
            assertEquals("1", density.getMinimum());
            assertEquals(Integer.toString(DeviceWebService.MAX_FAX_DENSITY), density.getMaximum());
            // AutoDensity's supported values are a list, in the order ON then OFF.
            assertEquals(Arrays.asList(AutoDensity.ON, AutoDensity.OFF), service.getAttributeValue(AutoDensity.class));
            assertTrue(service.getAttributeClasses().contains(OriginalSide.class));
        } finally {
            // In finally, so the listener is removed even when an assertion above fails; removing
            // a registered listener must return true.
            assertTrue(service.removeListener(listener));
        }
    }
}
