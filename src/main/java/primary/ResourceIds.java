/*
 * Groups resource IDs by kind into nested holder classes, each with a private constructor so none
 * is ever instantiated. Attrs values reappear as entries in the Styleables int arrays, and each
 * styleIndex field is a position within one of those arrays. An attribute is therefore found by
 * picking its array and then its index. Every group lists its values in ascending order except
 * Ids, and every value here also appears in secondary.ResourceIds, often under a different name.
 */
package primary;

/**
 * Holds Android resource IDs as mutable static ints, so other code reads them at run time rather
 * than inlining them as compile-time constants.
 */
public final class ResourceIds {
    /**
     * The private constructor blocks instantiation, leaving the outer class as a namespace for the
     * nested groups.
     */
    private ResourceIds() {}

    /**
     * Attribute IDs; attr1 and attr2 through attr12 reappear as entries in the Styleables arrays,
     * so changing one here without the matching array entry breaks that lookup.
     */
    public static final class Attrs {
        public static int attr1 = 2130968615;
        public static int attr2 = 2130968717;
        /**
         * attr3 to attr8 sit at indexes 0, 1, 3, 4, 5 and 6 of ViewAttrs2; indexes 2 and 7 hold
         * values with no Attrs field.
         */
        public static int attr3 = 2130968719;
        public static int attr4 = 2130968720;
        public static int attr5 = 2130968722;
        public static int attr6 = 2130968723;
        public static int attr7 = 2130968724;
        public static int attr8 = 2130968725;
        public static int attr9 = 2130968727;
        public static int attr10 = 2130968728;
        public static int attr11 = 2130968729;
        /**
         * attr12 (2130968932) is far above attr11 (2130968729) yet still sorts last in ViewAttrs3,
         * at index 9.
         */
        public static int attr12 = 2130968932;

        private Attrs() {}
    }

    /**
     * Boolean resource IDs, kept in ascending order like every other group here.
     */
    public static final class Bools {
        /**
         * These are the same values as bool1, bool2, bool5 and bool7 in secondary.ResourceIds, in
         * that order.
         */
        public static int bool1 = 2131099750;
        public static int bool2 = 2131099751;
        public static int bool3 = 2131099769;
        public static int bool4 = 2131099771;

        private Bools() {}
    }

    /**
     * Dimension IDs: dimen1 to dimen7 are consecutive, then dimen8 to dimen22 form a second
     * consecutive run.
     */
    public static final class Dimens {
        /**
         * dimen1 to dimen22 are repeated name for name and value for value in
         * secondary.ResourceIds.
         */
        public static int dimen1 = 2131165286;
        public static int dimen2 = 2131165287;
        public static int dimen3 = 2131165288;
        public static int dimen4 = 2131165289;
        public static int dimen5 = 2131165290;
        public static int dimen6 = 2131165291;
        public static int dimen7 = 2131165292;
        /**
         * dimen8 (2131165402) is 110 above dimen7 (2131165292), so counting up by one from dimen1
         * reaches dimen7 and stops.
         */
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

        private Dimens() {}
    }

    /**
     * Drawable IDs; drawable8 to drawable9 skips one value, the only gap in this group.
     */
    public static final class Drawables {
        /**
         * Identical field for field to the Drawables group of secondary.ResourceIds; drawable8 is
         * 2131231698 and drawable9 is 2131231700.
         */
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

        private Drawables() {}
    }

    /**
     * id27 and id28 sit first but hold the highest values, so field order here does not follow
     * value order; go by the value, not the position or the number in the name.
     */
    public static final class Ids {
        /**
         * id27 and id28 equal id14 and id15 in secondary.ResourceIds, and they are one apart.
         */
        public static int id27 = 2131297147;
        public static int id28 = 2131297148;
        /**
         * From id1 to id26 the values strictly ascend, from 2131296309 up to 2131297115. Each also
         * appears in secondary.ResourceIds under another name, such as id1 as id18 and id19 as
         * id3.
         */
        public static int id1 = 2131296309;
        public static int id2 = 2131296311;
        public static int id3 = 2131296312;
        public static int id4 = 2131296318;
        public static int id5 = 2131296324;
        public static int id6 = 2131296360;
        public static int id7 = 2131296382;
        public static int id8 = 2131296492;
        public static int id9 = 2131296617;
        public static int id10 = 2131296655;
        public static int id11 = 2131296665;
        public static int id12 = 2131296719;
        public static int id13 = 2131296735;
        public static int id14 = 2131296755;
        public static int id15 = 2131296756;
        public static int id16 = 2131296833;
        public static int id17 = 2131296834;
        public static int id18 = 2131296835;
        public static int id19 = 2131296836;
        public static int id20 = 2131296972;
        public static int id21 = 2131296973;
        public static int id22 = 2131297110;
        public static int id23 = 2131297111;
        public static int id24 = 2131297112;
        public static int id25 = 2131297114;
        public static int id26 = 2131297115;

        private Ids() {}
    }

    public static final class Animations {
        /**
         * Equals animation2 in secondary.ResourceIds, not animation1.
         */
        public static int animation1 = 2131361800;

