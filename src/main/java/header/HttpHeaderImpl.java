package header;

import com.velralio.smartdeviceconnector.model.http.HttpHeader;

/**
 * A header's name and value, as the HTTP client reads them from a response and an entity sets its
 * content type.
 */
public class HttpHeaderImpl implements HttpHeader {

    private final String name;

    private final String value;

    public HttpHeaderImpl(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Prints as "name: value", for example "Content-Type: text/plain". A null part prints as
        // "null".
        return name + ": " + value;
    }
}
