package jp.co.velralio.ssdk.sample.function.scan.attribute.standard;

import jp.co.velralio.ssdk.sample.function.attribute.Attribute;

/**
 * The state of a scan job, as the device names it.
 */
public enum ScanJobState implements Attribute {
    /**
     * Null input matches no constant, since equals(null) is false, so fromValue falls through to
     * its null result.
     */
    PENDING("pending"),
    PROCESSING("processing"),
    PROCESSING_STOPPED("processing_stopped"),
    COMPLETED("completed"),
    CANCELED("canceled"),
    ABORTED("aborted");

    private final String value;

    ScanJobState(String value) {
        this.value = value;
    }

    /** The state of the device's name, or null for null or an unknown name. */
    public static ScanJobState fromValue(String value) {
        for (ScanJobState s : values()) {
            if (s.value.equals(value)) {
                return s;
            }
        }
        return null;
    }

    @Override
    public Class<?> getCategory() {
        return ScanJobState.class;
    }

    @Override
    public String getName() {
        return ScanJobState.class.getSimpleName();
    }

    @Override
    public String toString() {
        // Gives the device's name, such as "processing_stopped", not the constant name, so it
        // round-trips through fromValue.
        return value;
    }
}
