package jp.co.velralio.ssdk.sample.wrapper.common;

import java.util.Map;

/**
 * A mode entry of a capability answer: whether it is enabled and supported, its label, code and
 * description.
 */
public class ModeRecord extends JsonMapBody {
    public ModeRecord(Map<String, Object> values) {
        super(values);
    }

    public Boolean getEnabled() {
        // Null when the key is absent. A string value reads as true only for "true", in any case.
        return getBooleanValue("enabled");
    }

    public Boolean getSupported() {
        return getBooleanValue("supported");
    }

    public String getLabel() {
        return getStringValue("label");
    }

    /**
     * Read as text, unlike the numeric code of FaxJobRecord.
     */
    public String getCode() {
        return getStringValue("code");
    }

    public String getDescription() {
        return getStringValue("description");
    }
}
