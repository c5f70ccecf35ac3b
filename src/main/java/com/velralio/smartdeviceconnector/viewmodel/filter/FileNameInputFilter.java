/*
 * Blocks any typed or pasted chunk that contains a slash by returning empty text, so nothing is
 * inserted. Every other chunk passes through unchanged. Only the new chunk is checked, not the
 * text already in the field.
 */
package com.velralio.smartdeviceconnector.viewmodel.filter;

import android.text.InputFilter;
import android.text.Spanned;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ファイル名入力のフィルター。
 */
class FileNameInputFilter implements InputFilter {

    /** ロガー */
    private static final Logger LOGGER = LoggerFactory.getLogger(FileNameInputFilter.class);

    /** 許可しない文字のパターン */
    private static final String PATTERN = ".*/+.*";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        LOGGER.trace("filter(CharSequence, int, int, Spanned, int, int) - start");
        CharSequence ret;
        // Here a match means rejection: the pattern finds one or more slashes anywhere in the
        // chunk, so "a/b" gives empty text.
        ret = source.toString().matches(PATTERN)
                ? ""
                : source;
        LOGGER.trace("filter(CharSequence, int, int, Spanned, int, int) - end");
        return ret;
    }

}
