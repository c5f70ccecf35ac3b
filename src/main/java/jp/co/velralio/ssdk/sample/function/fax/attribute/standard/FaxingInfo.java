/*
 * Holds the sending part of a fax job's status map: the raw jobStatus text and the sentCount
 * value, both read once at construction and then exposed through getters. fromValue is the only
 * way to create one, and it turns a null map into a null attribute, so callers must check the
 * result.
 */
package jp.co.velralio.ssdk.sample.function.fax.attribute.standard;

import java.util.Map;

import job.Attribute;
import jp.co.velralio.ssdk.sample.function.common.ValueConverters;

/**
 * The sending part of the fax service's state: its state and the pages sent.
 */
public final class FaxingInfo implements Attribute {
    private final String state;
    private final int sentCount;

    private FaxingInfo(Map<String, Object> wrapper) {
        Object s = wrapper.get("jobStatus");
        // A missing jobStatus stays null rather than becoming the text "null".
        this.state = (s == null) ? null : s.toString();
        this.sentCount = ValueConverters.toInt(wrapper.get("sentCount"), 0);
    }

    public static FaxingInfo fromValue(Map<String, Object> wrapper) {
        return (wrapper == null) ? null : new FaxingInfo(wrapper);
    }

    public String getState() {
        return state;
    }

    public int getSentCount() {
        return sentCount;
    }

    @Override
    public Class<?> getType() {
        return FaxingInfo.class;
    }

    @Override
    public String getName() {
        return FaxingInfo.class.getSimpleName();
    }
}
