/*
 * Exposes resource identifiers the SDK needs as public static integers. The message string ID is
 * read from the generated R class. The attribute IDs are fixed literals with no link to R.
 */
package com.velralio.mobilesdk;

import com.velralio.smartdeviceconnector.R;

/**
 * SDKが必要とするリソースのIDを提供します。
 */
public final class ResourceIds {

    /**
     * SDKで必要とする文字列リソースのIDを持ちます。
     */
    public static final class StringIds {
        private StringIds() {
            // 外部からのインスタンス生成防止用の無意味コンストラクタです。
        }

        /**
         * Read from R once, when StringIds is first loaded.
         */
        public static int messageId = R.string.messageId;
    }

    /**
     * SDKが定義する属性のIDを持ちます。<br>
     * フィールド名の数字は属性リソースのエントリ番号です。
     */
    public static final class AttributeIds {
        private AttributeIds() {
            // 外部からのインスタンス生成防止用の無意味コンストラクタです。
        }

        /**
         * These literals do not follow changes to the resource table, and because the fields are
         * not final, any code can reassign them.
         */
        public static int attr17 = 2130903057;
        public static int attr21 = 2130903061;
        public static int attr22 = 2130903062;
        public static int attr23 = 2130903063;
        public static int attr24 = 2130903064;
        public static int attr25 = 2130903065;
        public static int attr26 = 2130903066;
        public static int attr27 = 2130903067;
        public static int attr28 = 2130903068;
        public static int attr29 = 2130903069;
        public static int attr30 = 2130903070;
        public static int attr31 = 2130903071;
        public static int attr36 = 2130903076;
    }

    private ResourceIds() {
        // 外部からのインスタンス生成防止用の無意味コンストラクタです。
    }
}
