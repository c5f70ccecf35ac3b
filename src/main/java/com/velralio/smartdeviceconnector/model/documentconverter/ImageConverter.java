/*
 * Turns a list of image files into page images, one per source, scaled to fit maxWidth by
 * maxHeight and turned upright according to their EXIF orientation. doConvert reads only the
 * bounds first and picks a power-of-two sample size from the fit scale. It then decodes and
 * applies the rotation and the remaining scale in one matrix. writePdf runs the same conversion
 * and hands the resulting JPEGs to HPdfJni to build a PDF.
 */
package com.velralio.smartdeviceconnector.model.documentconverter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.util.SparseIntArray;

import com.velralio.mobilesdk.BitmapOptionsUtils;
import com.velralio.smartdeviceconnector.model.hpdf.HPdfJni;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageConverter extends DocumentConverter {
    private static final Logger LOG = LoggerFactory.getLogger(ImageConverter.class);

    /**
     * Maps each EXIF orientation code to clockwise degrees. Mirrored codes map to 0, so flipped
     * images are kept as stored, and codes not listed also read as 0.
     */
    private SparseIntArray orientationMap = new SparseIntArray() {
        {
            put(ExifInterface.ORIENTATION_UNDEFINED, 0);
            put(ExifInterface.ORIENTATION_NORMAL, 0);
            put(ExifInterface.ORIENTATION_FLIP_HORIZONTAL, 0);
            put(ExifInterface.ORIENTATION_FLIP_VERTICAL, 0);
            put(ExifInterface.ORIENTATION_TRANSPOSE, 0);
            put(ExifInterface.ORIENTATION_TRANSVERSE, 0);
            put(ExifInterface.ORIENTATION_ROTATE_90, 90);
            put(ExifInterface.ORIENTATION_ROTATE_180, 180);
            put(ExifInterface.ORIENTATION_ROTATE_270, 270);
        }
    };

    private ArrayList<String> sourcePaths;

    public ImageConverter(DocumentSource data, int maxWidth, int maxHeight) {
        this(data, maxWidth, maxHeight, null, null);
    }

    public ImageConverter(DocumentSource data, int maxWidth, int maxHeight,
                          List<BitmapDecorator> decorators, List<ImageFilter> filters) {
        super(data, maxWidth, maxHeight, decorators, filters);
        sourcePaths = data.getFiles();
    }

    @Override
    public ConvertJob startAsync(ConvertCallback callback) {
        ConvertJob job = new ImageConvertJob(callback, this);
        // A new single-thread executor is created for each call, so separate jobs from one
        // instance can run in parallel.
        Future future = Executors.newSingleThreadExecutor().submit(job);
        job.setFuture(future);
        return job;
    }

    @Override
    ArrayList<String> doConvert(Bitmap.CompressFormat format) {
        // Having no sources is reported as failure (null), not as an empty result.
        if (sourcePaths == null || sourcePaths.size() == 0) {
            return null;
        }

        ArrayList<String> bitmapPages = new ArrayList<>();
        for (String path : sourcePaths) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);

                int orientation = getExifRotation(path);
                int actualWidth;
                int actualHeight;
                // For 90 and 270 degrees the sides swap, so the fit is judged on the upright
                // image; for example, a 4000x3000 file tagged 90 is fitted as 3000x4000.
                if (orientation == 0 || orientation == 180) {
                    actualWidth = options.outWidth;
                    actualHeight = options.outHeight;
                } else {
                    actualWidth = options.outHeight;
                    actualHeight = options.outWidth;
                }

                float scale = calculateScale(actualWidth, actualHeight, maxWidth, maxHeight);

                // Because calculateScale caps at 1, this branch means the image is upright and
                // already fits: it is fully decoded and re-encoded at the same size.
                if (orientation == 0 && !(DEFAULT_SCALE > scale)) {
                    bitmapPages.add(saveBitmap(BitmapFactory.decodeFile(path), format).getPath());
                } else {
                    options.inJustDecodeBounds = false;

                    options.inSampleSize = calculateSampleSize(scale);
                    // 作成した元となるピクセルデータ（インタンス化）のスケールを算出する
                    if (options.inSampleSize > 1) {
                        // Example: 3000x4000 into 1000x1000 gives scale 0.25 and sample size 2.
                        // Refitting 1500x2000 then gives 0.5, so the 2000x1500 decode is rotated
                        // to 1500x2000 and scaled to 750x1000.
                        scale = calculateScale(actualWidth / options.inSampleSize, actualHeight / options.inSampleSize, maxWidth, maxHeight);
                    }

                    // On Android O and later, a color space id of -1 means one that is not among
                    // the named spaces; sRGB is then requested for the decode.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                            options.outColorSpace != null &&
                            options.outColorSpace.getId() == -1) {
                        BitmapOptionsUtils.setPreferredColorSpace(options, ColorSpace.get(ColorSpace.Named.SRGB));
                    }
                    Bitmap src = BitmapFactory.decodeFile(path, options);
                    Matrix matrix = new Matrix();
                    matrix.postRotate(orientation);
                    matrix.postScale(scale, scale);
                    Bitmap transformedBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
                    bitmapPages.add(saveBitmap(transformedBitmap, format).getPath());
                }
            } catch (OutOfMemoryError e) {
                // A page that runs out of memory is dropped and the loop moves on, so the result
                // can hold fewer paths than there are sources.
                continue;
            }
        }
        return bitmapPages;
    }

    /**
     * Blocks while converting. Rotations are read from the EXIF of the converted files, and
     * outputDir is cleaned after the native call whatever its result.
     */
    public boolean writePdf(String pdfPath) {
        final ArrayList<String> bitmapPaths = convert(Bitmap.CompressFormat.JPEG);

        int[] rotations = new int[bitmapPaths.size()];
        for (int i = 0; i < bitmapPaths.size(); i++) {
            rotations[i] = getExifRotation(bitmapPaths.get(i));
        }
        boolean result = HPdfJni.convertToPdf(bitmapPaths.toArray(new String[0]), pdfPath, rotations);
        cleanTempFiles();
        return result;
    }

    private static class ImageConvertJob extends DocumentConverter.ConvertJob implements Runnable {
        ImageConvertJob(ConvertCallback callback, ImageConverter converter) {
            super(callback, converter);
        }
    }

    /**
     * Returns degrees from orientationMap, or 0 when the tag is absent or the file can't be read.
     */
    private int getExifRotation(String filePath) {
        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int tmpOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            orientation = orientationMap.get(tmpOrientation);
        } catch (IOException e) {
        }
        return orientation;
    }

}
