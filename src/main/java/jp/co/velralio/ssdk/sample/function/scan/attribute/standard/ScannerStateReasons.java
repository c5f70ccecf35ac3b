/*
 * Holds the device's reason names for the scanner state as a read-only copy in the given order.
 * fromNames, the only way in, returns null for a null list, so callers can tell "no reasons
 * reported" (null) from "reported, none" (an empty list). The copy keeps later changes to the
 * caller's list out, and duplicates and null names are kept as given.
 */
package jp.co.velralio.ssdk.sample.function.scan.attribute.standard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.velralio.ssdk.sample.function.attribute.Attribute;

/**
 * Why the scanner service is in its state, as the device's reason names.
 */
public final class ScannerStateReasons implements Attribute {
    private final List<String> reasons;

    private ScannerStateReasons(List<String> reasons) {
        this.reasons = Collections.unmodifiableList(new ArrayList<String>(reasons));
    }

    /** Null when the device gave no reasons. */
    public static ScannerStateReasons fromNames(List<String> reasons) {
        return (reasons == null) ? null : new ScannerStateReasons(reasons);
    }

    public List<String> getReasons() {
        return reasons;
    }

    @Override
    public Class<?> getCategory() {
        return ScannerStateReasons.class;
    }

    @Override
    public String getName() {
        return ScannerStateReasons.class.getSimpleName();
    }

    @Override
    public String toString() {
        return reasons.toString();
    }
}
