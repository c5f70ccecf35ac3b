/*
 * Enumerates the fax original types, each carrying the string written to a FaxSettingsRequest and,
 * for four of them, the single FaxOriginalTypeAttribute reported by getValues. fromNames resolves
 * strings to constants through a map built from values() on first use and cached. ORIGINAL1 and
 * ORIGINAL2 report no attribute.
 */
package jp.co.velralio.ssdk.sample.function.fax.attribute.standard;

import com.velralio.smartdeviceconnector.model.mfp.discovery.AttributeValues;
import com.velralio.smartdeviceconnector.model.setting.attribute.FaxOriginalTypeAttribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import job.JobSettingModifier;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxSettingsRequest;

/**
 * 原稿タイプを表す設定項目です
 */
public enum OriginalType implements JobSettingModifier, AttributeValues<FaxOriginalTypeAttribute> {
    TEXT("text") {
        @Override
        public FaxOriginalTypeAttribute[] getValues() {
            return new FaxOriginalTypeAttribute[] { FaxOriginalTypeAttribute.TEXT };
        }
    },
    /**
     * Lookups and applyTo use the string in parentheses, not the constant name, so "text_lineart"
     * resolves to TEXT_CHART and "text_photo" to TEXT_LINE_ART.
     */
    TEXT_CHART("text_lineart") {
        @Override
        public FaxOriginalTypeAttribute[] getValues() {
            return new FaxOriginalTypeAttribute[] { FaxOriginalTypeAttribute.TEXT_CHART };
        }
    },
    TEXT_LINE_ART("text_photo") {
        @Override
        public FaxOriginalTypeAttribute[] getValues() {
            return new FaxOriginalTypeAttribute[] { FaxOriginalTypeAttribute.TEXT_LINE_ART };
        }
    },
    PHOTO("photo") {
        @Override
        public FaxOriginalTypeAttribute[] getValues() {
            return new FaxOriginalTypeAttribute[] { FaxOriginalTypeAttribute.PHOTO };
        }
    },
    /**
     * ORIGINAL1 and ORIGINAL2 have no body, so they report the empty array from the enum-level
     * getValues.
     */
    ORIGINAL1("original1"),
    ORIGINAL2("original2");

    private static final String NAME = "originalType";
    /**
     * Null until the first lookup; volatile so a map assigned by one thread is seen by others.
     */
    private static volatile Map<String, OriginalType> valueMap = null;
    private final String value;

    private static OriginalType lookup(String value) {
        return getValueMap().get(value);
    }

    /**
     * Unmatched strings are dropped, so ["photo", "text", "x"] yields [PHOTO, TEXT]; a null list
     * yields an empty, immutable list.
     */
    public static List<OriginalType> fromNames(List<String> values) {
        if (values == null) {
            return Collections.emptyList();
        }
        List<OriginalType> list = new ArrayList<OriginalType>();
        for (String value : values) {
            OriginalType attribute = lookup(value);
            if (attribute != null) {
                list.add(attribute);
            }
        }
        return list;
    }

    private static Map<String, OriginalType> getValueMap() {
        if (valueMap == null) {
            Map<String, OriginalType> map = new HashMap<String, OriginalType>();
            for (OriginalType attribute : values()) {
                // Keys are the constructor strings, so "original1" maps to ORIGINAL1.
                map.put(attribute.getValue().toString(), attribute);
            }
            // The map is filled completely before it is published through the field.
            valueMap = map;
        }
        return valueMap;
    }

    OriginalType(String value) {
        this.value = value;
    }

    @Override
    public void applyTo(FaxSettingsRequest request) {
        // Sends the string form, such as "text_photo", not the enum name.
        request.setOriginalType(value);
    }

    @Override
    public Class<?> getType() {
        return OriginalType.class;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public FaxOriginalTypeAttribute[] getValues() {
        // The default for ORIGINAL1 and ORIGINAL2; the other constants override it, and a new
        // zero-length array is returned on each call.
        return new FaxOriginalTypeAttribute[0];
    }

}
