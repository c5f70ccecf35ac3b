/*
 * Accepts a new chunk only when it is made of one or more of 0-9, a-z or A-Z. Anything else, such
 * as "a-b", is replaced with empty text so the edit inserts nothing.
 */
package com.velralio.smartdeviceconnector.viewmodel.filter;

import android.text.InputFilter;
import android.text.Spanned;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 半角英数字の入力フィルター。
 */
class HalfWidthAlphanumericInputFilter implements InputFilter {

    /** ロガー */
    private static final Logger LOGGER = LoggerFactory.getLogger(HalfWidthAlphanumericInputFilter.class);

    /** 許可する文字のパターン */
    private static final String PATTERN = "^[0-9a-zA-Z]+$";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        LOGGER.trace("filter(CharSequence, int, int, Spanned, int, int) - start");
        CharSequence ret;
        // An empty chunk fails the + pattern, but an empty replacement for an empty chunk still
        // leaves a deletion in effect, so deleting works.
        ret = source.toString().matches(PATTERN)
                ? source
                : "";
        LOGGER.trace("filter(CharSequence, int, int, Spanned, int, int) - end");
        return ret;
    }
}
