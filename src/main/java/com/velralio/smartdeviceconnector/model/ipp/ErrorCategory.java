/*
 * Sorts a failed IPP exchange into a coarse category using both the HTTP status and the IPP status
 * code. Each constant tests its own conditions. fromStatus returns the first match in declaration
 * order, so the order of the constants decides overlaps. OTHER is returned when nothing matches.
 */
package com.velralio.smartdeviceconnector.model.ipp;

public enum ErrorCategory {
	/**
	 * matches always returns false, so fromStatus never yields this constant.
	 */
	NETWORK() {
		@Override
		boolean matches(int httpStatus, StatusCode statusCode) {
			return false;
		}
	},
	/**
	 * Checked before SERVER, so HTTP 500 with CLIENT_ERROR_TIMEOUT becomes TIMEOUT rather than
	 * SERVER.
	 */
	TIMEOUT() {
		@Override
		boolean matches(int httpStatus, StatusCode statusCode) {
			return httpStatus == 408
					|| statusCode == StatusCode.CLIENT_ERROR_TIMEOUT;
		}
	},
	/**
	 * Any HTTP status from 500 to 599 counts whatever the IPP code is, so HTTP 503 yields SERVER.
	 */
	SERVER() {
		@Override
		boolean matches(int httpStatus, StatusCode statusCode) {
			return (500 <= httpStatus && httpStatus < 600)
					|| statusCode == StatusCode.SERVER_ERROR_BUSY
					|| statusCode == StatusCode.SERVER_ERROR_DEVICE_ERROR
					|| statusCode == StatusCode.SERVER_ERROR_JOB_CANCELED
					|| statusCode == StatusCode.SERVER_ERROR_INTERNAL_ERROR
					|| statusCode == StatusCode.SERVER_ERROR_TEMPORARY_ERROR
					|| statusCode == StatusCode.SERVER_ERROR_NOT_ACCEPTING_JOBS
					|| statusCode == StatusCode.SERVER_ERROR_SERVICE_UNAVAILABLE
					|| statusCode == StatusCode.SERVER_ERROR_VERSION_NOT_SUPPORTED
					|| statusCode == StatusCode.SERVER_ERROR_OPERATION_NOT_SUPPORTED
					|| statusCode == StatusCode.SERVER_ERROR_MULTIPLE_DOCUMENT_JOBS_NOT_SUPPORTED;
		}
	},
	/**
	 * Comes after SERVER, so HTTP 500 with CLIENT_ERROR_NOT_AUTHORIZED is reported as SERVER, not
	 * here.
	 */
	NOT_AUTHENTICATED() {
		@Override
		boolean matches(int httpStatus, StatusCode statusCode) {
			return httpStatus == 401
					|| statusCode == StatusCode.CLIENT_ERROR_NOT_AUTHORIZED
					|| statusCode == StatusCode.CLIENT_ERROR_NOT_AUTHENTICATED;
		}
	},
	/**
	 * HTTP 413 on its own is enough, whatever IPP status was parsed.
	 */
	TOO_LARGE_DOCUMENT() {
		@Override
		boolean matches(int httpStatus, StatusCode statusCode) {
			return httpStatus == 413
					|| statusCode == StatusCode.CLIENT_ERROR_REQUEST_ENTITY_TOO_LARGE;
		}
	},
	UNSUPPORTED_DOCUMENT() {
		@Override
		boolean matches(int httpStatus, StatusCode statusCode) {
			return httpStatus == 415
					|| statusCode == StatusCode.CLIENT_ERROR_DOCUMENT_FORMAT_ERROR
					|| statusCode == StatusCode.CLIENT_ERROR_DOCUMENT_FORMAT_NOT_SUPPORTED;
		}
	},
	UNAUTHORIZED_DOCUMENT() {
		@Override
		boolean matches(int httpStatus, StatusCode statusCode) {
			return statusCode == StatusCode.CLIENT_ERROR_DOCUMENT_ACCESS_ERROR;
		}
	},
	/**
	 * This list changes no result of fromStatus, because the fallback there returns OTHER as well.
	 */
	OTHER() {
		@Override
		boolean matches(int httpStatus, StatusCode statusCode) {
			return statusCode == StatusCode.CLIENT_ERROR_FORBIDDEN
					|| statusCode == StatusCode.CLIENT_ERROR_BAD_REQUEST
					|| statusCode == StatusCode.CLIENT_ERROR_NOT_POSSIBLE
					|| statusCode == StatusCode.CLIENT_ERROR_GONE
					|| statusCode == StatusCode.CLIENT_ERROR_NOT_FOUND
					|| statusCode == StatusCode.CLIENT_ERROR_COMPRESSION_ERROR
					|| statusCode == StatusCode.CLIENT_ERROR_CHARSET_NOT_SUPPORTED
					|| statusCode == StatusCode.CLIENT_ERROR_CONFLICTING_ATTRIBUTE
					|| statusCode == StatusCode.CLIENT_ERROR_URI_SCHEME_NOT_SUPPORTED
					|| statusCode == StatusCode.CLIENT_ERROR_COMPRESSION_NOT_SUPPORTED
					|| statusCode == StatusCode.CLIENT_ERROR_REQUEST_STATUS_CODE_TOO_LONG
					|| statusCode == StatusCode.CLIENT_ERROR_ATTRIBUTES_OR_STATUS_CODES_NOT_SUPPORTED;
		}
	};

	/**
	 * Example: HTTP 200 with CLIENT_ERROR_NOT_FOUND matches nothing before OTHER and returns
	 * OTHER, while HTTP 415 returns UNSUPPORTED_DOCUMENT.
	 */
	public static ErrorCategory fromStatus(int httpStatus, StatusCode statusCode) {
		for (ErrorCategory errorCategory : values()) {
			if (errorCategory.matches(httpStatus, statusCode)) {
				return errorCategory;
			}
		}

		return OTHER;
	}

	/**
	 * responseCode is the IPP status. All checks compare with ==, so a null status simply fails to
	 * match.
	 */
	abstract boolean matches(int httpStatus, StatusCode responseCode);
}
