/*
 * Copies a finished OkHttp response into plain fields at construction: the whole body as bytes,
 * the status code and message, the headers and the Content-Type value, then logs it. After that,
 * the getters read only these copies, so no body stream stays open. The body can be read as raw
 * bytes or as text decoded with a charset the caller chooses. Construction fails if the response
 * is null or the body cannot be buffered.
 */
package jp.co.velralio.ssdk.sample.wrapper.client;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Formatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Response;

import com.velralio.smartdeviceconnector.log.HttpLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HTTP Response.
 *
 */
public class HttpResponse {

    /** Logger */
    private static final Logger LOG = LoggerFactory.getLogger(HttpResponse.class);
    
    private static final String CONTENT_TYPE_HEADER = "Content-Type";
 
    private int statusCode = -1;
 
    private String message = null;
 
    private byte[] body = null;
 
    private Headers headers = null;

    private String contentType = null;
 
    /**
     * コンストラクタ
     * 
     */
    HttpResponse(Response resp) throws IOException {
        if (resp == null) {
            throw new IllegalArgumentException("resp is null");
        }
        try {
            // String を経由するとバイナリが取得できないため、byte[] として取得する
           
            this.body = resp.body().bytes();
            this.statusCode = resp.code();
            this.message = resp.message();
            this.headers = resp.headers();
            // A missing header yields an empty string, so getContentType never returns null once
            // the object is built.
            this.contentType = resp.header(CONTENT_TYPE_HEADER, "");
            HttpLogger.logHttpResponse(LOG, statusCode, body,null);

        } catch (OutOfMemoryError e) {
            // Running out of memory while buffering a large body is reported as IOException, the
            // error type callers of this constructor already handle.
            throw new IOException("OutOfMemoryError");
        }
    }
 
    /**
     * ヘッダ一覧を取得
     * @return ヘッダ一覧
     */
    public Map<String, String> getHeaders() {
        // A LinkedHashMap keeps header order; each name, in lower case and in its original case,
        // is mapped to one single value.
        Map<String,String> allHeaders = new LinkedHashMap<>();
        Map<String,List<String>> headers = this.headers.toMultimap();
        for (String key : headers.keySet())
        {
            // Headers.get returns the last value for a name, so a header sent several times keeps
            // only its final value.
            allHeaders.put(key, this.headers.get(key));
        }
        
        for (String key : this.headers.names())
        {
            allHeaders.put(key, this.headers.get(key));
        }
        return allHeaders;
    }
 
    /**
     * HTTPレスポンスボディのバイナリを取得
     * @return HTTPレスポンスボディのバイナリ
     */
    public byte[] getBody() {
        if (this.body == null) {
            // Never returns null, unlike getBodyAsString, which returns null for a null body.
            return new byte[0];
        }
        return this.body;
    }
 
    /**
     * HTTPレスポンスボディのMediaTypeを取得
     * @return HTTPレスポンスボディのMediaType
     */
    public String getContentType() {
        return this.contentType;
    }
    
    /**
     * HTTPステータスメッセージを取得
     * @return HTTPステータスメッセージ
     */
    public String getMessage() {
        return this.message;
    }
    
    /**
     * HTTPステータスコードを取得
     * @return HTTPステータスコード
     */
    public int getStatusCode() {
        return this.statusCode;
    }
    
    /**
     * HTTPステータスを取得
     * @return HTTPステータス
     */
    public String getStatusLine() {
        Formatter f = new Formatter();
        // For example, code 404 with message Not Found gives "404 Not Found".
        String status = f.format("%d %s", this.statusCode, this.message).toString();
        f.close();
        return status;
    }

    /**
     * HTTPレスポンスボディのバイナリをStringにして取得
     * @return HTTPレスポンスボディのバイナリ
     */
    public String getBodyAsString(String charsetName) throws UnsupportedEncodingException {
        if (this.body == null) {
            return null;
        }
        // Throws UnsupportedEncodingException if the charset name is unknown to the platform.
        return new String(this.body, charsetName);
    }

}
