package jp.co.velralio.ssdk.sample.wrapper.rws.service.copy;

import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.JsonMapBody;

/**
 * Answer to a copy job creation: the new job's id.
 */
public class CopyJobResponseBody extends JsonMapBody {
    public CopyJobResponseBody(Map<String, Object> values) {
        super(values);
    }

    /**
     * The id to pass to CopyJobClient to read or change the job.
     */
    public String getJobId() {
        return getStringValue("jobId");
    }
}
