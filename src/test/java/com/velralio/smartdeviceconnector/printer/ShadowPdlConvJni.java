package com.velralio.smartdeviceconnector.printer;

import com.velralio.smartdeviceconnector.model.mfp.job.print.PDLConvJNIListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

/**
 * Test stand-in for the native PDL converter library (pdlconvjni) that the app's print job
 * (model/mfp/job/print/PdlPrintJob) calls through its PDLConvJNI: it makes the job's start and end
 * commands and one PJL line per setting, so a test reads back what the job set
 * ("@PJL SET QTY=2", "@PJL ENTER LANGUAGE=PDF"). Register it with @Config(shadows=...).
 */
@Implements(className = "com.velralio.smartdeviceconnector.model.mfp.job.print.PDLConvJNI")
public class ShadowPdlConvJni {
    static final String UEL = "\u001b%-12345X";
    private static final String CONSTANTS = "com.velralio.smartdeviceconnector.model.mfp.job.print.PrintConstants$";

    @Implementation
    protected static int initializeLib(String workDir, String pdlConvWorkDir) {
        return 0;
    }

    @Implementation
    protected static void finalizeLib() {
    }

    @Implementation
    protected static int setCallback(PDLConvJNIListener listener) {
        return 0;
    }

    @Implementation
    protected static String getStartCommand() {
        return UEL + "@PJL\r\n";
    }

    @Implementation
    protected static String getEndCommand() {
        return UEL;
    }

    @Implementation
    protected static void endJob() {
    }

    @Implementation
    protected static void abortJob() {
    }

    @Implementation
    protected static byte[] getPJL(int attribute, long value, byte[] text) throws Exception {
        String name = nameOf("PjlJobAttribute", attribute).substring("ePJL_".length());
        if (name.equals("ENTER_LANGUAGE")) {
            return ("@PJL ENTER LANGUAGE=" + nameOf("PrinterLanguage", (int) value).substring(1) + "\r\n")
                    .getBytes(StandardCharsets.US_ASCII);
        }
        String setting = text != null ? new String(text, StandardCharsets.ISO_8859_1) : String.valueOf(value);
        return ("@PJL SET " + name + "=" + setting + "\r\n").getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The name of the constant of the app's enum PrintConstants.type with that id. */
    private static String nameOf(String type, int id) throws Exception {
        Class<?> constants = Class.forName(CONSTANTS + type);
        Method idOf = constants.getDeclaredMethod("id");
        idOf.setAccessible(true);
        for (Object constant : constants.getEnumConstants()) {
            if ((Integer) idOf.invoke(constant) == id) {
                return ((Enum<?>) constant).name();
            }
        }
        return String.valueOf(id);
    }
}
