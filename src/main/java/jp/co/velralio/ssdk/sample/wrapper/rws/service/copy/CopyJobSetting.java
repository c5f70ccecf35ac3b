/*
 * Collects copy job settings in a map, and each setter puts its value under a fixed key. Most
 * setters take Object, so a caller can pass a string, a number or a nested structure. Setting the
 * same key twice overwrites the earlier value.
 */
package jp.co.velralio.ssdk.sample.wrapper.rws.service.copy;

import java.util.HashMap;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.JsonMapBody;

/**
 * The jobSetting object of a copy request: each setter writes one setting under its request key.
 */
public class CopyJobSetting extends JsonMapBody {

    /**
     * The no-argument form starts from an empty map, for a standalone setting object. The other
     * constructor wraps a map supplied by a request body, such as CopyJobAction's jobSetting.
     */
    public CopyJobSetting() {
        this(new HashMap<String, Object>());
    }

    public CopyJobSetting(Map<String, Object> values) {
        super(values);
    }

    public void setAutoAdjust(boolean value) {
        values.put("autoAdjust", value);
    }

    public void setMagnificationMode(String value) {
        values.put("magnificationMode", value);
    }

    public void setCombine(Object value) {
        values.put("combine", value);
    }

    /**
     * A null argument is still stored as an entry. The shared Gson codec serializes nulls, so
     * JsonUtils encoding writes it as an explicit JSON null.
     */
    public void setCopies(Object value) {
        values.put("copies", value);
    }

    public void setJobStoppedTimeoutPeriod(Object value) {
        values.put("jobStoppedTimeoutPeriod", value);
    }

    public void setMagnification(Object value) {
        values.put("magnification", value);
    }

    public void setOriginalOrientation(Object value) {
        values.put("originalOrientation", value);
    }

    public void setOriginalSide(Object value) {
        values.put("originalSide", value);
    }

    public void setOriginalSize(Object value) {
        values.put("originalSize", value);
    }

    public void setPrintColor(Object value) {
        values.put("printColor", value);
    }

    public void setPrintSide(Object value) {
        values.put("printSide", value);
    }

    public void setPaperTray(Object value) {
        values.put("paperTray", value);
    }
}
