package jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner;

import java.util.List;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.JsonMapBody;

/**
 * The state of a scan job, as the job resource and the scan events report it; also the answer to
 * a job creation, which carries the new job's id.
 */
public class ScanJobStatus extends JsonMapBody {
    /**
     * Also the base of ScanEvent, so a change here changes how events are read.
     */
    public ScanJobStatus(Map<String, Object> values) {
        super(values);
    }

    /**
     * Present in the answer to a job creation; this is the id to pass to ScanJobResource.
     */
    public String getJobId() {
        return getStringValue("jobId");
    }

    public String getJobStatus() {
        return getStringValue("jobStatus");
    }

    public List<String> getJobStatusReasons() {
        return getStringListValue("jobStatusReasons");
    }

    /** scanningInfo: the scanning state and the pages read. */
    public Map<String, Object> getScanningInfo() {
        return getMapValue("scanningInfo");
    }

    /** The settings the job runs with, when the request asked for them. */
    public Map<String, Object> getJobSetting() {
        return getMapValue("jobSetting");
    }
}
