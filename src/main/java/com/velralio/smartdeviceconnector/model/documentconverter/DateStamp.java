/*
 * Stamps the date a photo was taken onto a copy of its bitmap, as a BitmapDecorator. decorate
 * reads the EXIF date-time tag from the source path and reformats it with the chosen
 * DateFormatStyle. It sizes the text from the bitmap's larger side, has StampPosition place it,
 * and draws it twice, outline then fill. A null bitmap, the NONE style, a null path, or a date
 * that can't be read or parsed returns the input without drawing.
 */
package com.velralio.smartdeviceconnector.model.documentconverter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.media.ExifInterface;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateStamp implements BitmapDecorator {

    /* stroke width relative to the text size (10%) */
    private static final float STROKE_RATIO = 0.100F;

    /* MARGIN_RATIO [1/2 of font size] */
    private static final float MARGIN_RATIO = 0.500F;

    /**
     * Layout of the EXIF date-time tag; it is parsed with Locale.US so the device locale does not
     * change how digits and separators are read.
     */
    private static final String DATE_FORMAT_PATTERN = "yyyy:MM:dd kk:mm:ss";

    private final DateFormatStyle dateFormat;
    private final StampPosition position;
    private final StampSize size;
    private final int textColor;
    private final int strokeColor;

    public DateStamp(DateFormatStyle dateFormat) {
        // The only public constructor: bottom-right, medium size, white text with a black outline.
        this(dateFormat, StampPosition.BOTTOM_RIGHT, StampSize.MEDIUM, Color.WHITE, Color.BLACK);
    }

    private DateStamp(DateFormatStyle dateFormat, StampPosition position, StampSize size, int textColor, int strokeColor) {
        this.dateFormat = dateFormat;
        this.position = position;
        this.size = size;
        this.textColor = textColor;
        this.strokeColor = strokeColor;
    }

    /**
     * Starts at the larger bitmap side times the size ratio and shrinks proportionally until the
     * text fits the width minus a margin on each side. For example, a 4000x3000 bitmap gives 100
     * at ratio 0.025, leaving 3900; text measuring 5000 becomes 100*3900/5000 = 78 and is measured
     * again. The margin stays based on the starting size.
     */
    private float calculateTextSize(int width, int height, String text) {
        float textSize = Math.max(width, height) * size.getRatio();

        Paint paint = new Paint();
        paint.setTextSize(textSize);
        float textWidth = paint.measureText(text);
        float allowedWidth = width - getMargin(textSize) * 2.0F;
        float preWidth = textWidth;
        while (textWidth > allowedWidth) {
            textSize *= allowedWidth / textWidth;
            paint.setTextSize(textSize);
            preWidth = textWidth;
            textWidth = paint.measureText(text);
            // Stops when a rescale leaves the measured width unchanged, returning that size even
            // if the text still overflows.
            if (preWidth == textWidth) {
                return textSize;
            }
        }
        return textSize;
    }

    private static float getMargin(float textSize) {
        return textSize * MARGIN_RATIO;
    }

    /**
     * Returns the date in the configured style, or null when the path is null, the file can't be
     * read, the tag is missing, or the value doesn't parse.
     */
    private String readExifDate(String srcFilePath) {
        if (srcFilePath == null) {
            return null;
        }
        final String exifDate;
        try {
            ExifInterface e = new ExifInterface(srcFilePath);
            exifDate = e.getAttribute(ExifInterface.TAG_DATETIME);
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }
        if (exifDate == null) {
            return null;
        }

        DateFormat exifDateFormat = new SimpleDateFormat(DATE_FORMAT_PATTERN, Locale.US);
        Date date;
        try {
            date = exifDateFormat.parse(exifDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return dateFormat.format(date);
    }

    /**
     * Returns a new ARGB_8888 bitmap with the stamp; the source bitmap is drawn onto it and not
     * modified. The input itself comes back whenever nothing is stamped.
     */
    @Override
    public Bitmap decorate(Bitmap srcBitmap, String srcPath) {
        if (srcBitmap == null) {
            return null;
        }
        // Checked before reading EXIF, so NONE never opens the file.
        if (dateFormat == DateFormatStyle.NONE) {
            return srcBitmap;
        }

        String text = readExifDate(srcPath);
        if (text == null) {
            return srcBitmap;
        }

        // Drawing text to a bitmap.
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(srcBitmap, 0, 0, new Paint());

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(calculateTextSize(width, height, text));
        // Stroke width is 10% of the final text size, e.g. 7.8 for size 78.
        paint.setStrokeWidth(paint.getTextSize() * STROKE_RATIO);

        // Outline first and then fill at the same point, so the fill covers the inner half of the
        // stroke and leaves an outline around the glyphs.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        PointF point = position.layoutText(width, height, paint, text);
        canvas.drawText(text, point.x, point.y, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        canvas.drawText(text, point.x, point.y, paint);
        return result;
    }

    /**
     * Chooses how the EXIF date is printed; DATE and DATE_TIME use the default-locale formats from
     * DateFormat.
     */
    public enum DateFormatStyle {
        NONE {
            @Override
            String format(Date date) {
                // Not reached from decorate, which returns early for NONE.
                return null;
            }
        },
        DATE {
            @Override
            String format(Date date) {
                if (date == null) {
                    return null;
                }
                DateFormat dateFormat = DateFormat.getDateInstance();
                return dateFormat.format(date);
            }
        },
        DATE_TIME {
            @Override
            String format(Date date) {
                if (date == null) {
                    return null;
                }
                DateFormat dateFormat = DateFormat.getDateTimeInstance();
                return dateFormat.format(date);
            }
        };

        abstract String format(Date date);
    }

    public enum StampPosition {
        BOTTOM_RIGHT {
            @Override
            PointF layoutText(int width, int height, Paint paint, String text) {
                // x leaves one margin to the right of the text, and y is the text baseline, one
                // margin above the bottom edge. For example, 4000x3000 with size 78 and text 3500
                // wide gives x = 4000-3500-39 = 461 and y = 2961.
                return new PointF(width - paint.measureText(text) - getMargin(paint.getTextSize()), height - getMargin(paint.getTextSize()));
            }
        };

        abstract PointF layoutText(int width, int height, Paint paint, String text);
    }

    public enum StampSize {
        /**
         * The starting text size is 2.5% of the larger bitmap side, before it is fitted.
         */
        MEDIUM(0.025F);

        private final float ratio;

        StampSize(float ratio) {
            this.ratio = ratio;
        }

        float getRatio() {
            return ratio;
        }
    }

}
