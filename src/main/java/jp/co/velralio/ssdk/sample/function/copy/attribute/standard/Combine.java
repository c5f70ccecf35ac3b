package jp.co.velralio.ssdk.sample.function.copy.attribute.standard;

import copyjob.JobSettingAttribute;
import com.velralio.smartdeviceconnector.model.mfp.discovery.AttributeValues;
import com.velralio.smartdeviceconnector.model.setting.attribute.CombineAttribute;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.copy.CopyJobSetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Combine setting of a copy job, sent as the "combine" setting.
 *
 * <p>Combine prints several originals on one sheet.</p>
 *
 * <dl>
 *     <dt>NONE</dt>
 *     <dt>TWO_IN_ONE</dt>
 *     <dt>FORE_IN_ONE</dt>
 *     <dt>EIGHT_IN_ONE</dt>
 * </dl>
 */
public enum Combine implements JobSettingAttribute, AttributeValues<CombineAttribute> {

    /**
     * Do not combine originals.
     */
    NONE("none") {
        // Only NONE, TWO_IN_ONE and FORE_IN_ONE report a CombineAttribute, and EIGHT_IN_ONE uses
        // the enum-level getValues, which returns an empty array.
        @Override
        public CombineAttribute[] getValues() {
            return new CombineAttribute[]{CombineAttribute.NONE};
        }
    },

    /**
     * Print two originals on one sheet.
     */
    TWO_IN_ONE("2in1") {
        @Override
        public CombineAttribute[] getValues() {
            return new CombineAttribute[]{CombineAttribute.TWO_IN_ONE};
        }
    },

    /**
     * Print four originals on one sheet.
     */
    FORE_IN_ONE("4in1") {
        @Override
        public CombineAttribute[] getValues() {
            return new CombineAttribute[]{CombineAttribute.FORE_IN_ONE};
        }
    },
        /**
         * Print eight originals on one sheet.
         */
        EIGHT_IN_ONE("8in1");

    /**
     * Every constant is sent under the same "combine" key, and only its string value, for example
     * "2in1", tells them apart.
     */
    private static final String combineName = "combine";

    private final String value;

    @Override
    public String getName() {
        return combineName;
    }

    @Override
    public Object getValue() {
        return this.value;
    }

    @Override
    public CombineAttribute[] getValues() {
        // The default for constants without a body is a new empty array rather than null.
        return new CombineAttribute[0];
    }

    @Override
    public void applyTo(CopyJobSetting imm) {
        imm.setCombine(this.value);
    }

    @Override
    public Class<?> getCategory() {
        return Combine.class;
    }
    Combine(String v) {
        value = v;
    }

    /**
     * Returns an {@code Combine} instance that has been mapped to the string value.
     *
     * @param value string value
     * @return {@code Combine} instance searched from the given value
     */
    private static Combine find(String value) {
        // A string with no matching constant gives null, for example "16in1" or a null element in
        // the list.
        return buildLookupMap().get(value);
    }

    /**
     * Returns an {@code Combine} instance list that has been mapped to the given string value list.
     *
     * @param value string value list
     * @return {@code Combine} instance list
     */
    public static List<Combine> parseList(List<String> value) {
        // A null input gives an immutable empty list, while any other input gives a new mutable
        // list.
        if (value == null) {
            return Collections.<Combine>emptyList();
        }

        List<Combine> list = new ArrayList<>();
        for (String string : value) {
            // Strings that do not match are dropped without error, and the order of the input and
            // any duplicates are kept.
            if (find(string) != null) {
                Combine combine = find(string);
                list.add(combine);
            }
        }
        return list;
    }

    /**
     * Create an internal map for converting strings to {@link Combine}.
     *
     * @return a map
     */
    private static Map<String, Combine> buildLookupMap() {
        // A racing first call may build the map twice, but each build holds the same entries, so
        // the result is the same.
        if (lookupMap == null) {
            Map<String, Combine> result = new HashMap<>();
            for (Combine enumValue : Combine.values()) {
                result.put(enumValue.getValue().toString(), enumValue);
            }
            // Assigning the map only after it is fully filled, through the volatile field, keeps
            // other threads from seeing it half built.
            lookupMap = result;
        }
        return lookupMap;
    }

    /**
     * Internal map for converting strings to {@link Combine}.
     *
     * <p>The type of stored map is {@code HashMap}.</p>
     *
     */
    private static volatile Map<String, Combine> lookupMap = null;

}
