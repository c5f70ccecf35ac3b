package com.velralio.smartdeviceconnector;

/**
 * DataBinding Marker.
 */
@androidx.databinding.BindingBuildInfo
public class DataBindingMarker {
}
