/*
 * Read-only item fields: id, subject, body and a success flag.
 */
package com.velralio.smartdeviceconnector.model.eas;

public interface ItemResponse {
    String getId();

    String getSubject();

    String getBody();

    boolean isSuccess();
}
