/*
 * Reads one HTTP-style request from a connected socket and keeps its parts as strings: header
 * lines, body, method, URI, content type and the peer's address. The constructor does all the work
 * in a fixed order. Headers come first because readBody needs the contentLength parsed from them.
 * Then the body is read, then the host address, which can fall back to a header. Last, the request
 * line is found again among the stored lines to get the URI and method. After construction the
 * object is only read, through its getters, and the reader is never closed here.
 */
package com.velralio.mobilesdk;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

class HttpRequest {

    /**
     * Method line pattern
     * ex.) HTTP request.
     * POST / HTTP/2.0
     */
    private final Pattern requestLinePattern = Pattern.compile("^(\\w+)\\s+(.+?)\\s+HTTP/([\\d.]+)$");
    /**
     * Holds the raw lines up to the first blank line, the request line included. getHeader and
     * both parse methods scan this list.
     */
    private List<String> headers;
    /**
     * This is zero when Content-Length is absent or empty, and readBody then skips the body.
     */
    private int contentLength;
    private String contentType;
    private String hostAddress;
    private String body;
    private String method;
    private String uri;

    /**
     * Recode headers and body.
     *
     * @param inputSocket http socket
     */
    HttpRequest(@Nonnull Socket inputSocket) throws IOException {
        // The reader decodes with the platform default charset, and readBody counts contentLength
        // in chars taken from this reader.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputSocket.getInputStream()));

        readHeaders(reader);
        readBody(reader);
        readHostAddress(inputSocket);
        parseUri();
        parseMethod();
    }

    /**
     * Read body.
     *
     * @param reader reader.
     * @throws IOException IOException.
     */
    private void readBody(@Nonnull BufferedReader reader) throws IOException {
        this.body = "";

        if (contentLength <= 0) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        // The buffer holds at most 8192 chars. For example, a length of 20000 is read in chunks of
        // 8192, 8192 and 3616, while a length of 50 uses a buffer of 50.
        char[] bodyBuffer = new char[Math.min(contentLength, 8192)];
        int remaining = contentLength;
        int count;

        do {
            // Each read asks for no more than remaining, so any data after the declared body stays
            // unread in the stream.
            count = reader.read(bodyBuffer, 0, Math.min(bodyBuffer.length, remaining));
            // If the stream ends before the full length arrives, the loop stops and the body holds
            // only what was read.
            if (count <= 0) {
                break;
            }
            builder.append(bodyBuffer, 0, count);
            remaining -= count;
        } while (remaining > 0);

        this.body = builder.toString();
    }

    /**
     * Read headers.
     *
     * @param reader reader.
     * @throws IOException IOException.
     */
    private void readHeaders(@Nonnull BufferedReader reader) throws IOException {
        String line;
        this.headers = new ArrayList<>();

        // Reading stops at the blank line that separates headers from body, or at the end of the
        // stream if no blank line comes.
        while ((line = reader.readLine()) != null) {
            if (line.isEmpty()) {
                break;
            }

            this.headers.add(line);
        }

        this.contentType = getHeader("Content-Type");
        String contentLengthStr = getHeader("Content-Length");

        try {
            // An absent or empty value means 0. A non-number is thrown again as IOException, which
            // makes the constructor fail. A negative number parses, and readBody treats it as no
            // body.
            this.contentLength = TextUtils.isEmpty(contentLengthStr) ? 0 : Integer.parseInt(contentLengthStr);
        } catch (NumberFormatException e) {
            throw new IOException("Invalid Content-Length: " + contentLengthStr, e);
        }
    }

    /**
     * Read host address.
     *
     * @param socket socket.
     */
    private void readHostAddress(Socket socket) {
        // The Client header is used only when the address string from the socket is empty.
        this.hostAddress = socket.getInetAddress().getHostAddress();

        if (TextUtils.isEmpty(this.hostAddress)) {
            this.hostAddress = getHeader("Client");
        }
    }

    /**
     * Parse request method.
     * ex.) HTTP request.
     * GET /index.html HTTP/2.0
     * Host: www.example.com
     * Accept: text/html,… ,image/png,*／*;q=0.8
     * <p>
     * HTTP Response.
     * HTTP/1.1 200 OK
     * Content-Length: 123
     * Content-Type: text/html
     * ...
     */
    private void parseMethod() {
        this.method = "";

        for (String line : headers) {
            Matcher matcher = requestLinePattern.matcher(line);

            // The first matching line wins. For example, "GET /index.html HTTP/1.1" gives the
            // method GET. If no line matches, the method stays empty.
            if (matcher.matches()) {
                this.method = matcher.group(1);
                break;
            }
        }
    }

    /**
     * Parse request URI.
     * ex.) HTTP request.
     * GET /index.html HTTP/2.0
     */
    private void parseUri() {
        this.uri = "";

        for (String line : headers) {
            Matcher matcher = requestLinePattern.matcher(line);

            // Group 2 is lazy, but the trailing "HTTP/version$" anchor makes it grow as needed. So
            // "GET /a b HTTP/1.1" gives the URI "/a b".
            if (matcher.matches()) {
                this.uri = matcher.group(2);
                break;
            }
        }
    }

    /**
     * Return specified header.
     *
     * @param keyHeader Header to find.
     * @return specified headers.
     */
    @Nonnull
    private String getHeader(@Nonnull String keyHeader) {
        String headerValue = "";
        // Names match without regard to case, as a prefix that includes the colon, so
        // "content-length: 12" matches "Content-Length". Only the first matching line counts, and
        // later duplicates are ignored.
        String separatedKeyHeader = keyHeader.toLowerCase() + ":";

        for (String header : headers) {
            if (header.toLowerCase().startsWith(separatedKeyHeader)) {
                // The value is everything after the first colon, trimmed, so "Host: a:80" gives
                // "a:80".
                headerValue = header.substring(header.indexOf(":") + 1).trim();
                break;
            }
        }

        return headerValue;
    }

    @Nonnull
    String getBody() {
        return body;
    }

    @Nonnull
    String getContentType() {
        return contentType;
    }

    @Nonnull
    String getHostAddress() {
        return hostAddress != null ? hostAddress : "";
    }

    @Nonnull
    String getMethod() {
        return method;
    }

    @Nonnull
    String getUri() {
        return uri;
    }

    /**
     * fun toString().
     *
     * @return a string representation of an object, make easier to include into exception messages and
     * log statements.
     */
    @Nonnull
    @Override
    public String toString() {
        // A HashMap keeps no fixed key order in its output, and the URI is not among the entries.
        Map<String, Object> requestInfo = new HashMap<>();
        requestInfo.put("headers", this.headers.toString());
        requestInfo.put("hostAddress", this.hostAddress);
        requestInfo.put("method", this.method);
        requestInfo.put("contentType", this.contentType);
        requestInfo.put("contentLength", this.contentLength);
        requestInfo.put("body", this.body);

        return requestInfo.toString();
    }
}
