/*
 * Cannot be instantiated; every call reaches the static methods inherited from JsonUtils.
 */
package com.velralio.smartdeviceconnector.model.util;

/**
 * The JSON helpers of {@link JsonUtils} under the name JsonUtil that some callers use.
 */
public final class JsonUtil extends JsonUtils {
    private JsonUtil() {
    }
}
