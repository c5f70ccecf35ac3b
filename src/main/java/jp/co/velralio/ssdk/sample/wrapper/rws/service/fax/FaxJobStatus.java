package jp.co.velralio.ssdk.sample.wrapper.rws.service.fax;

import java.util.List;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.JsonMapBody;

/**
 * The state of a fax job, as the job resource and the job events report it.
 */
public class FaxJobStatus extends JsonMapBody {
    public FaxJobStatus(Map<String, Object> values) {
        super(values);
    }

    public String getJobId() {
        return getStringValue("jobId");
    }

    /**
     * Reads the jobStatus key.
     */
    public String getState() {
        return getStringValue("jobStatus");
    }

    public List<String> getStateReasons() {
        return getStringListValue("jobStatusReasons");
    }

    /**
     * Raw decoded value, without a type check; null when absent.
     */
    public Object getPages() {
        return values.get("pages");
    }
}
