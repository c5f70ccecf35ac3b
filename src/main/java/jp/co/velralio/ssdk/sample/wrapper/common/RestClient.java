/*
 * Sends one request to the device over okhttp and turns the answer into a Response or an
 * exception. A subclass calls send with a method, a path, an optional Request and a BodyParser.
 * send then resolves the device, builds the URL with its query parameters, copies the headers,
 * encodes the body and executes the call through HttpClient. It throws InvalidResponseException
 * for status 400 and up; otherwise it parses the body and wraps it with a case-insensitive header
 * map. json and binary are the two ready-made parsers.
 */
package jp.co.velralio.ssdk.sample.wrapper.common;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.TreeMap;

import jp.co.velralio.ssdk.sample.wrapper.client.DeviceConfig;
import jp.co.velralio.ssdk.sample.wrapper.client.FileTypes;
import jp.co.velralio.ssdk.sample.wrapper.client.HttpClient;
import jp.co.velralio.ssdk.sample.wrapper.client.HttpResponse;
import jp.co.velralio.ssdk.sample.wrapper.json.EncodedException;
import jp.co.velralio.ssdk.sample.wrapper.json.JsonUtils;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Base of the web-service wrappers: sends a {@link Request} to a path of the device and turns the
 * answer into a {@link Response}, or into an {@link InvalidResponseException} for an error status.
 */
public abstract class RestClient {

    /** Turns the answer's body into the response's body type. */
    public interface BodyParser<T> {
        T parse(HttpResponse response) throws IOException;
    }

    /** Parses a JSON object body into a map, and hands the map on. */
    public interface MapParser<T> {
        T fromMap(Map<String, Object> map);
    }

    /** The device called; null for the default context at the time of each call. */
    private final DeviceConfig context;

    protected RestClient() {
        // With no context given, each call reads DeviceConfig.getDefault() afresh, so a later
        // setDefault changes which device this client sends to.
        this(null);
    }

    protected RestClient(DeviceConfig context) {
        this.context = context;
    }

    protected static <T> BodyParser<T> json(final MapParser<T> parser) {
        return new BodyParser<T>() {
            @Override
            public T parse(HttpResponse response) throws IOException {
                String text = response.getBodyAsString("UTF-8");
                // An empty or blank body gives null rather than a parse error, and so does text
                // JsonUtil cannot read, so fromMap only ever sees a non-null map.
                if (text == null || text.trim().isEmpty()) {
                    return null;
                }
                Map<String, Object> map = JsonUtil.parse(text);
                return (map == null) ? null : parser.fromMap(map);
            }
        };
    }

    protected static BodyParser<BinaryBody> binary() {
        return new BodyParser<BinaryBody>() {
            @Override
            public BinaryBody parse(HttpResponse response) {
                // The body bytes and content type are taken as they are, with no decoding.
                return new BinaryBody(response.getBody(), response.getContentType());
            }
        };
    }

    protected <T> Response<T> send(String method, String path, Request<?> request, BodyParser<T> parser)
            throws IOException, InvalidResponseException {
        DeviceConfig context = (this.context != null) ? this.context : DeviceConfig.getDefault();
        HttpUrl base = HttpUrl.parse(context.getBaseUrl() + path);
        if (base == null) {
            throw new IOException("invalid url: " + context.getBaseUrl() + path);
        }
        HttpUrl.Builder url = base.newBuilder();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        RequestBody body = null;
        if (request != null) {
            if (request.getQueryParams() != null) {
                for (Map.Entry<String, String> e : request.getQueryParams().getAll().entrySet()) {
                    // addQueryParameter percent-encodes each name and value, so {"a":"1 2"} ends
                    // the URL with "?a=1%202".
                    url.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            if (request.getHeader() != null) {
                for (Map.Entry<String, String> e : request.getHeader().getAll().entrySet()) {
                    // header() replaces any earlier value for the same name rather than adding a
                    // second one.
                    builder.header(e.getKey(), e.getValue());
                }
            }
            body = toBody(request.getBody());
        }
        // okhttp requires a body for POST and PUT, so an empty one is sent when the request had
        // none; other methods keep a null body.
        if (body == null && ("POST".equals(method) || "PUT".equals(method))) {
            body = RequestBody.create(new byte[0], null);
        }
        builder.url(url.build()).method(method, body);

        HttpResponse response = new HttpClient(context).execute(new FileTypes(context, builder.build()));
        int code = response.getStatusCode();
        // Any 4xx or 5xx status becomes an InvalidResponseException carrying the body text, which
        // that exception parses for the device's error ids. Codes below 400 go on to the parser.
        if (code >= 400) {
            String text;
            try {
                text = response.getBodyAsString("UTF-8");
            } catch (UnsupportedEncodingException e) {
                text = null;
            }
            throw new InvalidResponseException(code, text);
        }
        // A null parser gives a Response with a null body.
        T parsed = (parser == null) ? null : parser.parse(response);
        // Header names are case-insensitive in HTTP, so they are looked up that way.
        Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        headers.putAll(response.getHeaders());
        return new Response<T>(new Response.Status(code, response.getMessage()), headers, parsed);
    }

    private static RequestBody toBody(Object body) throws IOException {
        if (body == null) {
            return null;
        }
        if (body instanceof JsonRequest) {
            JsonRequest json = (JsonRequest) body;
            // The request object chooses its own content type string, which is passed to
            // MediaType.parse.
            return RequestBody.create(json.toJson(), MediaType.parse(json.getContentType()));
        }
        if (body instanceof JsonMapBody) {
            try {
                // Map bodies are encoded as UTF-8 JSON, and an encoding failure is rethrown as
                // IOException, so callers of send handle a single failure type.
                return RequestBody.create(JsonUtils.getEncoder().encode(((JsonMapBody) body).asMap()),
                        MediaType.parse("application/json; charset=utf-8"));
            } catch (EncodedException e) {
                throw new IOException(e.getMessage());
            }
        }
        // Any other body type, a plain String included, is refused with an IOException before
        // anything is sent.
        throw new IOException("unsupported body: " + body.getClass().getName());
    }
}
