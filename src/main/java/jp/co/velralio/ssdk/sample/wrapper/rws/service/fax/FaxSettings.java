/*
 * Read view of the fax service's state map. Job state and reasons come back as strings, while
 * scanning and faxing info come back as plain maps. FaxSettingList turns a decoded list into
 * FaxSetting name/value pairs that can be iterated.
 */
package jp.co.velralio.ssdk.sample.wrapper.rws.service.fax;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.JsonMapBody;

/**
 * The state of the fax service (and its attribute events): job state, reasons, scanning and
 * faxing.
 */
public class FaxSettings extends JsonMapBody {

    /** One named setting of a setting list. */
    public static class FaxSetting extends JsonMapBody {
        public FaxSetting(Map<String, Object> values) {
            super(values);
        }

        public String getName() {
            return getStringValue("name");
        }

        public String getValue() {
            return getStringValue("value");
        }
    }

    /** A list of named settings. */
    public static class FaxSettingList implements Iterable<FaxSetting> {
        /**
         * The list is filled once, by the constructor, and is not changed afterwards.
         */
        private final List<FaxSetting> settings = new ArrayList<>();

        /**
         * The list must not be null, because the for-each loop throws NullPointerException on
         * null. Elements that are not Maps are skipped silently. For example,
         * [{"name":"a","value":"b"}, "x", 3] yields one setting.
         */
        @SuppressWarnings("unchecked")
        public FaxSettingList(List<Object> list) {
            for (Object o : list) {
                if (o instanceof Map) {
                    // instanceof cannot prove the generic types, so this cast assumes string keys.
                    settings.add(new FaxSetting((Map<String, Object>) o));
                }
            }
        }

        @Override
        public Iterator<FaxSetting> iterator() {
            return settings.iterator();
        }
    }

    public FaxSettings(Map<String, Object> values) {
        super(values);
    }

    public String getJobState() {
        return getStringValue("jobState");
    }

    public List<String> getJobStateReasons() {
        return getStringListValue("jobStateReasons");
    }

    /**
     * Returned as a plain map rather than a wrapper, so callers read its keys directly.
     */
    public Map<String, Object> getScanningInfo() {
        return getMapValue("scanningInfo");
    }

    public Map<String, Object> getFaxingInfo() {
        return getMapValue("faxingInfo");
    }
}
