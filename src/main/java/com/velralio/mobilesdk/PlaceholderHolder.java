/*
 * Declares an empty public final class with no fields or methods.
 */
package com.velralio.mobilesdk;

public final class PlaceholderHolder {
}
