/*
 * Describes a request body. HttpClient reads it through getContent() and sizes it by available().
 */
package com.velralio.smartdeviceconnector.model.http;

import java.io.IOException;
import java.io.InputStream;

public interface HttpEntity {

    public long getContentLength();

    public HttpHeader getContentType();

    public InputStream getContent()
            throws IOException, IllegalStateException;
}
