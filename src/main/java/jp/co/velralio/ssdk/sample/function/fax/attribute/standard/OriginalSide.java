/*
 * Enumerates the original side modes, each carrying the string written to a FaxSettingsRequest
 * and, for three of them, the single OriginalSideAttribute reported by getValues. fromNames
 * resolves strings to constants through a map built from values() on first use and cached. The two
 * constants ending in SECOND report no attribute.
 */
package jp.co.velralio.ssdk.sample.function.fax.attribute.standard;

import com.velralio.smartdeviceconnector.model.mfp.discovery.AttributeValues;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalSideAttribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import job.JobSettingModifier;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxSettingsRequest;

/**
 * 原稿面指定を表す設定項目です
 */
public enum OriginalSide implements JobSettingModifier, AttributeValues<OriginalSideAttribute> {
    ONE_SIDE("one_sided") {
        @Override
        public OriginalSideAttribute[] getValues() {
            return new OriginalSideAttribute[] { OriginalSideAttribute.ONE_SIDE };
        }
    },
    TOP_TO_TOP("top_to_top") {
        @Override
        public OriginalSideAttribute[] getValues() {
            return new OriginalSideAttribute[] { OriginalSideAttribute.TOP_TO_TOP };
        }
    },
    /**
     * Has no body, so it uses the enum-level getValues and reports an empty array.
     */
    TOP_TO_TOP_SECOND("top_to_top_second"),
    TOP_TO_BOTTOM("top_to_bottom") {
        @Override
        public OriginalSideAttribute[] getValues() {
            return new OriginalSideAttribute[] { OriginalSideAttribute.TOP_TO_BOTTOM };
        }
    },
    /**
     * Also has no body and reports an empty array from getValues.
     */
    TOP_TO_BOTTOM_SECOND("top_to_bottom_second");

    private static final String NAME = "originalSide";
    /**
     * Null until the first lookup; volatile so a map assigned by one thread is seen by others.
     */
    private static volatile Map<String, OriginalSide> valueMap = null;
    private final String value;

    private static OriginalSide lookup(String value) {
        return getValueMap().get(value);
    }

    /**
     * Unmatched strings are dropped, so ["one_sided", "top_to_bottom_second", "x"] yields
     * [ONE_SIDE, TOP_TO_BOTTOM_SECOND]; a null list yields an empty, immutable list.
     */
    public static List<OriginalSide> fromNames(List<String> values) {
        if (values == null) {
            return Collections.emptyList();
        }
        List<OriginalSide> list = new ArrayList<OriginalSide>();
        for (String value : values) {
            OriginalSide attribute = lookup(value);
            if (attribute != null) {
                list.add(attribute);
            }
        }
        return list;
    }

    private static Map<String, OriginalSide> getValueMap() {
        if (valueMap == null) {
            Map<String, OriginalSide> map = new HashMap<String, OriginalSide>();
            for (OriginalSide attribute : values()) {
                // Keys are the constructor strings such as "top_to_top", not the enum names.
                map.put(attribute.getValue().toString(), attribute);
            }
            valueMap = map;
        }
        return valueMap;
    }

    OriginalSide(String value) {
        this.value = value;
    }

    @Override
    public void applyTo(FaxSettingsRequest request) {
        // Sends the string form, such as "one_sided", not the enum name.
        request.setOriginalSide(value);
    }

    @Override
    public Class<?> getType() {
        return OriginalSide.class;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Object getValue() {
        return value;
    }

    /**
     * The default for constants without their own body, TOP_TO_TOP_SECOND and
     * TOP_TO_BOTTOM_SECOND; a new zero-length array is returned on each call.
     */
    @Override
    public OriginalSideAttribute[] getValues() {
        return new OriginalSideAttribute[0];
    }

}
