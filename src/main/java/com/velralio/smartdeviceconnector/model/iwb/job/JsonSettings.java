package com.velralio.smartdeviceconnector.model.iwb.job;

import com.velralio.smartdeviceconnector.model.util.JsonUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base for settings objects parsed once from a JSON string; lookups go through JsonUtils2.
 */
class JsonSettings {
    private JSONObject json;

    protected JsonSettings(String jsonString) {
        json = JsonUtils2.parseObject(jsonString);
    }

    protected Object getValue(String key) {
        return JsonUtils2.getValue(json, key);
    }

    protected Object getArrayValue(JSONArray array, int index) {
        return JsonUtils2.getArrayValue(array, index);
    }

    protected boolean hasKey(String key) {
        return JsonUtils2.hasKey(json, key);
    }

}
