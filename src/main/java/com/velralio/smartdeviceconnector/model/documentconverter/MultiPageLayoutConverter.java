/*
 * Combines page images into N-up sheets. applyFilter takes image paths in groups of as many pages
 * as the layout has slots. It draws each group scaled and centred into a grid on a white bitmap,
 * optionally inside a white border of spacing pixels, and saves each sheet as a JPEG in the cache
 * directory. computeSlots sets the slot fill order from the layout's flags, using addPoints for
 * each row or column, and drawScaledImage fits one image into one slot.
 */
package com.velralio.smartdeviceconnector.model.documentconverter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.velralio.smartdeviceconnector.AppConstants;

/**
 * margin is applied on every side of every slot, while spacing is applied once around the whole
 * sheet.
 */
public class MultiPageLayoutConverter implements ImageFilter {

    private final PageLayout layout;
    private final float spacing;
    private final float margin;

    public enum PageLayout {
        NONE(1, 1, true, true, true),

        _2_IN_1_HORIZONTAL_LEFT(2, 1, true, true, true),
        _2_IN_1_HORIZONTAL_RIGHT(2, 1, true, false, true),
        _2_IN_1_VERTICAL_TOP(1, 2, false, true, true),

        _4_IN_1_HORIZONTAL_LEFT_TOP(2, 2, true, true, true),
        _4_IN_1_HORIZONTAL_RIGHT_TOP(2, 2, true, false, true),
        _4_IN_1_VERTICAL_LEFT_TOP(2, 2, false, true, true),
        _4_IN_1_VERTICAL_RIGHT_TOP(2, 2, false, false, true);

        private final int columns;
        private final int rows;

        /**
         * Whether the slots are filled row by row.
         */
        private final boolean horizontal;

        /**
         * Whether the columns are filled from left to right.
         */
        private final boolean reversed;

        /**
         * Whether the rows are filled from top to bottom.
         */
        private final boolean centered;

        PageLayout(int columns, int rows, boolean horizontal, boolean reversed, boolean centered) {
            this.columns = columns;
            this.rows = rows;
            this.horizontal = horizontal;
            this.reversed = reversed;
            this.centered = centered;
        }

        int getColumns() {
            return columns;
        }

        public int getPageCount() {
            return rows * columns;
        }

        int getRows() {
            return rows;
        }

        boolean isHorizontal() {
            return horizontal;
        }

        boolean isReversed() {
            return reversed;
        }

        public boolean isCentered() {
            return centered;
        }
    }

    public MultiPageLayoutConverter(PageLayout layout, float margin, float spacing) {
        this.layout = layout;
        // For NONE the margin is forced to zero, so the single page fills the whole area inside
        // the spacing.
        this.margin = layout == PageLayout.NONE ? 0 : margin;
        this.spacing = spacing;
    }

    /**
     * Walks the minor axis at position major: upward from minMinor to maxMinor-1 when minMinor <
     * maxMinor, otherwise downward from minMinor-1 to maxMinor. Points are slot top-left corners,
     * computed as index times size divided by the column or row count in int arithmetic. With
     * width 1000 and 2 columns, column 1 starts at x 500.
     */
    private void addPoints(List<Point> points, int maxWidth, int maxHeight, int major, int minMinor, int maxMinor) {
        if (minMinor < maxMinor) {
            for (int i = minMinor; i < maxMinor; i++) {
                int x = layout.isHorizontal() ? i : major;
                int y = layout.isHorizontal() ? major : i;
                points.add(new Point(x * maxWidth / layout.getColumns(), y * maxHeight / layout.getRows()));
            }
        } else {
            for (int i = minMinor - 1; i >= maxMinor; i--) {
                int x = layout.isHorizontal() ? i : major;
                int y = layout.isHorizontal() ? major : i;
                points.add(new Point(x * maxWidth / layout.getColumns(), y * maxHeight / layout.getRows()));
            }
        }
    }

