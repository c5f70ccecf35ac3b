// Stand-in for the Box Android SDK (com.box.androidsdk), which is not served: one HTTP call to the Box API.
package com.box.androidsdk.content;

import com.box.androidsdk.content.models.BoxSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public abstract class BoxRequest<T, R extends BoxRequest<T, R>> {

    protected final BoxSession session;
    private final String method;
    private final StringBuilder url;
    private String query = "";

    protected BoxRequest(BoxSession session, String method, String url) {
        this.session = session;
        this.method = method;
        this.url = new StringBuilder(url);
    }

    @SuppressWarnings("unchecked")
    protected R addQuery(String name, String value) {
        try {
            query += (query.isEmpty() ? "?" : "&") + name + "=" + java.net.URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return (R) this;
    }

    public R setFields(String... fields) {
        return addQuery("fields", String.join(",", fields));
    }

    public abstract T send() throws BoxException;

    private HttpURLConnection open(String contentType) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url + query).openConnection();
        conn.setRequestMethod(method);
        conn.setRequestProperty("Authorization", "Bearer " + session.getAccessToken());
        if (contentType != null) {
            conn.setRequestProperty("Content-Type", contentType);
            conn.setDoOutput(true);
        }
        return conn;
    }

    private static void check(HttpURLConnection conn) throws IOException, BoxException {
        int code = conn.getResponseCode();
        // Only the status code is kept; the error body that Box sends is never read, while the
        // SDK's BoxException also carries the server's response.
        if (code >= 300) {
            throw new BoxException("HTTP " + code, code);
        }
    }

    /** Sends the request with an optional JSON body and reads a JSON answer (null for 204). */
    protected JSONObject sendJson(JSONObject body) throws BoxException {
        try {
            HttpURLConnection conn = open(body != null ? "application/json" : null);
            if (body != null) {
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            check(conn);
            if (conn.getResponseCode() == 204) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            }
        } catch (IOException | JSONException e) {
            throw new BoxException(e.getMessage(), e);
        }
    }

    /** Sends a file as a multipart upload: "attributes" JSON and the "file" content. */
    protected JSONObject sendMultipart(JSONObject attributes, File file) throws BoxException {
        String boundary = "box" + Long.toHexString(System.nanoTime());
        try {
            HttpURLConnection conn = open("multipart/form-data; boundary=" + boundary);
            try (OutputStream out = conn.getOutputStream(); InputStream in = new FileInputStream(file)) {
                String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"attributes\"\r\n\r\n"
                        + attributes + "\r\n--" + boundary
                        + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + attributes.optString("name")
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.UTF_8));
                // The whole file is held in memory and written in one piece, and no upload
                // progress is reported, as the SDK's upload request can do.
                out.write(readAll(in));
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            check(conn);
            try (InputStream in = conn.getInputStream()) {
                return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            }
        } catch (IOException | JSONException e) {
            throw new BoxException(e.getMessage(), e);
        }
    }

    /** Writes the answer's bytes to the file. */
    protected void sendDownload(File target) throws BoxException {
        try {
            HttpURLConnection conn = open(null);
            check(conn);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                out.write(readAll(in));
            }
        } catch (IOException e) {
            throw new BoxException(e.getMessage(), e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }
}
