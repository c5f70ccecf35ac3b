/*
 * Keeps resource IDs as non-final public static ints grouped by kind, each group a nested holder
 * with a private constructor. Because the fields are not final, the values are read at run time
 * rather than folded in as constants. Attrs values reappear inside the Styleables int arrays, and
 * each styleIndex field is a position in one of those arrays, counting from 0 afresh for each
 * array. Every group holds its values in ascending order except Ids.
 */
package secondary;

/**
 * Uses the same layout as primary.ResourceIds but with more entries. The shared values match, while
 * field names and positions differ: attr3 here equals attr2 there.
 */
public final class ResourceIds {
    /**
     * The private constructor leaves the outer class usable only as a namespace for its nested
     * groups.
     */
    private ResourceIds() {}

    public static final class Attrs {
        /**
         * Equals the fourth entry of ViewAttrs1, index 3, as attr1 does in primary.ResourceIds.
         */
        public static int attr1 = 2130968615;
        public static int attr2 = 2130968681;
        public static int attr3 = 2130968717;
        /**
         * attr4 to attr9 sit at indexes 0, 1, 3, 4, 5 and 6 of ViewAttrs4; indexes 2 and 7 hold
         * values with no field here.
         */
        public static int attr4 = 2130968719;
        public static int attr5 = 2130968720;
        public static int attr6 = 2130968722;
        public static int attr7 = 2130968723;
        public static int attr8 = 2130968724;
        public static int attr9 = 2130968725;
        /**
         * attr10 to attr12, together with attr3 and attr21, are the last five entries of
         * ViewAttrs5, indexes 5 to 9.
         */
        public static int attr10 = 2130968727;
        public static int attr11 = 2130968728;
        public static int attr12 = 2130968729;
        public static int attr13 = 2130968747;
        public static int attr14 = 2130968752;
        public static int attr15 = 2130968753;
        public static int attr16 = 2130968754;
        public static int attr17 = 2130968796;
        public static int attr18 = 2130968805;
        public static int attr19 = 2130968806;
        public static int attr20 = 2130968880;
        public static int attr21 = 2130968932;

        private Attrs() {}
    }

    /**
     * Two consecutive runs, bool1 to bool3 and bool5 to bool7, with bool4 (2131099760) alone
     * between them.
     */
    public static final class Bools {
        public static int bool1 = 2131099750;
        public static int bool2 = 2131099751;
        public static int bool3 = 2131099752;
        public static int bool4 = 2131099760;
        public static int bool5 = 2131099769;
        public static int bool6 = 2131099770;
        public static int bool7 = 2131099771;

        private Bools() {}
    }

    /**
     * Three consecutive runs: dimen1 to dimen7, dimen8 to dimen22, and dimen23 to dimen26 from
     * 2131165464 to 2131165467. The first two runs match primary.ResourceIds name for name.
     */
    public static final class Dimens {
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
        public static int dimen23 = 2131165464;
        public static int dimen24 = 2131165465;
        public static int dimen25 = 2131165466;
        public static int dimen26 = 2131165467;

        private Dimens() {}
    }

