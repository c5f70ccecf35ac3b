/*
 * Groups wrapper types for the nested parts of a fax capability answer. FaxSupportedSettings is
 * the entry point: its getters wrap the "setting", "format" and "resolution" maps in FaxTypeInfo,
 * FaxSupportedDestination and FaxSupportedResolution. FaxSupportedDestination in turn wraps its
 * "limits" map as FaxSupportedFormat. Each of these getters returns null when getMapValue finds no
 * map. Default entries are turned into FaxJobRecord by the shared record helper.
 */
package jp.co.velralio.ssdk.sample.wrapper.rws.service.fax;

import java.util.List;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.FaxJobRecord;
import jp.co.velralio.ssdk.sample.wrapper.common.JsonMapBody;

/**
 * The parts of the fax service's capability answer: the supported settings, destinations,
 * formats and resolutions.
 */
public final class FaxCapability {
    private FaxCapability() {
    }

    /**
     * Reads the raw value through asMap rather than getMapValue. It builds a FaxJobRecord only
     * when the value is a Map. For example, a defaultValue of {"a":1} gives a record, while a
     * defaultValue of 5, a string, or no entry at all gives null.
     */
    private static FaxJobRecord record(JsonMapBody body, String key) {
        Object value = body.asMap().get(key);
        return (value instanceof Map) ? new FaxJobRecord(castMap(value)) : null;
    }

    /**
     * This unchecked cast relies on record's instanceof guard, which confirms only that the value
     * is a Map, not its key and value types.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object value) {
        return (Map<String, Object>) value;
    }

    /** The supported settings: their names, the setting type, the format and the resolution. */
    public static class FaxSupportedSettings extends JsonMapBody {
        public FaxSupportedSettings(Map<String, Object> values) {
            super(values);
        }

        /**
         * The names list is returned as raw decoded objects, without conversion to strings.
         */
        public List<Object> getNames() {
            return getListValue("names");
        }

        public FaxTypeInfo getSetting() {
            Map<String, Object> map = getMapValue("setting");
            return (map == null) ? null : new FaxTypeInfo(map);
        }

        /**
         * Go by the key, not the type name. The "format" object is read as
         * FaxSupportedDestination, a values-plus-limits structure, and "resolution" is read as a
         * min, max, step and default range.
         */
        public FaxSupportedDestination getFormat() {
            Map<String, Object> map = getMapValue("format");
            return (map == null) ? null : new FaxSupportedDestination(map);
        }

        public FaxSupportedResolution getResolution() {
            Map<String, Object> map = getMapValue("resolution");
            return (map == null) ? null : new FaxSupportedResolution(map);
        }
    }

    /** Supported values with a default entry. */
    public static class FaxTypeInfo extends JsonMapBody {
        public FaxTypeInfo(Map<String, Object> values) {
            super(values);
        }

        public List<Object> getValues() {
            return getListValue("values");
        }

        public FaxJobRecord getDefaultValue() {
            return record(this, "defaultValue");
        }
    }

    /** Supported values with their limits. */
    public static class FaxSupportedDestination extends JsonMapBody {
        public FaxSupportedDestination(Map<String, Object> values) {
            super(values);
        }

        public List<Object> getValues() {
            return getListValue("values");
        }

        /**
         * Limits sit one level deeper, inside this object. A missing "limits" map gives null, not
         * an empty FaxSupportedFormat.
         */
        public FaxSupportedFormat getLimits() {
            Map<String, Object> map = getMapValue("limits");
            return (map == null) ? null : new FaxSupportedFormat(map);
        }
    }

    /** Supported values with a default entry, a numeric limit and option names. */
    public static class FaxSupportedFormat extends JsonMapBody {
        public FaxSupportedFormat(Map<String, Object> values) {
            super(values);
        }

        public FaxJobRecord getDefaultValue() {
            return record(this, "defaultValue");
        }

        public List<Object> getValues() {
            return getListValue("values");
        }

        /**
         * When getIntValue gives null, this returns 0, so an absent limit and an explicit limit of
         * 0 read the same. The Integer is unboxed on return.
         */
        public int getLimit() {
            Integer limit = getIntValue("limit");
            return (limit == null) ? 0 : limit;
        }

        public List<Object> getOptions() {
            return getListValue("options");
        }
    }

    /** A supported range: minimum, maximum, step and default. */
    public static class FaxSupportedResolution extends JsonMapBody {
        /**
         * Has the same shape as ServiceContext. All four values come back untyped and may be null
         * when absent.
         */
        public FaxSupportedResolution(Map<String, Object> values) {
            super(values);
        }

        public Object getMinValue() {
            return values.get("minValue");
        }

        public Object getMaxValue() {
            return values.get("maxValue");
        }

        public Object getStepValue() {
            return values.get("stepValue");
        }

        public Object getDefaultValue() {
            return values.get("defaultValue");
        }
    }
}
