/*
 * Contract for transforming a page bitmap, given its source file path.
 */
package com.velralio.smartdeviceconnector.model.documentconverter;

import android.graphics.Bitmap;

public interface BitmapDecorator {
    Bitmap decorate(Bitmap bitmap, String source);
}
