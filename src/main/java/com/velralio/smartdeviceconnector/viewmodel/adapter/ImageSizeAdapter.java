/*
 * Supplies the per-page size that PrintPreviewGalleryAdapter uses to lay out its previews. For
 * PDFs it asks ImageFileHelper for the page dimensions. For other files it reads the image's pixel
 * bounds, then passes that natural size with the adapter's page width and height to
 * BitmapUtil.fitToBounds.
 */
package com.velralio.smartdeviceconnector.viewmodel.adapter;

import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.imagefile.BitmapUtil;
import com.velralio.smartdeviceconnector.model.imagefile.ImageFileHelper;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewInfo;

import java.util.ArrayList;

/**
 * Adapter for calculating image size
 */
public class ImageSizeAdapter extends PrintPreviewGalleryAdapter{

    public ImageSizeAdapter(ArrayList<PreviewInfo> images, int width, int height) {
        super(images, width, height);
    }

    @Override
    BitmapUtil.ScaledSize getPageSize(int position) {

        String filePath = images.get(position).path;
        float width;
        float height;
        ImageFileHelper.FileFormat format = ImageFileHelper.getFileFormatFromPath2(filePath);
        if (format == ImageFileHelper.FileFormat.PDF) {
            // pageIndex picks the page within the PDF, so entries from one file can have different
            // sizes.
            PointF size = ImageFileHelper.getPdfPointF(filePath, images.get(position).pageIndex, MyApplication.getAppContext());

            width = size.x;
            height = size.y;
        }
        else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only the header is read and no bitmap is allocated;
            // outWidth and outHeight are filled, or set to -1 if decoding fails.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            width = options.outWidth;
            height = options.outHeight;
        }

        // pageWidth and pageHeight come from the width and height given to the constructor through
        // the superclass.
        return BitmapUtil.fitToBounds(width, height,this.pageWidth, this.pageHeight);
    }
}
