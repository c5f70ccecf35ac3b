/*
 * Maps each paper tray the device names, such as tray1, to the app's paper tray value, and writes
 * the chosen tray into a copy job's setting. fromValues turns the device's list of tray names into
 * these constants, getValues gives the app value, and applyTo puts the device name into the
 * request.
 */
package jp.co.velralio.ssdk.sample.function.copy.attribute.standard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.velralio.smartdeviceconnector.model.mfp.discovery.AttributeValues;
import com.velralio.smartdeviceconnector.model.setting.attribute.PaperTrayAttribute;

import copyjob.JobSettingAttribute;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.copy.CopyJobSetting;

/**
 * The paper tray a copy job prints from.
 */
public enum PaperTrayValue implements JobSettingAttribute, AttributeValues<PaperTrayAttribute> {
    AUTO("auto", PaperTrayAttribute.AUTO),
    TRAY1("tray1", PaperTrayAttribute.TRAY1),
    TRAY2("tray2", PaperTrayAttribute.TRAY2),
    TRAY3("tray3", PaperTrayAttribute.TRAY3),
    TRAY4("tray4", PaperTrayAttribute.TRAY4);

    private static final String NAME = "paperTray";
    private final String value;
    private final PaperTrayAttribute appValue;

    PaperTrayValue(String value, PaperTrayAttribute appValue) {
        this.value = value;
        this.appValue = appValue;
    }

    /** The trays of the device's names, in their order; unknown names are left out. */
    public static List<PaperTrayValue> fromValues(List<String> values) {
        if (values == null) {
            return Collections.emptyList();
        }
        List<PaperTrayValue> result = new ArrayList<>();
        // Each name is checked against all five trays. Duplicates are kept, and a null or unknown
        // name matches none and is dropped, so ["tray2", "x", "tray2"] gives [TRAY2, TRAY2].
        for (String v : values) {
            for (PaperTrayValue t : values()) {
                if (t.value.equals(v)) {
                    result.add(t);
                }
            }
        }
        return result;
    }

    @Override
    public PaperTrayAttribute[] getValues() {
        return new PaperTrayAttribute[] {appValue};
    }

    @Override
    public void applyTo(CopyJobSetting request) {
        // The request receives the device name, such as tray1, not the app value.
        request.setPaperTray(value);
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public Class<?> getCategory() {
        return PaperTrayValue.class;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
