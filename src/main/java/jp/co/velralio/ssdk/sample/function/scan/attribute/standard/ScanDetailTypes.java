package jp.co.velralio.ssdk.sample.function.scan.attribute.standard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The kinds of values of the scanner's detail settings.
 */
public final class ScanDetailTypes {
    private ScanDetailTypes() {
    }

    /** A detail entry, as the device names it. */
    public static final class DetailEntry {
        private final String value;

        private DetailEntry(String value) {
            this.value = value;
        }

        /** The entries of the device's names, in their order; null gives an empty list. */
        public static List<DetailEntry> fromWrappers(List<String> values) {
            if (values == null) {
                return Collections.emptyList();
            }
            // Entries are kept as given, including nulls and duplicates; no name is checked.
            List<DetailEntry> result = new ArrayList<>();
            for (String v : values) {
                result.add(new DetailEntry(v));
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
            // form, so the two agree.
            return (o instanceof DetailEntry) && String.valueOf(value).equals(String.valueOf(((DetailEntry) o).value));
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

    /** A detail option, as the device names it. */
    public static final class DetailOption {
        private final String value;

        private DetailOption(String value) {
            this.value = value;
        }

        /** The entries of the device's names, in their order; null gives an empty list. */
        public static List<DetailOption> fromWrappers(List<String> values) {
            if (values == null) {
                return Collections.emptyList();
            }
            // Entries are kept as given, including nulls and duplicates.
            List<DetailOption> result = new ArrayList<>();
            for (String v : values) {
                result.add(new DetailOption(v));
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
            return (o instanceof DetailOption) && String.valueOf(value).equals(String.valueOf(((DetailOption) o).value));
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
