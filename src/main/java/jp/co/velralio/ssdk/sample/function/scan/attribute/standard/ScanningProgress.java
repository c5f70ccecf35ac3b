/*
 * Reads a scan job's progress out of the device's scanning info map. The "jobStatus" entry becomes
 * a ScanJobState and "scannedCount" becomes a page count. fromValue returns null for a null map,
 * so a built instance always came from a map, though either entry may be absent from it.
 */
package jp.co.velralio.ssdk.sample.function.scan.attribute.standard;

import java.util.Map;

import jp.co.velralio.ssdk.sample.function.attribute.Attribute;
import jp.co.velralio.ssdk.sample.function.common.ValueConverters;

/**
 * How far the scanning of a scan job has got: its state and the pages read.
 */
public final class ScanningProgress implements Attribute {
    private final ScanJobState state;
    private final int scannedCount;

    private ScanningProgress(Map<String, Object> info) {
        Object s = info.get("jobStatus");
        // The status is turned into text first, so any object type the device sent is accepted,
        // and an absent entry passes null on.
        this.state = ScanJobState.fromValue(s == null ? null : s.toString());
        // 0 is given as the default for the page count.
        this.scannedCount = ValueConverters.toInt(info.get("scannedCount"), 0);
    }

    /** Null when the device gave no scanning info. */
    public static ScanningProgress fromValue(Map<String, Object> info) {
        return (info == null) ? null : new ScanningProgress(info);
    }

    public ScanJobState getState() {
        return state;
    }

    public int getScannedCount() {
        return scannedCount;
    }

    @Override
    public Class<?> getCategory() {
        return ScanningProgress.class;
    }

    @Override
    public String getName() {
        return ScanningProgress.class.getSimpleName();
    }

    @Override
    public String toString() {
        return state + "/" + scannedCount;
    }
}
