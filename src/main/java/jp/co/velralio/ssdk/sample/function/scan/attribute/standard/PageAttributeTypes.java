package jp.co.velralio.ssdk.sample.function.scan.attribute.standard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The kinds of values of the scanner's page settings.
 */
public final class PageAttributeTypes {
    private PageAttributeTypes() {
    }

    /** A page setting, as the device names it. */
    public static final class PageAttribute {
        private final String value;

        private PageAttribute(String value) {
            this.value = value;
        }

        /** The entries of the device's names, in their order; null gives an empty list. */
        public static List<PageAttribute> fromWrappers(List<String> values) {
            if (values == null) {
                return Collections.emptyList();
            }
            List<PageAttribute> result = new ArrayList<>();
            for (String v : values) {
                // Entries are kept as given, including nulls and duplicates. Unknown names are not
                // dropped, unlike the enums' fromValues.
                result.add(new PageAttribute(v));
            }
            // Unmodifiable, like the empty list for null.
            return Collections.unmodifiableList(result);
        }

        public String getValue() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            // String.valueOf lets a null value compare and hash without failing. hashCode uses the
            // same form, so the two agree.
            return (o instanceof PageAttribute) && String.valueOf(value).equals(String.valueOf(((PageAttribute) o).value));
        }

        @Override
        public int hashCode() {
            return String.valueOf(value).hashCode();
        }

        @Override
        public String toString() {
            // Gives null when the device's entry was null.
            return value;
        }
    }

    /** An original source, as the device names it. */
    public static final class SourceAttribute {
        private final String value;

        private SourceAttribute(String value) {
            this.value = value;
        }

        /** The entries of the device's names, in their order; null gives an empty list. */
        public static List<SourceAttribute> fromWrappers(List<String> values) {
            if (values == null) {
                return Collections.emptyList();
            }
            List<SourceAttribute> result = new ArrayList<>();
            for (String v : values) {
                // Entries are kept as given, including nulls and duplicates.
                result.add(new SourceAttribute(v));
            }
            // Unmodifiable, like the empty list for null.
            return Collections.unmodifiableList(result);
        }

        public String getValue() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            // String.valueOf lets a null value compare without failing. hashCode uses the same
            // form.
            return (o instanceof SourceAttribute) && String.valueOf(value).equals(String.valueOf(((SourceAttribute) o).value));
        }

        @Override
        public int hashCode() {
            return String.valueOf(value).hashCode();
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
