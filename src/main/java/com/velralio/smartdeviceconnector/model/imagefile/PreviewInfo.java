package com.velralio.smartdeviceconnector.model.imagefile;

/**
 * One preview page: the file it comes from and the page's index in that file (0 for an image).
 */
public class PreviewInfo {

    public final String path;

    public final int pageIndex;

    /**
     * Both values are kept as given, and neither is checked.
     */
    public PreviewInfo(String path, int pageIndex) {
        this.path = path;
        this.pageIndex = pageIndex;
    }
}
