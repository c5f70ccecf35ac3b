/*
 * Maps the eight colour modes between the device's names, the library's ScanColorAttribute values
 * and the scan settings request. fromValues converts a list the device reports into constants, and
 * getValues exposes the library value to AttributeValues callers. applyTo writes the device name
 * through the request's own setScanColor method, while getName and getCategory identify the
 * setting.
 */
package jp.co.velralio.ssdk.sample.function.scan.attribute.standard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.velralio.smartdeviceconnector.model.mfp.discovery.AttributeValues;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanColorAttribute;

import jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScanSettingsRequest;
import scanjob.ScanRequestAttribute;

/**
 * The colour mode a scan job reads the original in.
 */
public enum ScanColor implements ScanRequestAttribute, AttributeValues<ScanColorAttribute> {
    GRAYSCALE("grayscale", ScanColorAttribute.GRAYSCALE),
    /**
     * Device names differ from the constant names here: COLOR_TEXT_PHOTO is
     * "full_color_text_photo", and both matching and sending use the device string.
     */
    COLOR_TEXT_PHOTO("full_color_text_photo", ScanColorAttribute.COLOR_TEXT_PHOTO),
    AUTO_COLOR("auto_color", ScanColorAttribute.AUTO_COLOR),
    MONOCHROME_TEXT("monochrome_text", ScanColorAttribute.MONOCHROME_TEXT),
    MONOCHROME_TEXT_PHOTO("monochrome_text_photo", ScanColorAttribute.MONOCHROME_TEXT_PHOTO),
    MONOCHROME_TEXT_LINEART("monochrome_text_lineart", ScanColorAttribute.MONOCHROME_TEXT_LINEART),
    MONOCHROME_PHOTO("monochrome_photo", ScanColorAttribute.MONOCHROME_PHOTO),
    COLOR_GLOSSY_PHOTO("full_color_glossy_photo", ScanColorAttribute.COLOR_GLOSSY_PHOTO);

    private final String value;
    private final ScanColorAttribute appValue;

    ScanColor(String value, ScanColorAttribute appValue) {
        this.value = value;
        this.appValue = appValue;
    }

    /** The modes of the device's names, in their order; unknown names are left out. */
    public static List<ScanColor> fromValues(List<?> values) {
        if (values == null) {
            return Collections.emptyList();
        }
        List<ScanColor> result = new ArrayList<>();
        // Order and repeats follow the input: ["auto_color", "sepia", "grayscale"] gives
        // [AUTO_COLOR, GRAYSCALE], and a null entry becomes "null" through String.valueOf and
        // matches nothing.
        for (Object v : values) {
            for (ScanColor c : values()) {
                if (c.value.equals(String.valueOf(v))) {
                    result.add(c);
                }
            }
        }
        return result;
    }

    @Override
    public ScanColorAttribute[] getValues() {
        // Always a one-element array, with no null check on the library value.
        return new ScanColorAttribute[] {appValue};
    }

    @Override
    public void applyTo(ScanSettingsRequest request) {
        // JobMode and OriginalSide call set with a key, but the colour goes through setScanColor.
        request.setScanColor(value);
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public Class<?> getCategory() {
        return ScanColor.class;
    }

    @Override
    public String getName() {
        return "scanColor";
    }
}
