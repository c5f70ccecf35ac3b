/*
 * Wraps the device's name for the scanner service state and compares instances by that text. The
 * private constructor is reached only through fromValue, which returns null for a null name. Each
 * instance therefore holds non-null text, so equals and hashCode can use it without a null check.
 */
package jp.co.velralio.ssdk.sample.function.scan.attribute.standard;

import jp.co.velralio.ssdk.sample.function.attribute.Attribute;

/**
 * The state of the scanner service, as the device names it.
 */
public final class ScannerState implements Attribute {
    private final String value;

    private ScannerState(String value) {
        this.value = value;
    }

    /** Null when the device gave none. */
    public static ScannerState fromValue(String value) {
        return (value == null) ? null : new ScannerState(value);
    }

    public String getValue() {
        return value;
    }

    @Override
    public Class<?> getCategory() {
        return ScannerState.class;
    }

    @Override
    public String getName() {
        return ScannerState.class.getSimpleName();
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof ScannerState) && (((ScannerState) o).value.equals(value));
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
