// Stand-in for the Box Android SDK (com.box.androidsdk), which is not served: a failed request.
package com.box.androidsdk.content;

public class BoxException extends Exception {

    public enum ErrorType {
        NETWORK_ERROR, ACCESS_DENIED, ITEM_NAME_IN_USE, INTERNAL_ERROR, OTHER
    }

    private final int responseCode;

    public BoxException(String message, int responseCode) {
        super(message);
        this.responseCode = responseCode;
    }

    public BoxException(String message, Throwable cause) {
        super(message, cause);
        this.responseCode = 0;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public ErrorType getErrorType() {
        if (getCause() instanceof java.io.IOException) {
            return ErrorType.NETWORK_ERROR;
        }
        switch (responseCode) {
            case 401:
            case 403:
                return ErrorType.ACCESS_DENIED;
            case 409:
                return ErrorType.ITEM_NAME_IN_USE;
            case 500:
                return ErrorType.INTERNAL_ERROR;
            default:
                return ErrorType.OTHER;
        }
    }
}
