package copysetting;

import jp.co.velralio.ssdk.sample.function.common.ValueConverters;
import jp.co.velralio.ssdk.sample.wrapper.common.ServiceContext;

/**
 * The job-stopped timeout that a device's copy service offers, in seconds: its range and default.
 */
public final class SettingValue {
    private final int min;
    private final int max;
    private final int defaultValue;

    /**
     * The constructor is private, so instances come from fromContext, which returns null for a
     * null context.
     */
    private SettingValue(ServiceContext wrapper) {
        // The 0 given to toInt is the fallback, so a capability lacking a range yields min = max =
        // default = 0.
        this.min = ValueConverters.toInt(wrapper.getMinValue(), 0);
        this.max = ValueConverters.toInt(wrapper.getMaxValue(), 0);
        this.defaultValue = ValueConverters.toInt(wrapper.getDefaultValue(), 0);
    }

    /** Null when the capability gives no value. */
    public static SettingValue fromContext(ServiceContext wrapper) {
        return (wrapper == null) ? null : new SettingValue(wrapper);
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getDefaultValue() {
        return defaultValue;
    }
}
