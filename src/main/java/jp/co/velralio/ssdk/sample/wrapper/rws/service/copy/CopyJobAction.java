/*
 * Builds the JSON body of a request that changes a running copy job. Job status, keepActive and
 * the nested jobSetting and scanningInfo objects are held in one map, and toJson encodes that map.
 * getJobSetting and getScanningInfo build their wrappers on the map that child finds or creates
 * under the key.
 */
package jp.co.velralio.ssdk.sample.wrapper.rws.service.copy;

import java.util.HashMap;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.JsonMapBody;
import jp.co.velralio.ssdk.sample.wrapper.common.JsonRequest;
import jp.co.velralio.ssdk.sample.wrapper.json.EncodedException;
import jp.co.velralio.ssdk.sample.wrapper.json.JsonUtils;

/**
 * Body of a request that changes a running copy job: the wanted job state, the scanning state and
 * changed settings.
 */
public class CopyJobAction extends JsonMapBody implements JsonRequest {

    /** The scanningInfo object of the request. */
    public static class ScanningInfo extends JsonMapBody {
        /**
         * The constructor is package-private, so code outside this package reaches a ScanningInfo
         * only through getScanningInfo.
         */
        ScanningInfo(Map<String, Object> values) {
            super(values);
        }

        public void setJobStatus(String status) {
            setStringValue("jobStatus", status);
        }
    }

    public CopyJobAction() {
        super(new HashMap<String, Object>());
    }

    public void setJobStatus(String status) {
        setStringValue("jobStatus", status);
    }

    public void setKeepActive(boolean keepActive) {
        setBooleanValue("keepActive", keepActive);
    }

    public CopyJobSetting getJobSetting() {
        return new CopyJobSetting(child("jobSetting"));
    }

    public ScanningInfo getScanningInfo() {
        return new ScanningInfo(child("scanningInfo"));
    }

    /**
     * Returns the map stored under the key. When none exists, it first creates an empty one and
     * stores it. This means getJobSetting and getScanningInfo never wrap null, and a second call
     * finds the map stored by the first.
     */
    private Map<String, Object> child(String key) {
        Map<String, Object> map = getMapValue(key);
        if (map == null) {
            map = new HashMap<String, Object>();
            setMapValue(key, map);
        }
        return map;
    }

    @Override
    public String toJson() {
        // If encoding fails, the body becomes the empty JSON object "{}" instead of throwing, so
        // toJson never passes on an EncodedException.
        try {
            return JsonUtils.getEncoder().encode(values);
        } catch (EncodedException e) {
            return "{}";
        }
    }

    @Override
    public String getContentType() {
        return "application/json; charset=utf-8";
    }
}
