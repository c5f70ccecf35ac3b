package jp.co.velralio.ssdk.sample.function.copy.attribute.standard;

import jp.co.velralio.ssdk.sample.function.attribute.Attribute;

/**
 * The state of a copy job (or of its scanning or printing), as the device names it.
 */
public enum CopyJobState implements Attribute {
    /**
     * The text of each constant is the device's name, and toString gives it back, e.g.
     * "processing_stopped".
     */
    PENDING("pending"),
    PROCESSING("processing"),
    PROCESSING_STOPPED("processing_stopped"),
    COMPLETED("completed"),
    CANCELED("canceled"),
    ABORTED("aborted");

    private final String value;

    CopyJobState(String value) {
        this.value = value;
    }

    /** The state of the device's name, or null for null or an unknown name. */
    public static CopyJobState fromValue(String value) {
        for (CopyJobState s : values()) {
            // The match is exact and case-sensitive; null matches none.
            if (s.value.equals(value)) {
                return s;
            }
        }
        return null;
    }

    public static CopyJobState fromString(String value) {
        return fromValue(value);
    }

    @Override
    public Class<?> getCategory() {
        return CopyJobState.class;
    }

    @Override
    public String getName() {
        // Every state gives the same name, "CopyJobState", the name of its category.
        return CopyJobState.class.getSimpleName();
    }

    @Override
    public String toString() {
        return value;
    }
}
