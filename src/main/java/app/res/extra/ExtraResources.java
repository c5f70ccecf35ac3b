package app.res.extra;

/**
 * Extra resources class
 */
public final class ExtraResources {

    /** Constructor */
    private ExtraResources() {}

    /**
     * Extra Ids
     */
    public static final class ExtraIds {

        /** Constructor */
        private ExtraIds() {}

        /**
         * This must equal the matching id in the app's generated resources. It is non-final, so it
         * can be reassigned.
         */
        public static int itemTag                       = 0x7f0900ff;
    }
}
