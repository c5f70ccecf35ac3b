/*
 * Maps a failed HTTP reply to a JobErrorType and prefers an error code from the JSON body over the
 * HTTP status. The body is checked for an errors array, and the code string of its first element
 * is matched against ErrorCode. If nothing matches, the status is looked up in StatusCode, and
 * anything else resolves to UNKNOWN.
 */
package com.velralio.smartdeviceconnector.model.iwb.job;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.velralio.smartdeviceconnector.model.util.JsonUtils;

final class ErrorResolver {
  private static final Logger LOG = LoggerFactory.getLogger(ErrorResolver.class);

  private ErrorResolver() {
  }

  /**
   * The response must be non-null. Example: status 409 with body
   * {"errors":[{"code":"conflict_max_pages"}]} resolves to OVER_MAX_PAGE, status 404 with no
   * recognised code resolves to EXPIRED_QR, and status 500 with none resolves to UNKNOWN.
   */
  static JobErrorType resolveError(HttpResponse aHttpResponse) {
    ErrorCode errorCode = parseErrorCode(aHttpResponse.getBody());
    if (errorCode != null) {
      LOG.error("error code : " + errorCode.getCode());
      return errorCode.getResult();
    }
    StatusCode statusCode = StatusCode.fromStatus(aHttpResponse.getStatusCode());
    if (statusCode != null) {
      return statusCode.getResult();
    }
    return JobErrorType.UNKNOWN;
  }

  private static ErrorCode parseErrorCode(String aResponseBody) {
    if (aResponseBody == null) {
      return null;
    }
    JSONObject jsonObject = JsonUtils.toJsonObject(aResponseBody);

    String key = "errors";
    JSONArray errors = (JSONArray) JsonUtils.getValue(jsonObject, key);
    if (errors == null) {
      // When the errors key yields nothing, the lookup is repeated under the key "errors:" with a
      // trailing colon.
      errors = (JSONArray) JsonUtils.getValue(JsonUtils.toJsonObject(aResponseBody), key + ":");
    }
    // Only the first error entry is considered; any later entries are ignored.
    JSONObject errorCode = (JSONObject) JsonUtils.getArrayElement(errors, 0);
    if (errorCode == null) {
      return null;
    }
    // An unknown or missing code gives null, which sends resolveError on to the status mapping.
    return ErrorCode.fromCode((String) JsonUtils.getValue(errorCode, "code"));
  }

  private enum ErrorCode {
    UNAUTHORIZED_INVALID_PASS("unauthorized_invalid_pass", JobErrorType.INVALID_PASS_CODE),
    /**
     * Codes are matched against the string passed to each constant, not against the constant name;
     * the ext_app_prohibited entry, for instance, carries no prefix.
     */
    FORBIDDEN_FUNCTION_RESTRICTED("forbidden_function_restricted",
        JobErrorType.FUNCTION_RESTRICTED), FORBIDDEN_QR_INVALID("forbidden_qr_invalid",
            JobErrorType.EXPIRED_QR), CONFLICT_NO_CONTENT("conflict_no_content",
                JobErrorType.NO_CONTENT), CONFLICT_MAX_PAGES("conflict_max_pages",
                    JobErrorType.OVER_MAX_PAGE), CONFLICT_FILE_MAX_SIZE("conflict_file_max_size",
                        JobErrorType.OVER_MAX_SIZE), UNAVAILABLE_WB_NOT_RUN("unavailable_wb_not_run",
                            JobErrorType.NOT_READY), UNAVAILABLE_EXT_APP_PROHIBITED(
                                "ext_app_prohibited", JobErrorType.EXT_APP_PROHIBITED),
    UNAVAILABLE_COMPATIBLE_MODE("unavailable_compatible_mode", JobErrorType.COMPATIBLE_MODE);

    private String code;
    private JobErrorType result;

    ErrorCode(String aCode, JobErrorType aResult) {
      code = aCode;
      result = aResult;
    }

    /**
     * Uses an exact, case-sensitive match; null or empty input returns null without scanning.
     */
    static ErrorCode fromCode(String aCodeStr) {
      if (TextUtils.isEmpty(aCodeStr)) {
        return null;
      }
      for (ErrorCode code : values()) {
        if (code.code.equals(aCodeStr)) {
          return code;
        }
      }
      return null;
    }

    String getCode() {
      return code;
    }

    JobErrorType getResult() {
      return result;
    }
  }

  private enum StatusCode {
    /**
     * Because HttpRequestTask does not follow redirects, a 302 arrives here as a plain status and
     * maps to UNSUPPORTED.
     */
    FOUND(302, JobErrorType.UNSUPPORTED), NOT_FOUND(404, JobErrorType.EXPIRED_QR);

    private int httpStatus;
    private JobErrorType result;

    StatusCode(int status, JobErrorType aResult) {
      this.httpStatus = status;
      this.result = aResult;
    }

    static StatusCode fromStatus(int aStatusStr) {
      for (StatusCode status : values()) {
        if (status.httpStatus == aStatusStr) {
          return status;
        }
      }
      return null;
    }

    JobErrorType getResult() {
      return result;
    }
  }
}
