/*
 * Wraps the device's name for whether the scanner is occupied, compared by that text. fromValue is
 * the only way to build one and returns null for a null name, so every instance holds non-null
 * text, which equals and hashCode rely on.
 */
package jp.co.velralio.ssdk.sample.function.scan.attribute.standard;

import jp.co.velralio.ssdk.sample.function.attribute.Attribute;

/**
 * Whether the scanner is in use by another job, as the device names it.
 */
public final class ScannerOccupiedState implements Attribute {
    private final String value;

    private ScannerOccupiedState(String value) {
        this.value = value;
    }

    /** Null when the device gave none. */
    public static ScannerOccupiedState fromValue(String value) {
        return (value == null) ? null : new ScannerOccupiedState(value);
    }

    public String getValue() {
        return value;
    }

    @Override
    public Class<?> getCategory() {
        return ScannerOccupiedState.class;
    }

    @Override
    public String getName() {
        return ScannerOccupiedState.class.getSimpleName();
    }

    @Override
    public boolean equals(Object o) {
        // Matches only another instance with exactly the same text, case counted, so "Occupied"
        // and "occupied" differ.
        return (o instanceof ScannerOccupiedState) && (((ScannerOccupiedState) o).value.equals(value));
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
