/*
 * Read-only result of a call. When no response arrived, status is -1 and other fields are null.
 */
package com.velralio.smartdeviceconnector.model.http;

public interface HttpResponse {

    public String getReasonPhrase();

    public int getStatusCode();

    public byte[] getBody();

    public String getContentType();

    public HttpHeader[] getResponseHeaders();

}
