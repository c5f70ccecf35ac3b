/*
 * Second set of static resource id tables with the same kinds and hex-to-decimal naming as
 * app.resource.ResourceIds, but its own field lists; both classes have the simple name
 * ResourceIds, so code that uses both must qualify one by package. Each id is a base of 0x7f in
 * the top byte and a per-kind second byte (0x04 attributes through 0x10 styles), plus the suffix.
 * The StyleableIds arrays repeat attribute values as literals instead of reading AttrIds, so each
 * such value lives in two places and must be edited in both.
 */
package app.resources2;

/**
 * アプリケーションのリソースIDを保持するクラス。
 */
public final class ResourceIds {

    /**
     * Never instantiated; the class only groups the static ID holders below.
     */
    private ResourceIds() {
    }

    /**
     * Attribute IDs. Each field name holds its own value in hex: attr_7f040027 is 0x7f040027 =
     * 2130968615. Keep the name and value in step when editing. These fields are static but not
     * final, so they are not compile-time constants and cannot serve as switch case labels.
     */
    public static final class AttrIds {

        /**
         * 2130968576 is 0x7f040000, and adding 0x27 (39) gives 2130968615, which is also entry 3
         * of styleableAttrs_010101a5_len5.
         */
        public static int attr_7f040027 = 2130968615;

        /**
         * attr_7f040087 to attr_7f04008b are five consecutive ids, 0x87 (135) to 0x8b (139), and
         * fill entries 3 to 7 of styleableAttrs_010100c4_len12 in the same order.
         */
        public static int attr_7f040087 = 2130968711;

        public static int attr_7f040088 = 2130968712;

        public static int attr_7f040089 = 2130968713;

        public static int attr_7f04008a = 2130968714;

        public static int attr_7f04008b = 2130968715;

        public static int attr_7f04008d = 2130968717;

        /**
         * 0x8f (143) added to the base gives 2130968719, the first of the eight consecutive
         * entries of styleableAttrs_7f04008f_len8.
         */
        public static int attr_7f04008f = 2130968719;

        public static int attr_7f040090 = 2130968720;

        public static int attr_7f040092 = 2130968722;

        public static int attr_7f040093 = 2130968723;

        public static int attr_7f040094 = 2130968724;

        public static int attr_7f040095 = 2130968725;

        /**
         * attr_7f040097 to attr_7f040099 are the values at indices 6 to 8 of
         * styleableAttrs_01010532_len10.
         */
        public static int attr_7f040097 = 2130968727;

        public static int attr_7f040098 = 2130968728;

        public static int attr_7f040099 = 2130968729;

        /**
         * attr_7f0400af, attr_7f04011a, attr_7f040128 and attr_7f04012e are entries 8 to 11 of
         * styleableAttrs_010100c4_len12, in that ascending order.
         */
        public static int attr_7f0400af = 2130968751;

        /**
         * 0x119 (281) gives 2130968857, one below attr_7f04011a.
         */
        public static int attr_7f040119 = 2130968857;

        public static int attr_7f04011a = 2130968858;

        public static int attr_7f040128 = 2130968872;

        public static int attr_7f04012e = 2130968878;

        /**
         * 0x164 (356) gives 2130968932, entry 9 and the last of styleableAttrs_01010532_len10.
         */
        public static int attr_7f040164 = 2130968932;

        private AttrIds() {
        }
    }

    /**
     * Same naming rule as above: color_7f06001b is 0x7f06001b = 2131099675.
     */
    public static final class ColorIds {

        /**
         * 2131099648 is 0x7f060000; adding 0x1b (27) gives 2131099675.
         */
        public static int color_7f06001b = 2131099675;

        public static int color_7f06001c = 2131099676;

        public static int color_7f060066 = 2131099750;

        public static int color_7f060067 = 2131099751;

        /**
         * 0x79 (121) gives 2131099769, and color_7f06007b adds 0x7b (123) for 2131099771.
         */
        public static int color_7f060079 = 2131099769;

        public static int color_7f06007b = 2131099771;

        private ColorIds() {
        }
    }

    /**
     * Fields are not in numeric order here; only the name-to-value pairing matters.
     */
    public static final class DimenIds {

        /**
         * Base 2131165184 is 0x7f070000; 0xe7 (231) gives 2131165415, although this field is
         * listed before the lower ones.
         */
        public static int dimen_7f0700e7 = 2131165415;

        public static int dimen_7f0700e8 = 2131165416;

        public static int dimen_7f070066 = 2131165286;

        public static int dimen_7f070067 = 2131165287;

