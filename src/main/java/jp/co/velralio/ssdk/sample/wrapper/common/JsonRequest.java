package jp.co.velralio.ssdk.sample.wrapper.common;

/**
 * A request body sent as JSON.
 */
public interface JsonRequest {
    String toJson();

    /**
     * The Content-Type header value sent with the toJson text.
     */
    String getContentType();
}
