package jp.co.velralio.ssdk.sample.wrapper.rws.system.auth;

import java.util.List;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.JsonMapBody;

/**
 * Answer to a user authentication: the authenticated user's information.
 */
public class AuthResponseBody extends JsonMapBody {

    /** The userInfo object of the answer. */
    public static class UserInfo extends JsonMapBody {
        /**
         * Built only from getUserInfo; the map given is the userInfo object of the answer.
         */
        UserInfo(Map<String, Object> values) {
            super(values);
        }

        /** The user's roles, such as "user" or "machine_admin". */
        public List<String> getRoleTypeList() {
            return getStringListValue("roleTypeList");
        }
    }

    public AuthResponseBody(Map<String, Object> values) {
        super(values);
    }

    public UserInfo getUserInfo() {
        Map<String, Object> map = getMapValue("userInfo");
        // Null when the answer holds no userInfo map, so callers check before reading the roles.
        return (map == null) ? null : new UserInfo(map);
    }
}
