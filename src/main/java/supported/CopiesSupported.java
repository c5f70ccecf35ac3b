package supported;

import jp.co.velralio.ssdk.sample.function.common.ValueConverters;
import jp.co.velralio.ssdk.sample.wrapper.common.ServiceContext;

/**
 * The range of copies a device can make in one job, from its copy capability.
 */
public final class CopiesSupported {
    private final int min;
    private final int max;

    private CopiesSupported(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /** Null when the capability gives no range. */
    public static CopiesSupported from(ServiceContext wrapper) {
        // A null wrapper means there is no copy range, so callers must handle a null result.
        if (wrapper == null) {
            return null;
        }
        // 1 is passed as toInt's second argument for both bounds. min is never checked to be at
        // most max.
        return new CopiesSupported(ValueConverters.toInt(wrapper.getMinValue(), 1),
                ValueConverters.toInt(wrapper.getMaxValue(), 1));
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
}
