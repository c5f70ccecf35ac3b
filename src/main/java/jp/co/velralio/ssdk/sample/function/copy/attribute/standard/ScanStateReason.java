package jp.co.velralio.ssdk.sample.function.copy.attribute.standard;

import java.util.HashMap;
import java.util.Map;

/**
 * Reasons reported together with a scanning state.
 */
public enum ScanStateReason {

    /**
     * Insufficient device memory.
     */
    MEMORY_OVER("memory_over"),

    /**
     * The job is full.
     */
    JOB_FULL("job_full"),

    /**
     * The device is preparing job start.
     */
    PREPARING_JOB_START("preparing_job_start"),

    /**
     * Resources of the device are not ready.
     */
    RESOURCES_ARE_NOT_READY("resources_are_not_ready"),

    /**
     * A scanner jam is detected.
     */
    SCANNER_JAM("scanner_jam"),

    /**
     * The device waits for the next original to continue.
     */
    WAIT_FOR_NEXT_ORIGINAL_AND_CONTINUE("wait_for_next_original_and_continue"),

    /**
     * A plotter jam is detected.
     */
    PLOTTER_JAM("plotter_jam"),

    /**
     * The device has run out of paper.
     */
    NO_PAPER("no_paper");

    /**
     * Enumeration constructor with string value.
     *
     * @param value a field containing a string value field
     */
    ScanStateReason(String value) {
        this.value = value;
    }

    /**
     * Returns the ScanStateReason instance corresponding to the specified value.
     *
     * @param value a value
     * @return the ScanStateReason instance
     */
    public static ScanStateReason fromValue(String value) {
        // Any string that does not match exactly gives null, and that includes a null input.
        return buildLookupMap().get(value);
    }

    @Override
    public String toString() {
        return this.value;
    }

    private static Map<String, ScanStateReason> buildLookupMap() {
        // Duplicate builds from racing threads give equal maps.
        if (lookupMap == null) {
            ScanStateReason[] values = ScanStateReason.values();
            Map<String, ScanStateReason> result = new HashMap<>(values.length);
            for (ScanStateReason enumValue : values) {
                result.put(enumValue.value, enumValue);
            }
            // Publishing the map through the volatile field happens after it is filled, so readers
            // never see a partial map.
            lookupMap = result;
        }
        return lookupMap;
    }

    /**
     * Map for converting values managed by the device to {@link ScanStateReason}.
     * <br>The map is {@code HashMap}.
     */
    private static volatile Map<String, ScanStateReason> lookupMap = null;

    /**
     * A string expression field corresponding to the instance of the enum.
     */
    private final String value;
}
