package jp.co.velralio.ssdk.sample.wrapper.rws.system.auth;

import java.io.IOException;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.InvalidResponseException;
import jp.co.velralio.ssdk.sample.wrapper.common.Request;
import jp.co.velralio.ssdk.sample.wrapper.common.Response;
import jp.co.velralio.ssdk.sample.wrapper.common.RestClient;

/**
 * The device's user authentication service.
 */
public class UserAuth extends RestClient {

    /** Authenticates the user of the request's loginInfo; a refused login is an error answer. */
    public Response<AuthResponseBody> authenticate(Request<?> request) throws IOException, InvalidResponseException {
        // Posts the request to /rws/system/auth and reads the answer's JSON object as an
        // AuthResponseBody; the parser only wraps the map and does not check its fields.
        return send("POST", "/rws/system/auth", request, json(new MapParser<AuthResponseBody>() {
            @Override
            public AuthResponseBody fromMap(Map<String, Object> map) {
                return new AuthResponseBody(map);
            }
        }));
    }
}
