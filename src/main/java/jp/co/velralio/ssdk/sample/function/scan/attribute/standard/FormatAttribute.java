package jp.co.velralio.ssdk.sample.function.scan.attribute.standard;

import scanjob.ScanAttribute;

/**
 * The file format a scan job makes its file in, as the job's state reports it.
 */
public final class FormatAttribute implements ScanAttribute {
    private final String value;

    private FormatAttribute(String value) {
        this.value = value;
    }

    /** Null when the job's state does not report it. */
    public static FormatAttribute fromValue(Object value) {
        // Any reported value is kept as its text, so value is never null, and equals and hashCode
        // rely on that.
        return (value == null) ? null : new FormatAttribute(value.toString());
    }

    public String getValue() {
        return value;
    }

    @Override
    public Class<?> getCategory() {
        return FormatAttribute.class;
    }

    @Override
    public String getName() {
        // The name is the class's simple name, not a request key like the request attributes use.
        return FormatAttribute.class.getSimpleName();
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof FormatAttribute) && ((FormatAttribute) o).value.equals(value);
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
