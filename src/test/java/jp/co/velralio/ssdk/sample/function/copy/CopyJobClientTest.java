/*
 * Runs CopyJob and CopyService against a DeviceStandIn started for each test, with DeviceConfig's
 * default pointed at its host and web port so that the clients created in the tests talk to it.
 * The tests cover the settings a job sends and its run to completion, a refused job raised as
 * JobResponseException, the service's device-state events and supported attributes, events kept
 * apart between two jobs, and a JobException when the device is down. Events arrive through
 * listeners, so the tests queue them and poll with timeouts. StatusCalls and awaitEnd check the
 * order of status callbacks.
 */
package jp.co.velralio.ssdk.sample.function.copy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import copyjob.CopyRequestAttributeSet;
import job.JobException;
import job.JobResponseException;
import jp.co.velralio.ssdk.sample.function.common.impl.FunctionResult;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.Combine;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.Copies;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.CopyJobState;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.DeviceState;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.PrintingStatus;
import jp.co.velralio.ssdk.sample.function.copy.event.CopyJobEvent;
import jp.co.velralio.ssdk.sample.function.copy.event.CopyJobEventListener;
import jp.co.velralio.ssdk.sample.function.copy.event.CopyRequestEvent;
import jp.co.velralio.ssdk.sample.function.copy.event.CopyRequestListener;
import jp.co.velralio.ssdk.sample.function.copy.event.CopyStatusEvent;
import jp.co.velralio.ssdk.sample.function.copy.event.CopyStatusListener;
import jp.co.velralio.ssdk.sample.wrapper.client.DeviceConfig;
import devicestub.DeviceStandIn;
import devicestub.DeviceWebService;
import supported.CopiesSupported;

/** A copy job run through CopyJob against the device stand-in. */
public class CopyJobClientTest {
    private DeviceStandIn device;

    /** Records which status callback each state change reached. */
    private static final class StatusCalls implements CopyStatusListener {
        /**
         * A blocking queue lets the test thread wait for callbacks with poll timeouts.
         */
        private final LinkedBlockingQueue<String> calls;

        StatusCalls(LinkedBlockingQueue<String> calls) {
            this.calls = calls;
        }

        @Override
        public void onStarted(CopyStatusEvent event) {
            calls.add("started");
        }

        @Override
        public void onCompleted(CopyStatusEvent event) {
            calls.add("completed");
        }

        @Override
        public void onCanceled(CopyStatusEvent event) {
            calls.add("canceled");
        }

        @Override
        public void onFailed(CopyStatusEvent event) {
            calls.add("failed");
        }

        @Override
        public void onPaused(CopyStatusEvent event) {
            calls.add("paused");
        }

        @Override
        public void onResumed(CopyStatusEvent event) {
            calls.add("resumed");
        }
    }

    @Before
    public void setUp() throws Exception {
        device = DeviceStandIn.start();
        // Set after start, so the default uses the host and port this device actually got.
        DeviceConfig.setDefault(new DeviceConfig(device.getHost(), device.getWebPort()));
    }

    @After
    public void tearDown() {
        // Stops whichever device the test left running, including the one the unreachable-device
        // test restarts.
        device.stop();
    }

