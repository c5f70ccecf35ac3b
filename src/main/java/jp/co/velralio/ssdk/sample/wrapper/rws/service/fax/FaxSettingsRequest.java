/*
 * Wraps a caller-supplied map that holds fax job settings. Each setter puts one entry, replacing
 * any earlier value under the same key. setFaxDestination builds a nested object, and set writes
 * any key, so settings outside the named setters can still be added.
 */
package jp.co.velralio.ssdk.sample.wrapper.rws.service.fax;

import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.JsonMapBody;

/**
 * The jobSetting object of a fax request: each setter writes one setting under its request key.
 */
public class FaxSettingsRequest extends JsonMapBody {
    /**
     * The only constructor takes a map, so the caller decides which map the settings are written
     * into.
     */
    public FaxSettingsRequest(Map<String, Object> values) {
        super(values);
    }

    /**
     * validateOnly is written into the same map as the settings.
     */
    public void setValidateOnly(boolean validateOnly) {
        values.put("validateOnly", validateOnly);
    }

    public void setJobStoppedTimeoutPeriod(Object value) {
        values.put("jobStoppedTimeoutPeriod", value);
    }

    public void setManualDensity(Object value) {
        values.put("manualDensity", value);
    }

    public void setOriginalOrientation(Object value) {
        values.put("originalOrientation", value);
    }

    public void setOriginalPreview(Object value) {
        values.put("originalPreview", value);
    }

    public void setOriginalSide(Object value) {
        values.put("originalSide", value);
    }

    public void setOriginalType(Object value) {
        values.put("originalType", value);
    }

    public void setOriginalSize(Object value) {
        values.put("originalSize", value);
    }

    public void setAutoDensity(Object value) {
        values.put("autoDensity", value);
    }

    public void setFaxHeaderPrint(Object value) {
        values.put("faxHeaderPrint", value);
    }

    public void setJobMode(Object value) {
        values.put("jobMode", value);
    }

    /** Sends the fax to the number on the line. */
    public void setFaxDestination(String number, String line) {
        // A fresh map is built on each call, so a second call replaces the whole destination
        // rather than merging with it. For example, number "100" and line "A" give
        // {"faxNumber":"100","line":"A"}.
        Map<String, Object> destination = new java.util.HashMap<String, Object>();
        destination.put("faxNumber", number);
        destination.put("line", line);
        values.put("faxDestination", destination);
    }

    /** Writes one setting under its request key. */
    public void set(String key, Object value) {
        // Writes into the same map as the named setters, so set("jobMode", x) has the same effect
        // as setJobMode(x). Whichever call comes last wins.
        values.put(key, value);
    }
}