        public static int dimen_7f070068 = 2131165288;

        public static int dimen_7f070069 = 2131165289;

        public static int dimen_7f07006a = 2131165290;

        public static int dimen_7f07006b = 2131165291;

        public static int dimen_7f07006c = 2131165292;

        /**
         * Runs 0x8d to 0x8f and 0xb0 to 0xb2 hold three ids each; 0xb0 (176) gives 2131165184 +
         * 176 = 2131165360.
         */
        public static int dimen_7f07008d = 2131165325;

        public static int dimen_7f07008e = 2131165326;

        public static int dimen_7f07008f = 2131165327;

        public static int dimen_7f0700b0 = 2131165360;

        public static int dimen_7f0700b1 = 2131165361;

        public static int dimen_7f0700b2 = 2131165362;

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

        private DimenIds() {
        }
    }

    /**
     * Drawable IDs, each equal to the hex in its field name.
     */
    public static final class DrawableIds {

        /**
         * Base 2131230720 is 0x7f080000; 0x3cb (971) gives 2131231691, and the suffixes run from
         * 0x3cb to 0x3d7 without 0x3d3.
         */
        public static int drawable_7f0803cb = 2131231691;

        public static int drawable_7f0803cc = 2131231692;

        public static int drawable_7f0803cd = 2131231693;

        public static int drawable_7f0803ce = 2131231694;

        public static int drawable_7f0803cf = 2131231695;

        public static int drawable_7f0803d0 = 2131231696;

        public static int drawable_7f0803d1 = 2131231697;

        public static int drawable_7f0803d2 = 2131231698;

        public static int drawable_7f0803d4 = 2131231700;

        public static int drawable_7f0803d5 = 2131231701;

        public static int drawable_7f0803d6 = 2131231702;

        public static int drawable_7f0803d7 = 2131231703;

        private DrawableIds() {
        }
    }

    /**
     * View IDs in no numeric order; lookups go by field name, so order carries no meaning.
     */
    public static final class ViewIds {

        /**
         * Base 2131296256 is 0x7f090000; 0x23 (35) gives 2131296291.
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

        public static int id_7f090169 = 2131296617;

        public static int id_7f09018f = 2131296655;

        public static int id_7f090199 = 2131296665;

        public static int id_7f0901cf = 2131296719;

        public static int id_7f0901df = 2131296735;

        /**
         * 0x1e1 (481) gives 2131296737, placing this id between id_7f0901df and id_7f0901f3.
         */
        public static int id_7f0901e1 = 2131296737;

        public static int id_7f0901f3 = 2131296755;

        public static int id_7f0901f4 = 2131296756;

        public static int id_7f090241 = 2131296833;

        public static int id_7f090242 = 2131296834;

        /**
         * From here the low ids 0x09 to 0x18 alternate with high ids; 0x09 gives 2131296256 + 9 =
         * 2131296265.
         */
        public static int id_7f090009 = 2131296265;

        public static int id_7f090243 = 2131296835;

        public static int id_7f09000a = 2131296266;

        public static int id_7f090244 = 2131296836;

        public static int id_7f09000b = 2131296267;

        public static int id_7f0902cc = 2131296972;

        public static int id_7f09000c = 2131296268;

        public static int id_7f0902cd = 2131296973;

        public static int id_7f09000d = 2131296269;

        public static int id_7f09034b = 2131297099;

        public static int id_7f09000e = 2131296270;

        public static int id_7f09034c = 2131297100;

        public static int id_7f09000f = 2131296271;

        public static int id_7f09034d = 2131297101;

        public static int id_7f090010 = 2131296272;

        public static int id_7f09034e = 2131297102;

        public static int id_7f090011 = 2131296273;

        /**
         * 0x353 (851) gives 2131297107.
         */
        public static int id_7f090353 = 2131297107;

        public static int id_7f090012 = 2131296274;

        public static int id_7f090356 = 2131297110;

        public static int id_7f090013 = 2131296275;

        public static int id_7f090357 = 2131297111;

        public static int id_7f090014 = 2131296276;

        public static int id_7f090358 = 2131297112;

        public static int id_7f090015 = 2131296277;

        public static int id_7f09035a = 2131297114;

        public static int id_7f090016 = 2131296278;

        public static int id_7f09035b = 2131297115;

        public static int id_7f090017 = 2131296279;

        public static int id_7f09037b = 2131297147;

        public static int id_7f090018 = 2131296280;

        public static int id_7f09037c = 2131297148;

