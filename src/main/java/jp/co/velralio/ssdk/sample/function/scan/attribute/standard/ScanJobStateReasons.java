/*
 * Holds the set of known reasons a device reported for a job's state, built from raw names by
 * fromNames. Each name is looked up with ScanJobStateReason.fromValue, and unknown names are
 * dropped. The result is read through getReasons or by iterating, and instances compare by the
 * set's contents.
 */
package jp.co.velralio.ssdk.sample.function.scan.attribute.standard;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jp.co.velralio.ssdk.sample.function.attribute.Attribute;

/**
 * Why a job is in its state: the reasons the device gave, without the names it does not know.
 */
public final class ScanJobStateReasons implements Attribute, Iterable<ScanJobStateReason> {
    private final Set<ScanJobStateReason> reasons;

    private ScanJobStateReasons(List<String> names) {
        // An EnumSet removes repeats and iterates in declaration order, not in the device's order:
        // ["timeout", "memory_over", "timeout", "bogus"] gives {MEMORY_OVER, TIMEOUT}.
        EnumSet<ScanJobStateReason> values = EnumSet.noneOf(ScanJobStateReason.class);
        for (String name : names) {
            ScanJobStateReason reason = ScanJobStateReason.fromValue(name);
            if (reason != null) {
                values.add(reason);
            }
        }
        // Wrapped as unmodifiable so that neither getReasons nor the iterator can change the held
        // set.
        this.reasons = Collections.unmodifiableSet(values);
    }

    /** Null when the device gave no reasons. */
    public static ScanJobStateReasons fromNames(List<String> names) {
        // An empty list gives an empty set, not null, so callers can tell "no reasons reported"
        // apart from "none known".
        return (names == null) ? null : new ScanJobStateReasons(names);
    }

    public Set<ScanJobStateReason> getReasons() {
        return reasons;
    }

    @Override
    public Iterator<ScanJobStateReason> iterator() {
        return reasons.iterator();
    }

    @Override
    public Class<?> getCategory() {
        return ScanJobStateReasons.class;
    }

    @Override
    public String getName() {
        return ScanJobStateReasons.class.getSimpleName();
    }

    @Override
    public boolean equals(Object obj) {
        // Two instances are equal when they hold the same reasons, whatever order or repeats their
        // names had.
        return (obj instanceof ScanJobStateReasons) && reasons.equals(((ScanJobStateReasons) obj).reasons);
    }

    @Override
    public int hashCode() {
        return reasons.hashCode();
    }

    @Override
    public String toString() {
        return reasons.toString();
    }
}
