/*
 * Accepts a typed or pasted chunk only when every character in it is an ASCII letter or digit. Any
 * other chunk is replaced with empty text, so the edit inserts nothing. The check looks at the
 * whole source and ignores the existing text and the start/end range.
 */
package com.velralio.smartdeviceconnector.viewmodel.filter;

import android.text.InputFilter;
import android.text.Spanned;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 英数字の入力フィルター。
 */
class AlnumInputFilter implements InputFilter {

    /** ロガー */
    private static final Logger LOGGER = LoggerFactory.getLogger(AsciiInputFilter.class);

    /** 許可する文字のパターン */
    private static final String PATTERN = "\\p{Alnum}*";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        LOGGER.trace("filter(CharSequence, int, int, Spanned, int, int) - start");
        CharSequence ret = source;

        // A null source is refused. An empty chunk from a deletion matches, because the pattern
        // uses *, and passes through unchanged.
        if (source == null || !ret.toString().matches(PATTERN)) {
            ret = "";
        }

        LOGGER.trace("filter(CharSequence, int, int, Spanned, int, int) - end");
        return ret;
    }

}
