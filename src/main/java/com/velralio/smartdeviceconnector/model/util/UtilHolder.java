/*
 * Declares an empty final class with no fields or methods.
 */
package com.velralio.smartdeviceconnector.model.util;

public final class UtilHolder {
}
