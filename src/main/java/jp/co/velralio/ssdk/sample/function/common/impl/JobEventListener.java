package jp.co.velralio.ssdk.sample.function.common.impl;

/**
 * Receives the events that an {@link EventDriver} reads from the device, as JSON text.
 */
public interface JobEventListener {
    /** A job event: {"data":{jobId, jobStatus, ...}}. */
    void dispatchJobEvent(String param);

    /** The device closed the event session. */
    void onSessionClosed(String sessionId);

    /** A change of the service's attributes: {"data":{...}}. */
    void onJobAttributes(String jsonParam);
}
