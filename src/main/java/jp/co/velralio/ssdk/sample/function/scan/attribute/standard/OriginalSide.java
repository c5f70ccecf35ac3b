/*
 * Maps the three ways of reading an original's sides between the device's names, the library's
 * OriginalSideAttribute values and the scan settings request. fromValues reads a list the device
 * reports, getValues serves AttributeValues callers, and applyTo writes the device name under the
 * originalSide key.
 */
package jp.co.velralio.ssdk.sample.function.scan.attribute.standard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.velralio.smartdeviceconnector.model.mfp.discovery.AttributeValues;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalSideAttribute;

import jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScanSettingsRequest;
import scanjob.ScanRequestAttribute;

/**
 * Which sides of the original a scan job reads, and how the second side is turned.
 */
public enum OriginalSide implements ScanRequestAttribute, AttributeValues<OriginalSideAttribute> {
    /**
     * The device spells this one "one_sided", so fromValues matches that string, not the
     * constant's name, and applyTo sends it.
     */
    ONE_SIDE("one_sided", OriginalSideAttribute.ONE_SIDE),
    TOP_TO_TOP("top_to_top", OriginalSideAttribute.TOP_TO_TOP),
    TOP_TO_BOTTOM("top_to_bottom", OriginalSideAttribute.TOP_TO_BOTTOM);

    private final String value;
    private final OriginalSideAttribute appValue;

    OriginalSide(String value, OriginalSideAttribute appValue) {
        this.value = value;
        this.appValue = appValue;
    }

    /** The values of the device's names, in their order; unknown names are left out. */
    public static List<OriginalSide> fromValues(List<?> values) {
        if (values == null) {
            return Collections.emptyList();
        }
        List<OriginalSide> result = new ArrayList<>();
        // Each input entry is tested against every constant in turn, so a repeated name appears
        // twice: ["top_to_top", "top_to_top"] gives [TOP_TO_TOP, TOP_TO_TOP].
        for (Object v : values) {
            for (OriginalSide c : values()) {
                if (c.value.equals(String.valueOf(v))) {
                    result.add(c);
                }
            }
        }
        return result;
    }

    @Override
    public OriginalSideAttribute[] getValues() {
        // Empty array when no library value is held, so callers never see a null element.
        return (appValue == null) ? new OriginalSideAttribute[0] : new OriginalSideAttribute[] {appValue};
    }

    @Override
    public void applyTo(ScanSettingsRequest request) {
        request.set("originalSide", value);
    }

    /**
     * Gives the device string, the same text that applyTo puts in the request.
     */
    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public Class<?> getCategory() {
        return OriginalSide.class;
    }

    @Override
    public String getName() {
        return "originalSide";
    }
}