        /**
         * From 0x19 to 0x22 the low ids run on with no high ids between them; 0x22 (34) gives
         * 2131296290.
         */
        public static int id_7f090019 = 2131296281;

        public static int id_7f09001a = 2131296282;

        public static int id_7f09001b = 2131296283;

        public static int id_7f09001c = 2131296284;

        public static int id_7f09001d = 2131296285;

        public static int id_7f09001e = 2131296286;

        public static int id_7f09001f = 2131296287;

        public static int id_7f090020 = 2131296288;

        public static int id_7f090021 = 2131296289;

        public static int id_7f090022 = 2131296290;

        private ViewIds() {
        }
    }

    /**
     * Single integer resource ID; the name again gives the value in hex.
     */
    public static final class IntegerIds {

        /**
         * Base 2131361792 is 0x7f0a0000, and adding the suffix 8 gives 2131361800.
         */
        public static int integer_7f0a0008 = 2131361800;

        private IntegerIds() {
        }
    }

    /**
     * Layout IDs; for example, layout_7f0c00de is 0x7f0c00de = 2131493086.
     */
    public static final class LayoutIds {

        /**
         * Base 2131492864 is 0x7f0c0000; 0xde (222) gives 2131493086 and 0x10f (271) gives
         * 2131493135.
         */
        public static int layout_7f0c00de = 2131493086;

        public static int layout_7f0c010f = 2131493135;

        public static int layout_7f0c0110 = 2131493136;

        public static int layout_7f0c0117 = 2131493143;

        public static int layout_7f0c0118 = 2131493144;

        public static int layout_7f0c011c = 2131493148;

        public static int layout_7f0c011d = 2131493149;

        private LayoutIds() {
        }
    }

    /**
     * Holds one string ID, read by its hex-named field.
     */
    public static final class StringIds {

        /**
         * Base 2131689472 is 0x7f0f0000; 0x567 (1383) gives 2131690855.
         */
        public static int string_7f0f0567 = 2131690855;

        private StringIds() {
        }
    }

    /**
     * Style IDs, non-final like every field in this class.
     */
    public static final class StyleIds {

        /**
         * Base 2131755008 is 0x7f100000; these seven style ids match those of
         * app.resource.ResourceIds.StyleIds name for name and value for value.
         */
        public static int style_7f100100 = 2131755264;

        public static int style_7f100101 = 2131755265;

        public static int style_7f100103 = 2131755267;

        public static int style_7f100106 = 2131755270;

        public static int style_7f100108 = 2131755272;

        public static int style_7f100180 = 2131755392;

        public static int style_7f100181 = 2131755393;

        private StyleIds() {
        }
    }

    /**
     * Each array name gives its first entry in hex and its length: styleableAttrs_7f04008f_len8
     * starts at 2130968719 (0x7f04008f) and has 8 entries. Each _N field after an array is a
     * position in that array, used to read a TypedArray by index.
     */
    public static final class StyleableIds {

        /**
         * Entries are kept in ascending order, as obtainStyledAttributes expects. Inserting one
         * shifts every later index, so the _N fields must be renumbered to match.
         */
        public static int[] styleableAttrs_010101a5_len5 = {16843173, 16843551, 16844359, 2130968615, 2130968748};

        // Indices into the array above.
        public static int styleableAttrs_010101a5_len5_0 = 0;

        /**
         * Index 3 reads 2130968615, the value of AttrIds.attr_7f040027; indices 0 to 2 read the
         * smaller ids 16843173, 16843551 and 16844359, and 16843173 is the 0x010101a5 in the
         * array's name.
         */
        public static int styleableAttrs_010101a5_len5_1 = 1;

        public static int styleableAttrs_010101a5_len5_2 = 2;

        public static int styleableAttrs_010101a5_len5_3 = 3;

        public static int styleableAttrs_010101a5_len5_4 = 4;

        /**
         * The eight values are consecutive, and the first equals AttrIds.attr_7f04008f.
         */
        public static int[] styleableAttrs_7f04008f_len8 = {2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726};

        // Indices into the array above.
        public static int styleableAttrs_7f04008f_len8_0 = 0;

        /**
         * Index N reads 2130968719 + N, so index 7 gives 2130968726.
         */
        public static int styleableAttrs_7f04008f_len8_1 = 1;

        public static int styleableAttrs_7f04008f_len8_2 = 2;

        public static int styleableAttrs_7f04008f_len8_3 = 3;

        public static int styleableAttrs_7f04008f_len8_4 = 4;

        public static int styleableAttrs_7f04008f_len8_5 = 5;

        public static int styleableAttrs_7f04008f_len8_6 = 6;

