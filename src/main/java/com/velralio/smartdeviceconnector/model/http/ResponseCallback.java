/*
 * Receives each HttpClient result, including empty ones from failed calls.
 */
package com.velralio.smartdeviceconnector.model.http;

import java.io.IOException;

public interface ResponseCallback {

    public void onResponse( HttpResponse message ) throws IOException;

}
