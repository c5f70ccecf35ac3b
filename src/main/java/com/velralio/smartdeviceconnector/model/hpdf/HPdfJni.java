/*
 * Wraps a native PDF conversion routine from the "hpdf" library. When a boolean app resource asks
 * for a bypass, convertToPdf reports success without converting.
 */
package com.velralio.smartdeviceconnector.model.hpdf;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.AppResources;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class HPdfJni
{
    private static final Logger LOG = LoggerFactory.getLogger(HPdfJni.class);

    // true の場合は変換せずに成功扱いとする
    private static final boolean bypassConversion =
            MyApplication.getAppContext().getResources().getBoolean(AppResources.BoolIds.bypassPdfConversion) ;

    static {
        try {
            // A load failure is swallowed so the class still initializes. A later call to the
            // native pdfConvert would then throw a link error.
            System.loadLibrary("hpdf");
        } catch (Error e) {
            // 例外を捕捉しても何もできないので何もしない
        } catch (Exception e) {
            // 例外を捕捉しても何もできないので何もしない
        }
    }

    private HPdfJni()
    {
        super();
    }

    /**
     * Sends the input paths, output path and settings array unchanged to the native routine.
     */
    public static boolean convertToPdf(final String[] inputPaths, final String outputPath, final int[] settings)
    {
        if (bypassConversion) {
            return true ;
        }

        // Only a native result of exactly 1 counts as success, so 0, -1 or any other value returns
        // false.
        return pdfConvert(inputPaths, outputPath, settings) == 1;
    }

    private static native int pdfConvert(String[] inputPaths, String outputPath, int[] settings);

}
