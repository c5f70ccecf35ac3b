/*
 * Holds the scanning part of a fax job's status map: the raw jobStatus text and the scannedCount
 * value, both read once at construction.
 */
package jp.co.velralio.ssdk.sample.function.fax.attribute.standard;

import java.util.Map;

import job.Attribute;
import jp.co.velralio.ssdk.sample.function.common.ValueConverters;

/**
 * The scanning part of the fax service's state: its state and the pages read.
 */
public final class ScanningInfo implements Attribute {
    private final String state;
    private final int scannedCount;

    /**
     * Unlike FaxingInfo, this constructor is public, has no factory and reads the map directly, so
     * the map must not be null.
     */
    public ScanningInfo(Map<String, Object> wrapper) {
        Object s = wrapper.get("jobStatus");
        this.state = (s == null) ? null : s.toString();
        this.scannedCount = ValueConverters.toInt(wrapper.get("scannedCount"), 0);
    }

    public String getState() {
        return state;
    }

    public int getScannedCount() {
        return scannedCount;
    }

    @Override
    public Class<?> getType() {
        return ScanningInfo.class;
    }

    @Override
    public String getName() {
        return ScanningInfo.class.getSimpleName();
    }
}
