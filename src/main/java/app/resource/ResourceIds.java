/*
 * Static tables of resource ids, each kind in its own nested holder class, plus attribute arrays
 * whose index fields name positions for reading styled attributes. Every id is written in decimal
 * and named by its hex form: the top byte 0x7f is shared, and the next byte separates the kinds,
 * 0x04 attributes, 0x06 colors, 0x07 dimensions, 0x08 drawables, 0x09 views, 0x0a integers, 0x0c
 * layouts, 0x0f strings and 0x10 styles. The arrays hold literal numbers, not references to the
 * AttrIds fields, so an id edited in one place stays unchanged in the other.
 */
package app.resource;

/**
 * Resources used in app.
 */
public final class ResourceIds {

    /**
     * Holder of nested id tables only; never instantiated.
     */
    private ResourceIds() {
    }

    /**
     * Attribute ids; each value equals the hex suffix of its name, e.g. 0x7f040027 is 2130968615.
     */
    public static final class AttrIds {
        private AttrIds() {
        }

        /**
         * Fields are non-final, so the values can be reassigned at run time and are not
         * compile-time constants for switch labels.
         */
        public static int attr_7f040027 = 2130968615;
        /**
         * 2130968717 also appears as entry 5 of styleable_7f040164; that array repeats the number
         * instead of reading this field, so changing one leaves the other as it was.
         */
        public static int attr_7f04008d = 2130968717;
        /**
         * attr_7f04008f through attr_7f040096 are the eight consecutive values stored in
         * styleable_7f040096: the suffixes run from 0x8f (143) to 0x96 (150), and 150 - 143 + 1 =
         * 8.
         */
        public static int attr_7f04008f = 2130968719;
        public static int attr_7f040090 = 2130968720;
        public static int attr_7f040091 = 2130968721;
        public static int attr_7f040092 = 2130968722;
        public static int attr_7f040093 = 2130968723;
        public static int attr_7f040094 = 2130968724;
        public static int attr_7f040095 = 2130968725;
        public static int attr_7f040096 = 2130968726;
        /**
         * attr_7f040097 to attr_7f040099 sit at indexes 6 to 8 of styleable_7f040164, between
         * attr_7f04008d at index 5 and attr_7f040164 at index 9.
         */
        public static int attr_7f040097 = 2130968727;
        public static int attr_7f040098 = 2130968728;
        public static int attr_7f040099 = 2130968729;
        /**
         * 2130968748 is the last entry of styleable_7f0400ac, right after attr_7f040027 at index
         * 3; a value inserted between them in that array would move this one to index 5 and leave
         * styleable_7f0400ac_4 pointing at the wrong slot.
         */
        public static int attr_7f0400ac = 2130968748;
        /**
         * attr_7f040114 and attr_7f040122 are the two entries of styleable_7f040122, at indexes 0
         * and 1; 2130968576 is 0x7f040000, and adding 0x114 (276) gives 2130968852.
         */
        public static int attr_7f040102 = 2130968834;
        public static int attr_7f040114 = 2130968852;
        public static int attr_7f040122 = 2130968866;
        /**
         * 2130968576 + 0x164 (356) = 2130968932, the value read through styleable_7f040164_9.
         */
        public static int attr_7f040164 = 2130968932;
    }

    /**
     * Color ids; name suffix and value match, e.g. 0x7f06001b is 2131099675.
     */
    public static final class ColorIds {
        private ColorIds() {
        }

        /**
         * Worked value: 0x7f060000 is 2131099648, and adding 0x1b (27) gives 2131099675; the other
         * colors add 0x1c, 0x3a, 0x3b, 0x66 and 0x67 the same way.
         */
        public static int color_7f06001b = 2131099675;
        public static int color_7f06001c = 2131099676;
        public static int color_7f06003a = 2131099706;
        public static int color_7f06003b = 2131099707;
        public static int color_7f060066 = 2131099750;
        public static int color_7f060067 = 2131099751;
    }

    /**
     * Dimension ids; name suffix and value match, e.g. 0x7f070066 is 2131165286.
     */
    public static final class DimenIds {
        private DimenIds() {
        }

