/*
 * Declares an empty final class with no members or behaviour.
 */
package com.velralio.smartdeviceconnector.viewmodel;

public final class PlaceholderViewModel2 {
}
