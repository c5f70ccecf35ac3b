package jp.co.velralio.ssdk.sample.function.copy.attribute.standard;

import jp.co.velralio.ssdk.sample.function.attribute.Attribute;
import jp.co.velralio.ssdk.sample.function.common.ValueConverters;

/**
 * How far a copy job has got, in percent as the device reports it.
 */
public final class CopyProgress implements Attribute {
    /**
     * Kept as reported; it is not checked against 0 to 100.
     */
    private final int value;

    private CopyProgress(int value) {
        this.value = value;
    }

    /** Null when the device reported no progress. */
    public static CopyProgress fromValue(Object value) {
        if (value == null) {
            return null;
        }
        // A value that is not a number gives 0, e.g. "abc", while "42.5" gives 42.
        return new CopyProgress(ValueConverters.toInt(value, 0));
    }

    public int getValue() {
        return value;
    }

    @Override
    public Class<?> getCategory() {
        return CopyProgress.class;
    }

    @Override
    public String getName() {
        return CopyProgress.class.getSimpleName();
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
