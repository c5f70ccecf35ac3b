package jp.co.velralio.ssdk.sample.function.fax.attribute.standard;

import job.Attribute;

/**
 * The state of a fax job, as the device names it.
 */
public enum FaxJobState implements Attribute {
    PENDING("pending"),
    PROCESSING("processing"),
    PROCESSING_STOPPED("processing_stopped"),
    COMPLETED("completed"),
    CANCELED("canceled"),
    ABORTED("aborted");

    private final String value;

    FaxJobState(String value) {
        this.value = value;
    }

    /** The state of the device's name, or null for null or an unknown name. */
    public static FaxJobState toAttribute(String value) {
        // Compares names in declaration order. equals(null) is false, so null matches no state.
        for (FaxJobState s : values()) {
            if (s.value.equals(value)) {
                return s;
            }
        }
        return null;
    }

    @Override
    public Class<?> getType() {
        return FaxJobState.class;
    }

    @Override
    public String getName() {
        // Always "FaxJobState", the same for every state.
        return FaxJobState.class.getSimpleName();
    }

    @Override
    public String toString() {
        return value;
    }
}