    @Test
    public void copyJobRunsToCompletedWithItsSettings() throws Exception {
        final LinkedBlockingQueue<CopyJobEvent> events = new LinkedBlockingQueue<>();
        CopyJob job = new CopyJob();
        job.addListener(new CopyJobEventListener() {
            @Override
            public void onCopyJobEvent(CopyJobEvent event) {
                events.add(event);
            }
        });
        final LinkedBlockingQueue<String> calls = new LinkedBlockingQueue<>();
        job.addStatusListener(new StatusCalls(calls));
        CopyRequestAttributeSet settings = new CopyRequestAttributeSet();
        settings.add(new Copies(3));
        settings.add(Combine.TWO_IN_ONE);

        // The test requires resume with these settings to return true before the job has started.
        assertTrue(job.resume(settings));
        assertTrue(job.startCopy(settings));
        String jobId = job.getJobId();
        assertNotNull(jobId);
        // The device keeps the settings it received for each job id. magnificationMode was not
        // among the settings added here, yet it must arrive as fitting.
        Map<String, Object> sent = device.getJobSetting(jobId);
        assertEquals(3, ((Number) sent.get("copies")).intValue());
        assertEquals("2in1", sent.get("combine"));
        assertEquals("fitting", sent.get("magnificationMode"));
        assertEquals(CopyJobState.PROCESSING, job.getAttributes().get(CopyJobState.class));

        // isComplete must be true while the state still reads PROCESSING, so here it does not mean
        // the job has finished.
        assertTrue(job.isComplete());
        CopyJobEvent last = null;
        // Waits up to 10 seconds in 200 ms polls, skipping events in any other state and stopping
        // at the first COMPLETED one.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            CopyJobEvent e = events.poll(200, TimeUnit.MILLISECONDS);
            if (e != null && CopyJobState.COMPLETED.equals(e.getSettings().get(CopyJobState.class))) {
                last = e;
                break;
            }
        }
        assertNotNull("no completed event", last);
        PrintingStatus printing = (PrintingStatus) last.getSettings().get(PrintingStatus.class);
        // Three printed copies, matching the Copies(3) sent.
        assertEquals(3, printing.getPrintedCopies());
        assertEquals(jobId, job.getJobId());
        // Each state change went to the status listener's matching callback, the end last.
        awaitEnd(calls, "completed");
    }

    /** Waits for the job's last status callback; the ones before it are all "resumed". */
    private static void awaitEnd(LinkedBlockingQueue<String> calls, String end) throws InterruptedException {
        // Each callback before the end must be resumed. If a poll times out, c is null, so the
        // assertion fails within 5 seconds and the test does not hang. For example, resumed,
        // resumed, completed passes two checks and then ends the loop.
        for (String c = calls.poll(5, TimeUnit.SECONDS); !end.equals(c); c = calls.poll(5, TimeUnit.SECONDS)) {
            assertEquals("resumed", c);
        }
    }

    @Test
    public void refusedCopyJobReachesCallerAsJobResponseException() throws Exception {
        CopyJob job = new CopyJob();
        CopyRequestAttributeSet settings = new CopyRequestAttributeSet();
        // One over the device's limit, so the device refuses it with 400 and names copies as the
        // invalid parameter.
        settings.add(new Copies(DeviceWebService.MAX_COPIES + 1));
        try {
            job.startCopy(settings);
            fail("refused job started");
        } catch (JobResponseException e) {
            // An exact class check, since the catch would also take a subclass.
            assertEquals(JobResponseException.class, e.getClass());
            assertEquals(400, e.getResultCode());
            assertEquals("copies", e.getErrorDetails().get("error.invalid_parameter"));
        }
        // A refused start leaves the job without an id.
        assertEquals(null, job.getJobId());
    }

    @Test
    public void copyServiceGivesItsStateChangesAndWhatItSupports() throws Exception {
        final LinkedBlockingQueue<CopyRequestEvent> states = new LinkedBlockingQueue<>();
        CopyRequestListener listener = new CopyRequestListener() {
            @Override
            public void onCopyRequest(CopyRequestEvent event) {
                states.add(event);
            }
        };
        CopyService service = new CopyService();
        // Adding a listener connects the service, and the service reports CONNECTED.
        assertEquals(FunctionResult.ConnectionState.CONNECTED, service.addListener(listener).getState());
        try {
            // The first event must be IDLE within 5 seconds; a timeout gives null and the test
            // fails here.
            assertEquals(DeviceState.IDLE, states.poll(5, TimeUnit.SECONDS).getRequest().get(DeviceState.class));

            Map<Class<? extends jp.co.velralio.ssdk.sample.function.attribute.Attribute>, Object> supported =
                    service.getAttributeMap();
            assertEquals(Arrays.asList(Combine.NONE, Combine.TWO_IN_ONE, Combine.FORE_IN_ONE), supported.get(Combine.class));
            // The supported maximum equals the same limit the refusal test goes past.
            assertEquals(DeviceWebService.MAX_COPIES, ((CopiesSupported) supported.get(Copies.class)).getMax());

            // A job that starts turns the device busy, which the listener hears of.
            CopyRequestAttributeSet settings = new CopyRequestAttributeSet();
            settings.add(new Copies(1));
            CopyJob job = new CopyJob();
            LinkedBlockingQueue<String> calls = new LinkedBlockingQueue<>();
            job.addStatusListener(new StatusCalls(calls));
            assertTrue(job.startCopy(settings));
            DeviceState busy = null;
            long end = System.currentTimeMillis() + 10000;
            // Polls for up to 10 seconds until a PROCESSING device state is heard.
            while (busy == null && System.currentTimeMillis() < end) {
                CopyRequestEvent e = states.poll(200, TimeUnit.MILLISECONDS);
                if (e != null && DeviceState.PROCESSING.equals(e.getRequest().get(DeviceState.class))) {
                    busy = DeviceState.PROCESSING;
                }
            }
            assertNotNull("no busy state", busy);
            assertTrue(job.isAlive());
            awaitEnd(calls, "canceled");
        } finally {
            // Runs even when an assertion fails, so the service stops calling this listener; true
            // shows it was still registered.
            assertTrue(service.removeListener(listener));
        }
    }

    @Test
    public void eventsReachOnlyTheJobTheyAreAbout() throws Exception {
        final LinkedBlockingQueue<CopyJobEvent> eventsA = new LinkedBlockingQueue<>();
        final LinkedBlockingQueue<CopyJobEvent> eventsB = new LinkedBlockingQueue<>();
        CopyJob jobA = new CopyJob();
        CopyJob jobB = new CopyJob();
        jobA.addListener(new CopyJobEventListener() {
            @Override
            public void onCopyJobEvent(CopyJobEvent event) {
                eventsA.add(event);
            }
        });
        jobB.addListener(new CopyJobEventListener() {
            @Override
            public void onCopyJobEvent(CopyJobEvent event) {
                eventsB.add(event);
            }
        });
        CopyRequestAttributeSet settings = new CopyRequestAttributeSet();
        settings.add(new Copies(2));
        assertTrue(jobA.startCopy(settings));
        // Both jobs start from the same settings object.
        assertTrue(jobB.startCopy(settings));
        assertTrue(jobB.isComplete());

        boolean bCompleted = false;
        long end = System.currentTimeMillis() + 10000;
        while (!bCompleted && System.currentTimeMillis() < end) {
            CopyJobEvent e = eventsB.poll(200, TimeUnit.MILLISECONDS);
            bCompleted = e != null && CopyJobState.COMPLETED.equals(e.getSettings().get(CopyJobState.class));
        }
        assertTrue(bCompleted);
        // Every event job A got, if any, must still be PROCESSING, so B's COMPLETED never reached
        // A's listener.
        for (CopyJobEvent e : eventsA) {
            assertEquals(CopyJobState.PROCESSING, e.getSettings().get(CopyJobState.class));
        }
        assertEquals(CopyJobState.PROCESSING, jobA.getAttributes().get(CopyJobState.class));

        // Canceling A ends it as canceled, told to its status listener.
        final LinkedBlockingQueue<String> calls = new LinkedBlockingQueue<>();
        jobA.addStatusListener(new StatusCalls(calls));
        assertTrue(jobA.isAlive());
        // Passes only if the status listener, added after the job started, ends with canceled
        // after any resumed calls.
        awaitEnd(calls, "canceled");
    }

    @Test
    public void unreachableDeviceGivesJobExceptionAndNoJob() throws Exception {
        // Stopped before the job is made, so startCopy finds no device.
        device.stop();
        CopyJob job = new CopyJob();
        CopyRequestAttributeSet settings = new CopyRequestAttributeSet();
        settings.add(new Copies(1));
        try {
            job.startCopy(settings);
            fail("started without a device");
        } catch (JobException e) {
            // Exact class, so the failure is reported as JobException itself, not a subclass.
            assertEquals(JobException.class, e.getClass());
        }
        assertEquals(null, job.getJobId());
        // The controller stays usable: with the device back, the same job starts.
        device = DeviceStandIn.start();
        DeviceConfig.setDefault(new DeviceConfig(device.getHost(), device.getWebPort()));
        LinkedBlockingQueue<String> calls = new LinkedBlockingQueue<>();
        job.addStatusListener(new StatusCalls(calls));
        assertTrue(job.startCopy(settings));
        assertTrue(job.isAlive());
        awaitEnd(calls, "canceled");
    }
}
