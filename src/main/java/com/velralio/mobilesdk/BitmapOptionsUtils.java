package com.velralio.mobilesdk;

import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

/**
 * Static helper for setting {@link BitmapFactory.Options} values.
 */
public final class BitmapOptionsUtils {

    /**
     * Sets {@code inPreferredColorSpace} on the given options.
     *
     * @param options
     *         Options which will have {@code inPreferredColorSpace} set. Must not be null.
     * @param inPreferredColorSpace
     *         The color space to set.
     */
    public static void setPreferredColorSpace(BitmapFactory.Options options,
            ColorSpace inPreferredColorSpace) {
        options.inPreferredColorSpace = inPreferredColorSpace;
    }
}
