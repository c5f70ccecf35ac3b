/*
 * Accepts a new chunk only when it is made of one or more of the digits 0-9. Anything else, such
 * as "12a", is replaced with empty text, so the field never gains a non-digit.
 */
package com.velralio.smartdeviceconnector.viewmodel.filter;

import android.text.InputFilter;
import android.text.Spanned;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 半角数字の入力フィルター。
 */
class HalfWidthNumberInputFilter implements InputFilter {

    /** ロガー */
    private static final Logger LOGGER = LoggerFactory.getLogger(HalfWidthNumberInputFilter.class);

    /** 許可する文字のパターン */
    private static final String PATTERN = "^[0-9]+$";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        LOGGER.trace("filter(CharSequence, int, int, Spanned, int, int) - start");
        CharSequence ret;
        // An empty chunk fails the + pattern, but the empty result still lets a deletion go
        // through.
        ret = source.toString().matches(PATTERN)
                ? source
                : "";
        LOGGER.trace("filter(CharSequence, int, int, Spanned, int, int) - end");
        return ret;
    }
}
