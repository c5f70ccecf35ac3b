/*
 * Typed view of the scanner service's status answer as getStatus builds it. String fields are read
 * by key, and scanningInfo and jobInfo come back as untyped maps.
 */
package jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner;

import java.util.List;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.JsonMapBody;

/**
 * The state of the scanner service (and its attribute events).
 */
public class ScannerStatus extends JsonMapBody {
    public ScannerStatus(Map<String, Object> values) {
        super(values);
    }

    public String getScannerStatus() {
        return getStringValue("scannerStatus");
    }

    public List<String> getScannerStatusReasons() {
        return getStringListValue("scannerStatusReasons");
    }

    /**
     * Both nested objects are left as raw maps with no typed view, so callers read their keys
     * themselves.
     */
    public Map<String, Object> getScanningInfo() {
        return getMapValue("scanningInfo");
    }

    public Map<String, Object> getJobInfo() {
        return getMapValue("jobInfo");
    }

    public String getOccupiedStatus() {
        return getStringValue("occupiedStatus");
    }
}
