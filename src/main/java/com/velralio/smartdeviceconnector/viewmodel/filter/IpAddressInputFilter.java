/*
 * Keeps an IP address field in a dotted IPv4 form while it is being typed. It rebuilds the text
 * the edit would produce and checks it against a pattern allowing one to four dot-separated groups
 * of one to three digits, with a trailing dot allowed. It then rejects any group above 255.
 */
package com.velralio.smartdeviceconnector.viewmodel.filter;

import android.text.InputFilter;
import android.text.Spanned;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IPアドレスの入力フィルター。
 */
class IpAddressInputFilter implements InputFilter {

    /** 各部の最大値 */
    private static final int MAX_PART_VALUE = 255;

    /** ロガー */
    private static final Logger LOGGER = LoggerFactory.getLogger(IpAddressInputFilter.class);

    /** 許可する文字のパターン */
    private static final String PATTERN = "^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        LOGGER.trace("filter(CharSequence, int, int, Spanned, int, int) - start");
        CharSequence ret = source;

        String destStr = dest.toString();
        String resStr = destStr.substring(0, dstart) + source.subSequence(start, end) + destStr.substring(dend);

        if (!resStr.matches(PATTERN)) {
            // 入力結果がIPアドレス(入力途中を含む)の正規表現に一致しない場合は入力を許可しない
            ret = "";
        } else {
            // 各部の値が最大値を超えている場合は入力を許可しない
            for (String part : resStr.split("\\.")) {
                if (MAX_PART_VALUE < Integer.valueOf(part)) {
                    ret = "";
                    break;
                }
            }
        }
        LOGGER.trace("filter(CharSequence, int, int, Spanned, int, int) - end");
        return ret;
    }

}
