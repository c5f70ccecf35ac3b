package jp.co.velralio.ssdk.sample.function.scan.attribute.standard;

import scanjob.ScanAttribute;

/**
 * How the original of a scan job lies, as the job's state reports it.
 */
public final class OrientationAttribute implements ScanAttribute {
    private final String value;

    private OrientationAttribute(String value) {
        this.value = value;
    }

    /** Null when the job's state does not report it. */
    public static OrientationAttribute fromValue(Object value) {
        // Any reported value is kept as its text, so value is never null, and equals and hashCode
        // rely on that.
        return (value == null) ? null : new OrientationAttribute(value.toString());
    }

    public String getValue() {
        return value;
    }

    @Override
    public Class<?> getCategory() {
        return OrientationAttribute.class;
    }

    @Override
    public String getName() {
        // The name is the class's simple name, not a request key.
        return OrientationAttribute.class.getSimpleName();
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof OrientationAttribute) && ((OrientationAttribute) o).value.equals(value);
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
