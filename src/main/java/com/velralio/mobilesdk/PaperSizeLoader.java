/*
 * Finds the dot dimensions of a paper size for a print language and resolution. The constructor
 * does the whole lookup once. readJson loads the JSON asset for the language, and setPaperSize
 * picks the paper entry and its 600 dpi block. It then scales width and height to the requested
 * resolution and stores them, so getWidth and getHeight only return stored values. If the JSON
 * lookup fails, both stay at 0.
 */
package com.velralio.mobilesdk;

import android.content.Context;

import com.velralio.mobilesdk.PrintOptionTypes.PaperSize;
import com.velralio.mobilesdk.PrintOptionTypes.PrintLanguage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A PaperSizeLoader provides the way to get paper size in dots for a given resolution.
 *
 */
class PaperSizeLoader {

    private static final String PAPER_SIZE_PATH = "print/papersize/";
    private static final String WIDTH_KEY = "width";
    private static final String HEIGHT_KEY = "height";
    /**
     * Sizes are read only from the block keyed by this value, and every other resolution is
     * derived by scaling from it.
     */
    private static final int BASE_DPI = 600;

    private int width;
    private int height;

    private Context context;
    /**
     * Maps each print language to its asset path. readJson falls back to the RPCS file for any
     * language that is not in this map.
     */
    private final EnumMap<PrintOptionTypes.PrintLanguage, String> fileNames = new EnumMap<PrintOptionTypes.PrintLanguage, String>(
            PrintLanguage.class) {
        {
            put(PrintLanguage.eRPCS, PAPER_SIZE_PATH + "rpcs.json");
            put(PrintLanguage.ePCL6, PAPER_SIZE_PATH + "pcl6.json");
            put(PrintLanguage.eRPCSR, PAPER_SIZE_PATH + "rpcsr.json");
            put(PrintLanguage.ePDF, PAPER_SIZE_PATH + "pdf.json");
            put(PrintLanguage.eDDST, PAPER_SIZE_PATH + "ddst.json");
        }
    };

    /**
     * Top-level key in the JSON asset for each paper size; setPaperSize looks up this key before
     * the dpi block.
     */
    private final EnumMap<PrintOptionTypes.PaperSize, String> paperNames = new EnumMap<PrintOptionTypes.PaperSize, String>(
            PaperSize.class) {
        {
            put(PaperSize.eA3, "a3");
            put(PaperSize.eA4, "a4");
            put(PaperSize.eA5, "a5");
            put(PaperSize.eDOUBLELETTER, "dlt");
            put(PaperSize.eHALFLETTER, "hlt");
            put(PaperSize.eB4, "jisb4");
            put(PaperSize.eB5, "jisb5");
            put(PaperSize.eLEGAL, "legal");
            put(PaperSize.eLETTER, "letter");
            put(PaperSize.eJPOSTCARD, "jpost");
            put(PaperSize.eORIGINAL_SIZE, "original");
        }
    };

    PaperSizeLoader(Context context, PaperSize paperSize, PrintLanguage printLanguage, int resolution) {
        this.context = context;
        setPaperSize(paperSize, printLanguage, resolution);
    }

    private byte[] readJson(PrintLanguage printLanguage) {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
        try {
            // A language without its own asset reuses the RPCS asset rather than failing.
            String name = (fileNames.containsKey(printLanguage)) ? fileNames.get(printLanguage) : fileNames
                    .get(PrintLanguage.eRPCS);

            inputStream = context.getResources().getAssets().open(name);

            byte[] buf = new byte[1024];
            int n = 0;
            // Copies the asset in 1024-byte chunks until read reports no more data.
            while ((n = inputStream.read(buf, 0, 1024)) > 0) {
                outputStream.write(buf, 0, n);
            }
        } catch (IOException e) {
            Logger.warnWithThrowable("readJsonFile", "catch IOException", e);
            // On a read failure null is returned instead of the bytes buffered so far.
            return null;

        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                // Closing a ByteArrayOutputStream has no effect, so toByteArray below still
                // returns every buffered byte.
                outputStream.close();
            } catch (IOException e) {
                Logger.warnWithThrowable("readJsonFile", "catch IOException", e);
            }
        }

        return outputStream.toByteArray();
    }

    private void setPaperSize(PaperSize paperSize, PrintLanguage printLanguage, int resolution) {
        try {
            byte[] bufArray = readJson(printLanguage);
            String strJson = new String(bufArray);

            JSONObject obj = new JSONObject(strJson);
            // Descends into the paper key and then into the block named 600, which must hold
            // integer width and height values.
            obj = obj.getJSONObject(paperNames.get(paperSize));
            obj = obj.getJSONObject(String.valueOf(BASE_DPI));

            // Example: a resolution of 300 gives a scale of 0.5, so a stored width of 1000 becomes
            // 500. The int cast truncates any fraction, so 333.3 becomes 333.
            float scale = resolution / (float) BASE_DPI;

            width = (int) (obj.getInt(WIDTH_KEY) * scale);
            height = (int) (obj.getInt(HEIGHT_KEY) * scale);
        } catch (JSONException e) {
            // Width and height keep their previous values here, which are 0 on a fresh instance.
            Logger.warnWithThrowable("setPaperSize", "catch JSONException", e);
        }
    }

    int getHeight() {
        return height;
    }

    int getWidth() {
        return width;
    }
}
