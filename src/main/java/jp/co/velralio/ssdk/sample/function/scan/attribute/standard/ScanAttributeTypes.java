package jp.co.velralio.ssdk.sample.function.scan.attribute.standard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.velralio.smartdeviceconnector.model.mfp.discovery.AttributeValues;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanFileFormatAttribute;

/**
 * The kinds of values the scanner's capability lists: colour modes, resolutions and file formats.
 */
public final class ScanAttributeTypes {
    private ScanAttributeTypes() {
    }

    /** A colour mode, as the device names it. */
    public static final class ColorAttribute {
        private final String value;

        private ColorAttribute(String value) {
            this.value = value;
        }

        /** The entries of the device's names, in their order; null gives an empty list. */
        public static List<ColorAttribute> fromWrappers(List<String> values) {
            if (values == null) {
                return Collections.emptyList();
            }
            List<ColorAttribute> result = new ArrayList<>();
            for (String v : values) {
                // Entries are kept as given, including nulls and duplicates; no name is checked
                // against a known set.
                result.add(new ColorAttribute(v));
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
            return (o instanceof ColorAttribute) && String.valueOf(value).equals(String.valueOf(((ColorAttribute) o).value));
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

    /** A resolution, as the device names it. */
    public static final class ResolutionAttribute {
        private final String value;

        private ResolutionAttribute(String value) {
            this.value = value;
        }

        /** The entries of the device's names, in their order; null gives an empty list. */
        public static List<ResolutionAttribute> fromWrappers(List<String> values) {
            if (values == null) {
                return Collections.emptyList();
            }
            List<ResolutionAttribute> result = new ArrayList<>();
            for (String v : values) {
                // Entries are kept as given, including nulls and duplicates.
                result.add(new ResolutionAttribute(v));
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
            return (o instanceof ResolutionAttribute) && String.valueOf(value).equals(String.valueOf(((ResolutionAttribute) o).value));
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

    /** A file format, as the device names it. */
    public static final class FormatAttribute implements AttributeValues<ScanFileFormatAttribute> {
        private final String value;

        private FormatAttribute(String value) {
            this.value = value;
        }

        /** The entries of the device's names, in their order; null gives an empty list. */
        public static List<FormatAttribute> fromWrappers(List<String> values) {
            if (values == null) {
                return Collections.emptyList();
            }
            List<FormatAttribute> result = new ArrayList<>();
            for (String v : values) {
                // Entries are kept as given, including formats the app does not offer; those map
                // to no app value in getValues.
                result.add(new FormatAttribute(v));
            }
            // Unmodifiable, like the empty list for null.
            return Collections.unmodifiableList(result);
        }

        public String getValue() {
            return value;
        }

        /** The app's file format this one stands for; none for a format the app does not offer. */
        @Override
        public ScanFileFormatAttribute[] getValues() {
            // For example, "tiff_jpeg" gives TIFF_JPEG and so {JPEG}, "pdf" gives
            // {PDF_MULTI_PAGE}, and any other name gives an empty list.
            List<FileSetting.FileFormat> formats = FileSetting.FileFormat.fromValues(Collections.singletonList(value));
            // At most one FileFormat can match a name, so only the first entry is used.
            return formats.isEmpty() ? new ScanFileFormatAttribute[0] : formats.get(0).getValues();
        }

        @Override
        public boolean equals(Object o) {
            // String.valueOf lets a null value compare without failing. hashCode uses the same
            // form.
            return (o instanceof FormatAttribute) && String.valueOf(value).equals(String.valueOf(((FormatAttribute) o).value));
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
