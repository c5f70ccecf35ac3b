/*
 * Turns a list of image files into upright, size-limited copies and writes them with saveBitmap in
 * the requested format under FileUtils.getExternalCachePath. createTask wraps a request in an
 * ExifConvertTask and starts it at once; loadSources does the per-file work. For each path,
 * loadSources reads the bounds and EXIF rotation. It decodes with subsampling and applies a
 * rotate-then-scale matrix when the image is rotated or must shrink, and otherwise decodes the
 * file as is.
 */
package com.velralio.mobilesdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.util.SparseIntArray;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

class ImageFileConverter extends PageRenderer {

    /**
     * Declares no members, so its run behaviour is inherited; implementing Runnable lets
     * createTask hand it to an executor.
     */
    private static class ExifConvertTask extends ConvertJob implements Runnable {
        ExifConvertTask(ConvertRequest request, ImageFileConverter converter) {
            super(request, converter);
        }
    }

    /**
     * Mirrored orientations (flips, transpose, transverse) map to 0, so they are neither rotated
     * nor mirrored here. Any orientation value absent from the table also reads as 0, the
     * SparseIntArray default.
     */
    private SparseIntArray exifOrientationToDegrees = new SparseIntArray() {
        {
            put(ExifInterface.ORIENTATION_NORMAL, 0);
            put(ExifInterface.ORIENTATION_UNDEFINED, 0);
            put(ExifInterface.ORIENTATION_TRANSPOSE, 0);
            put(ExifInterface.ORIENTATION_TRANSVERSE, 0);
            put(ExifInterface.ORIENTATION_ROTATE_90, 90);
            put(ExifInterface.ORIENTATION_ROTATE_180, 180);
            put(ExifInterface.ORIENTATION_FLIP_HORIZONTAL, 0);
            put(ExifInterface.ORIENTATION_FLIP_VERTICAL, 0);
            put(ExifInterface.ORIENTATION_ROTATE_270, 270);

        }
    };

    /**
     * Field initializers run after the superclass constructor returns, so source is read once,
     * during construction.
     */
    private List<String> filePaths = source.getPaths();

    public ImageFileConverter(ReadDataFile readDataFile, int maxW, int maxH) {
        this(readDataFile, maxW, maxH, null, null);
    }

    public ImageFileConverter(ReadDataFile readDataFile, int maxW, int maxH,
                        List<BitmapProcessor> preProcessors,
                        List<StringListFilter> postProcessors) {
        super(readDataFile, maxW, maxH, preProcessors, postProcessors);
    }

    private int getExifRotation(String fileName) {
        int angle = 0;
        try {
            ExifInterface ei = new ExifInterface(fileName);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            angle = exifOrientationToDegrees.get(orientation);
        } catch (IOException e) {
            // An unreadable file is logged and treated as upright, with angle 0.
            Logger.warnWithThrowable("getExifRotateAngle", "catch IOException", e);
        }
        return angle;
    }

    @Override
    public ConvertJob createTask(ConvertRequest request) {
        ConvertJob job = new ExifConvertTask(request, this);
        // Each call creates a new single-thread executor and submits the job, so work can start
        // before the job is returned; the resulting Future is stored on the job.
        job.setFuture(Executors.newSingleThreadExecutor().submit(job));
        return job;
    }

    @Override
    ArrayList<String> loadSources(Bitmap.CompressFormat targetFormat) {
        if (this.filePaths == null || this.filePaths.size() == 0) {
            // Returns null rather than an empty list when there is nothing to convert.
            return null;
        }
        ArrayList<String> savedImageFilePathList = new ArrayList<>();
        int rotationAngleInDegree;
        float scaleFactor;
        int bitmapWidth;
        int bitmapHeight;
        int scaledWidth;
        int scaledHeight;
        int scaleSize;
        Bitmap scaledBitmap;

        for (String file : filePaths) {
            // Get bitmap size, with width and height swapped for 90 and 270 degree rotations
            try {
                BitmapFactory.Options op = new BitmapFactory.Options();
                op.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file, op);
                rotationAngleInDegree = getExifRotation(file);
                // The limits apply to the upright image. For example, a 4000x3000 photo tagged
                // ROTATE_90 is measured as 3000 wide and 4000 high.
                if (rotationAngleInDegree == 0 || rotationAngleInDegree == 180) {
                    bitmapWidth = op.outWidth;
                } else {
                    bitmapWidth = op.outHeight;
                }
                if (rotationAngleInDegree == 0 || rotationAngleInDegree == 180) {
                    bitmapHeight = op.outHeight;
                } else {
                    bitmapHeight = op.outWidth;
                }
                // Scaling Factor
                scaleFactor = calculateScale(bitmapWidth, bitmapHeight, width, height);
                // If bitmap size is small and no rotation , not process
                if (rotationAngleInDegree != 0 || 1 > scaleFactor) {
                    op.inJustDecodeBounds = false;
                    scaleSize = calculateInSampleSize(scaleFactor);
                    op.inSampleSize = scaleSize;
                    if (1 < scaleSize) {
                        // The decoder returns a bitmap already reduced by the sample size, so the
                        // matrix scale is recomputed from the reduced dimensions. With scaleSize
                        // 2, a 3000x4000 image is treated as 1500x2000 before calculateScale runs
                        // again; integer division truncates odd sizes.
                        scaledWidth = bitmapWidth / scaleSize;
                        scaledHeight = bitmapHeight / scaleSize;
                        scaleFactor = calculateScale(scaledWidth, scaledHeight, width, height);
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ColorSpace colorSpace = op.outColorSpace;
                        // A color space without a named equivalent is decoded as sRGB
                        if (colorSpace != null && colorSpace.getId() == -1) {
                            BitmapOptionsUtils.setPreferredColorSpace(
                                    op, ColorSpace.get(ColorSpace.Named.SRGB));
                        }
                    }

                    Bitmap loadedBitmap = BitmapFactory.decodeFile(file, op);
                    if (loadedBitmap == null) {
                        // A file that fails to decode is skipped, so the returned list can be
                        // shorter than filePaths and its positions no longer line up with the
                        // inputs.
                        continue;
                    }

                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotationAngleInDegree);
                    matrix.postScale(scaleFactor, scaleFactor);

                    scaledBitmap = Bitmap.createBitmap(loadedBitmap, 0, 0, loadedBitmap.getWidth(), loadedBitmap.getHeight(), matrix, true);
                } else {
                    // Check Bitmap size at only reading
                    scaledBitmap = BitmapFactory.decodeFile(file);
                }

                // Save as image file
                File outFile = saveBitmap(scaledBitmap, targetFormat, FileUtils.getExternalCachePath(source.getContext()));
                savedImageFilePathList.add(outFile.getPath());
            } catch (OutOfMemoryError e) {
                // Only OutOfMemoryError is caught per file: that file is dropped and the loop
                // continues. Other errors from decoding or saving propagate out of loadSources.
                Logger.warnWithThrowable("doConvert", "catch OutOfMemoryError", e);
            }
        }
        return savedImageFilePathList;
    }
}
