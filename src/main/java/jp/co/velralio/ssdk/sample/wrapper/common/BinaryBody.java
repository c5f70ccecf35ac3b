package jp.co.velralio.ssdk.sample.wrapper.common;

/**
 * A response body kept as bytes, such as an image.
 */
public class BinaryBody {
    private final byte[] bytes;
    private final String contentType;

    public BinaryBody(byte[] bytes, String contentType) {
        // The array is kept, not copied, so later changes to it show through getBytes.
        this.bytes = bytes;
        this.contentType = contentType;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String getContentType() {
        return contentType;
    }
}
