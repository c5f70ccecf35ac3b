/*
 * Keeps one event session open on the device's notification service while either job events are
 * wanted (subscribe) or attribute events are wanted (attach), and closes it only when neither is.
 * Opening a session starts a daemon thread that polls the session's events and passes each one to
 * the listener by its type. One lock guards all session fields. The reader thread checks under
 * that lock that its session is still the current one. When the device answers 404, it swaps in a
 * new session with a reader of its own.
 */
package jp.co.velralio.ssdk.sample.function.common.impl;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.InvalidResponseException;
import jp.co.velralio.ssdk.sample.wrapper.common.JsonMapBody;
import jp.co.velralio.ssdk.sample.wrapper.common.Request;
import jp.co.velralio.ssdk.sample.wrapper.common.Response;
import jp.co.velralio.ssdk.sample.wrapper.common.RestClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link EventDriver} over the device's notification service: opens an event session, reads its
 * events on a thread of its own and hands each to the listener, until the session is closed.
 */
public class DefaultEventDriver implements EventDriver {
    private static final Logger LOG = LoggerFactory.getLogger(DefaultEventDriver.class);
    private static final String SESSIONS_PATH = "/rws/notifications/sessions";
    private static final long POLL_INTERVAL_MS = 100;
    /**
     * An extra pause after an I/O failure, on top of the poll pause, so a failed read waits 1000 +
     * 100 = 1100 ms before the next try.
     */
    private static final long RETRY_INTERVAL_MS = 1000;

    /** The notification service's calls. */
    private static final class NotificationService extends RestClient {
        /**
         * Returns the sessionId field of the answer as text, or null when the answer has no body
         * or no such field.
         */
        String open() throws IOException, InvalidResponseException {
            Response<JsonMapBody> res = send("POST", SESSIONS_PATH, new Request<Void>(), json(MAP));
            Object id = (res.getBody() == null) ? null : res.getBody().asMap().get("sessionId");
            return (id == null) ? null : id.toString();
        }

        @SuppressWarnings("unchecked")
        List<Object> read(String sessionId) throws IOException, InvalidResponseException {
            Response<JsonMapBody> res = send("GET", SESSIONS_PATH + "/" + sessionId + "/events",
                    new Request<Void>(), json(MAP));
            Object events = (res.getBody() == null) ? null : res.getBody().asMap().get("events");
            // Null when the body or its events field is missing or is not a list; the caller then
            // has nothing to deliver this round.
            return (events instanceof List) ? (List<Object>) events : null;
        }

        void close(String sessionId) throws IOException, InvalidResponseException {
            send("DELETE", SESSIONS_PATH + "/" + sessionId, new Request<Void>(), null);
        }

        private static final MapParser<JsonMapBody> MAP = new MapParser<JsonMapBody>() {
            @Override
            public JsonMapBody fromMap(Map<String, Object> map) {
                return new JsonMapBody(map);
            }
        };
    }

    private final Object lock = new Object();
    private final NotificationService service = new NotificationService();
    /**
     * Volatile because deliver reads it on the reader thread without taking the lock.
     */
    private volatile JobEventListener listener;
    private String sessionId;
    private boolean subscribed;
    private boolean attached;
    private Thread reader;
    private FunctionResult state = FunctionResult.of(FunctionResult.ConnectionState.DISCONNECTED,
            FunctionResult.ErrorCode.NO_ERROR);

    @Override
    public void setListener(JobEventListener listener) {
        this.listener = listener;
    }

    @Override
    public String subscribe() {
        synchronized (lock) {
            // subscribed is set only after a session is open, so a failed subscribe leaves the
            // flags as they were and the next call tries to open again.
            if (open() == null) {
                return null;
            }
            subscribed = true;
            return sessionId;
        }
    }

    @Override
    public void unsubscribe() {
        synchronized (lock) {
            subscribed = false;
            // The session is shared with attach, so it stays open while attached.
            if (!attached) {
                close();
            }
        }
    }

    @Override
    public FunctionResult attach() {
        synchronized (lock) {
            if (open() != null) {
                attached = true;
            }
            return state;
        }
    }

    @Override
    public FunctionResult detach() {
        synchronized (lock) {
            attached = false;
            if (!subscribed) {
                close();
            }
            return state;
        }
    }

    @Override
    public FunctionResult getConnectionState() {
        synchronized (lock) {
            return state;
        }
    }

    @Override
    public FunctionResult disconnect() {
        synchronized (lock) {
            subscribed = false;
            attached = false;
            close();
            return state;
        }
    }

