/*
 * A name/value pair used for response headers and entity content types.
 */
package com.velralio.smartdeviceconnector.model.http;

public interface HttpHeader {

    public String getName();

    public String getValue();

}
