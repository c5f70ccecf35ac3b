/*
 * Turns the reason names the device reports for a job's state into constants, through a table
 * built once from every constant's name. toString gives the name back.
 */
package jp.co.velralio.ssdk.sample.function.fax.attribute.standard;

import java.util.HashMap;
import java.util.Map;

/**
 * Why a job is in its state, as the device names it.
 */
public enum FaxJobStateReason {
    MEMORY_OVER("memory_over"),
    JOB_FULL("job_full"),
    INTERNAL_ERROR("internal_error"),
    TIMEOUT("timeout"),
    PREPARING_JOB_START("preparing_job_start"),
    SCANNER_JAM("scanner_jam"),
    WAIT_FOR_NEXT_ORIGINAL("wait_for_next_original"),
    WAIT_FOR_NEXT_ORIGINAL_AND_CONTINUE("wait_for_next_original_and_continue"),
    CANNOT_DETECT_ORIGINAL_SIZE("cannot_detect_original_size"),
    ORIGINAL_SET_ERROR("original_set_error"),
    DOUBLE_FEED_OCCURRED("double_feed_occurred"),
    SCANNER_COVER_OPEN("scanner_cover_open"),
    RESOURCES_ARE_NOT_READY("resources_are_not_ready"),
    RESOURCES_ARE_NOT_READY_RESERVABLE("resources_are_not_ready_reservable"),
    WAIT_FOR_ORIGINAL_PREVIEW_OPERATION("wait_for_original_preview_operation");

    private static final Map<String, FaxJobStateReason> VALUES = new HashMap<>();

    static {
        for (FaxJobStateReason reason : values()) {
            VALUES.put(reason.value, reason);
        }
    }

    private final String value;

    FaxJobStateReason(String value) {
        this.value = value;
    }

    /** The reason of the device's name, or null for null or an unknown name. */
    public static FaxJobStateReason fromValue(String value) {
        // A HashMap lookup. HashMap accepts a null key, so an unknown name and a null both find
        // nothing and give null.
        return VALUES.get(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
