package com.velralio.mobilesdk;

/**
 * Type of image data format.
 * @hidden
 */
enum ImageFormat {
    /**
     * Image format is JPEG.
     */
    JPEG,
    /**
     * Image format is PDF.
     */
    PDF,
    /**
     * Image format is PNG.
     */
    PNG,
    /**
     * Image format is unknown.
     */
    UNKNOWN
}