        /**
         * Two runs of consecutive ids: 0x66 to 0x6c (seven fields) and 0xda to 0xe8 (fifteen);
         * base 2131165184 plus 0x66 (102) gives 2131165286, and each next field in a run is one
         * higher.
         */
        public static int dimen_7f070066 = 2131165286;
        public static int dimen_7f070067 = 2131165287;
        public static int dimen_7f070068 = 2131165288;
        public static int dimen_7f070069 = 2131165289;
        public static int dimen_7f07006a = 2131165290;
        public static int dimen_7f07006b = 2131165291;
        public static int dimen_7f07006c = 2131165292;
        public static int dimen_7f0700da = 2131165402;
        public static int dimen_7f0700db = 2131165403;
        public static int dimen_7f0700dc = 2131165404;
        public static int dimen_7f0700dd = 2131165405;
        public static int dimen_7f0700de = 2131165406;
        public static int dimen_7f0700df = 2131165407;
        public static int dimen_7f0700e0 = 2131165408;
        public static int dimen_7f0700e1 = 2131165409;
        public static int dimen_7f0700e2 = 2131165410;
        public static int dimen_7f0700e3 = 2131165411;
        public static int dimen_7f0700e4 = 2131165412;
        public static int dimen_7f0700e5 = 2131165413;
        public static int dimen_7f0700e6 = 2131165414;
        public static int dimen_7f0700e7 = 2131165415;
        public static int dimen_7f0700e8 = 2131165416;
    }

    /**
     * Drawable ids; name suffix and value match, e.g. 0x7f080179 is 2131231097.
     */
    public static final class DrawableIds {
        private DrawableIds() {
        }

        /**
         * Two runs, 0x179 to 0x17e and 0x3cb to 0x3d7; with base 2131230720, 0x3cb (971) gives
         * 2131231691 and 0x3d7 (983) gives 2131231703.
         */
        public static int drawable_7f080179 = 2131231097;
        public static int drawable_7f08017a = 2131231098;
        public static int drawable_7f08017b = 2131231099;
        public static int drawable_7f08017c = 2131231100;
        public static int drawable_7f08017d = 2131231101;
        public static int drawable_7f08017e = 2131231102;
        public static int drawable_7f0803cb = 2131231691;
        public static int drawable_7f0803cc = 2131231692;
        public static int drawable_7f0803cd = 2131231693;
        public static int drawable_7f0803ce = 2131231694;
        public static int drawable_7f0803cf = 2131231695;
        public static int drawable_7f0803d0 = 2131231696;
        public static int drawable_7f0803d1 = 2131231697;
        public static int drawable_7f0803d2 = 2131231698;
        public static int drawable_7f0803d3 = 2131231699;
        public static int drawable_7f0803d4 = 2131231700;
        public static int drawable_7f0803d5 = 2131231701;
        public static int drawable_7f0803d6 = 2131231702;
        public static int drawable_7f0803d7 = 2131231703;
    }

    /**
     * View ids, not in numeric order; 0x7f090009 is 2131296265.
     */
    public static final class ViewIds {
        private ViewIds() {
        }

        /**
         * Base 2131296256 is 0x7f090000; 0x23 (35) gives 2131296291, and every view id in this
         * table is that base plus its suffix.
         */
        public static int id_7f090023 = 2131296291;
        public static int id_7f090024 = 2131296292;
        public static int id_7f090025 = 2131296293;
        public static int id_7f090026 = 2131296294;
        public static int id_7f090027 = 2131296295;
        public static int id_7f090028 = 2131296296;
        public static int id_7f090029 = 2131296297;
        public static int id_7f090035 = 2131296309;
        public static int id_7f090037 = 2131296311;
        public static int id_7f090038 = 2131296312;
        public static int id_7f09003e = 2131296318;
        public static int id_7f090044 = 2131296324;
        public static int id_7f090068 = 2131296360;
        public static int id_7f09007e = 2131296382;
        public static int id_7f0900ec = 2131296492;
        public static int id_7f090110 = 2131296528;
        public static int id_7f09013d = 2131296573;
        public static int id_7f090169 = 2131296617;
        public static int id_7f090185 = 2131296645;
        public static int id_7f09018f = 2131296655;
        public static int id_7f090199 = 2131296665;
        public static int id_7f0901cf = 2131296719;
        public static int id_7f0901df = 2131296735;
        public static int id_7f0901f3 = 2131296755;
        public static int id_7f0901f4 = 2131296756;
        public static int id_7f090241 = 2131296833;
        /**
         * Ordering here has no effect, since every field has its own value.
         */
        public static int id_7f090009 = 2131296265;
        /**
         * Low ids 0x0a to 0x22 alternate with high ids from here down; for a high one, 0x242 (578)
         * gives 2131296256 + 578 = 2131296834.
         */
        public static int id_7f090242 = 2131296834;
        public static int id_7f09000a = 2131296266;
        public static int id_7f090243 = 2131296835;
        public static int id_7f09000b = 2131296267;
        public static int id_7f090244 = 2131296836;
        public static int id_7f09000c = 2131296268;
        public static int id_7f0902cc = 2131296972;
        public static int id_7f09000d = 2131296269;
        public static int id_7f0902cd = 2131296973;
        public static int id_7f09000e = 2131296270;
        public static int id_7f09034b = 2131297099;
        public static int id_7f09000f = 2131296271;
        public static int id_7f09034c = 2131297100;
        public static int id_7f090010 = 2131296272;
        public static int id_7f09034d = 2131297101;
        public static int id_7f090011 = 2131296273;
        public static int id_7f09034e = 2131297102;
        public static int id_7f090012 = 2131296274;
        public static int id_7f09034f = 2131297103;
        public static int id_7f090013 = 2131296275;
        public static int id_7f090350 = 2131297104;
        public static int id_7f090014 = 2131296276;
        public static int id_7f090351 = 2131297105;
        public static int id_7f090015 = 2131296277;
        public static int id_7f090352 = 2131297106;
        public static int id_7f090016 = 2131296278;
        public static int id_7f090353 = 2131297107;
        public static int id_7f090017 = 2131296279;
        public static int id_7f090354 = 2131297108;
        public static int id_7f090018 = 2131296280;
        public static int id_7f090355 = 2131297109;
        public static int id_7f090019 = 2131296281;
        public static int id_7f090356 = 2131297110;
        public static int id_7f09001a = 2131296282;
        public static int id_7f090357 = 2131297111;
        public static int id_7f09001b = 2131296283;
        public static int id_7f090358 = 2131297112;
        public static int id_7f09001c = 2131296284;
        public static int id_7f090359 = 2131297113;
        public static int id_7f09001d = 2131296285;
        public static int id_7f09035a = 2131297114;
        public static int id_7f09001e = 2131296286;
        public static int id_7f09035b = 2131297115;
        public static int id_7f09001f = 2131296287;
        /**
         * id_7f09037b and id_7f09037c, 2131297147 and 2131297148, are the two largest view ids in
         * this table; 0x37b is 891 added to the base.
         */
        public static int id_7f09037b = 2131297147;
        public static int id_7f090020 = 2131296288;
        public static int id_7f09037c = 2131297148;
        public static int id_7f090021 = 2131296289;
        public static int id_7f090022 = 2131296290;
    }

