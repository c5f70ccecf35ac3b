/*
 * Keeps a port field to digits whose resulting value is at most 65535. The new chunk must be one
 * to five digits. The text the edit would produce is then rebuilt and checked for length and
 * value.
 */
package com.velralio.smartdeviceconnector.viewmodel.filter;

import android.text.InputFilter;
import android.text.Spanned;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ポート番号の入力フィルター。
 */
class PortNumberInputFilter implements InputFilter {

    /** 入力可能な最大値 */
    private static final int MAX_PORT = 65535;

    /** ロガー */
    private static final Logger LOGGER = LoggerFactory.getLogger(PortNumberInputFilter.class);

    /** 許可する文字のパターン */
    private static final String PATTERN = "^\\d{1,5}$";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        LOGGER.trace("filter(CharSequence, int, int, Spanned, int, int) - start");
        CharSequence ret = source;

        // 入力後の文字列を作成
        String destStr = dest.toString();
        // Unlike the IP address filter, this inserts the whole source, not just the range from
        // start to end.
        String resStr = destStr.substring(0, dstart) + source + destStr.substring(dend);

        // Leading zeros are stripped before the length test, so "000080" counts as two digits and
        // passes as 80. Six or more significant digits are refused before Integer.valueOf runs.
        // Typing "6" after "6553" gives 65536, which is refused.
        if (!ret.toString().matches(PATTERN)) {
            // 入力文字がポート番号の正規表現を満たさない場合は入力を許可しない
            ret = "";
        } else if (resStr.replaceFirst("^0+", "").length() > 5 || MAX_PORT < Integer.valueOf(resStr)) {
            // 入力後の数値が最大値を超えていたら入力を許可しない
            ret = "";
        }
        LOGGER.trace("filter(CharSequence, int, int, Spanned, int, int) - end");
        return ret;
    }
}
