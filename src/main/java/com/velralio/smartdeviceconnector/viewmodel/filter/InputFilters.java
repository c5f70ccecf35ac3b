/*
 * Builds the InputFilter arrays handed to Android text fields by mapping an InputFilterType to one
 * of the package's filter classes. Both public methods get the type's filter from createFilter,
 * and createFiltersWithMaxLength also appends a length limit. Each call makes new filter objects.
 * A null type yields a filter that accepts all input.
 */
package com.velralio.smartdeviceconnector.viewmodel.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 入力フィルター生成。
 */
public final class InputFilters {

    /**
     * 指定された入力フィルタータイプに対する {@link InputFilter}配列を生成します。
     * 
     * @param type 入力フィルタータイプ
     * @return InputFilter 配列
     */
    public static InputFilter[] createFilters(final InputFilterType type) {
        // Returns a one-element array, so only the type's rule applies and the length is not
        // limited.
        return new InputFilter[] {
                createFilter(type)
            };
    }

    /**
     * 指定された入力フィルタータイプと最大長に対する {@link InputFilter} 配列を生成します。
     * 
     * @param type 入力フィルタータイプ
     * @param maxLength 最大長
     * @return InputFilter 配列
     */
    public static InputFilter[] createFiltersWithMaxLength(final InputFilterType type, final int maxLength) {
        // Android applies filters in array order, so the type filter sees the input first. The
        // LengthFilter then trims whatever it passed so the text fits maxLength.
        return new InputFilter[] {
                createFilter(type),
                new InputFilter.LengthFilter(maxLength) };
    }

    /**
     * 指定された入力フィルタータイプに対する {@link InputFilter} を生成します。
     * 
     * @param type 入力フィルタータイプ
     * @return InputFilter
     */
    private static InputFilter createFilter(final InputFilterType type) {
        // Pass-through filter: returning source keeps the edit as given. It stays the result for a
        // null type and for any constant without a case below.
        InputFilter ret = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return source;
            }
        };

        // This check comes before the switch, because switching on a null enum throws
        // NullPointerException.
        if (type == null) {
            return ret;
        }

        // Each case builds a new instance. Every constant now declared in InputFilterType has a
        // case, so the default branch keeps the pass-through filter only for a constant that lacks
        // one.
        switch (type) {
            case ASCII:
                ret = new AsciiInputFilter();
                break;
            case IP_ADDRESS:
                ret = new IpAddressInputFilter();
                break;
            case PORT_NUMBER:
                ret = new PortNumberInputFilter();
                break;
            case HALF_WIDTH_ALPHANUMERIC:
                ret = new HalfWidthAlphanumericInputFilter();
                break;
            case HALF_WIDTH_NUMBER:
                ret = new HalfWidthNumberInputFilter();
                break;
            case ALNUM:
                ret = new AlnumInputFilter();
                break;
            case LOGIN_USER_NAME:
                ret = new LoginUserNameInputFilter();
                break;
            case IP_HOST:
                ret = new IpHostInputFilter();
                break;
            case SHARE_NAME:
                ret = new ShareNameInputFilter();
                break;
            case FILE_NAME:
                ret = new FileNameInputFilter();
                break;
            default:
                break;
        }

        return ret;
    }

}
