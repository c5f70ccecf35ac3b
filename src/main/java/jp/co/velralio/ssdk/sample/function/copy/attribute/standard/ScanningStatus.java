/*
 * Holds one immutable snapshot of the scanning side of a copy job, built from the
 * JobStatus.ScanningInfo the copy service reports. Callers use the static from method, which
 * returns null for a null input and otherwise has the constructor convert the raw state, reason
 * list and the two page counts into typed fields. All fields but the string cache are final, so
 * equality, hashing and the cached text stay fixed once the object exists.
 */
package jp.co.velralio.ssdk.sample.function.copy.attribute.standard;

import jp.co.velralio.ssdk.sample.function.attribute.Attribute;
import jp.co.velralio.ssdk.sample.function.common.ValueConverters;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.copy.JobStatus;

/**
 * class to store scanning information on copy service.
 */
public final class ScanningStatus implements Attribute {

    private final CopyJobState scanningState;
    private final CopyStatusReasonSet scanningStateReasons;
    private final int scannedCount;
    private final int resetOriginalCount;
    /**
     * Filled by the first toString call; volatile so the written string is visible to other
     * threads, and concurrent first calls only build equal strings.
     */
    private volatile String cachedString = null;

    /**
     * Package-private so callers use from, which filters out null; a null status here would throw
     * NullPointerException on the first getter.
     */
    ScanningStatus(JobStatus.ScanningInfo status) {
        this.scanningState = CopyJobState.fromValue(status.getScanningState());
        this.scanningStateReasons = CopyStatusReasonSet.fromNames(status.getScanningStateReasons());
        // Both counts are converted with 0 given as the default, so they are always plain ints and
        // compare with != in equals.
        this.scannedCount = ValueConverters.toInt(status.getScannedCount(), 0);
        this.resetOriginalCount = ValueConverters.toInt(status.getResetOriginalCount(), 0);
    }

    /**
     * This method generates an instance of ScanningStatus.
     *
     * @param status scanning information
     * @return the instance, or null when status is null
     */
    public static ScanningStatus from(JobStatus.ScanningInfo status) {
        if (status == null) {
            return null;
        }

        return new ScanningStatus(status);
    }

    /**
     * Treats two nulls as equal and a null against a non-null as unequal, matching hashCode adding
     * 0 for a null field.
     */
    private boolean objectEquals(Object o1, Object o2) {
        if (o1 == null) {
            return o2 == null;
        }
        return o1.equals(o2);
    }

    @Override
    public String getName() {
        return ScanningStatus.class.getSimpleName();
    }

    @Override
    public Class<?> getCategory() {
        return ScanningStatus.class;
    }

    /**
     * Returns Scanning State.
     *
     * @return CopyJobState
     */
    public CopyJobState getScanningState() {
        return scanningState;
    }

    /**
     * Returns Scanning StateReasons.
     *
     * @return CopyStatusReasonSet
     */
    public CopyStatusReasonSet getScanningStateReasons() {
        return scanningStateReasons;
    }

    /**
     * Returns the number of scanned pages.
     *
     * @return the number of scanned pages
     */
    public int getScannedCount() {
        return scannedCount;
    }

    /**
     * Gets the number of pages that have been reset.
     *
     * @return the number of reset pages
     */
    public int getResetOriginalCount() {
        return resetOriginalCount;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ScanningStatus)) {
            return false;
        }

        ScanningStatus o = (ScanningStatus) obj;
        if (!objectEquals(this.scanningState, o.scanningState)) {
            return false;
        }
        if (!objectEquals(this.scanningStateReasons, o.scanningStateReasons)) {
            return false;
        }
        if (this.scannedCount != o.scannedCount) {
            return false;
        }
        if (this.resetOriginalCount != o.resetOriginalCount) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the four fields in declaration order as hash = hash * 31 + fieldHash, with 0
        // for null; with both references null, scannedCount 3 and resetOriginalCount 1 this gives
        // (17*31*31*31 + 3) * 31 + 1 = 15699951.
        int hash = 17;
        hash *= 31;
        hash += (this.scanningState == null ? 0 : this.scanningState.hashCode());
        hash *= 31;
        hash += (this.scanningStateReasons == null ? 0 : this.scanningStateReasons.hashCode());
        hash *= 31;
        hash += scannedCount;
        hash *= 31;
        hash += resetOriginalCount;
        return hash;
    }

    @Override
    public String toString() {
        // Only the first call builds the text; every later call returns that same string.
        if (cachedString == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            sb.append("scanningStatus:");
            sb.append(scanningState);
            sb.append(", scanningStateReasons:");
            sb.append(scanningStateReasons);
            sb.append(", scannedCount:");
            sb.append(scannedCount);
            sb.append(", resetOriginalCount:");
            sb.append(resetOriginalCount);
            sb.append(", }");
            cachedString = sb.toString();
        }
        return cachedString;
    }

}
