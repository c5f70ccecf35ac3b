/*
 * Declares a public final class that has no declared fields or methods.
 */
package com.velralio.mobilesdk;

public final class SdkConstants {
}
