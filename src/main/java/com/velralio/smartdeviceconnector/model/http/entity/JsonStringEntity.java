/*
 * Encodes a string into bytes once, at construction, and serves them as request content. The
 * Content-Type is text/plain and names the charset used.
 */
package com.velralio.smartdeviceconnector.model.http.entity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class JsonStringEntity
        extends AbstractHttpEntity
{

    protected final byte[] bytes;

    public JsonStringEntity(final String s) throws UnsupportedEncodingException
    {
        this(s, null);
    }

    public JsonStringEntity(String s, String encoding) throws UnsupportedEncodingException {
        super();

        if (s == null) {
            throw new IllegalArgumentException("Source string may not be null");
        }
        // The default is US-ASCII, so the one-argument constructor gives "text/plain;
        // charset=US-ASCII". Characters outside ASCII become the charset's replacement byte.
        if (encoding == null) {
            encoding = "US-ASCII";
        }
        final String charset = encoding ;
        // An unknown charset name throws UnsupportedEncodingException here, before any content
        // type is set.
        this.bytes = s.getBytes(charset);
        this.setContentTypeValue( "text/plain; charset=" + charset );
    }

    @Override
    public InputStream getContent() throws IOException, IllegalStateException {
        return new ByteArrayInputStream(this.bytes);
    }

    @Override
    public long getContentLength() {
        return bytes.length;
    }
}
