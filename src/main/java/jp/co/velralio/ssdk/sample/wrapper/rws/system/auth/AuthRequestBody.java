package jp.co.velralio.ssdk.sample.wrapper.rws.system.auth;

import java.util.HashMap;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.JsonMapBody;
import jp.co.velralio.ssdk.sample.wrapper.common.JsonRequest;
import jp.co.velralio.ssdk.sample.wrapper.json.EncodedException;
import jp.co.velralio.ssdk.sample.wrapper.json.JsonUtils;

/**
 * Body of a user authentication request: the loginInfo with the user's name and password.
 */
public class AuthRequestBody extends JsonMapBody implements JsonRequest {

    /** The loginInfo object of the request. */
    public static class LoginInfo extends JsonMapBody {
        /**
         * Package-private, so a LoginInfo is only obtained through getLoginInfo and its setters
         * write into this body's loginInfo.
         */
        LoginInfo(Map<String, Object> values) {
            super(values);
        }

        public void setUserName(String userName) {
            setStringValue("userName", userName);
        }

        public void setPassword(String password) {
            setStringValue("password", password);
        }
    }

    public AuthRequestBody() {
        super(new HashMap<String, Object>());
    }

    /** The loginInfo object, made on first use; edits to it go into this body. */
    public LoginInfo getLoginInfo() {
        // Reuses an existing loginInfo so that a name and password set by separate calls end up in
        // one object.
        Map<String, Object> map = getMapValue("loginInfo");
        if (map == null) {
            map = new HashMap<String, Object>();
            setMapValue("loginInfo", map);
        }
        return new LoginInfo(map);
    }

    @Override
    public String toJson() {
        // If encoding fails, "{}" is sent, which is a body without loginInfo.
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
