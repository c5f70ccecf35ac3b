package jp.co.velralio.ssdk.sample.function.scan.attribute.standard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.velralio.smartdeviceconnector.model.mfp.discovery.AttributeValues;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanFileFormatAttribute;

import jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScanSettingsRequest;
import scanjob.ScanRequestAttribute;

/**
 * The file a scan job makes of the pages it reads: its format, whether it holds all pages, its
 * name and the format of its images.
 */
public final class FileSetting implements ScanRequestAttribute {

    /** The file format, as the device names it. */
    public enum FileFormat implements AttributeValues<ScanFileFormatAttribute> {
        /**
         * These strings are sent in requests. ScanAttributeTypes.FormatAttribute also matches
         * device names against them, so a change here changes both.
         */
        TIFF_JPEG("tiff_jpeg", ScanFileFormatAttribute.JPEG),
        PDF("pdf", ScanFileFormatAttribute.PDF_MULTI_PAGE);

        private final String value;
        private final ScanFileFormatAttribute appValue;

        FileFormat(String value, ScanFileFormatAttribute appValue) {
            this.value = value;
            this.appValue = appValue;
        }

        /** The formats of the device's names, in their order; unknown names are left out. */
        public static List<FileFormat> fromValues(List<?> values) {
            if (values == null) {
                return Collections.emptyList();
            }
            List<FileFormat> result = new ArrayList<>();
            for (Object v : values) {
                for (FileFormat f : values()) {
                    // The match is on text. For example, "pdf" gives PDF and an unknown name gives
                    // nothing.
                    if (f.value.equals(String.valueOf(v))) {
                        result.add(f);
                    }
                }
            }
            return result;
        }

        @Override
        public ScanFileFormatAttribute[] getValues() {
            // Always exactly one app value per format.
            return new ScanFileFormatAttribute[] {appValue};
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /** The format of the images in the file, as the device names it. */
    public enum ImageFormat {
        JPEG("jpeg");

        private final String value;

        ImageFormat(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    private FileFormat fileFormat;
    /**
     * Boxed so that unset can be told from false; only a set value is sent.
     */
    private Boolean multiPage;
    private String fileName;
    private ImageFormat imageFormat;

    public void setFileFormat(FileFormat fileFormat) {
        this.fileFormat = fileFormat;
    }

    public void setMultiPage(Boolean multiPage) {
        this.multiPage = multiPage;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setImageFormat(ImageFormat imageFormat) {
        this.imageFormat = imageFormat;
    }

    /** Only the parts that were set go into the request. */
    @Override
    public void applyTo(ScanSettingsRequest request) {
        // The map is sent even when nothing was set, so "fileSetting" is always in the request,
        // possibly empty.
        Map<String, Object> file = new HashMap<>();
        if (fileFormat != null) {
            file.put("fileFormat", fileFormat.toString());
        }
        if (multiPage != null) {
            file.put("multiPage", multiPage);
        }
        if (fileName != null) {
            file.put("fileName", fileName);
        }
        if (imageFormat != null) {
            file.put("imageFormat", imageFormat.toString());
        }
        request.set("fileSetting", file);
    }

    @Override
    public Object getValue() {
        // Reports only the file format. Multi-page, name and image format are not part of the
        // value.
        return fileFormat;
    }

    @Override
    public Class<?> getCategory() {
        return FileSetting.class;
    }

    @Override
    public String getName() {
        return "fileSetting";
    }
}