    /** Opens the session if none is open; gives its id, or null when the device refused or failed. */
    private String open() {
        // Reuses the open session, so a second subscribe or attach starts no second reader.
        if (sessionId != null) {
            return sessionId;
        }
        try {
            sessionId = service.open();
        } catch (IOException e) {
            LOG.warn("open() IOException", e);
            state = FunctionResult.of(FunctionResult.ConnectionState.DISCONNECTED,
                    FunctionResult.ErrorCode.CONNECTION_ERROR);
            return null;
        } catch (InvalidResponseException e) {
            LOG.warn("open() InvalidResponseException", e);
            state = FunctionResult.of(FunctionResult.ConnectionState.DISCONNECTED,
                    FunctionResult.ErrorCode.INVALID_RESPONSE);
            return null;
        }
        if (sessionId == null) {
            state = FunctionResult.of(FunctionResult.ConnectionState.DISCONNECTED,
                    FunctionResult.ErrorCode.INVALID_RESPONSE);
            return null;
        }
        state = FunctionResult.of(FunctionResult.ConnectionState.CONNECTED, FunctionResult.ErrorCode.NO_ERROR);
        // The thread gets its own copy of the id, so it keeps checking against the session it was
        // started for even after sessionId changes.
        final String id = sessionId;
        reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readEvents(id);
            }
        }, "EventDriver-" + id);
        // Daemon, so a reader that is still polling does not keep the JVM from exiting.
        reader.setDaemon(true);
        reader.start();
        return sessionId;
    }

    private void close() {
        String id = sessionId;
        if (id == null) {
            return;
        }
        // sessionId is cleared before the interrupt, so the reader's isOpen check fails and it
        // stops after its current read even when it was not asleep.
        sessionId = null;
        if (reader != null) {
            reader.interrupt();
            reader = null;
        }
        state = FunctionResult.of(FunctionResult.ConnectionState.DISCONNECTED, FunctionResult.ErrorCode.NO_ERROR);
        // The device is told last, and any failure is only logged; locally the session is already
        // closed.
        try {
            service.close(id);
        } catch (IOException | InvalidResponseException e) {
            LOG.warn("close() failed", e);
        }
    }

    private void reopen(String lostId) {
        synchronized (lock) {
            // Only the session that was lost is replaced; if close or an earlier reopen has
            // already moved on, nothing happens.
            if (!lostId.equals(sessionId)) {
                return;
            }
            sessionId = null;
            reader = null;
            state = FunctionResult.of(FunctionResult.ConnectionState.DISCONNECTED, FunctionResult.ErrorCode.NO_ERROR);
            // A new session is opened only while events are still wanted. If that open fails,
            // state holds the cause and no reader remains.
            if (subscribed || attached) {
                open();
            }
        }
    }

    private boolean isOpen(String id) {
        synchronized (lock) {
            return id.equals(sessionId);
        }
    }

    @SuppressWarnings("unchecked")
    private void readEvents(String id) {
        while (isOpen(id)) {
            List<Object> events;
            try {
                events = service.read(id);
            } catch (InvalidResponseException e) {
                // Only a 404 means the session is gone; other invalid answers are logged, and the
                // loop polls again.
                if (e.getStatusCode() == 404) {
                    // The device no longer knows the session (it restarted, or another device is
                    // now the default): a new session takes its place, with a reader of its own.
                    reopen(id);
                    return;
                }
                LOG.warn("readEvents() failed", e);
                events = null;
            } catch (IOException e) {
                // The device may be away for a while; keep the session and ask again later.
                LOG.debug("readEvents() failed", e);
                events = null;
                try {
                    Thread.sleep(RETRY_INTERVAL_MS);
                } catch (InterruptedException ie) {
                    return;
                }
            }
            if (events != null) {
                for (Object o : events) {
                    // isOpen is checked again before each event, so the rest of a batch is not
                    // delivered once the session is closed.
                    if (o instanceof Map && isOpen(id)) {
                        Map<String, Object> event = (Map<String, Object>) o;
                        deliver(id, String.valueOf(event.get("type")), (String) event.get("body"));
                    }
                }
            }
            try {
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void deliver(String id, String type, String body) {
        // Read once into a local, so a listener cleared meanwhile cannot change between the null
        // check and the call.
        JobEventListener l = listener;
        if (l == null) {
            return;
        }
        if ("job".equals(type)) {
            l.dispatchJobEvent(body);
        } else if ("attributes".equals(type)) {
            l.onJobAttributes(body);
        } else if ("closed".equals(type)) {
            l.onSessionClosed(id);
        }
    }
}
