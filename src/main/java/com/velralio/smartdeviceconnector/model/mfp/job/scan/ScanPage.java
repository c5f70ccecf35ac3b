/*
 * Extends ScanJobInfo with the data of one scanned page: its thumbnail, file path, stream, page
 * number, rotation and an arbitrary tag, all held as plain mutable fields without checks.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.scan;

import android.graphics.Bitmap;

import java.io.InputStream;

public class ScanPage extends ScanJobInfo {

    private Bitmap thumbnail;

    private String path;

    /**
     * Untyped, so a reader must cast it back to whatever type the setter was given.
     */
    private Object tag;

    /**
     * Only the reference is stored; nothing here opens or closes the stream.
     */
    private InputStream stream;

    /**
     * No numbering base is enforced here; the field keeps whatever value the setter received.
     */
    private int pageNumber;

    private int rotation;

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getPath() {
        return path;
    }

    public Object getTag() {
        return tag;
    }

    public InputStream getStream() {
        return stream;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getRotation() {
        return rotation;
    }

    public void setThumbnail(final Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    public void setTag(final Object tag) {
        this.tag = tag;
    }

    public void setStream(final InputStream stream) {
        this.stream = stream;
    }

    public void setPageNumber(final int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setRotation(final int rotation) {
        this.rotation = rotation;
    }

}
