/*
 * Wraps a caller-supplied stream and a declared length. getContent returns the same stream every
 * time, so a second read continues where the first one stopped.
 */
package com.velralio.smartdeviceconnector.model.http.entity;

import java.io.IOException;
import java.io.InputStream;

public class InputStreamEntity extends AbstractHttpEntity {

    private final InputStream inputStream;
    private final long contentLength;

    public InputStreamEntity(InputStream inputStream, long contentLength ) {
        super();
        if ( inputStream == null ) {
            throw new IllegalArgumentException("Source input stream may not be null");
        }
        this.inputStream = inputStream;
        // The length is stored as given and never checked against the stream. HttpClient sizes the
        // body by available() instead.
        this.contentLength = contentLength;
    }

    @Override
    public InputStream getContent() throws IOException, IllegalStateException {
        return this.inputStream;
    }

    @Override
    public long getContentLength() {
        return this.contentLength;
    }

}
