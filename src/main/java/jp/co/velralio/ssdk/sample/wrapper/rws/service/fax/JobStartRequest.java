package jp.co.velralio.ssdk.sample.wrapper.rws.service.fax;

import java.util.HashMap;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.JsonMapBody;
import jp.co.velralio.ssdk.sample.wrapper.common.JsonRequest;
import jp.co.velralio.ssdk.sample.wrapper.json.EncodedException;
import jp.co.velralio.ssdk.sample.wrapper.json.JsonUtils;

/**
 * Body of a fax job creation (or, with validateOnly, of a settings check).
 */
public class JobStartRequest extends JsonMapBody implements JsonRequest {
    public JobStartRequest() {
        super(new HashMap<String, Object>());
    }

    public void setValidateOnly(boolean validateOnly) {
        setBooleanValue("validateOnly", validateOnly);
    }

    /** The jobSetting object, made on first use; edits to it go into this body. */
    public FaxSettingsRequest getOrCreateJobSetting() {
        // Reuses an existing jobSetting so settings from earlier calls are kept; only a missing
        // one is created and stored.
        Map<String, Object> map = getMapValue("jobSetting");
        if (map == null) {
            map = new HashMap<String, Object>();
            setMapValue("jobSetting", map);
        }
        return new FaxSettingsRequest(map);
    }

    @Override
    public String toJson() {
        // An encoding failure yields the empty object "{}" rather than an exception, so the
        // request goes out without any settings.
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
