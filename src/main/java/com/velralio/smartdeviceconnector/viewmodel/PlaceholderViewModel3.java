/*
 * Declares an empty view model class with no fields or methods.
 */
package com.velralio.smartdeviceconnector.viewmodel;

public class PlaceholderViewModel3 {
}
