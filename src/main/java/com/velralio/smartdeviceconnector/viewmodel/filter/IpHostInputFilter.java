/*
 * Accepts a new chunk only when it is made entirely of ASCII letters, digits, dots and hyphens,
 * and returns empty text for anything else. Only the chunk is checked, so dot placement and label
 * length are not enforced.
 */
package com.velralio.smartdeviceconnector.viewmodel.filter;

import android.text.InputFilter;
import android.text.Spanned;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IPホスト名入力のフィルター。
 */
class IpHostInputFilter implements InputFilter {

    /** ロガー */
    private static final Logger LOGGER = LoggerFactory.getLogger(IpHostInputFilter.class);

    /** 許可する文字のパターン */
    private static final String PATTERN = "^[0-9a-zA-Z\\.-]+$";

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
