package jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner;

import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.JsonMapBody;

/**
 * The jobSetting object of a scan request: each setting is written under its request key.
 */
public class ScanSettingsRequest extends JsonMapBody {
    /**
     * Setters write into the given map itself, normally the jobSetting of a ScanJobRequest; set()
     * overwrites any value already under the key.
     */
    public ScanSettingsRequest(Map<String, Object> values) {
        super(values);
    }

    public void setScanColor(Object value) {
        values.put("scanColor", value);
    }

    public void setScanResolution(Object value) {
        values.put("scanResolution", value);
    }

    /** Writes one setting under its request key. */
    public void set(String key, Object value) {
        values.put(key, value);
    }
}
