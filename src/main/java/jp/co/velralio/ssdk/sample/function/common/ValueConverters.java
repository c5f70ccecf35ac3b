package jp.co.velralio.ssdk.sample.function.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Converts the loosely typed values of the device's JSON answers.
 */
public final class ValueConverters {
    private ValueConverters() {
    }

    /** A number, or a text holding one, as int; otherwise the default. */
    public static int toInt(Object value, int defValue) {
        if (value instanceof Number) {
            // Numbers are narrowed as in Java, e.g. a double 3.9 gives 3.
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                // Parsing as double also accepts fractions: "12.7" gives 12, and texts beyond the
                // int range clamp to Integer.MAX_VALUE or MIN_VALUE.
                return (int) Double.parseDouble(value.toString());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    /** A boolean, or a text "true"/"false", as boolean; otherwise the default. */
    public static boolean toBoolean(Object value, boolean defValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value != null) {
            String s = value.toString();
            // Case is ignored, so "TRUE" gives true; other texts, such as "1", give the default.
            if ("true".equalsIgnoreCase(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s)) {
                return false;
            }
        }
        return defValue;
    }

    /** A list as an unmodifiable copy; null gives an empty list. */
    public static <T> List<T> toList(List<T> list) {
        if (list == null) {
            return Collections.emptyList();
        }
        // A copy, so later changes to the given list do not show in it.
        return Collections.unmodifiableList(new ArrayList<T>(list));
    }

    /** A list of values as an unmodifiable list of their texts; null gives an empty list. */
    public static List<String> toStringList(List<?> list) {
        if (list == null) {
            return Collections.emptyList();
        }
        List<String> result = new ArrayList<>();
        for (Object o : list) {
            // Null elements stay null rather than becoming "null".
            result.add(o == null ? null : o.toString());
        }
        return Collections.unmodifiableList(result);
    }
}