    /**
     * Integer resource id; 0x7f0a0008 is 2131361800.
     */
    public static final class IntegerIds {
        private IntegerIds() {
        }

        /**
         * Base 0x7f0a0000 is 2131361792, and adding the suffix 8 gives the value.
         */
        public static int integer_7f0a0008 = 2131361800;
    }

    /**
     * Layout ids; 0x7f0c00de is 2131493086.
     */
    public static final class LayoutIds {
        private LayoutIds() {
        }

        /**
         * Base 0x7f0c0000 is 2131492864; 0x107 (263) gives 2131493127 for layout_7f0c0107, and the
         * later suffixes come in adjacent pairs 0x107/0x108, 0x10f/0x110, 0x117/0x118 and
         * 0x11c/0x11d.
         */
        public static int layout_7f0c00de = 2131493086;
        public static int layout_7f0c0107 = 2131493127;
        public static int layout_7f0c0108 = 2131493128;
        public static int layout_7f0c010f = 2131493135;
        public static int layout_7f0c0110 = 2131493136;
        public static int layout_7f0c0117 = 2131493143;
        public static int layout_7f0c0118 = 2131493144;
        public static int layout_7f0c011c = 2131493148;
        public static int layout_7f0c011d = 2131493149;
    }

    /**
     * String ids; 0x7f0f00e6 is 2131689702.
     */
    public static final class StringIds {
        private StringIds() {
        }

        /**
         * Base 2131689472 is 0x7f0f0000; 0xe6 to 0xec is a run of seven, and 0x567 (1383) gives
         * 2131690855 for string_7f0f0567.
         */
        public static int string_7f0f00e6 = 2131689702;
        public static int string_7f0f00e7 = 2131689703;
        public static int string_7f0f00e8 = 2131689704;
        public static int string_7f0f00e9 = 2131689705;
        public static int string_7f0f00ea = 2131689706;
        public static int string_7f0f00eb = 2131689707;
        public static int string_7f0f00ec = 2131689708;
        public static int string_7f0f0567 = 2131690855;
    }

    /**
     * Style ids; 0x7f100100 is 2131755264.
     */
    public static final class StyleIds {
        private StyleIds() {
        }

        /**
         * Base 2131755008 is 0x7f100000; 0x180 (384) gives 2131755392 for style_7f100180.
         */
        public static int style_7f100100 = 2131755264;
        public static int style_7f100101 = 2131755265;
        public static int style_7f100103 = 2131755267;
        public static int style_7f100106 = 2131755270;
        public static int style_7f100108 = 2131755272;
        public static int style_7f100180 = 2131755392;
        public static int style_7f100181 = 2131755393;
    }

    /**
     * Attribute arrays and index fields; each index must stay in range of the array of the same
     * prefix.
     */
    public static final class StyleableIds {
        private StyleableIds() {
        }

