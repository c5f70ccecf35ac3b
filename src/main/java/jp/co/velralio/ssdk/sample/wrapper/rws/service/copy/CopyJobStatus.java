/*
 * Read-only view of a copy job's state map. The nested scanningInfo and printingInfo objects are
 * wrapped in JobStatus's ScanningInfo and PrintingInfo. Each of those getters returns null when
 * getMapValue finds no map.
 */
package jp.co.velralio.ssdk.sample.wrapper.rws.service.copy;

import java.util.List;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.JsonMapBody;

/**
 * The state of a copy job, as the job resource and the job events report it.
 */
public class CopyJobStatus extends JsonMapBody {
    public CopyJobStatus(Map<String, Object> values) {
        super(values);
    }

    public String getJobId() {
        return getStringValue("jobId");
    }

    public String getJobStatus() {
        return getStringValue("jobStatus");
    }

    public List<String> getJobStatusReasons() {
        return getStringListValue("jobStatusReasons");
    }

    public JobStatus.ScanningInfo getScanningInfo() {
        Map<String, Object> map = getMapValue("scanningInfo");
        return (map == null) ? null : new JobStatus.ScanningInfo(map);
    }

    public JobStatus.PrintingInfo getPrintingInfo() {
        Map<String, Object> map = getMapValue("printingInfo");
        return (map == null) ? null : new JobStatus.PrintingInfo(map);
    }

    /**
     * copyProgress is returned untyped, so callers must check its runtime type before using it.
     */
    public Object getCopyProgress() {
        return values.get("copyProgress");
    }
}