    private List<Point> computeSlots(int maxWidth, int maxHeight) {
        List<Point> points = new ArrayList<>();

        // By default each axis runs downward from its count to 0; a set flag flips that axis to
        // run upward from 0.
        int minMajor = layout.getRows();
        int maxMajor = 0;
        if (layout.isCentered()) {
            maxMajor = minMajor;
            minMajor = 0;
        }

        int minMinor = layout.getColumns();
        int maxMinor = 0;
        if (layout.isReversed()) {
            maxMinor = minMinor;
            minMinor = 0;
        }

        // For column-first layouts the bounds are swapped, so the outer loop walks columns and the
        // inner loop walks rows, while each flag still rules its own axis.
        // _4_IN_1_VERTICAL_LEFT_TOP on 1000×800 gives (0,0), (0,400), (500,0), (500,400).
        if (!layout.isHorizontal()) {
            int temp = minMinor;
            minMinor = minMajor;
            minMajor = temp;
            temp = maxMinor;
            maxMinor = maxMajor;
            maxMajor = temp;
        }
        // _4_IN_1_HORIZONTAL_RIGHT_TOP on 1000×800 walks rows 0 then 1, and columns 1 then 0,
        // giving (500,0), (0,0), (500,400), (0,400).
        if (minMajor < maxMajor) {
            for (int i = minMajor; i < maxMajor; i++) {
                addPoints(points, maxWidth, maxHeight, i, minMinor, maxMinor);
            }
        } else {
            for (int i = minMajor - 1; i >= maxMajor; i--) {
                addPoints(points, maxWidth, maxHeight, i, minMinor, maxMinor);
            }
        }
        return points;
    }

    private void drawScaledImage(Canvas canvas, String file, Point renderPoint, float width, float height) {
        Bitmap image = BitmapFactory.decodeFile(file);
        float imageWidth = image.getWidth();
        float imageHeight = image.getHeight();
        Matrix matrix = new Matrix();
        // The smaller ratio fits the image inside the slot and keeps its aspect ratio. An 800×600
        // image in a 400×600 slot scales by 0.5 to 400×300, then moves down 150 to be centred.
        float scale = Math.min(width / imageWidth, height / imageHeight);
        matrix.postScale(scale, scale);
        float x = renderPoint.x + (width - imageWidth * scale) / 2;
        float y = renderPoint.y + (height - imageHeight * scale) / 2;
        // Shifting by margin matches the 2*margin already taken off each slot's size in
        // applyFilter.
        matrix.postTranslate(x + margin, y + margin);
        canvas.drawBitmap(image, matrix, new Paint());
    }

    @Override
    public ArrayList<String> applyFilter(ArrayList<String> original, int width, int height) {
        ArrayList<String> pages = new ArrayList<>();

        // Returns the same list instance, not a copy.
        if (layout == PageLayout.NONE && spacing == 0) {
            return original;
        }

        // With width 1000, spacing 20, 2 columns and margin 10, the inner area is 960 wide, each
        // slot 480, and each image gets 460.
        int availableWidth = (int) (width - spacing * 2);
        int availableHeight = (int) (height - spacing * 2);

        float actualWidth = (float) availableWidth / layout.getColumns() - margin * 2;
        float actualHeight = (float) availableHeight / layout.getRows() - margin * 2;

        List<Point> rawPoints = computeSlots(availableWidth, availableHeight);
        Iterator<String> source = original.iterator();
        // Each pass builds one sheet and takes up to getPageCount() paths from the shared
        // iterator, leaving unused slots white; five pages in a 4-in-1 layout give two sheets.
        while (source.hasNext()) {
            Bitmap raw = Bitmap.createBitmap(availableWidth, availableHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(raw);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, availableWidth, availableHeight, paint);

            for (Point rawPoint : rawPoints) {
                if (!source.hasNext()) {
                    break;
                }
                drawScaledImage(canvas, source.next(), rawPoint, actualWidth, actualHeight);
            }

            if (spacing > 0) {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas withBorder = new Canvas(bitmap);
                // Reuses the white fill paint, so the border is white.
                withBorder.drawRect(0, 0, width, height, paint);

                Matrix spacingMatrix = new Matrix();
                spacingMatrix.postTranslate(spacing, spacing);
                withBorder.drawBitmap(raw, spacingMatrix, new Paint());

                pages.add(FileSaver.saveBitmap(bitmap, AppConstants.getCacheDirPath(), Bitmap.CompressFormat.JPEG).getPath());
            } else {
                pages.add(FileSaver.saveBitmap(raw, AppConstants.getCacheDirPath(), Bitmap.CompressFormat.JPEG).getPath());
            }
        }
        return pages;
    }
}
