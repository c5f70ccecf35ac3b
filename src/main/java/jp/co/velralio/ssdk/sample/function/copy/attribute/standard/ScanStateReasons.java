package jp.co.velralio.ssdk.sample.function.copy.attribute.standard;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * An unmodifiable set of {@link ScanStateReason}; unknown reason strings are skipped.
 */
public final class ScanStateReasons implements Iterable<ScanStateReason> {

    /**
     * Generates an instance by specifying a reason list.
     *
     * @param reasons a reason list
     * @return the instance, or null when reasons is null
     */
    public static ScanStateReasons of(List<String> reasons) {
        // A null list gives null, while an empty list gives an empty set.
        if (reasons == null) {
            return null;
        }
        return new ScanStateReasons(reasons);
    }

    /**
     * Returns a reason set.
     *
     * @return the reason set
     */
    public Set<ScanStateReason> getReasons() {
        // The returned set is an unmodifiable view, so changes through it throw an exception.
        return reasons;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ScanStateReasons)) {
            return false;
        }
        ScanStateReasons o = (ScanStateReasons) obj;
        // Only the set of reasons present is compared, not the input order or duplicates.
        return this.reasons.equals(o.reasons);
    }

    @Override
    public int hashCode() {
        int hash = 17;
        hash *= 31;
        hash += this.reasons.hashCode();
        return hash;
    }

    @Override
    public Iterator<ScanStateReason> iterator() {
        return reasons.iterator();
    }

    @Override
    public String toString() {
        return reasons.toString();
    }

    /**
     * Constructor for internal use.
     *
     * @param reasons a reason list
     */
    ScanStateReasons(List<String> reasons) {
        // EnumSet removes duplicate reasons and keeps enum declaration order.
        EnumSet<ScanStateReason> set = EnumSet.noneOf(ScanStateReason.class);
        for (String reason : reasons) {
            ScanStateReason reasonEnum = ScanStateReason.fromValue(reason);
            // Unrecognised strings are skipped silently.
            if (reasonEnum != null) {
                set.add(reasonEnum);
            }
        }
        // Only this private unmodifiable view of the backing set is exposed.
        this.reasons = Collections.unmodifiableSet(set);
    }

    /**
     * A set of reasons.
     */
    private final Set<ScanStateReason> reasons;

}
