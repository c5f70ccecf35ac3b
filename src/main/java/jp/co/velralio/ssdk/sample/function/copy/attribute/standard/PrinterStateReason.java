package jp.co.velralio.ssdk.sample.function.copy.attribute.standard;

import java.util.HashMap;
import java.util.Map;

/**
 * Reasons reported together with a printing state.
 */
public enum PrinterStateReason {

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
    PrinterStateReason(String value) {
        this.value = value;
    }

    /**
     * Returns the PrinterStateReason instance corresponding to the specified value.
     *
     * @param value a value
     * @return the PrinterStateReason instance
     */
    public static PrinterStateReason fromValue(String value) {
        // Matching is exact and case-sensitive, and an unknown or null value gives null.
        return buildLookupMap().get(value);
    }

    @Override
    public String toString() {
        return this.value;
    }

    private static Map<String, PrinterStateReason> buildLookupMap() {
        // Racing threads may each build the map, but the results are identical, and the volatile
        // write publishes only complete maps.
        if (lookupMap == null) {
            PrinterStateReason[] values = PrinterStateReason.values();
            Map<String, PrinterStateReason> result = new HashMap<>(values.length);
            for (PrinterStateReason enumValue : values) {
                result.put(enumValue.value, enumValue);
            }
            lookupMap = result;
        }
        return lookupMap;
    }

    /**
     * Map for converting values managed by the device to {@link PrinterStateReason}.
     * <br>The map is {@code HashMap}.
     */
    private static volatile Map<String, PrinterStateReason> lookupMap = null;

    /**
     * A string expression field corresponding to the instance of the enum.
     */
    private final String value;
}
