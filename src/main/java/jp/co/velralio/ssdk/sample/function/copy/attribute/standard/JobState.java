package jp.co.velralio.ssdk.sample.function.copy.attribute.standard;

import java.util.HashMap;
import java.util.Map;

/**
 * Whether the job of the target type is "aborted/canceled/completed/pending/processing".
 */
public enum JobState {

    /**
     * This state indicates that the job aborted because of some error.
     */
    ABORTED("aborted"),

    /**
     * This state indicates that the job was canceled.
     */
    CANCELED("canceled"),

    /**
     * This state indicates that the job completed.
     */
    COMPLETED("completed"),

    /**
     * This state indicates that the job is pending.
     */
    PENDING("pending"),

    /**
     * This state indicates that the job is processing.
     */
    PROCESSING("processing")
    ;

    private final String value;

    JobState(String v) {
        // Each value is the lowercase state name exactly as the device reports it.
        value = v;
    }

    /**
     * Returns the JobState instance corresponding to the specified value.
     *
     * @param value a value
     * @return the JobState instance
     */
    public static JobState fromValue(String value) {
        // An unknown or null value gives null rather than throwing an exception.
        return buildLookupMap().get(value);
    }

    @Override
    public String toString() {
        return value;
    }

    private static Map<String, JobState> buildLookupMap() {
        // A concurrent first call may rebuild the map, but both builds are identical.
        if (lookupMap == null) {
            JobState[] values = JobState.values();
            // The map is sized to the number of constants, which here is five.
            Map<String, JobState> result = new HashMap<>(values.length);
            for (JobState enumValue : values) {
                result.put(enumValue.value, enumValue);
            }
            // The map is published only once it is filled, through the volatile field.
            lookupMap = result;
        }
        return lookupMap;
    }

    /**
     * Map for converting values managed by the device to {@link JobState}.
     * <br>The map is {@code HashMap}.
     */
    private static volatile Map<String, JobState> lookupMap = null;

}
