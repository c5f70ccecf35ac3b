/*
 * Turns a ParseStatus into the ErrorCode reported to callers, collapsing several parse failures
 * into one code and attaching a message for the network-info cases.
 */
package com.velralio.mobilesdk;

import com.velralio.mobilesdk.PrintJobController.ErrorCode;
import com.velralio.mobilesdk.ParseTask.ParseStatus;

import java.util.EnumMap;

/**
 * mapping parse status to error code.
 */
final class StatusMapper {

    static final String MSG_NO_NETWORK = "has no network info.";
    static final String MSG_ADHOC_ONLY = "has only adHoc network info.";
    static final String MSG_NO_WIFI = "lack wifi info.";
    /**
     * OLD_VERSION and both network-info statuses share INVALID_FORMAT, and the switch below is the
     * only thing that tells them apart.
     */
    private final static EnumMap<ParseStatus, ErrorCode> STATUS_MAP = new EnumMap<ParseStatus, ErrorCode>(ParseStatus.class) {
        {
            put(ParseStatus.FUTURE_VERSION, ErrorCode.FUTURE_VERSION);
            put(ParseStatus.INVALID_FORMAT, ErrorCode.INVALID_FORMAT);
            put(ParseStatus.UNSUPPORTED_DEVICE, ErrorCode.UNSUPPORTED_DEVICE);
            put(ParseStatus.OLD_VERSION, ErrorCode.INVALID_FORMAT);
            put(ParseStatus.HAS_ONLY_AD_HOC_NETWORK_INFO, ErrorCode.INVALID_FORMAT);
            put(ParseStatus.HAS_NO_NETWORK_INFO, ErrorCode.INVALID_FORMAT);
        }
    };

    private StatusMapper() {
    }

    static ErrorCode mapStatus(ParseStatus status) {

        // A null status cannot be an EnumMap key or a switch target, so it returns UNKNOWN before
        // either runs.
        if (status == null) {
            return ErrorCode.UNKNOWN;
        }
        ErrorCode errorCode = STATUS_MAP.get(status);
        if (errorCode == null) {
            errorCode = ErrorCode.UNKNOWN;
        }

        // Every path calls withMessage, so a message set by an earlier call is replaced, and
        // passing null clears it. For example, HAS_NO_NETWORK_INFO yields INVALID_FORMAT with "has
        // no network info.", while OLD_VERSION yields INVALID_FORMAT with a null message.
        switch (status) {
            case HAS_NO_NETWORK_INFO:
                errorCode.withMessage(MSG_NO_NETWORK);
                break;
            case HAS_ONLY_AD_HOC_NETWORK_INFO:
                errorCode.withMessage(MSG_ADHOC_ONLY);
                break;
            default:
                errorCode.withMessage(null);
                break;
        }
        return errorCode;
    }
}
