/*
 * Serves a fixed byte array as request content. Each getContent call opens a new stream over it,
 * so the content can be read more than once.
 */
package com.velralio.smartdeviceconnector.model.http.entity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteArrayEntity
        extends AbstractHttpEntity
{
    protected final byte[] bytes;

    public ByteArrayEntity(byte[] b) {
        super();

        if ( b == null ) {
            throw new IllegalArgumentException("Source byte array may not be null");
        }
        // The array is stored without copying, so later changes by the caller appear in the
        // content.
        this.bytes = b;
    }

    @Override
    public InputStream getContent() throws IOException, IllegalStateException {
        return new ByteArrayInputStream( this.bytes );
    }

    @Override
    public long getContentLength() {
        return bytes.length;
    }
}
