/*
 * Keeps one process-wide registry of copy job listeners over a single event driver subscription.
 * The first successful addListener opens the session, and the removeListener that empties the list
 * closes it. The driver calls dispatchJobEvent with each event's JSON, which is parsed into a
 * CopyJobStatus and handed to each listener whose job id matches. The listener list and the
 * session id are both guarded by the list's lock.
 */
package jobevent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.velralio.ssdk.sample.function.common.impl.DefaultEventDriver;
import jp.co.velralio.ssdk.sample.function.common.impl.EventDriver;
import jp.co.velralio.ssdk.sample.wrapper.common.JsonUtil;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.copy.CopyJobStatus;

/**
 * Hands the device's copy job events to the listeners of the jobs they are about. The event session
 * is open while at least one listener is registered.
 */
public final class JobEventManager implements jp.co.velralio.ssdk.sample.function.common.impl.JobEventListener {
    private static final JobEventManager INSTANCE = new JobEventManager();

    private final List<JobEventListener> listeners = new ArrayList<>();
    private final EventDriver driver;
    private String sessionId;

    private JobEventManager() {
        driver = new DefaultEventDriver();
        driver.setListener(this);
    }

    public static JobEventManager getInstance() {
        return INSTANCE;
    }

    /** Registers the listener; false when the event session cannot be opened. */
    public boolean addListener(JobEventListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener is null");
        }
        synchronized (listeners) {
            // A session that the driver reported closed leaves sessionId null, so the next
            // registration subscribes again.
            if (sessionId == null) {
                sessionId = driver.subscribe();
            }
            if (sessionId == null) {
                return false;
            }
            // Registering the same listener twice keeps a single entry.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
            return true;
        }
    }

    public void removeListener(JobEventListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
            if (listeners.isEmpty() && sessionId != null) {
                driver.unsubscribe();
                sessionId = null;
            }
        }
    }

    @Override
    public void dispatchJobEvent(String param) {
        Map<String, Object> root = JsonUtil.parse(param);
        // An event without a JSON object under data is dropped.
        if (root == null || !(root.get("data") instanceof Map)) {
            return;
        }
        @SuppressWarnings("unchecked")
        CopyJobStatus status = new CopyJobStatus((Map<String, Object>) root.get("data"));
        // The copy is taken under the lock, so callbacks run without holding it and may add or
        // remove listeners themselves.
        JobEventListener[] targets;
        synchronized (listeners) {
            targets = listeners.toArray(new JobEventListener[listeners.size()]);
        }
        for (JobEventListener l : targets) {
            String id = l.getJobId();
            // A listener whose job id is still null receives nothing.
            if (id != null && id.equals(status.getJobId())) {
                l.onReceiveJobEvent(status);
            }
        }
    }

    @Override
    public void onSessionClosed(String sessionId) {
        synchronized (listeners) {
            this.sessionId = null;
        }
    }

    @Override
    public void onJobAttributes(String jsonParam) {
        // Copy jobs report through job events only.
    }
}
