/*
 * Contract that maps a list of page image paths to new paths within a size box.
 */
package com.velralio.smartdeviceconnector.model.documentconverter;

import java.util.ArrayList;

public interface ImageFilter {
    ArrayList<String> applyFilter(ArrayList<String> bitmapPaths, int maxWidth, int maxHeight);
}
