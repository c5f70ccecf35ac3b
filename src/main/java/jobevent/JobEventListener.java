package jobevent;

import jp.co.velralio.ssdk.sample.wrapper.rws.service.copy.CopyJobStatus;

/**
 * Receives the copy job events of the job whose id it gives.
 */
public interface JobEventListener {
    /**
     * Events reach this listener only when this id equals the event's job id; a null id matches
     * none.
     */
    String getJobId();

    void onReceiveJobEvent(CopyJobStatus event);
}