    /**
     * Identical to primary.ResourceIds field for field, including the one-value gap between
     * drawable8 (2131231698) and drawable9 (2131231700).
     */
    public static final class Drawables {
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
     * Sorted by value, the order is id17 to id42, from 2131296301 up to 2131296835, then id3 to
     * id16, from 2131296836 up to 2131297161.
     */
    public static final class Ids {
        /**
         * id3 is exactly one above id42, so the two runs meet without a gap.
         */
        public static int id3 = 2131296836;
        /**
         * This run is out of order: id3 to id16 hold higher values than id17 to id42, so go by the
         * value, not the number in the name.
         */
        public static int id4 = 2131296971;
        public static int id5 = 2131296972;
        public static int id6 = 2131296973;
        public static int id7 = 2131297088;
        public static int id8 = 2131297090;
        public static int id9 = 2131297110;
        public static int id10 = 2131297111;
        public static int id11 = 2131297112;
        public static int id12 = 2131297114;
        public static int id13 = 2131297115;
        public static int id14 = 2131297147;
        public static int id15 = 2131297148;
        /**
         * The largest value in the group, with no counterpart in primary.ResourceIds.
         */
        public static int id16 = 2131297161;
        public static int id17 = 2131296301;
        public static int id18 = 2131296309;
        public static int id19 = 2131296311;
        public static int id20 = 2131296312;
        public static int id21 = 2131296318;
        public static int id22 = 2131296324;
        public static int id23 = 2131296360;
        public static int id24 = 2131296382;
        public static int id25 = 2131296384;
        public static int id26 = 2131296469;
        public static int id27 = 2131296492;
        public static int id28 = 2131296580;
        public static int id29 = 2131296582;
        public static int id30 = 2131296617;
        public static int id31 = 2131296655;
        public static int id32 = 2131296665;
        public static int id33 = 2131296719;
        public static int id34 = 2131296735;
        public static int id35 = 2131296752;
        public static int id36 = 2131296755;
        public static int id37 = 2131296756;
        public static int id38 = 2131296785;
        public static int id39 = 2131296832;
        public static int id40 = 2131296833;
        public static int id41 = 2131296834;
        public static int id42 = 2131296835;

        private Ids() {}
    }

    /**
     * animation2 holds the value that primary.ResourceIds names animation1.
     */
    public static final class Animations {
        public static int animation1 = 2131361794;
        public static int animation2 = 2131361800;

        private Animations() {}
    }

    /**
     * Fifteen consecutive values, 2131493135 to 2131493149; layout9, layout10, layout14 and
     * layout15 equal layout3 to layout6 in primary.ResourceIds.
     */
    public static final class Layouts {
        public static int layout1 = 2131493135;
        public static int layout2 = 2131493136;
        public static int layout3 = 2131493137;
        public static int layout4 = 2131493138;
        public static int layout5 = 2131493139;
        public static int layout6 = 2131493140;
        public static int layout7 = 2131493141;
        public static int layout8 = 2131493142;
        public static int layout9 = 2131493143;
        public static int layout10 = 2131493144;
        public static int layout11 = 2131493145;
        public static int layout12 = 2131493146;
        public static int layout13 = 2131493147;
        public static int layout14 = 2131493148;
        public static int layout15 = 2131493149;

        private Layouts() {}
    }

    public static final class Menus {
        public static int menu1 = 2131690855;

        private Menus() {}
    }

    /**
     * string1 to string10 run consecutively from 2131755264 to 2131755273, then string11 to
     * string13 resume at 2131755392.
     */
    public static final class Strings {
        public static int string1 = 2131755264;
        public static int string2 = 2131755265;
        public static int string3 = 2131755266;
        public static int string4 = 2131755267;
        public static int string5 = 2131755268;
        public static int string6 = 2131755269;
        public static int string7 = 2131755270;
        public static int string8 = 2131755271;
        public static int string9 = 2131755272;
        public static int string10 = 2131755273;
        public static int string11 = 2131755392;
        public static int string12 = 2131755393;
        public static int string13 = 2131755394;

        private Strings() {}
    }

