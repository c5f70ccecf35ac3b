/*
 * Callback that classifies one HTTP response as success, authentication error or other HTTP error.
 */
package com.velralio.smartdeviceconnector.model.eas;

/**
 * レスポンスを処理するインターフェース。
 */
interface ResponseHandler {
    HandleResult handle(ResponseWrapper response);

    enum HandleResult {
        SUCCESS,
        AUTH_ERROR,
        HTTP_ERROR
    }

}
