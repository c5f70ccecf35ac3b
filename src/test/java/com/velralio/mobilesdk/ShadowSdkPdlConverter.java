package com.velralio.mobilesdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

/**
 * Test stand-in for the native PDL converter library (pdlconvjni), which the host cannot load:
 * it makes the job's start and end commands and one PJL line per option, so a test can read back
 * what the job set ("@PJL SET COLOR=1", "@PJL ENTER LANGUAGE=PDF").
 */
@Implements(PDLConvJNI.class)
public class ShadowSdkPdlConverter {
    /**
     * The PJL Universal Exit Language sequence; it opens the job's start command and is the whole
     * end command.
     */
    static final String UEL = "\u001b%-12345X";

    @Implementation
    protected static int initializeLib(String appInfo, String tempPath) {
        return 0;
    }

    @Implementation
    protected static void finalizeLib() {
    }

    @Implementation
    protected static int setCallback(PDLConvJNIListener callback) {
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
    protected static void abortJob() {
    }

    @Implementation
    protected static void endJob() {
    }

    @Implementation
    protected static byte[] getPJL(int option, long value, byte[] text) {
        // An option that matches no PjlOption is named by its number.
        String name = String.valueOf(option);
        for (PrintOptionTypes.PjlOption o : PrintOptionTypes.PjlOption.values()) {
            if (o.id() == option) {
                // The "ePJL_" prefix is dropped, so ePJL_QTY gives "@PJL SET QTY=...".
                name = o.name().substring("ePJL_".length());
            }
        }
        // The language line uses the language's name without its first letter, so ePDF gives
        // "LANGUAGE=PDF". A value that matches no language falls through to a SET line.
        if (name.equals("ENTER_LANGUAGE")) {
            for (PrintOptionTypes.PrintLanguage language : PrintOptionTypes.PrintLanguage.values()) {
                if (language.id() == value) {
                    return ("@PJL ENTER LANGUAGE=" + language.name().substring(1) + "\r\n").getBytes(StandardCharsets.US_ASCII);
                }
            }
        }
        // When text is given, it is used in place of the numeric value.
        String setting = text != null ? new String(text, StandardCharsets.ISO_8859_1) : String.valueOf(value);
        return ("@PJL SET " + name + "=" + setting + "\r\n").getBytes(StandardCharsets.ISO_8859_1);
    }
}
