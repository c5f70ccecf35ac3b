package jp.co.velralio.ssdk.sample.function.scan.attribute.standard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScanSettingsRequest;
import scanjob.ScanRequestAttribute;

/**
 * Whether a scan job stops for the user to look over the pages before it goes on.
 */
public enum PreviewSetting implements ScanRequestAttribute {
    ON("true"),
    OFF("false");

    private final String value;

    PreviewSetting(String value) {
        this.value = value;
    }

    /** The values of the device's names, in their order; unknown names are left out. */
    public static List<PreviewSetting> fromValues(List<?> values) {
        if (values == null) {
            return Collections.emptyList();
        }
        // Duplicate names give duplicate entries. This list is modifiable, unlike the empty one
        // for null.
        List<PreviewSetting> result = new ArrayList<>();
        for (Object v : values) {
            for (PreviewSetting c : values()) {
                // The match is on text, so a Boolean true from the device matches ON through
                // "true".
                if (c.value.equals(String.valueOf(v))) {
                    result.add(c);
                }
            }
        }
        return result;
    }

    @Override
    public void applyTo(ScanSettingsRequest request) {
        // Sent as a Boolean, not as the string, and getValue gives the same Boolean.
        request.set("originalPreview", Boolean.valueOf(value));
    }

    @Override
    public Object getValue() {
        return Boolean.valueOf(value);
    }

    @Override
    public Class<?> getCategory() {
        return PreviewSetting.class;
    }

    @Override
    public String getName() {
        return "originalPreview";
    }
}
