/*
 * Maps the two original orientations between the device's names, the library's
 * OriginalOrientationAttribute values and the scan settings request. fromValues turns a list the
 * device reports into constants, getValues hands the library value to AttributeValues callers, and
 * applyTo writes the device name into a request under the originalOrientation key.
 */
package jp.co.velralio.ssdk.sample.function.scan.attribute.standard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.velralio.smartdeviceconnector.model.mfp.discovery.AttributeValues;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalOrientationAttribute;

import jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScanSettingsRequest;
import scanjob.ScanRequestAttribute;

/**
 * Whether the original lies so that it reads upright.
 */
public enum OriginalOrientation implements ScanRequestAttribute, AttributeValues<OriginalOrientationAttribute> {
    READABLE("readable", OriginalOrientationAttribute.READABLE),
    UNREADABLE("unreadable", OriginalOrientationAttribute.UNREADABLE);

    /**
     * Device name, the string that fromValues matches against and that applyTo sends.
     */
    private final String value;
    private final OriginalOrientationAttribute appValue;

    OriginalOrientation(String value, OriginalOrientationAttribute appValue) {
        this.value = value;
        this.appValue = appValue;
    }

    /** The values of the device's names, in their order; unknown names are left out. */
    public static List<OriginalOrientation> fromValues(List<?> values) {
        if (values == null) {
            return Collections.emptyList();
        }
        List<OriginalOrientation> result = new ArrayList<>();
        // The outer loop runs over the input, so the result keeps the input's order and its
        // repeats: ["unreadable", "sideways", "readable"] gives [UNREADABLE, READABLE].
        for (Object v : values) {
            for (OriginalOrientation c : values()) {
                // String.valueOf turns a null entry into the text "null", which matches no
                // constant, so that entry is skipped instead of throwing.
                if (c.value.equals(String.valueOf(v))) {
                    result.add(c);
                }
            }
        }
        return result;
    }

    @Override
    public OriginalOrientationAttribute[] getValues() {
        // A null library value yields an empty array instead of an array holding null.
        return (appValue == null) ? new OriginalOrientationAttribute[0] : new OriginalOrientationAttribute[] {appValue};
    }

    @Override
    public void applyTo(ScanSettingsRequest request) {
        request.set("originalOrientation", value);
    }

    /**
     * Returns the device name, not the constant.
     */
    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public Class<?> getCategory() {
        return OriginalOrientation.class;
    }

    @Override
    public String getName() {
        return "originalOrientation";
    }
}
