package jp.co.velralio.ssdk.sample.function.scan.attribute.standard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScanSettingsRequest;
import scanjob.ScanRequestAttribute;

/**
 * What a scan job does with the pages it reads: send them, or keep them on the device for the app to fetch.
 */
public enum JobMode implements ScanRequestAttribute {
    SCAN_AND_SEND("scan_and_send"),
    SCAN_AND_STORE_TEMPORARY("scan_and_store_temporary");

    private final String value;

    JobMode(String value) {
        this.value = value;
    }

    /** The values of the device's names, in their order; unknown names are left out. */
    public static List<JobMode> fromValues(List<?> values) {
        if (values == null) {
            return Collections.emptyList();
        }
        // Duplicate names give duplicate entries. This list is modifiable, unlike the empty one
        // for null.
        List<JobMode> result = new ArrayList<>();
        for (Object v : values) {
            for (JobMode c : values()) {
                // Matching is on text. A null entry becomes "null" and matches neither mode.
                if (c.value.equals(String.valueOf(v))) {
                    result.add(c);
                }
            }
        }
        return result;
    }

    @Override
    public void applyTo(ScanSettingsRequest request) {
        // The key is the same string getName gives.
        request.set("jobMode", value);
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public Class<?> getCategory() {
        return JobMode.class;
    }

    @Override
    public String getName() {
        return "jobMode";
    }
}
