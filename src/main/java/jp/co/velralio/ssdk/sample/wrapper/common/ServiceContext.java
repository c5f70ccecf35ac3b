package jp.co.velralio.ssdk.sample.wrapper.common;

import java.util.List;
import java.util.Map;

/**
 * What a device's service supports for one setting, as its capability answer gives it: a list of
 * values, or a range from minValue to maxValue in steps of stepValue, and the default value.
 */
public class ServiceContext extends JsonMapBody {
    /**
     * The range getters return the raw value, or null when the key is absent.
     */
    public ServiceContext(Map<String, Object> values) {
        super(values);
    }

    public List<Object> getValueList() {
        return getListValue("values");
    }

    public Object getMinValue() {
        return values.get("minValue");
    }

    public Object getMaxValue() {
        return values.get("maxValue");
    }

    public Object getStepValue() {
        return values.get("stepValue");
    }

    public Object getDefaultValue() {
        return values.get("defaultValue");
    }
}
