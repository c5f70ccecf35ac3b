/*
 * Lists the original-side choices for a copy job; each constant serves both as a job setting and
 * as an AttributeValues source of OriginalSideAttribute. fromValues maps wire strings to constants
 * through a lazily built lookup map. applyTo writes the constant's string into a CopyJobSetting as
 * "originalSide". ONE_SIDE, TOP_TO_TOP and TOP_TO_BOTTOM override getValues with one matching
 * attribute each. The two second-opening constants use the enum-level getValues and so report no
 * attributes.
 */
package jp.co.velralio.ssdk.sample.function.copy.attribute.standard;

import com.velralio.smartdeviceconnector.model.mfp.discovery.AttributeValues;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalSideAttribute;

import copyjob.JobSettingAttribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.rws.service.copy.CopyJobSetting;

public enum OriginalSideValue implements JobSettingAttribute, AttributeValues<OriginalSideAttribute> {
    /**
     * 片面原稿の場合です。
     */
    ONE_SIDE("one_sided") {
        @Override
        public OriginalSideAttribute[] getValues() {
            return new OriginalSideAttribute[]{OriginalSideAttribute.ONE_SIDE};
        }
    },
    /**
     * 両面原稿（上開き）の場合です。
     */
    TOP_TO_TOP("top_to_top") {
        @Override
        public OriginalSideAttribute[] getValues() {
            return new OriginalSideAttribute[]{OriginalSideAttribute.TOP_TO_TOP};
        }
    },
    /**
     * 両面原稿（上開き）の場合(2回目開き)です。
     */
    TOP_TO_TOP_SECOND("top_to_top_second"),
    /**
     * 両面原稿（横開き）の場合です。
     */
    TOP_TO_BOTTOM("top_to_bottom") {
        @Override
        public OriginalSideAttribute[] getValues() {
            return new OriginalSideAttribute[]{OriginalSideAttribute.TOP_TO_BOTTOM};
        }
    },
    /**
     * 両面原稿（横開き）の場合(2回目開き)です。
     */
    TOP_TO_BOTTOM_SECOND("top_to_bottom_second"),
    ;

    private static final String ORIGINAL_SIDE_NAME = "originalSide";

    private final String value;
    /**
     * Stays null until the first lookup. It is volatile, so readers see the filled map.
     */
    private static volatile Map<String, OriginalSideValue> valueMap = null;

    /**
     * 指定の値に一致するEnumを返します。
     * 
     * @param value 値
     * @return 指定の値に一致するEnum
     */
    private static OriginalSideValue fromValue(String value) {
        return getValueMap().get(value);
    }

    /**
     * 指定の複数の値に一致するEnumを返します。
     * 
     * @param value 値
     * @return 指定の値に一致するEnum
     */
    public static List<OriginalSideValue> fromValues(List<String> value) {
        if (value == null) {
            return Collections.emptyList();
        } else {
            List<OriginalSideValue> values = new ArrayList<>();
            // For example, ["one_sided", "top_to_top_second", "x"] gives [ONE_SIDE,
            // TOP_TO_TOP_SECOND]. Order and duplicates are kept and unknown strings are skipped. A
            // null list gives an immutable empty list.
            for (String item : value) {
                if (fromValue(item) != null) {
                    values.add(fromValue(item));
                }
            }
            return values;
        }
    }

    /**
     * 値とEnumの対応Mapを取得します。
     * 
     * @return 値とEnumの対応Map
     */
    private static Map<String, OriginalSideValue> getValueMap() {
        if (valueMap == null) {
            Map<String, OriginalSideValue> map = new HashMap<>();
            for (OriginalSideValue value : OriginalSideValue.values()) {
                map.put(value.getValue().toString(), value);
            }
            valueMap = map;
        }
        return valueMap;
    }

    /**
     * コンストラクタ。
     *
     * @param value 値
     */
    private OriginalSideValue(String value) {
        this.value = value;
    }

    @Override
    public void applyTo(CopyJobSetting copySettingManager) {
        copySettingManager.setOriginalSide(value);
    }

    @Override
    public Class<?> getCategory() {
        // Returns the enum class rather than getClass(), which for a constant with a body is an
        // anonymous subclass.
        return OriginalSideValue.class;
    }

    @Override
    public String getName() {
        return ORIGINAL_SIDE_NAME;
    }

    @Override
    public Object getValue() {
        return this.value;
    }

    @Override
    public OriginalSideAttribute[] getValues() {
        // The default for constants without their own body. Each call returns a new zero-length
        // array.
        return new OriginalSideAttribute[0];
    }
}
