package com.velralio.smartdeviceconnector.model.imagefile;

import android.content.Context;

import com.velralio.smartdeviceconnector.model.imagefile.ImageFileHelper.FileFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the preview pages of files: each page of a PDF, and one page for any other file.
 */
public final class PreviewInfoUtil {

    private PreviewInfoUtil() {
    }

    /**
     * @return the pages in file order; null when there are no files
     */
    public static ArrayList<PreviewInfo> buildPreviewInfoList(List<String> files, Context context) {
        // A null list gives null, while an empty list gives an empty list.
        if (files == null) {
            return null;
        }
        ArrayList<PreviewInfo> pages = new ArrayList<PreviewInfo>();
        for (String path : files) {
            int pageCount = 1;
            if (ImageFileHelper.getFileFormatFromPath(path) == FileFormat.PDF) {
                // the helper's getPdfRotation gives the page count
                pageCount = ImageFileHelper.getPdfRotation(path, context);
            }
            // A count of zero or less adds no page for that file.
            for (int page = 0; page < pageCount; page++) {
                pages.add(new PreviewInfo(path, page));
            }
        }
        return pages;
    }

    /** The same pages, under the name the print preview calls. */
    public static ArrayList<PreviewInfo> createPreviewInfos(List<String> files, Context context) {
        return buildPreviewInfoList(files, context);
    }
}
