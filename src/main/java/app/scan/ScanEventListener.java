package app.scan;

import jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScanEvent;

/**
 * ScanClient calls onScan on its event thread with no lock held.
 */
public interface ScanEventListener {
    /**
     * Gets the session ID filter associated with this handler. If <code>null</code>, the handler
     * receives events for all sessions.
     */
    String getId();

    /** Called when a scanning event is received. */
    void onScan(ScanEvent event);
}
