/*
 * Chooses a text charset from the device's first configured locale: Shift-JIS when that locale is
 * Japanese, windows-1252 otherwise, and US-ASCII if the chosen charset cannot be loaded. The
 * Encoding enum holds the charset names, and getApplicationCharset picks one through
 * isJapaneseLocale. A private constructor keeps the holder from being instantiated.
 */
package com.velralio.mobilesdk;

import android.content.Context;
import android.content.res.Configuration;

import java.nio.charset.Charset;
import java.util.Locale;

final class CharsetUtils {

    public enum Encoding {
        WIN_LATIN_1("windows-1252"),
        SHIFT_JIS("Shift-JIS"),
        ASCII("US-ASCII");

        private String charsetName;

        Encoding(String charsetName) {
            this.charsetName = charsetName;
        }

        public String getCharsetName() {
            return charsetName;
        }
    }


    private CharsetUtils() {

    }

    public static Charset getApplicationCharset(Context context) {
        Charset charset;
        try {
            if (isJapaneseLocale(context)) {
                charset = Charset.forName(Encoding.SHIFT_JIS.getCharsetName());
            } else {
                charset = Charset.forName(Encoding.WIN_LATIN_1.getCharsetName());
            }
        } catch (Exception e) {
            // Unlikely event.
            // Charset.forName(String): UnsupportedCharsetException, IllegalCharsetNameException, IllegalArgumentException
            Logger.errorWithThrowable("applicationEncoding","catch Exception", e);
            // US-ASCII is a charset every Java platform must provide, so this fallback is not
            // expected to throw.
            charset = Charset.forName(Encoding.ASCII.getCharsetName());
        }
        return charset;
    }

    public static boolean isJapaneseLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();

        Locale locale = configuration.getLocales().get(0);

        // Only an exact ja or ja_JP locale passes; a Japanese locale that also carries a script or
        // variant compares unequal and gets windows-1252.
        return Locale.JAPANESE.equals(locale) || Locale.JAPAN.equals(locale);
    }
}
