package jp.co.velralio.ssdk.sample.wrapper.json;

/**
 * Thrown when a value cannot be encoded to or decoded from JSON.
 */
public class EncodedException extends Exception {
    /**
     * In JsonUtils the cause is the Gson exception that the codec caught.
     */
    public EncodedException(String message, Throwable cause) {
        super(message, cause);
    }
}
