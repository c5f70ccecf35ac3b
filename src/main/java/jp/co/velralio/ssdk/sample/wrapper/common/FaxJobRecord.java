package jp.co.velralio.ssdk.sample.wrapper.common;

import java.util.Map;

/**
 * A coded entry of a capability answer: its numeric code and name, or its value and label.
 */
public class FaxJobRecord extends JsonMapBody {
    public FaxJobRecord(Map<String, Object> values) {
        super(values);
    }

    public int getCode() {
        Integer code = getIntValue("code");
        // A missing or unreadable code reads as 0, the same as a real 0.
        return (code == null) ? 0 : code;
    }

    public String getName() {
        return getStringValue("name");
    }

    public int getValue() {
        Integer value = getIntValue("value");
        // A missing or unreadable value likewise reads as 0.
        return (value == null) ? 0 : value;
    }

    public String getLabel() {
        return getStringValue("label");
    }
}
