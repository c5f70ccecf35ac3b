/*
 * Lists IPP status codes with their keyword text and looks them up by number, by decimal-parsed
 * string or by hex string. Success codes sit at 0x00xx, client errors at 0x04xx and server errors
 * at 0x05xx. Every lookup is a linear scan of values(). Misses give null from the enum lookups and
 * "unknown code" from the describe methods.
 */
package com.velralio.smartdeviceconnector.model.ipp;

import com.velralio.smartdeviceconnector.model.util.BinaryUtil;

enum StatusCode {
    SUCCESSFUL_OK(0x0000, "successful-ok"),
    SUCCESSFUL_OK_IGNORED_SUBSTITUTED_ATTRIBUTES(0x0001, "successful-ok-ignored-substituted-attributes"),
    SUCCESSFUL_OK_CONFLICTING_ATTRIBUTES(0x0002, "successful-ok-conflicting-attributes"),
    CLIENT_ERROR_BAD_REQUEST(0x0400, "client-error-bad-request"),
    CLIENT_ERROR_FORBIDDEN(0x0401, "client-error-forbidden"),
    CLIENT_ERROR_NOT_AUTHENTICATED(0x0402, "client-error-not-authenticated"),
    CLIENT_ERROR_NOT_AUTHORIZED(0x0403, "client-error-not-authorized"),
    CLIENT_ERROR_NOT_POSSIBLE(0x0404, "client-error-not-possible"),
    CLIENT_ERROR_TIMEOUT(0x0405, "client-error-timeout"),
    CLIENT_ERROR_NOT_FOUND(0x0406, "client-error-not-found"),
    CLIENT_ERROR_GONE(0x0407, "client-error-gone"),
    CLIENT_ERROR_REQUEST_ENTITY_TOO_LARGE(0x0408, "client-error-request-entity-too-large"),
    CLIENT_ERROR_REQUEST_STATUS_CODE_TOO_LONG(0x0409, "client-error-request-status-code-too-long"),
    CLIENT_ERROR_DOCUMENT_FORMAT_NOT_SUPPORTED(0x040A, "client-error-document-format-not-supported"),
    CLIENT_ERROR_ATTRIBUTES_OR_STATUS_CODES_NOT_SUPPORTED(0x040B, "client-error-attributes-or-status-codes-not-supported"),
    CLIENT_ERROR_URI_SCHEME_NOT_SUPPORTED(0x040C, "client-error-uri-scheme-not-supported"),
    CLIENT_ERROR_CHARSET_NOT_SUPPORTED(0x040D, "client-error-charset-not-supported"),
    CLIENT_ERROR_CONFLICTING_ATTRIBUTE(0x040E, "client-error-conflicting-attribute"),
    CLIENT_ERROR_COMPRESSION_NOT_SUPPORTED(0x040F, "client-error-compression-not-supported"),
    CLIENT_ERROR_COMPRESSION_ERROR(0x0410, "client-error-compression-error"),
    CLIENT_ERROR_DOCUMENT_FORMAT_ERROR(0x0411, "client-error-document-format-error"),
    CLIENT_ERROR_DOCUMENT_ACCESS_ERROR(0x0412, "client-error-document-access-error"),
    SERVER_ERROR_INTERNAL_ERROR(0x0500, "server-error-internal-error"),
    SERVER_ERROR_OPERATION_NOT_SUPPORTED(0x0501, "server-error-operation-not-supported"),
    SERVER_ERROR_SERVICE_UNAVAILABLE(0x0502, "sever-error-service-unavailable"),
    SERVER_ERROR_VERSION_NOT_SUPPORTED(0x0503, "server-error-version-not-supported"),
    SERVER_ERROR_DEVICE_ERROR(0x0504, "server-error-device-error"),
    SERVER_ERROR_TEMPORARY_ERROR(0x0505, "server-error-temporary-error"),
    SERVER_ERROR_NOT_ACCEPTING_JOBS(0x0506, "server-error-not-accepting-jobs"),
    SERVER_ERROR_BUSY(0x0507, "server-error-busy"),
    SERVER_ERROR_JOB_CANCELED(0x0508, "server-error-job-canceled"),
    SERVER_ERROR_MULTIPLE_DOCUMENT_JOBS_NOT_SUPPORTED(0x0509, "server-error-multiple-document-jobs-not-supported");

    /**
     * Numeric status as it appears in the 2-byte status field of a response header.
     */
    private final int code;
    /**
     * Keyword text returned by getMessage and the describe methods.
     */
    private final String message;

    StatusCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Returns null for any unlisted value, e.g. 0x0600; the response parser passes its short
     * status widened to int.
     */
    public static StatusCode fromCode(int code) {
        for (StatusCode sc : StatusCode.values()) {
            if (sc.code == code) {
                return sc;
            }
        }
        return null;
    }

    /**
     * Converts the string with BinaryUtil.toInt and then does the same lookup as fromCode.
     */
    public static StatusCode fromString(String code) {
        return fromCode(BinaryUtil.toInt(code));
    }

    /**
     * Same scan as fromCode, but a miss yields the text "unknown code" instead of null.
     */
    public static String describeCode(int code) {
        for (StatusCode c : StatusCode.values()) {
            if (c.code == code) {
                return c.message;
            }
        }
        return "unknown code";
    }

    /**
     * Matches against Integer.toHexString, which is lowercase without leading zeros, ignoring
     * case: "40a" or "40A" finds 0x040A, but "040A" or "0x040A" gives "unknown code", and "0"
     * finds SUCCESSFUL_OK.
     */
    public static String describeHexCode(String code) {
        for (StatusCode c : StatusCode.values()) {
            if (Integer.toHexString(c.code).equalsIgnoreCase(code)) {
                return c.message;
            }
        }
        return "unknown code";
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
