/*
 * Declares one hook that takes a bitmap and a string and returns a bitmap.
 */
package com.velralio.mobilesdk;

import android.graphics.Bitmap;

interface BitmapProcessor {

    Bitmap process(Bitmap bitmap, String staple);
}
