/*
 * Maps each NFC data parameter key to the label text used for it when NFC data is parsed.
 */
package com.velralio.mobilesdk;

/**
 * NFCデータパラメータ名リスト
 */
class ParamNames {

    /**
     * NFCデータ解析時に使用するパラメータを識別するキー列挙型です。
     */
    enum ParamName {

        /**
         * Function
         */
        FUNCTION("Function"),

        /**
         * Type
         */
        TYPE("Type"),

        /**
         * URL
         */
        URL("Url"),

        /**
         * Version
         */
        VERSION("Version");

        /**
         * パラメータ項目名
         */
        private String label;

        /**
         * コンストラクタ
         */
        ParamName(final String label) {
            // Each constant fixes its label here; URL's label is "Url", which differs in case from
            // the constant name.
            this.label = label;
        }

        /**
         * パラメータ項目名を取得します。
         *
         * @return パラメータ項目名
         */
        String getLabel() {
            return label;
        }
    }
}