        // Index fields hold positions within the attribute arrays of the same name prefix.
        public static int styleable_7f040164_7 = 7;
        /**
         * Indexes 7 to 9 point into the ten-entry styleable_7f040164 array, so 9 is its last slot.
         */
        public static int styleable_7f040164_8 = 8;
        /**
         * Reads 2130968932, the same number as attr_7f040164.
         */
        public static int styleable_7f040164_9 = 9;
        /**
         * No initializer, so the field defaults to 0, the first array position.
         */
        public static int styleable_01010513_0;
        /**
         * Each styleable_01010513_N equals N, so it reads entry N of styleable_01010513; index 6,
         * for example, gives 16843265.
         */
        public static int styleable_01010513_1 = 1;
        public static int styleable_01010513_2 = 2;
        public static int styleable_01010513_3 = 3;
        public static int styleable_01010513_4 = 4;
        public static int styleable_01010513_5 = 5;
        public static int styleable_01010513_6 = 6;
        public static int styleable_01010513_7 = 7;
        public static int styleable_01010513_8 = 8;
        public static int styleable_01010513_9 = 9;
        public static int styleable_01010513_10 = 10;
        public static int styleable_01010513_11 = 11;
        /**
         * Indexes 0 and 1 cover both entries of styleable_01010514.
         */
        public static int styleable_01010514_0;
        /**
         * Reads 16844052; index 0 reads 16843173, which is also what index 0 of styleable_7f0400ac
         * reads.
         */
        public static int styleable_01010514_1 = 1;
        /**
         * Indexes 0 and 1 match the two entries of styleable_7f040122.
         */
        public static int styleable_7f040122_0;
        /**
         * Reads 2130968866, the same value as attr_7f040122.
         */
        public static int styleable_7f040122_1 = 1;
        /**
         * Indexes 0 to 4 match the five entries of styleable_7f0400ac.
         */
        public static int styleable_7f0400ac_0;
        /**
         * Indexes 0 to 2 read the three smaller ids 16843173, 16843551 and 16844359; index 3 reads
         * 2130968615 (attr_7f040027) and index 4 reads 2130968748 (attr_7f0400ac).
         */
        public static int styleable_7f0400ac_1 = 1;
        public static int styleable_7f0400ac_2 = 2;
        public static int styleable_7f0400ac_3 = 3;
        public static int styleable_7f0400ac_4 = 4;
        /**
         * Indexes 0 to 7 match the eight entries of styleable_7f040096.
         */
        public static int styleable_7f040096_0;
        /**
         * Index N reads 2130968719 + N, so styleable_7f040096_7 gives 2130968726, the value of
         * attr_7f040096.
         */
        public static int styleable_7f040096_1 = 1;
        public static int styleable_7f040096_2 = 2;
        public static int styleable_7f040096_3 = 3;
        public static int styleable_7f040096_4 = 4;
        public static int styleable_7f040096_5 = 5;
        public static int styleable_7f040096_6 = 6;
        public static int styleable_7f040096_7 = 7;
        /**
         * Default 0 again; together with indexes 7 to 9 above this covers all ten entries.
         */
        public static int styleable_7f040164_0;
        /**
         * Index 5 reads 2130968717 (attr_7f04008d) and index 6 reads 2130968727 (attr_7f040097);
         * indexes 0 to 4 read the five smaller ids from 16844082 to 16844144.
         */
        public static int styleable_7f040164_1 = 1;
        public static int styleable_7f040164_2 = 2;
        public static int styleable_7f040164_3 = 3;
        public static int styleable_7f040164_4 = 4;
        public static int styleable_7f040164_5 = 5;
        public static int styleable_7f040164_6 = 6;
        /**
         * Holds attr_7f040114 and attr_7f040122 in that order; index 1 reads the second.
         */
        public static int[] styleable_7f040122 = {2130968852, 2130968866};
        /**
         * Entries are sorted ascending; the framework ids come before the app attribute ids
         * 2130968615 and 2130968748.
         */
        public static int[] styleable_7f0400ac = {16843173, 16843551, 16844359, 2130968615, 2130968748};
        /**
         * Eight consecutive ids from 2130968719 to 2130968726, matching attr_7f04008f to
         * attr_7f040096.
         */
        public static int[] styleable_7f040096 = {2130968719, 2130968720, 2130968721, 2130968722, 2130968723,
                2130968724, 2130968725, 2130968726};
        /**
         * Ten sorted ids; 2130968932 is attr_7f040164 and sits at index 9.
         */
        public static int[] styleable_7f040164 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968717,
                2130968727, 2130968728, 2130968729, 2130968932};
        /**
         * Twelve ids, so styleable_01010513_11 is the last valid index.
         */
        public static int[] styleable_01010513 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
                16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        /**
         * Reordering entries would break the matching index fields.
         */
        public static int[] styleable_01010514 = {16843173, 16844052};
    }

}
