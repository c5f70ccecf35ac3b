/*
 * Holds one immutable snapshot of the printing side of a copy job, built from the
 * JobStatus.PrintingInfo the copy service reports. The static from method is the entry point: it
 * returns null for a null input and otherwise lets the constructor turn the raw state, reason
 * list, printed count and tray name into typed fields. Every field except the string cache is
 * final, so equals, hashCode and the cached toString describe the same values for the object's
 * whole life.
 */
package jp.co.velralio.ssdk.sample.function.copy.attribute.standard;

import jp.co.velralio.ssdk.sample.function.attribute.Attribute;
import jp.co.velralio.ssdk.sample.function.common.ValueConverters;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.copy.JobStatus;

/**
 * class to store printing information on copy service.
 */
public final class PrintingStatus implements Attribute {

    private final CopyJobState printingState;
    private final CopyStatusReasonSet printingStateReasons;
    private final int printedCopies;
    private final String trayInUse;
    /**
     * Lazily built by toString and volatile so other threads see it; a race only makes two threads
     * build equal strings, since the fields it reads never change.
     */
    private volatile String cachedString = null;

    /**
     * Package-private so outside callers go through from; it calls getters on status at once, so a
     * null argument would throw NullPointerException here.
     */
    PrintingStatus(JobStatus.PrintingInfo status) {
        this.printingState = CopyJobState.fromValue(status.getPrintingState());
        this.printingStateReasons = CopyStatusReasonSet.fromNames(status.getPrintingStateReasons());
        // The printed count is converted with 0 given as the default, which lets the field be a
        // primitive int instead of a nullable wrapper.
        this.printedCopies = ValueConverters.toInt(status.getPrintedCopies(), 0);
        this.trayInUse = status.getTrayInUse();
    }

    /**
     * This method generates an instance of PrintingStatus.
     *
     * @param status printing information
     * @return the instance, or null when status is null
     */
    public static PrintingStatus from(JobStatus.PrintingInfo status) {
        if (status == null) {
            return null;
        }

        return new PrintingStatus(status);
    }

    /**
     * Two nulls count as equal and a null never equals a non-null, which matches hashCode adding 0
     * for a null field.
     */
    private boolean objectEquals(Object o1, Object o2) {
        if (o1 == null) {
            return o2 == null;
        }
        return o1.equals(o2);
    }

    @Override
    public String getName() {
        return PrintingStatus.class.getSimpleName();
    }

    @Override
    public Class<?> getCategory() {
        return PrintingStatus.class;
    }

    /**
     * Returns Printing State.
     *
     * @return CopyJobState
     */
    public CopyJobState getPrintingState() {
        return printingState;
    }

    /**
     * Returns Printing StateReasons.
     *
     * @return CopyStatusReasonSet
     */
    public CopyStatusReasonSet getPrintingStateReasons() {
        return printingStateReasons;
    }

    /**
     * Returns the number of printed copies.
     *
     * @return the number of printed copies
     */
    public int getPrintedCopies() {
        return printedCopies;
    }

    /**
     * Returns Tray in use.
     *
     * @return String
     */
    public String getTrayInUse() {
        return trayInUse;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PrintingStatus)) {
            return false;
        }

        PrintingStatus o = (PrintingStatus) obj;
        if (!objectEquals(this.printingState, o.printingState)) {
            return false;
        }
        if (!objectEquals(this.printingStateReasons, o.printingStateReasons)) {
            return false;
        }
        if (this.printedCopies != o.printedCopies) {
            return false;
        }
        if (!objectEquals(this.trayInUse, o.trayInUse)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order as hash = hash * 31 + fieldHash, using 0 for null;
        // with every reference null and printedCopies 2 this gives (17*31*31*31 + 2) * 31 =
        // 15699919.
        int hash = 17;
        hash *= 31;
        hash += (this.printingState == null ? 0 : this.printingState.hashCode());
        hash *= 31;
        hash += (this.printingStateReasons == null ? 0 : this.printingStateReasons.hashCode());
        hash *= 31;
        hash += printedCopies;
        hash *= 31;
        hash += (this.trayInUse == null ? 0 : this.trayInUse.hashCode());
        return hash;
    }

    @Override
    public String toString() {
        // Built on the first call only; later calls return the same string.
        if (cachedString == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            sb.append("printingState:");
            sb.append(printingState);
            sb.append(", printingStateReasons:");
            sb.append(printingStateReasons);
            sb.append(", printedCopies:");
            sb.append(printedCopies);
            sb.append(", trayInUse:");
            sb.append(trayInUse);
            sb.append("}");
            cachedString = sb.toString();
        }
        return cachedString;
    }

}
