package com.velralio.smartdeviceconnector.model.util;

/**
 * The JSON helpers of {@link JsonUtils2} under the name JsonUtils that some callers use.
 */
public final class JsonUtils extends JsonUtils2 {
    /**
     * No instances; callers reach JsonUtils2's static helpers through this name.
     */
    private JsonUtils() {
    }
}
