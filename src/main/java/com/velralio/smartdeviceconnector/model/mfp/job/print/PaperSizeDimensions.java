/*
 * Looks up a paper's width and height in a JSON asset chosen by printer language. The constructor
 * calls loadDimensions, which reads the whole asset through readAsset, parses it, and goes from
 * the paper-size name to the entry for sizeKey. The two values are stored once and returned by the
 * getters. If a key is missing, the JSONException is printed and the unset fields stay at 0.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.print;

import android.content.res.AssetManager;

import com.velralio.smartdeviceconnector.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class serves to get width and height of paper size by printer language.
 */
class PaperSizeDimensions {
    /**
     * Folder prefix joined to each file name to form an asset path; for example, eRPCS opens
     * print/papersize/rpcs.json.
     */
    private static final String PAPER_SIZE_DIR = "print/papersize/";
    private static final String WIDTH_KEY = "width";
    private static final String HEIGHT_KEY = "height";
    private int width;
    private int height;

    /**
     * Double-brace anonymous EnumMap subclass. Field initializers run before the constructor body,
     * so this map is filled by the time the constructor calls loadDimensions.
     */
    private final EnumMap<PrintConstants.PrinterLanguage, String> assetPathByLanguage = new EnumMap<PrintConstants.PrinterLanguage, String>(PrintConstants.PrinterLanguage.class) {{
        put(PrintConstants.PrinterLanguage.eRPCS, PAPER_SIZE_DIR+"rpcs.json");
        put(PrintConstants.PrinterLanguage.ePCL6, PAPER_SIZE_DIR+"pcl6.json");
        put(PrintConstants.PrinterLanguage.eRPCSR, PAPER_SIZE_DIR+"rpcsr.json");
        put(PrintConstants.PrinterLanguage.ePDF, PAPER_SIZE_DIR+"pdf.json");
        put(PrintConstants.PrinterLanguage.eDDST, PAPER_SIZE_DIR+"ddst.json");
    }};

    /**
     * Top-level JSON object names for each paper size; only these eleven PaperSize values have a
     * name.
     */
    private final EnumMap<PrintConstants.PaperSize, String> nameBySize = new EnumMap<PrintConstants.PaperSize, String>(PrintConstants.PaperSize.class) {{
        put(PrintConstants.PaperSize.eA3, "a3");
        put(PrintConstants.PaperSize.eA4, "a4");
        put(PrintConstants.PaperSize.eA5, "a5");
        put(PrintConstants.PaperSize.eDOUBLELETTER, "dlt");
        put(PrintConstants.PaperSize.eHALFLETTER, "hlt");
        put(PrintConstants.PaperSize.eB4, "jisb4");
        put(PrintConstants.PaperSize.eB5, "jisb5");
        put(PrintConstants.PaperSize.eLEGAL, "legal");
        put(PrintConstants.PaperSize.eLETTER, "letter");
        put(PrintConstants.PaperSize.eJPOSTCARD, "jpost");
        put(PrintConstants.PaperSize.eORIGINAL_SIZE, "original");
    }};

    PaperSizeDimensions(PrintConstants.PaperSize paperSize, PrintConstants.PrinterLanguage language, int sizeKey) {
        loadDimensions(paperSize, language, sizeKey);
    }

    private byte[] readAsset(PrintConstants.PrinterLanguage language) {
        InputStream is = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
        try {
            // A language the map lacks, which under containsKey includes null, falls back to the
            // RPCS asset; all five PrinterLanguage values are mapped.
            String assetPath = assetPathByLanguage.containsKey(language) ? assetPathByLanguage.get(language) : assetPathByLanguage.get(PrintConstants.PrinterLanguage.eRPCS);
            AssetManager am = MyApplication.getAppContext().getResources().getAssets();
            is = am.open(assetPath);
            byte[] buf = new byte[1024];
            int len;
            // Copies the stream in 1024-byte chunks until read returns -1 at the end of the
            // stream, so an asset of any length is read whole.
            while ((len = is.read(buf, 0, buf.length)) > 0) {
                outputStream.write(buf, 0, len);
            }
        } catch (IOException ioe) {
            // A failure while opening or reading yields null instead of partial bytes.
            return null;
        } finally {
            // Errors from closing are swallowed so they cannot replace the result already chosen.
            try {
                if (is != null)
                    is.close();
                outputStream.close();
            }
            catch (IOException ioe) {
            }
        }
        return outputStream.toByteArray();
    }

    private void loadDimensions(PrintConstants.PaperSize paperSize, PrintConstants.PrinterLanguage language, int sizeKey) {
        try {
            byte[] content = readAsset(language);
            String json = new String(content);
            JSONObject jsoInfo = new JSONObject(json);
            JSONObject jsoSize = jsoInfo.getJSONObject(nameBySize.get(paperSize));
            // The inner key is sizeKey as text: eA4 with sizeKey 600 reads root["a4"]["600"].
            JSONObject jsoInfoBase = jsoSize.getJSONObject(String.valueOf(sizeKey));
            // Width is stored before height is read, so an entry lacking height leaves width set
            // and height at 0.
            this.width = jsoInfoBase.getInt(WIDTH_KEY);
            this.height = jsoInfoBase.getInt(HEIGHT_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    int getHeight() {
        return height;
    }

    int getWidth() {
        return width;
    }

}
