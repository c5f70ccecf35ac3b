package jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner;

import java.util.Map;

/**
 * A scan job event: the job's new state.
 */
public class ScanEvent extends ScanJobStatus {
    /**
     * Adds nothing: an event is read with the same getters as a job's state.
     */
    public ScanEvent(Map<String, Object> values) {
        super(values);
    }
}
