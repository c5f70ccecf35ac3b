/*
 * Enumerates the two original orientations, each carrying the string sent to a FaxSettingsRequest
 * and the single matching OriginalOrientationAttribute it reports through getValues. fromNames
 * turns a list of such strings into constants through a lookup map that is built from values() on
 * first use and then cached.
 */
package jp.co.velralio.ssdk.sample.function.fax.attribute.standard;

import com.velralio.smartdeviceconnector.model.mfp.discovery.AttributeValues;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalOrientationAttribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import job.JobSettingModifier;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxSettingsRequest;

/**
 * 原稿の向きを表す設定項目です
 */
public enum OriginalOrientation implements JobSettingModifier, AttributeValues<OriginalOrientationAttribute> {

    /**
     * Each constant supplies its own getValues body, returning a new one-element array per call.
     */
    READABLE("readable") {
        @Override
        public OriginalOrientationAttribute[] getValues() {
            return new OriginalOrientationAttribute[] { OriginalOrientationAttribute.READABLE };
        }
    },
    UNREADABLE("unreadable") {
        @Override
        public OriginalOrientationAttribute[] getValues() {
            return new OriginalOrientationAttribute[] { OriginalOrientationAttribute.UNREADABLE };

        }
    };

    private static final String NAME = "originalOrientation";
    /**
     * Null until the first lookup; volatile so a map assigned by one thread is seen by others.
     */
    private static volatile Map<String, OriginalOrientation> valueMap = null;
    private final String value;

    private static OriginalOrientation lookup(String value) {
        return getValueMap().get(value);
    }

    /**
     * Strings with no matching constant are dropped, so ["readable", "upside"] yields [READABLE];
     * a null list yields an empty, immutable list.
     */
    public static List<OriginalOrientation> fromNames(List<String> values) {
        if (values == null) {
            return Collections.emptyList();
        }
        List<OriginalOrientation> list = new ArrayList<OriginalOrientation>();
        for (String value : values) {
            OriginalOrientation attribute = lookup(value);
            if (attribute != null) {
                list.add(attribute);
            }
        }
        return list;
    }

    private static Map<String, OriginalOrientation> getValueMap() {
        if (valueMap == null) {
            Map<String, OriginalOrientation> map = new HashMap<String, OriginalOrientation>();
            for (OriginalOrientation attribute : values()) {
                // Keys are the constructor strings, e.g. "unreadable" maps to UNREADABLE; the enum
                // names are not keys.
                map.put(attribute.getValue().toString(), attribute);
            }
            // The map is filled completely before it is published through the field.
            valueMap = map;
        }
        return valueMap;
    }

    OriginalOrientation(String value) {
        this.value = value;
    }

    @Override
    public void applyTo(FaxSettingsRequest request) {
        // Sends the string form, such as "readable", not the enum name.
        request.setOriginalOrientation(value);
    }

    @Override
    public Class<?> getType() {
        return OriginalOrientation.class;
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
