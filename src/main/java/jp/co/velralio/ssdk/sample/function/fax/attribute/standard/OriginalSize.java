/*
 * Maps each fax original size between three forms: the device name sent in requests, the enum
 * constant, and the connector library's FaxOriginalSizeAttribute. fromNames turns a list of names
 * reported by the device into constants, applyTo writes the device name to a FaxSettingsRequest
 * through setOriginalSize, and getValues gives the library value to code that works through
 * AttributeValues.
 */
package jp.co.velralio.ssdk.sample.function.fax.attribute.standard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.velralio.smartdeviceconnector.model.mfp.discovery.AttributeValues;
import com.velralio.smartdeviceconnector.model.setting.attribute.FaxOriginalSizeAttribute;

import job.JobSettingModifier;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxSettingsRequest;

/**
 * The size of the original a fax job reads.
 */
public enum OriginalSize implements JobSettingModifier, AttributeValues<FaxOriginalSizeAttribute> {
    AUTO("auto", FaxOriginalSizeAttribute.AUTO),
    A3SEF("a3_sef", FaxOriginalSizeAttribute.A3SEF),
    B4SEF("b4_sef", FaxOriginalSizeAttribute.B4SEF),
    A4LEF("a4_lef", FaxOriginalSizeAttribute.A4LEF),
    A4SEF("a4_sef", FaxOriginalSizeAttribute.A4SEF);

    /**
     * This is the key getName reports; applyTo goes through setOriginalSize instead of using this
     * key.
     */
    private static final String NAME = "originalSize";
    private final String value;
    private final FaxOriginalSizeAttribute appValue;

    OriginalSize(String value, FaxOriginalSizeAttribute appValue) {
        this.value = value;
        this.appValue = appValue;
    }

    /** The sizes of the device's names, in their order; unknown names are left out. */
    public static List<OriginalSize> fromNames(List<String> names) {
        if (names == null) {
            return Collections.emptyList();
        }
        List<OriginalSize> list = new ArrayList<OriginalSize>();
        // Device order is kept and unknown names are dropped; for example, ["a4_lef", "letter"]
        // gives [A4LEF], since "letter" matches no constant.
        for (String name : names) {
            for (OriginalSize size : values()) {
                if (size.value.equals(name)) {
                    list.add(size);
                }
            }
        }
        return list;
    }

    @Override
    public FaxOriginalSizeAttribute[] getValues() {
        // Each call builds a new one-element array, so a caller can change it without affecting
        // the constant.
        return new FaxOriginalSizeAttribute[] {appValue};
    }

    @Override
    public void applyTo(FaxSettingsRequest request) {
        request.setOriginalSize(value);
    }

    @Override
    public Class<?> getType() {
        return OriginalSize.class;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Object getValue() {
        return value;
    }
}
