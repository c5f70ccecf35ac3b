package jp.co.velralio.ssdk.sample.wrapper.rws.service.copy;

import java.util.HashMap;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.JsonMapBody;
import jp.co.velralio.ssdk.sample.wrapper.common.JsonRequest;
import jp.co.velralio.ssdk.sample.wrapper.json.EncodedException;
import jp.co.velralio.ssdk.sample.wrapper.json.JsonUtils;

/**
 * Body of a copy job creation (or, with validateOnly, of a settings check).
 */
public class CopyJobRequestBody extends JsonMapBody implements JsonRequest {

    /**
     * Starts empty; a body with nothing set encodes as {}.
     */
    public CopyJobRequestBody() {
        super(new HashMap<String, Object>());
    }

    public void setValidateOnly(boolean validateOnly) {
        setBooleanValue("validateOnly", validateOnly);
    }

    /** The jobSetting object, made on first use; edits to it go into this body. */
    public CopyJobSetting getJobSetting() {
        // The map is stored before it is wrapped, so later setter calls on the returned object
        // show up in toJson.
        Map<String, Object> map = getMapValue("jobSetting");
        if (map == null) {
            map = new HashMap<String, Object>();
            setMapValue("jobSetting", map);
        }
        return new CopyJobSetting(map);
    }

    @Override
    public String toJson() {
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
