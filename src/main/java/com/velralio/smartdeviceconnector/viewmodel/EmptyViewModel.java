package com.velralio.smartdeviceconnector.viewmodel;

/**
 * An empty view model that does nothing.
 */
public class EmptyViewModel {
}
