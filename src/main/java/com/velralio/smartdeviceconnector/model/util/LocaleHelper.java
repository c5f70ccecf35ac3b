package com.velralio.smartdeviceconnector.model.util;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * The device's locale, as the print settings, the cloud print region and the mail settings read
 * it.
 */
public final class LocaleHelper {

    /**
     * The language and country codes of the Locale constants: "ja" and "JP".
     */
    private static final String JAPANESE = Locale.JAPANESE.getLanguage();
    private static final String JAPAN = Locale.JAPAN.getCountry();

    private LocaleHelper() {
    }

    /** The current default locale. */
    public static Locale getLocale() {
        // Not cached: each call reads the default locale as it is at that moment.
        return Locale.getDefault();
    }

    /** Is the language Japanese? */
    public static boolean isJapaneseLocale() {
        return JAPANESE.equals(getLocale().getLanguage());
    }

    /** Is the language Japanese? (as isJapaneseLocale) */
    public static boolean isJapanese() {
        return isJapaneseLocale();
    }

    /** Is the region Japan? */
    public static boolean isJapan() {
        return JAPAN.equals(getLocale().getCountry());
    }

    /** Charset of text sent to a printer: Shift_JIS in Japanese, UTF-8 otherwise. */
    public static Charset getDefaultCharset() {
        // Goes by language only: Japanese in any region gives Shift_JIS, and English in Japan
        // gives UTF-8.
        return isJapaneseLocale() ? Charset.forName("Shift_JIS") : Charset.forName("UTF-8");
    }
}
