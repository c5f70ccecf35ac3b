/*
 * Groups fixed integer values into nested holder classes by kind (attributes, strings, dimensions,
 * drawables, views, layouts, menus, animations, raw entries), plus arrays of attribute values with
 * index fields for their positions. Nothing here runs logic; other code reads the static fields
 * directly. Every field is public static but not final, so none is a compile-time constant.
 * Callers see whatever value a field holds when they read it, and any code can reassign a field or
 * change an array's elements. Several AttrIds values reappear inside the StyleableIds arrays, so
 * the two places must be kept in step.
 */
package resources.ids;

/**
 * Only a holder: the private constructor and the final modifier prevent creating or subclassing
 * it, and only the nested classes carry values.
 */
public final class ResourceIds {
    private ResourceIds() {}

    /**
     * These values reappear in StyleableIds. attr1 is StyleableViewAttrs[3]; attr3 to attr8 fill
     * StyleableAppAttrs positions 0, 1 and 3 to 6; and attr2, attr9, attr10, attr11 and attr12
     * fill StyleableMixedAttrs positions 5 to 9. Changing one side without the other breaks that
     * match.
     */
    public static final class AttrIds {
        public static int attr1 = 2130968615;
        public static int attr2 = 2130968717;
        public static int attr3 = 2130968719;
        public static int attr4 = 2130968720;
        public static int attr5 = 2130968722;
        public static int attr6 = 2130968723;
        public static int attr7 = 2130968724;
        public static int attr8 = 2130968725;
        public static int attr9 = 2130968727;
        public static int attr10 = 2130968728;
        public static int attr11 = 2130968729;
        public static int attr12 = 2130968932;

        private AttrIds() {}
    }

    /**
     * The values are not contiguous: string2 to string3 jumps by 18. No field can be computed from
     * another by an offset, so each must be read by name.
     */
    public static final class StringIds {
        public static int string1 = 2131099750;
        public static int string2 = 2131099751;
        public static int string3 = 2131099769;
        public static int string4 = 2131099771;

        private StringIds() {}
    }

    /**
     * There are two consecutive runs: dimen1 to dimen7, then dimen8 to dimen22 starting at
     * 2131165402. Stepping by 1 only works inside a run.
     */
    public static final class DimenIds {
        public static int dimen1 = 2131165286;
        public static int dimen2 = 2131165287;
        public static int dimen3 = 2131165288;
        public static int dimen4 = 2131165289;
        public static int dimen5 = 2131165290;
        public static int dimen6 = 2131165291;
        public static int dimen7 = 2131165292;
        public static int dimen8 = 2131165402;
        public static int dimen9 = 2131165403;
        public static int dimen10 = 2131165404;
        public static int dimen11 = 2131165405;
        public static int dimen12 = 2131165406;
        public static int dimen13 = 2131165407;
        public static int dimen14 = 2131165408;
        public static int dimen15 = 2131165409;
        public static int dimen16 = 2131165410;
        public static int dimen17 = 2131165411;
        public static int dimen18 = 2131165412;
        public static int dimen19 = 2131165413;
        public static int dimen20 = 2131165414;
        public static int dimen21 = 2131165415;
        public static int dimen22 = 2131165416;

        private DimenIds() {}
    }

    /**
     * drawable1 to drawable8 and drawable9 to drawable12 are consecutive runs, with one value
     * skipped between drawable8 and drawable9. Adding 1 to drawable8 gives a value not listed
     * here.
     */
    public static final class DrawableIds {
        public static int drawable1 = 2131231691;
        public static int drawable2 = 2131231692;
        public static int drawable3 = 2131231693;
        public static int drawable4 = 2131231694;
        public static int drawable5 = 2131231695;
        public static int drawable6 = 2131231696;
        public static int drawable7 = 2131231697;
        public static int drawable8 = 2131231698;
        public static int drawable9 = 2131231700;
        public static int drawable10 = 2131231701;
        public static int drawable11 = 2131231702;
        public static int drawable12 = 2131231703;

        private DrawableIds() {}
    }

    /**
     * The numbered names rise in value from view1 to view28, but view27 and view28 are declared
     * first. Lookups go by name, so the declaration order does not affect any value.
     */
    public static final class ViewIds {
        public static int view27 = 2131297147;
        public static int view28 = 2131297148;
        public static int view1 = 2131296309;
        public static int view2 = 2131296311;
        public static int view3 = 2131296312;
        public static int view4 = 2131296318;
        public static int view5 = 2131296324;
        public static int view6 = 2131296360;
        public static int view7 = 2131296382;
        public static int view8 = 2131296492;
        public static int view9 = 2131296617;
        public static int view10 = 2131296655;
        public static int view11 = 2131296665;
        public static int view12 = 2131296719;
        public static int view13 = 2131296735;
        public static int view14 = 2131296755;
        public static int view15 = 2131296756;
        public static int view16 = 2131296833;
        public static int view17 = 2131296834;
        public static int view18 = 2131296835;
        public static int view19 = 2131296836;
        public static int view20 = 2131296972;
        public static int view21 = 2131296973;
        public static int view22 = 2131297110;
        public static int view23 = 2131297111;
        public static int view24 = 2131297112;
        public static int view25 = 2131297114;
        public static int view26 = 2131297115;

