/*
 * An immutable pair of a connection state and an error code. DefaultEventDriver replaces it whole
 * on each change and returns it from its connection calls.
 */
package jp.co.velralio.ssdk.sample.function.common.impl;

/**
 * Result of connecting to a device service: the connection state and, when it failed, why.
 */
public final class FunctionResult {

    public enum ConnectionState {
        CONNECTED,
        DISCONNECTED
    }

    public enum ErrorCode {
        NO_ERROR,
        CONNECTION_ERROR,
        INVALID_RESPONSE
    }

    private final ConnectionState state;
    private final ErrorCode errorCode;

    private FunctionResult(ConnectionState state, ErrorCode errorCode) {
        this.state = state;
        this.errorCode = errorCode;
    }

    /**
     * Both of and create build a new instance from the same two values; neither checks for null.
     */
    public static FunctionResult of(ConnectionState state, ErrorCode errorCode) {
        return new FunctionResult(state, errorCode);
    }

    public static FunctionResult create(ConnectionState state, ErrorCode errorCode) {
        return new FunctionResult(state, errorCode);
    }

    public ConnectionState getState() {
        return state;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        // Joins the two names with a slash, for example CONNECTED/NO_ERROR.
        return state + "/" + errorCode;
    }
}
