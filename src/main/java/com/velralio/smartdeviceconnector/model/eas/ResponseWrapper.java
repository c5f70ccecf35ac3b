/*
 * Thin view over one OkHttp response. It gives the command code the status, headers, a
 * content-type check and the body stream.
 */
package com.velralio.smartdeviceconnector.model.eas;

import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Response;

/**
 * コマンドのレスポンスをラップしたクラス。
 */
class ResponseWrapper {
    private Response response;

    ResponseWrapper(Response response) {
        this.response = response;
    }

    void close() {
        // Closing the body also closes the stream handed out by getBody.
        response.body().close();
    }

    InputStream getBody() {
        return response.body().byteStream();
    }

    Map<String, String> getHeaders() {
        Map<String, String> result = new HashMap<>(response.headers().names().size());
        for (String name : response.headers().names()) {
            // Headers.get returns the last value of a repeated header, so earlier values of the
            // same name are dropped.
            result.put(name, response.headers().get(name));
        }
        return result;
    }

    String getStatusMessage() {
        return response.message();
    }

    int getStatusCode() {
        return response.code();
    }

    boolean isHttpOk() {
        return response.code() == HttpURLConnection.HTTP_OK;
    }

    boolean isXmlContent() {
        String contentType = response.header("Content-Type");
        if (TextUtils.isEmpty(contentType)) {
            return false;
        }
        // Only the subtype is compared, so parameters such as a charset are ignored, and text/xml
        // and application/xml both count.
        MediaType type = MediaType.parse(contentType);
        String xmlType = type.subtype();
        return xmlType.equals("xml") || xmlType.equals("vnd.ms-sync.wbxml");
    }

    private ResponseWrapper() {}
}
