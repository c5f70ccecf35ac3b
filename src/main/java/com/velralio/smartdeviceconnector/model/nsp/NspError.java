/*
 * Maps an HTTP status code, plus the message_id of the first entry in a JSON errors array, onto
 * error categories. The static block fills the table once. fromResponse looks up the exact code
 * and message id first, then the code alone, and falls back to UNKNOWN_ERROR. INVALID_HOST is
 * never registered, so this lookup never returns it.
 */
package com.velralio.smartdeviceconnector.model.nsp;

import com.velralio.smartdeviceconnector.model.util.JsonUtils;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public enum NspError {
    INVALID_HOST,
    INVALID_REQUEST, // 400 and one of the following message ids (invalid_params, invalid_header_value,
                     // duplicate_params, not_utf8, parse_error)
                     // 405, 415
    RESOURCE_NOT_FOUND, // 404
    INVALID_SEND_FILE, // 400 and one of the following message ids (invalid_files, empty_file)
    TOO_LARGE_REQUEST, // 413
    INVALID_WORKFLOW, // 400 and one of the following message ids (cyclic_flow_details, cyclic_error_flow,
                      // nested_error_flow, expression_evaluation)
    AUTH_ERROR, // 403
    SERVER_ERROR, // 500
    UNKNOWN_ERROR;

    private static final Map<ErrorKey, NspError> ERROR_MAP = new HashMap<ErrorKey, NspError>();

    static {
        // An entry with a null message id matches any message id for its code through the
        // code-only lookup.
        register(500, null, SERVER_ERROR);
        register(400, "io.invalid_params", INVALID_REQUEST);
        register(400, "io.invalid_header_value", INVALID_REQUEST);
        register(400, "io.duplicate_params", INVALID_REQUEST);
        register(400, "io.invalid_files", INVALID_SEND_FILE);
        register(400, "io.empty_file", INVALID_SEND_FILE);
        register(400, "io.cyclic_flow_details", INVALID_WORKFLOW);
        register(400, "io.cyclic_error_flow", INVALID_WORKFLOW);
        register(400, "io.nested_error_flow", INVALID_WORKFLOW);
        register(400, "io.expression_evaluation", INVALID_WORKFLOW);
        register(400, "io.not_utf8", INVALID_REQUEST);
        register(400, "io.parse_error", INVALID_REQUEST);
        register(403, null, AUTH_ERROR);
        register(404, null, RESOURCE_NOT_FOUND);
        register(405, null, INVALID_REQUEST);
        register(413, null, TOO_LARGE_REQUEST);
        register(415, null, INVALID_REQUEST);
    }

    static NspError fromResponse(int responseCode, byte[] payload) {
        JSONObject o = null;

        if (payload != null) {
            // Decoded with the platform default charset; if parsing yields null, no message id is
            // read.
            String s = new String(payload, Charset.defaultCharset());
            o = JsonUtils.parseObject(s);
        }
        String messageId = null;
        // A missing errors array, an empty array, a missing message_id or a wrongly typed value is
        // swallowed here, leaving messageId null.
        try {
            if (o != null) {
                messageId = o.getJSONArray("errors").getJSONObject(0).getString("message_id");
            }
        } catch (JSONException | ClassCastException e) {

        }

        ErrorKey key = new ErrorKey(responseCode, messageId);
        ErrorKey keyWithNoMessageId = new ErrorKey(responseCode, null);

        // For example, 400 with io.empty_file matches INVALID_SEND_FILE directly. 400 with an
        // unregistered id has no code-only entry and gives UNKNOWN_ERROR. 404 with any id falls
        // back to RESOURCE_NOT_FOUND.
        if (ERROR_MAP.containsKey(key)) {
            return ERROR_MAP.get(key);
        }
        if (ERROR_MAP.containsKey(keyWithNoMessageId)) {
            return ERROR_MAP.get(keyWithNoMessageId);
        }
        return UNKNOWN_ERROR;
    }

    private static void register(int code, String messageId, NspError error) {
        ERROR_MAP.put(new ErrorKey(code, messageId), error);
    }
}