    /**
     * Each of the seven arrays has a run of styleIndex fields as long as itself: ten for
     * ViewAttrs5, twelve for ViewAttrs6, five for ViewAttrs1, seven for ViewAttrs3 and eight for
     * ViewAttrs4. The two-entry arrays get two runs of two.
     */
    public static final class Styleables {
        /**
         * Each styleIndex is a position inside one ViewAttrs array, and the count restarts at 0
         * for each array. styleIndex11 to styleIndex22 cover the twelve entries of ViewAttrs6.
         */
        public static int styleIndex1 = 0;
        /**
         * styleIndex1 to styleIndex10 count 0 to 9, matching ViewAttrs5, where index 5
         * (styleIndex6) holds attr3's value.
         */
        public static int styleIndex2 = 1;
        public static int styleIndex3 = 2;
        public static int styleIndex4 = 3;
        public static int styleIndex5 = 4;
        public static int styleIndex6 = 5;
        public static int styleIndex7 = 6;
        public static int styleIndex8 = 7;
        public static int styleIndex9 = 8;
        public static int styleIndex10 = 9;
        public static int styleIndex11 = 0;
        public static int styleIndex12 = 1;
        public static int styleIndex13 = 2;
        public static int styleIndex14 = 3;
        public static int styleIndex15 = 4;
        public static int styleIndex16 = 5;
        public static int styleIndex17 = 6;
        public static int styleIndex18 = 7;
        public static int styleIndex19 = 8;
        public static int styleIndex20 = 9;
        public static int styleIndex21 = 10;
        /**
         * 11 is the last index of the twelve-entry ViewAttrs6; a value of 12 or more would fall
         * outside it.
         */
        public static int styleIndex22 = 11;
        /**
         * Runs of two: 23 to 24 and 30 to 31 fit two-entry arrays such as ViewAttrs2 and
         * ViewAttrs7.
         */
        public static int styleIndex23 = 0;
        public static int styleIndex24 = 1;
        /**
         * styleIndex25 to styleIndex29 count 0 to 4, matching the five entries of ViewAttrs1,
         * where index 3 (styleIndex28) holds attr1's value.
         */
        public static int styleIndex25 = 0;
        public static int styleIndex26 = 1;
        public static int styleIndex27 = 2;
        public static int styleIndex28 = 3;
        public static int styleIndex29 = 4;
        public static int styleIndex30 = 0;
        public static int styleIndex31 = 1;
        /**
         * Seven entries, indexes 0 to 6, which matches the length of ViewAttrs3.
         */
        public static int styleIndex32 = 0;
        /**
         * In ViewAttrs3, index 1 (styleIndex33) holds attr14, while index 0 holds the one value
         * with no Attrs field.
         */
        public static int styleIndex33 = 1;
        public static int styleIndex34 = 2;
        public static int styleIndex35 = 3;
        public static int styleIndex36 = 4;
        public static int styleIndex37 = 5;
        public static int styleIndex38 = 6;
        /**
         * styleIndex39 to styleIndex46 count 0 to 7, the eight entries of ViewAttrs4, where index
         * 3 (styleIndex42) holds attr6's value.
         */
        public static int styleIndex39 = 0;
        public static int styleIndex40 = 1;
        public static int styleIndex41 = 2;
        public static int styleIndex42 = 3;
        public static int styleIndex43 = 4;
        public static int styleIndex44 = 5;
        public static int styleIndex45 = 6;
        public static int styleIndex46 = 7;
        /**
         * The same array as ViewAttrs in primary.ResourceIds; every array must stay in ascending
         * order to match its index constants.
         */
        public static int[] ViewAttrs1 = new int[] { 16843173, 16843551, 16844359, 2130968615, 2130968748 };
        /**
         * Holds attr13 and attr20, in that order.
         */
        public static int[] ViewAttrs2 = new int[] { 2130968747, 2130968880 };
        /**
         * One framework attribute, then attr14, attr15, attr16, attr17, attr18 and attr19, at
         * indexes 1 to 6.
         */
        public static int[] ViewAttrs3 = new int[] { 16842931, 2130968752, 2130968753, 2130968754, 2130968796, 2130968805, 2130968806 };
        /**
         * Eight entries, indexes 0 to 7, the same values as ViewAttrs2 in primary.ResourceIds.
         */
        public static int[] ViewAttrs4 = new int[] { 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726 };
        /**
         * The same ten values as ViewAttrs3 in primary.ResourceIds, sized for the run styleIndex1
         * to styleIndex10.
         */
        public static int[] ViewAttrs5 = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130968717, 2130968727, 2130968728, 2130968729, 2130968932 };
        /**
         * The same twelve values as ViewAttrs4 in primary.ResourceIds, indexed by styleIndex11 to
         * styleIndex22.
         */
        public static int[] ViewAttrs6 = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
        /**
         * The same two values as ViewAttrs5 in primary.ResourceIds; 16843173 also opens
         * ViewAttrs1.
         */
        public static int[] ViewAttrs7 = new int[] { 16843173, 16844052 };

        private Styleables() {}
    }

}
