package jp.co.velralio.ssdk.sample.function.fax.supported;

import jp.co.velralio.ssdk.sample.wrapper.common.ServiceContext;

/**
 * The range the fax service supports for one setting, as the texts of its ends.
 */
public final class SupportedValues {
    private final String minimum;
    private final String maximum;

    private SupportedValues(ServiceContext source) {
        // Each end is null when the service gave none, so one end may be set without the other.
        this.minimum = (source.getMinValue() == null) ? null : number(source.getMinValue());
        this.maximum = (source.getMaxValue() == null) ? null : number(source.getMaxValue());
    }

    /** JSON numbers may come as 3.0; the range ends are whole numbers. */
    private static String number(Object value) {
        if (value instanceof Number) {
            // longValue drops any fraction: 3.0 gives "3", and 3.7 also gives "3". Values that are
            // not numbers keep their own text.
            return Long.toString(((Number) value).longValue());
        }
        return value.toString();
    }

    /** Null when the service gave nothing for the setting. */
    public static SupportedValues from(ServiceContext source) {
        return (source == null) ? null : new SupportedValues(source);
    }

    public String getMinimum() {
        return minimum;
    }

    public String getMaximum() {
        return maximum;
    }
}
