/*
 * Holds another set of fixed integer values in nested holders (a theme, drawables, id references)
 * and two attribute arrays with index fields. The fields are public static but not final, so reads
 * see the current value and any caller can change them.
 */
package resources.styles;

public final class StyleResources {
    private StyleResources() {}

    public static final class StyleThemeIds {
        public static int theme1 = 2130772001;

        private StyleThemeIds() {}
    }

    public static final class StyleDrawableIds {
        public static int drawable1 = 2130837504;
        public static int drawable2 = 2130837505;
        public static int drawable3 = 2130837506;
        public static int drawable4 = 2130837507;
        public static int drawable5 = 2130837508;
        public static int drawable6 = 2130837509;

        private StyleDrawableIds() {}
    }

    public static final class StyleIdRefs {
        public static int idRef1 = 2131296618;
        public static int idRef2 = 2131297073;
        public static int idRef3 = 2131297288;

        private StyleIdRefs() {}
    }

    // Each index constant is a position in the attribute array declared just before it.
    public static final class StyleableAttrs {
        public static int[] fullAttrs = {16842755, 16842960, 16842961};
        public static int fullAttrsIndex0;
        public static int fullAttrsIndex1 = 1;
        public static int fullAttrsIndex2 = 2;
        /**
         * reducedAttrs is fullAttrs without its middle entry. As a result, 16842961 is
         * fullAttrs[fullAttrsIndex2] but reducedAttrs[reducedAttrsIndex1], so an index is valid
         * only with its own array.
         */
        public static int[] reducedAttrs = {16842755, 16842961};
        public static int reducedAttrsIndex0;
        public static int reducedAttrsIndex1 = 1;

        private StyleableAttrs() {}
    }
}
