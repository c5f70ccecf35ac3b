/*
 * Turns the device's list of reason names for a job's state into a read-only set of known reasons,
 * dropping names it does not know. Two instances compare equal by that set alone.
 */
package jp.co.velralio.ssdk.sample.function.fax.attribute.standard;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import job.Attribute;

/**
 * Why a job is in its state: the reasons the device gave, without the names it does not know.
 */
public final class FaxJobStateReasons implements Attribute, Iterable<FaxJobStateReason> {
    private final Set<FaxJobStateReason> reasons;

    private FaxJobStateReasons(List<String> names) {
        // An EnumSet keeps the reasons in declaration order and drops repeats, so ["timeout",
        // "bogus", "timeout"] gives {TIMEOUT}. A null name in the list is passed to fromValue and
        // also dropped.
        EnumSet<FaxJobStateReason> values = EnumSet.noneOf(FaxJobStateReason.class);
        for (String name : names) {
            FaxJobStateReason reason = FaxJobStateReason.fromValue(name);
            if (reason != null) {
                values.add(reason);
            }
        }
        this.reasons = Collections.unmodifiableSet(values);
    }

    /** Null when the device gave no reasons. */
    public static FaxJobStateReasons toAttribute(List<String> names) {
        // A null list gives null, while an empty list gives an instance with no reasons.
        return (names == null) ? null : new FaxJobStateReasons(names);
    }

    public Set<FaxJobStateReason> getReasons() {
        return reasons;
    }

    @Override
    public Iterator<FaxJobStateReason> iterator() {
        return reasons.iterator();
    }

    @Override
    public Class<?> getType() {
        return FaxJobStateReasons.class;
    }

    @Override
    public String getName() {
        return FaxJobStateReasons.class.getSimpleName();
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof FaxJobStateReasons) && reasons.equals(((FaxJobStateReasons) obj).reasons);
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
