/*
 * Refuses a new chunk only when it consists entirely of characters from the listed set: slashes,
 * colon, wildcards, double quote, angle brackets, pipe, hash, braces, percent, ampersand and
 * tilde. Any other chunk passes unchanged.
 */
package com.velralio.smartdeviceconnector.viewmodel.filter;

import android.text.InputFilter;
import android.text.Spanned;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 共有名入力のフィルター。
 */
class ShareNameInputFilter implements InputFilter {

    /** ロガー */
    private static final Logger LOGGER = LoggerFactory.getLogger(ShareNameInputFilter.class);

    /** 許可しない文字のパターン */
    private static final String PATTERN = "^[/\\\\:*?\"<>|#\\{\\}%&~]+$";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        LOGGER.trace("filter(CharSequence, int, int, Spanned, int, int) - start");
        CharSequence ret;
        // A match means rejection, so typing "#" gives empty text. A pasted "a#b" does not match
        // and is kept.
        ret = source.toString().matches(PATTERN)
                ? ""
                : source;
        LOGGER.trace("filter(CharSequence, int, int, Spanned, int, int) - end");
        return ret;
    }

}