        public static int styleableAttrs_7f04008f_len8_7 = 7;

        /**
         * Ten ascending entries; index 5 holds 2130968717, the value of AttrIds.attr_7f04008d.
         */
        public static int[] styleableAttrs_01010532_len10 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968717, 2130968727, 2130968728, 2130968729, 2130968932};

        // Indices into the array above.
        public static int styleableAttrs_01010532_len10_0 = 0;

        /**
         * Index 9 reads 2130968932, AttrIds.attr_7f040164, and indices 6 to 8 read the values of
         * attr_7f040097 to attr_7f040099; index 0 reads 16844082, which is the 0x01010532 in the
         * name.
         */
        public static int styleableAttrs_01010532_len10_1 = 1;

        public static int styleableAttrs_01010532_len10_2 = 2;

        public static int styleableAttrs_01010532_len10_3 = 3;

        public static int styleableAttrs_01010532_len10_4 = 4;

        public static int styleableAttrs_01010532_len10_5 = 5;

        public static int styleableAttrs_01010532_len10_6 = 6;

        public static int styleableAttrs_01010532_len10_7 = 7;

        public static int styleableAttrs_01010532_len10_8 = 8;

        public static int styleableAttrs_01010532_len10_9 = 9;

        /**
         * Twelve entries, so valid indices run 0 through 11.
         */
        public static int[] styleableAttrs_0101019d_len12 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

        // Indices into the array above.
        public static int styleableAttrs_0101019d_len12_0 = 0;

        /**
         * Index 0 reads 16843165, the 0x0101019d of the name; index 6 reads 16843265 and index 11
         * reads 16844051.
         */
        public static int styleableAttrs_0101019d_len12_1 = 1;

        public static int styleableAttrs_0101019d_len12_2 = 2;

        public static int styleableAttrs_0101019d_len12_3 = 3;

        public static int styleableAttrs_0101019d_len12_4 = 4;

        public static int styleableAttrs_0101019d_len12_5 = 5;

        public static int styleableAttrs_0101019d_len12_6 = 6;

        public static int styleableAttrs_0101019d_len12_7 = 7;

        public static int styleableAttrs_0101019d_len12_8 = 8;

        public static int styleableAttrs_0101019d_len12_9 = 9;

        public static int styleableAttrs_0101019d_len12_10 = 10;

        public static int styleableAttrs_0101019d_len12_11 = 11;

        /**
         * Shares its first entry with the length-5 array above; only the _len suffix tells the two
         * apart.
         */
        public static int[] styleableAttrs_010101a5_len2 = {16843173, 16844052};

        // Indices into the array above.
        public static int styleableAttrs_010101a5_len2_0 = 0;

        /**
         * Index 1 reads 16844052; index 0 reads 16843173, the same value index 0 of
         * styleableAttrs_010101a5_len5 reads.
         */
        public static int styleableAttrs_010101a5_len2_1 = 1;

        /**
         * Indices 3 to 11 hold the larger IDs, and 0 to 2 hold the smaller ones that sort first.
         */
        public static int[] styleableAttrs_010100c4_len12 = {16842948, 16842987, 16842993, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715, 2130968751, 2130968858, 2130968872, 2130968878};

        // Indices into the array above.
        public static int styleableAttrs_010100c4_len12_0 = 0;

        /**
         * Index 0 reads 16842948, the 0x010100c4 of the name; index 3 reads 2130968711
         * (AttrIds.attr_7f040087) and index 11 reads 2130968878 (AttrIds.attr_7f04012e).
         */
        public static int styleableAttrs_010100c4_len12_1 = 1;

        public static int styleableAttrs_010100c4_len12_2 = 2;

        public static int styleableAttrs_010100c4_len12_3 = 3;

        public static int styleableAttrs_010100c4_len12_4 = 4;

        public static int styleableAttrs_010100c4_len12_5 = 5;

        public static int styleableAttrs_010100c4_len12_6 = 6;

        public static int styleableAttrs_010100c4_len12_7 = 7;

        public static int styleableAttrs_010100c4_len12_8 = 8;

        public static int styleableAttrs_010100c4_len12_9 = 9;

        public static int styleableAttrs_010100c4_len12_10 = 10;

        /**
         * Last valid index; reading styleableAttrs_010100c4_len12 at 12 would throw
         * ArrayIndexOutOfBoundsException.
         */
        public static int styleableAttrs_010100c4_len12_11 = 11;

        /**
         * Private so that no instance is ever created; only the static fields are used.
         */
        private StyleableIds() {
        }
    }
}
