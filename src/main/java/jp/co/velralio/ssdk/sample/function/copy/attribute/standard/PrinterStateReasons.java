package jp.co.velralio.ssdk.sample.function.copy.attribute.standard;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * An unmodifiable set of {@link PrinterStateReason}; unknown reason strings are skipped.
 */
public final class PrinterStateReasons implements Iterable<PrinterStateReason> {

    /**
     * Generates an instance by specifying a reason list.
     *
     * @param reasons a reason list
     * @return the instance, or null when reasons is null
     */
    public static PrinterStateReasons of(List<String> reasons) {
        // A null list gives null, not an empty set, while an empty list gives an empty set.
        if (reasons == null) {
            return null;
        }
        return new PrinterStateReasons(reasons);
    }

    /**
     * Returns a reason set.
     *
     * @return the reason set
     */
    public Set<PrinterStateReason> getReasons() {
        // The returned set is unmodifiable, so changes through it throw an exception.
        return reasons;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PrinterStateReasons)) {
            return false;
        }
        PrinterStateReasons o = (PrinterStateReasons) obj;
        // Equality depends only on which reasons are present, not on the order or repetition of
        // the input strings.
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
    public Iterator<PrinterStateReason> iterator() {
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
    PrinterStateReasons(List<String> reasons) {
        // EnumSet removes duplicates and keeps declaration order, so both iteration and toString
        // follow the enum order.
        EnumSet<PrinterStateReason> set = EnumSet.noneOf(PrinterStateReason.class);
        for (String reason : reasons) {
            PrinterStateReason reasonEnum = PrinterStateReason.fromValue(reason);
            // Unknown strings are dropped, so a list made up only of unknown names gives an empty
            // set.
            if (reasonEnum != null) {
                set.add(reasonEnum);
            }
        }
        // The backing EnumSet is private and not reachable from outside, so the unmodifiable view
        // makes the set effectively immutable.
        this.reasons = Collections.unmodifiableSet(set);
    }

    /**
     * A set of reasons.
     */
    private final Set<PrinterStateReason> reasons;

}
