/*
 * Holds a snapshot of the device's job fields. The constructor copies the given map into a
 * LinkedHashMap and wraps it read-only, so later changes to the caller's map do not show here, key
 * order is kept and getValues cannot be used to write. A null map makes the constructor throw.
 */
package jp.co.velralio.ssdk.sample.function.scan.attribute.standard;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.velralio.ssdk.sample.function.attribute.Attribute;

/**
 * The job part of the scanner service's state, as the device reports its fields.
 */
public final class ScannerJobInfo implements Attribute {
    private final Map<String, Object> values;

    public ScannerJobInfo(Map<String, Object> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<String, Object>(values));
    }

    public Map<String, Object> getValues() {
        return values;
    }

    @Override
    public Class<?> getCategory() {
        return ScannerJobInfo.class;
    }

    @Override
    public String getName() {
        return ScannerJobInfo.class.getSimpleName();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
