package jp.co.velralio.ssdk.sample.wrapper.rws.service.fax;

import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.JsonMapBody;

/**
 * Answer to a fax job creation: the new job's id.
 */
public class JobCreationResponse extends JsonMapBody {
    public JobCreationResponse(Map<String, Object> values) {
        super(values);
    }

    /**
     * The id of the created job, read from the answer's jobId field.
     */
    public String getJobId() {
        return getStringValue("jobId");
    }
}
