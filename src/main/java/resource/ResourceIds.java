package resource;

/**
 * リソースのID格納用クラス
 *
 */
public final class ResourceIds {

    /**
     * コンストラクタ
     */
    private ResourceIds() {
    };

    /**
     * リソースIDの格納用クラス
     *
     */
    public static final class LayoutIds {

        /**
         * コンストラクタ
         */
        private LayoutIds() {
        };

        /** リソースID */
        public static int layoutId = 2131755307;
    }
}
