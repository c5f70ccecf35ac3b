package jp.co.velralio.ssdk.sample.function.copy.attribute.standard;

import copyjob.JobSettingAttribute;
import com.velralio.smartdeviceconnector.model.mfp.discovery.AttributeValues;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalSideAttribute;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.copy.CopyJobSetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Print side setting of a copy job, sent as the "printSide" setting.
 *
 * <p>Only ONE_SIDE, TOP_TO_TOP and TOP_TO_BOTTOM map to an {@link OriginalSideAttribute};
 * the other values map to none.</p>
 */
public enum PrintSide implements JobSettingAttribute, AttributeValues<OriginalSideAttribute> {

    /**
     * Constants with a class body override getValues to report one matching OriginalSideAttribute,
     * and every other constant falls back to the empty array from the enum body.
     */
    ONE_SIDE("one_sided") {
        @Override
        public OriginalSideAttribute[] getValues() {
            return new OriginalSideAttribute[]{OriginalSideAttribute.ONE_SIDE};
        }
    },

    TOP_TO_TOP("top_to_top") {
        @Override
        public OriginalSideAttribute[] getValues() {
            return new OriginalSideAttribute[]{OriginalSideAttribute.TOP_TO_TOP};
        }
    },

    TOP_TO_BOTTOM("top_to_bottom") {
        @Override
        public OriginalSideAttribute[] getValues() {
            return new OriginalSideAttribute[]{OriginalSideAttribute.TOP_TO_BOTTOM};
        }
    },

    /**
     * The magazine and booklet values carry no body, so getValues returns an empty array for them
     * while they are still sent by their string value.
     */
    MAGAZINE_LEFT("magazine_left"),

    MAGAZINE_RIGHT("magazine_right"),

    BOOKLET_LEFT("booklet_left"),

    BOOKLET_RIGHT("booklet_right");

    /**
     * All constants share this one setting name, so the key is the same and only the value differs
     * between them.
     */
    private static final String sideName = "printSide";

    private final String value;

    @Override
    public String getName() {
        return sideName;
    }

    @Override
    public Object getValue() {
        return this.value;
    }

    @Override
    public OriginalSideAttribute[] getValues() {
        // The default for constants without their own body is a new empty array, never null, so
        // callers can iterate it without a null check.
        return new OriginalSideAttribute[0];
    }

    @Override
    public void applyTo(CopyJobSetting imm) {
        imm.setPrintSide(this.value);
    }

    @Override
    public Class<?> getCategory() {
        return PrintSide.class;
    }

    PrintSide(String v) {
        value = v;
    }

    /**
     * Returns an <code>PrintSide</code> instance that has been mapped to the string value.
     *
     * @param value string value
     * @return <code>PrintSide</code>
     */
    private static PrintSide find(String value) {
        // A string with no matching constant, or a null string, gives null, and parseList drops
        // that result.
        return buildLookupMap().get(value);
    }

    /**
     * Returns an <code>PrintSide</code> instance list that has been mapped to the given string value list.
     *
     * @param value string value list
     * @return <code>PrintSide</code> list
     */
    public static List<PrintSide> parseList(List<String> value) {
        // A null list gives an immutable empty list, while a non-null list always gives a new
        // mutable ArrayList.
        if (value == null) {
            return Collections.<PrintSide>emptyList();
        }

        List<PrintSide> list = new ArrayList<>();
        for (String string : value) {
            // Unknown strings are skipped silently, so the result can be shorter than the input,
            // and duplicates in the input stay duplicated.
            PrintSide printSide = PrintSide.find(string);
            if (printSide != null) {
                list.add(printSide);
            }
        }
        return list;
    }

    /**
     * Create an internal map for converting strings to {@link PrintSide}.
     *
     * @return a map
     */
    private static Map<String, PrintSide> buildLookupMap() {
        // If two threads race here, each may build its own map, but the maps are equal, so
        // whichever write wins the lookup stays correct.
        if (lookupMap == null) {
            Map<String, PrintSide> result = new HashMap<>();
            for (PrintSide enumValue : PrintSide.values()) {
                result.put(enumValue.getValue().toString(), enumValue);
            }
            // The map is filled completely before it is published through the volatile field, so
            // readers never see a partly filled map.
            lookupMap = result;
        }
        return lookupMap;
    }

    /**
     * Internal map for converting strings to {@link PrintSide}.
     *
     * <p>The type of stored map is {@code HashMap}.</p>
     */
    private static volatile Map<String, PrintSide> lookupMap = null;
}
