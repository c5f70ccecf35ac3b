/*
 * Holds the optional Content-Type header shared by the entity classes. Subclasses supply the
 * content stream and its length.
 */
package com.velralio.smartdeviceconnector.model.http.entity;

import com.velralio.smartdeviceconnector.model.http.HttpEntity;
import com.velralio.smartdeviceconnector.model.http.HttpHeader;

import header.HttpHeaderImpl;

public abstract class AbstractHttpEntity implements HttpEntity {

    protected HttpHeader contentType;

    protected AbstractHttpEntity() {
        super();
    }

    public void setContentType(HttpHeader header) {
        this.contentType = header;
    }

    /**
     * A null value clears the header instead of creating a header whose value is null.
     */
    public void setContentTypeValue(String contentType) {
        this.setContentType( (contentType != null) ?
                new HttpHeaderImpl("Content-Type", contentType) : null );
    }

    @Override
    public HttpHeader getContentType() {
        return contentType;
    }

}
