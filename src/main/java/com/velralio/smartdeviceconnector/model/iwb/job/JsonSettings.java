package com.velralio.smartdeviceconnector.model.iwb.job;

import com.velralio.smartdeviceconnector.model.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base for settings objects parsed once from a JSON string; lookups go through JsonUtils.
 */
class JsonSettings {
    private JSONObject json;

    protected JsonSettings(String jsonString) {
        json = JsonUtils.parseObject(jsonString);
    }

    protected Object getValue(String key) {
        return JsonUtils.getValue(json, key);
    }

    protected Object getArrayValue(JSONArray array, int index) {
        return JsonUtils.getArrayValue(array, index);
    }

    protected boolean hasKey(String key) {
        return JsonUtils.hasKey(json, key);
    }

}