        private ViewIds() {}
    }

    public static final class LayoutIds {
        public static int layout1 = 2131361800;

        private LayoutIds() {}
    }

    public static final class MenuIds {
        public static int menu1 = 2131493135;
        public static int menu2 = 2131493136;
        public static int menu3 = 2131493143;
        public static int menu4 = 2131493144;
        public static int menu5 = 2131493148;
        public static int menu6 = 2131493149;

        private MenuIds() {}
    }

    public static final class AnimIds {
        public static int anim1 = 2131690855;

        private AnimIds() {}
    }

    public static final class RawIds {
        public static int raw1 = 2131755264;
        public static int raw2 = 2131755265;
        public static int raw3 = 2131755267;
        public static int raw4 = 2131755270;
        public static int raw5 = 2131755272;
        public static int raw6 = 2131755392;
        public static int raw7 = 2131755393;

        private RawIds() {}
    }

    // Each index constant is a position in the attribute array declared just before it.
    public static final class StyleableIds {
        /**
         * Position 3 holds the same value as AttrIds.attr1, so viewAttrIndex3 selects that entry.
         */
        public static int[] StyleableViewAttrs = {16843173, 16843551, 16844359, 2130968615, 2130968748};
        /**
         * With no initializer, this field takes Java's default of 0, which is still the first
         * position; the same holds for every other index0 field below.
         */
        public static int viewAttrIndex0;
        public static int viewAttrIndex1 = 1;
        public static int viewAttrIndex2 = 2;
        public static int viewAttrIndex3 = 3;
        public static int viewAttrIndex4 = 4;
        /**
         * Positions 2 and 7 hold values that no AttrIds field declares, so appAttrIndex2 and
         * appAttrIndex7 have no named counterpart there.
         */
        public static int[] StyleableAppAttrs = {2130968719, 2130968720, 2130968721, 2130968722, 2130968723,
                2130968724, 2130968725, 2130968726};
        public static int appAttrIndex0;
        public static int appAttrIndex1 = 1;
        public static int appAttrIndex2 = 2;
        public static int appAttrIndex3 = 3;
        public static int appAttrIndex4 = 4;
        public static int appAttrIndex5 = 5;
        public static int appAttrIndex6 = 6;
        public static int appAttrIndex7 = 7;
        /**
         * The first five entries are the smaller values. The last five match attr2, attr9, attr10,
         * attr11 and attr12 in that order.
         */
        public static int[] StyleableMixedAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968717,
                2130968727, 2130968728, 2130968729, 2130968932};
        public static int mixedAttrIndex0;
        public static int mixedAttrIndex1 = 1;
        public static int mixedAttrIndex2 = 2;
        public static int mixedAttrIndex3 = 3;
        public static int mixedAttrIndex4 = 4;
        public static int mixedAttrIndex5 = 5;
        public static int mixedAttrIndex6 = 6;
        public static int mixedAttrIndex7 = 7;
        public static int mixedAttrIndex8 = 8;
        public static int mixedAttrIndex9 = 9;
        /**
         * There are twelve entries, matched by systemAttrIndex0 to systemAttrIndex11. Nothing
         * derives the indexes from the array length, so a new entry needs a new index field.
         */
        public static int[] StyleableSystemAttrs = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
                16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int systemAttrIndex0;
        public static int systemAttrIndex1 = 1;
        public static int systemAttrIndex2 = 2;
        public static int systemAttrIndex3 = 3;
        public static int systemAttrIndex4 = 4;
        public static int systemAttrIndex5 = 5;
        public static int systemAttrIndex6 = 6;
        public static int systemAttrIndex7 = 7;
        public static int systemAttrIndex8 = 8;
        public static int systemAttrIndex9 = 9;
        public static int systemAttrIndex10 = 10;
        public static int systemAttrIndex11 = 11;
        /**
         * Its first entry equals StyleableViewAttrs[0]. Each array must still be read with its own
         * index fields.
         */
        public static int[] StyleableSystemPairAttrs = {16843173, 16844052};
        public static int systemPairAttrIndex0;
        public static int systemPairAttrIndex1 = 1;

        private StyleableIds() {}
    }
}
