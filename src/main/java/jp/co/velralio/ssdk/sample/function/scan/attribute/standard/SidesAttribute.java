package jp.co.velralio.ssdk.sample.function.scan.attribute.standard;

import scanjob.ScanAttribute;

/**
 * Which sides of the original a scan job reads, as the job's state reports it.
 */
public final class SidesAttribute implements ScanAttribute {
    private final String value;

    private SidesAttribute(String value) {
        this.value = value;
    }

    /** Null when the job's state does not report it. */
    public static SidesAttribute fromValue(Object value) {
        // Any reported object is kept as its toString text, so a number becomes text. value is
        // never null, which equals and hashCode rely on.
        return (value == null) ? null : new SidesAttribute(value.toString());
    }

    public String getValue() {
        return value;
    }

    @Override
    public Class<?> getCategory() {
        return SidesAttribute.class;
    }

    @Override
    public String getName() {
        return SidesAttribute.class.getSimpleName();
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof SidesAttribute) && ((SidesAttribute) o).value.equals(value);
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
