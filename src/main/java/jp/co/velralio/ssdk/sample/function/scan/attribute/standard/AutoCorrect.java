package jp.co.velralio.ssdk.sample.function.scan.attribute.standard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScanSettingsRequest;
import scanjob.ScanRequestAttribute;

/**
 * Whether a scan job corrects the pages it reads (skew and such) by itself.
 */
public enum AutoCorrect implements ScanRequestAttribute {
    AUTO_CORRECT_ON("on"),
    AUTO_CORRECT_OFF("off");

    private final String value;

    AutoCorrect(String value) {
        this.value = value;
    }

    /** The values of the device's names, in their order; unknown names are left out. */
    public static List<AutoCorrect> fromValues(List<?> values) {
        if (values == null) {
            return Collections.emptyList();
        }
        // A name listed twice gives two entries. This list is modifiable, while the one for null
        // is not.
        List<AutoCorrect> result = new ArrayList<>();
        for (Object v : values) {
            for (AutoCorrect c : values()) {
                // String.valueOf lets non-string entries match by their text. A null entry becomes
                // "null" and matches nothing.
                if (c.value.equals(String.valueOf(v))) {
                    result.add(c);
                }
            }
        }
        return result;
    }

    @Override
    public void applyTo(ScanSettingsRequest request) {
        // The key is the same string getName gives.
        request.set("autoCorrectJobSetting", value);
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public Class<?> getCategory() {
        return AutoCorrect.class;
    }

    @Override
    public String getName() {
        return "autoCorrectJobSetting";
    }
}
