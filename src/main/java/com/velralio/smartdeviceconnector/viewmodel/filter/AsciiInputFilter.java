/*
 * Lets a typed or pasted chunk through only when all of its characters are in the 7-bit ASCII
 * range. The whole source is checked regardless of start and end. Any other chunk is dropped by
 * returning empty text.
 */
package com.velralio.smartdeviceconnector.viewmodel.filter;

import android.text.InputFilter;
import android.text.Spanned;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ASCII 文字のみ許可。
 */
class AsciiInputFilter implements InputFilter {

    /** ロガー */
    private static final Logger LOGGER = LoggerFactory.getLogger(AsciiInputFilter.class);

    /** 許可する文字のパターン */
    private static final String PATTERN = "\\p{ASCII}*";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        LOGGER.trace("filter(CharSequence, int, int, Spanned, int, int) - start");
        CharSequence ret;
        // Returning source keeps the chunk unchanged. An empty chunk from a deletion matches the *
        // pattern.
        ret = source.toString().matches(PATTERN)
                ? source
                : "";
        LOGGER.trace("filter(CharSequence, int, int, Spanned, int, int) - end");
        return ret;
    }

}
