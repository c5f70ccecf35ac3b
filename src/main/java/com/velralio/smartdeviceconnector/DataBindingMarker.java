package com.velralio.smartdeviceconnector;

/**
 * DataBinding Marker.
 */
@androidx.databinding.e_2
public class DataBindingMarker {
}
