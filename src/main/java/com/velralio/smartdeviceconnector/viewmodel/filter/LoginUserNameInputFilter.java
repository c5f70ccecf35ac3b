/*
 * Limits a user name field to printable ASCII without spaces. It also refuses chunks made only of
 * listed punctuation, returning empty text to drop a refused chunk.
 */
package com.velralio.smartdeviceconnector.viewmodel.filter;

import android.text.InputFilter;
import android.text.Spanned;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ログインユーザー名のフィルター。
 */
class LoginUserNameInputFilter implements InputFilter {

    /** ロガー */
    private static final Logger LOGGER = LoggerFactory.getLogger(LoginUserNameInputFilter.class);

    /** 許可する文字のパターン */
    private static final String PATTERN = "^[!-~]+$";

    /** 許可しない文字 */
    private static final String SPECIAL_CHARS_PATTERN = "^[\"/\\[\\]:;\\|=,\\+\\*\\?<>]+$";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        LOGGER.trace("filter(CharSequence, int, int, Spanned, int, int) - start");
        CharSequence ret = source;

        // Both tests use the whole chunk. [!-~] covers '!' through '~', which excludes space. The
        // second pattern matches only when every character is in the list, so typing ":" is
        // refused but pasting "a:b" passes.
        if (!ret.toString().matches(PATTERN)
                || ret.toString().matches(SPECIAL_CHARS_PATTERN)) {
            ret = "";
        }

        LOGGER.trace("filter(CharSequence, int, int, Spanned, int, int) - end");
        return ret;
    }

}