        private Animations() {}
    }

    public static final class Layouts {
        /**
         * Three adjacent pairs: layout1 and layout2, layout3 and layout4, layout5 and layout6 each
         * differ by one. secondary.ResourceIds holds the whole range from 2131493135 to
         * 2131493149.
         */
        public static int layout1 = 2131493135;
        public static int layout2 = 2131493136;
        public static int layout3 = 2131493143;
        public static int layout4 = 2131493144;
        public static int layout5 = 2131493148;
        public static int layout6 = 2131493149;

        private Layouts() {}
    }

    public static final class Menus {
        /**
         * Same name and value as in secondary.ResourceIds.
         */
        public static int menu1 = 2131690855;

        private Menus() {}
    }

    public static final class Strings {
        /**
         * string1 to string5 match secondary string1, string2, string4, string7 and string9;
         * string6 and string7 match its string11 and string12.
         */
        public static int string1 = 2131755264;
        public static int string2 = 2131755265;
        public static int string3 = 2131755267;
        public static int string4 = 2131755270;
        public static int string5 = 2131755272;
        public static int string6 = 2131755392;
        public static int string7 = 2131755393;

        private Strings() {}
    }

    /**
     * Passing one of these arrays to obtainStyledAttributes yields a TypedArray indexed by
     * position in that array, which is the number each styleIndex field holds.
     */
    public static final class Styleables {
        /**
         * Each styleIndex is a position into one of the ViewAttrs arrays, not a resource ID. The
         * count restarts at 0 for each array: styleIndex1 to styleIndex12 cover the twelve entries
         * of ViewAttrs4, while 13 to 14, 15 to 19, 20 to 27 and 28 to 37 start further runs.
         */
        public static int styleIndex1 = 0;
        public static int styleIndex2 = 1;
        public static int styleIndex3 = 2;
        public static int styleIndex4 = 3;
        public static int styleIndex5 = 4;
        public static int styleIndex6 = 5;
        public static int styleIndex7 = 6;
        public static int styleIndex8 = 7;
        public static int styleIndex9 = 8;
        public static int styleIndex10 = 9;
        public static int styleIndex11 = 10;
        /**
         * 11 is the last valid index of a twelve-entry array, so a thirteenth attribute would need
         * both a longer array and a new index field.
         */
        public static int styleIndex12 = 11;
        /**
         * Restarts at 0: this run of two indexes a different array than the run above.
         */
        public static int styleIndex13 = 0;
        public static int styleIndex14 = 1;
        /**
         * styleIndex15 to styleIndex19 count 0 to 4, five positions, the length of ViewAttrs; in
         * ViewAttrs, index 3 (styleIndex18) holds attr1's value.
         */
        public static int styleIndex15 = 0;
        public static int styleIndex16 = 1;
        public static int styleIndex17 = 2;
        public static int styleIndex18 = 3;
        public static int styleIndex19 = 4;
        public static int styleIndex20 = 0;
        public static int styleIndex21 = 1;
        public static int styleIndex22 = 2;
        public static int styleIndex23 = 3;
        public static int styleIndex24 = 4;
        public static int styleIndex25 = 5;
        public static int styleIndex26 = 6;
        public static int styleIndex27 = 7;
        /**
         * styleIndex28 to styleIndex37 count 0 to 9, the ten entries of ViewAttrs3; index 5 there
         * (styleIndex33) holds attr2's value.
         */
        public static int styleIndex28 = 0;
        public static int styleIndex29 = 1;
        public static int styleIndex30 = 2;
        public static int styleIndex31 = 3;
        public static int styleIndex32 = 4;
        public static int styleIndex33 = 5;
        public static int styleIndex34 = 6;
        public static int styleIndex35 = 7;
        public static int styleIndex36 = 8;
        public static int styleIndex37 = 9;
        /**
         * Entries are kept in ascending order, since styled-attribute lookups read a sorted
         * attribute set; values starting 16843 or 16844 are framework attributes, and values
         * starting 2130968 are the ones declared in Attrs. The fourth entry equals attr1.
         */
        public static int[] ViewAttrs = new int[] { 16843173, 16843551, 16844359, 2130968615, 2130968748 };
        /**
         * Eight entries, so valid indexes are 0 to 7; this matches the run styleIndex20 to
         * styleIndex27.
         */
        public static int[] ViewAttrs2 = new int[] { 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726 };
        /**
         * Ten entries; the last five equal attr2, attr9, attr10, attr11 and attr12, so a
         * styleIndex of 5 to 9 reads those.
         */
        public static int[] ViewAttrs3 = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130968717, 2130968727, 2130968728, 2130968729, 2130968932 };
        /**
         * Twelve framework attributes, indexed 0 to 11 by styleIndex1 to styleIndex12.
         */
        public static int[] ViewAttrs4 = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
        /**
         * Two entries, so only indexes 0 and 1 are valid, the length of the run styleIndex13 and
         * styleIndex14. Its first value, 16843173, is also the first entry of ViewAttrs.
         */
        public static int[] ViewAttrs5 = new int[] { 16843173, 16844052 };

        private Styleables() {}
    }

}
