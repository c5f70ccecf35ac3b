/*
 * Renders clipboard text onto white page bitmaps of maxWidth by maxHeight and saves each page as
 * an image file. doConvert sizes textPaint from the print font-size setting, derives lineHeight
 * and linesPerPage, and wraps the text into pendingLines with splitLines. It then calls renderPage
 * until pendingLines is empty, and each call draws and removes one page of lines. splitLines and
 * renderPage rely on the fields doConvert sets. startAsync submits a TextConvertTask to a new
 * single-thread executor.
 */
package com.velralio.smartdeviceconnector.model.documentconverter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;

import settings.PrintJobSetting;

/**
 * This class is used for creating an array of bitmaps from text.
 */
public class TextDocumentConverter extends DocumentConverter {

    private final static Logger LOGGER = LoggerFactory.getLogger(TextDocumentConverter.class);

    /**
     * One paint is used both for measuring in splitLines and for drawing in renderPage, so wrap
     * widths match the drawn text.
     */
    final Paint textPaint = new Paint();
    List<String> pendingLines = new ArrayList<>();
    int linesPerPage;
    float lineHeight;
    /**
     * Two such margins are reserved on each axis, leaving nine elevenths of the width and height
     * for text.
     */
    static final int MARGIN_DIVISOR = 11;

    public TextDocumentConverter(@Nonnull DocumentSource data, int maxWidth, int maxHeight, @Nullable List<BitmapDecorator> decoratorList, @Nullable List<ImageFilter> filterList) {
        super(data, maxWidth, maxHeight, decoratorList, filterList);
    }

    @Override
    public ConvertJob startAsync(ConvertCallback callback) {
        final TextConvertTask task = new TextConvertTask(callback, this);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future future = executor.submit(task);
        task.setFuture(future);
        return task;
    }

    @Override
    ArrayList<String> doConvert(Bitmap.CompressFormat format) {
        int fontSize = getFontSizeSetting();

        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(getTextSize(fontSize));

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The full top-to-bottom extent of the font is used as the line pitch, so drawn lines do
        // not overlap.
        lineHeight = fontMetrics.bottom - fontMetrics.top;
        // With maxHeight 1100, 900 is left after margins; with lineHeight 14 that is about 64.3
        // lines, rounded up to 65.
        linesPerPage = (int) Math.ceil((maxHeight - (maxHeight / MARGIN_DIVISOR * 2)) / lineHeight);

        ArrayList<String> fileList = new ArrayList<>();
        try {
            pendingLines = splitLines(data.getClipboardText());
            // Empty text gives no lines and so no pages; each pass removes at least one line, so
            // the loop ends.
            while (!pendingLines.isEmpty()) {
                Bitmap page = renderPage();
                fileList.add(saveBitmap(page, format).getPath());
            }
        } catch (OutOfMemoryError e) {
            LOGGER.warn("doConvert", e);
        }
        return fileList;
    }

    Bitmap renderPage() {
        Bitmap bitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        // The left and top margins are one eleventh of the page, matching the width and height
        // reserved in splitLines and doConvert.
        float offsetX = (float) maxWidth / MARGIN_DIVISOR;
        float offsetY = (float) maxHeight / MARGIN_DIVISOR;

        int rows = linesPerPage;
        if (pendingLines.size() <= linesPerPage) {
            rows = pendingLines.size();
        }

        for (int i = 0; i < rows; i++) {
            String line = pendingLines.get(i);
            if (line != null) {
                // drawText places the baseline at offsetY, so the first baseline sits on the top
                // margin.
                canvas.drawText(line, offsetX, offsetY, textPaint);
                offsetY += lineHeight;
            }
        }
        removeRenderedLines();
        return bitmap;
    }

    /**
     * Counts rows the same way renderPage does, so exactly the drawn lines are removed; clearing
     * the subList removes them from pendingLines itself.
     */
    void removeRenderedLines() {
        int rows = linesPerPage;
        if (pendingLines.size() <= linesPerPage) {
            rows = pendingLines.size();
        }
        pendingLines.subList(0, rows).clear();
    }

    /**
     * A custom wrapping that is suitable for wrapping long lines.
     */
    List<String> splitLines(@Nonnull String source) {
        List<String> lines = new ArrayList<>();
        float remainingWidth = maxWidth - (maxWidth / MARGIN_DIVISOR * 2);

        int length = source.length();
        if (length > 0) {
            int start = 0;
            float totalWidth = 0.0f;
            for (int i = 0; i < length; i++) {
                char current = source.charAt(i);
                float[] widths = new float[1];
                textPaint.getTextWidths(String.valueOf(current), widths);

                // A newline ends the line without being included, and consecutive newlines give
                // empty rows: "ab\n\ncd" yields "ab", "" and "cd".
                if (current == '\n') {
                    lines.add(source.substring(start, i));
                    start = i + 1;
                    totalWidth = 0.0f;
                } else {
                    totalWidth += widths[0];
                    // if the width exceeds the available width
                    if (totalWidth > remainingWidth) {
                        // add to list and start a new line with the current character.
                        lines.add(source.substring(start, i));
                        start = i;
                        // reset the total
                        totalWidth = widths[0];
                    }
                }
            }
            // add remaining characters.
            String lastString = source.substring(start, length);
            // A trailing newline therefore adds no empty last line.
            if (!lastString.isEmpty()) {
                lines.add(lastString);
            }
        }
        return lines;
    }

    float getTextSize(int fontSize) {
        float textSize;
        // 0 selects 10 pt, 2 selects 14 pt, and any other value 12 pt.
        switch (fontSize) {
            case 0:
                textSize = 10f;
                break;
            case 2:
                textSize = 14f;
                break;
            case 1:
            default:
                textSize = 12f;
        }

        float pointsPerInch = 72;
        // Points become pixels at the converter's resolution: with resolution 300, 12 pt is 12 /
        // 72 × 300 = 50.
        return textSize * (1f / pointsPerInch) * resolution;
    }

    int getFontSizeSetting() {
        SettingInterface setting2 = SettingFactory.createSetting(SettingType.PRINT, null);
        return (int) setting2.getValue(PrintJobSetting.FONT_SIZE.getKey());
    }

    static class TextConvertTask extends ConvertJob implements Runnable {

        TextConvertTask(@Nonnull ConvertCallback callback, @Nonnull TextDocumentConverter converter) {
            super(callback, converter);
        }
    }
}
