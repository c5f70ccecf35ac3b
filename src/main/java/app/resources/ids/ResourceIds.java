/*
 * Groups integer resource identifiers by kind into nested holder classes. Each class has a private
 * constructor, so nothing is instantiated and every value is read as a static field. The values
 * are plain numbers written into fields, with nothing here computing them. StyleableIds pairs int
 * arrays with index fields that point into them. Many of its array entries repeat AttrIds values,
 * so the two classes have to change together.
 */
package app.resources.ids;

/** このクラスは、各リソースIDを保持します。 */
public final class ResourceIds {
    /**
     * コンストラクタです。
     */
    private ResourceIds() {
    }

    /**
     * Seven string ids. The fields are public static but not final, so they are not compile-time
     * constants and any assignment elsewhere changes what every reader sees; the same holds for
     * every group below.
     */
    public static final class StringIds {
        /**
         * コンストラクタです。
         */
        private StringIds() {
        }

        public static int string1 = 2131099750;
        public static int string2 = 2131099751;
        public static int string3 = 2131099752;
        /**
         * Values rise with the field number but not by one each step: string3 is 2131099752 and
         * string4 is 2131099760.
         */
        public static int string4 = 2131099760;
        public static int string5 = 2131099769;
        public static int string6 = 2131099770;
        public static int string7 = 2131099771;
    }

    public static final class ColorIds {
        /**
         * コンストラクタです。
         */
        private ColorIds() {
        }

        /**
         * Twenty-six color ids in three runs of consecutive values: color1 to color7 are
         * 2131165286 to 2131165292, color8 to color22 are 2131165402 to 2131165416, and color23 to
         * color26 are 2131165464 to 2131165467.
         */
        public static int color1 = 2131165286;
        public static int color2 = 2131165287;
        public static int color3 = 2131165288;
        public static int color4 = 2131165289;
        public static int color5 = 2131165290;
        public static int color6 = 2131165291;
        public static int color7 = 2131165292;
        public static int color8 = 2131165402;
        public static int color9 = 2131165403;
        public static int color10 = 2131165404;
        public static int color11 = 2131165405;
        public static int color12 = 2131165406;
        public static int color13 = 2131165407;
        public static int color14 = 2131165408;
        public static int color15 = 2131165409;
        public static int color16 = 2131165410;
        public static int color17 = 2131165411;
        public static int color18 = 2131165412;
        public static int color19 = 2131165413;
        public static int color20 = 2131165414;
        public static int color21 = 2131165415;
        public static int color22 = 2131165416;
        public static int color23 = 2131165464;
        public static int color24 = 2131165465;
        public static int color25 = 2131165466;
        public static int color26 = 2131165467;
    }

    public static final class DimenIds {
        /**
         * コンストラクタです。
         */
        private DimenIds() {
        }

        /**
         * Twelve dimension ids that count up by one, except between dimen8 (2131231698) and dimen9
         * (2131231700).
         */
        public static int dimen1 = 2131231691;
        public static int dimen2 = 2131231692;
        public static int dimen3 = 2131231693;
        public static int dimen4 = 2131231694;
        public static int dimen5 = 2131231695;
        public static int dimen6 = 2131231696;
        public static int dimen7 = 2131231697;
        public static int dimen8 = 2131231698;
        public static int dimen9 = 2131231700;
        public static int dimen10 = 2131231701;
        public static int dimen11 = 2131231702;
        public static int dimen12 = 2131231703;
    }

    /** attrリソースのID */
    public static final class AttrIds {
        /**
         * コンストラクタです。
         */
        private AttrIds() {
        }

        /**
         * Every field except attr2 has its value repeated in a StyleableIds array. For example
         * attr1, 2130968615, is the fourth entry of styleArrayA, so editing one side alone leaves
         * the two out of step.
         */
        public static int attr1 = 2130968615;
        public static int attr2 = 2130968681;
        public static int attr3 = 2130968717;
        public static int attr4 = 2130968719;
        public static int attr5 = 2130968720;
        public static int attr6 = 2130968722;
        public static int attr7 = 2130968723;
        public static int attr8 = 2130968724;
        public static int attr9 = 2130968725;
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
    }

    public static final class IntegerIds {
        /**
         * コンストラクタです。
         */
        private IntegerIds() {
        }

        /**
         * Two integer ids, 2131361794 and 2131361800, which are not adjacent.
         */
        public static int integer1 = 2131361794;
        public static int integer2 = 2131361800;
    }

    public static final class IdIds {
        /**
         * コンストラクタです。
         */
        private IdIds() {
        }

        /**
         * Forty view ids that are not in numeric order overall: id1 to id14 climb from 2131296836
         * to 2131297161.
         */
        public static int id1 = 2131296836;
        public static int id2 = 2131296971;
        public static int id3 = 2131296972;
        public static int id4 = 2131296973;
        public static int id5 = 2131297088;
        public static int id6 = 2131297090;
        public static int id7 = 2131297110;
        public static int id8 = 2131297111;
        public static int id9 = 2131297112;
        public static int id10 = 2131297114;
        public static int id11 = 2131297115;
        public static int id12 = 2131297147;
        public static int id13 = 2131297148;
        public static int id14 = 2131297161;
        /**
         * From here the values drop back to 2131296301 and climb again up to id40 (2131296835),
         * which sits just below id1.
         */
        public static int id15 = 2131296301;
        public static int id16 = 2131296309;
        public static int id17 = 2131296311;
        public static int id18 = 2131296312;
        public static int id19 = 2131296318;
        public static int id20 = 2131296324;
        public static int id21 = 2131296360;
        public static int id22 = 2131296382;
        public static int id23 = 2131296384;
        public static int id24 = 2131296469;
        public static int id25 = 2131296492;
        public static int id26 = 2131296580;
        public static int id27 = 2131296582;
        public static int id28 = 2131296617;
        public static int id29 = 2131296655;
        public static int id30 = 2131296665;
        public static int id31 = 2131296719;
        public static int id32 = 2131296735;
        public static int id33 = 2131296752;
        public static int id34 = 2131296755;
        public static int id35 = 2131296756;
        public static int id36 = 2131296785;
        public static int id37 = 2131296832;
        public static int id38 = 2131296833;
        public static int id39 = 2131296834;
        public static int id40 = 2131296835;
    }

    public static final class LayoutIds {
        /**
         * コンストラクタです。
         */
        private LayoutIds() {
        }

        /**
         * Fifteen layout ids forming one consecutive run, 2131493135 through 2131493149.
         */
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
    }

    public static final class MenuIds {
        /**
         * コンストラクタです。
         */
        private MenuIds() {
        }

        /**
         * The only menu id in this group.
         */
        public static int menu1 = 2131690855;
    }

    public static final class DrawableIds {
        /**
         * コンストラクタです。
         */
        private DrawableIds() {
        }

        /**
         * Thirteen drawable ids: drawable1 to drawable10 run consecutively from 2131755264, and
         * drawable11 to drawable13 start a second run at 2131755392.
         */
        public static int drawable1 = 2131755264;
        public static int drawable2 = 2131755265;
        public static int drawable3 = 2131755266;
        public static int drawable4 = 2131755267;
        public static int drawable5 = 2131755268;
        public static int drawable6 = 2131755269;
        public static int drawable7 = 2131755270;
        public static int drawable8 = 2131755271;
        public static int drawable9 = 2131755272;
        public static int drawable10 = 2131755273;
        public static int drawable11 = 2131755392;
        public static int drawable12 = 2131755393;
        public static int drawable13 = 2131755394;
    }

    /** 各種スタイルの属性配列と、その配列内のインデックス */
    public static final class StyleableIds {

        /**
         * コンストラクタです。
         */
        private StyleableIds() {
        }

        /**
         * Each array here is followed by one int field per entry, whose value is that entry's
         * position, and every array lists its entries in ascending order. Here styleB to styleF
         * are 0 to 4, so styleArrayA[styleF] is 2130968748. Inserting an entry would shift every
         * later index.
         */
        public static int[] styleArrayA = {
                16843173, 16843551, 16844359, 2130968615, 2130968748
        };
        /**
         * Left uninitialised, so it takes the default int value 0, the first index; the same holds
         * for styleH, styleK, styleM, styleS1, styleZ and styleB1.
         */
        public static int styleB;
        public static int styleC = 1;
        public static int styleD = 2;
        public static int styleE = 3;
        public static int styleF = 4;

        /**
         * Both entries equal AttrIds values, attr13 and attr20, and are read with styleH (0) and
         * styleI (1).
         */
        public static int[] styleArrayG = {
                2130968747, 2130968880
        };

        public static int styleH;
        public static int styleI = 1;

        /**
         * Starts with 16842931, followed by attr14 to attr19 in order; styleK (0) to styleQ1 (6)
         * cover all seven entries.
         */
        public static int[] styleArrayJ = {
                16842931, 2130968752, 2130968753, 2130968754, 2130968796, 2130968805, 2130968806
        };

        public static int styleK;
        public static int styleL1 = 1;
        public static int styleM1 = 2;
        public static int styleN1 = 3;
        public static int styleO1 = 4;
        public static int styleP1 = 5;
        public static int styleQ1 = 6;

        /**
         * Twelve entries, none of them equal to an AttrIds field, indexed by styleM (0) through
         * styleX (11).
         */
        public static int[] styleArrayL = {
                16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051
        };

        public static int styleM;
        public static int styleN = 1;
        public static int styleO = 2;
        public static int styleP = 3;
        public static int styleQ = 4;
        public static int styleR = 5;
        public static int styleS = 6;
        public static int styleT = 7;
        public static int styleU = 8;
        public static int styleV = 9;
        public static int styleW = 10;
        public static int styleX = 11;

        /**
         * Eight entries indexed by styleS1 (0) to styleZ1 (7); six of the eight equal attr4 to
         * attr9.
         */
        public static int[] styleArrayR = {
                2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725,
                2130968726
        };

        public static int styleS1;
        public static int styleT1 = 1;
        public static int styleU1 = 2;
        public static int styleV1 = 3;
        public static int styleW1 = 4;
        public static int styleX1 = 5;
        public static int styleY1 = 6;
        public static int styleZ1 = 7;

        /**
         * Two entries read with styleZ (0) and styleA0 (1); the first is the same value as the
         * first entry of styleArrayA.
         */
        public static int[] styleArrayY = {
                16843173, 16844052
        };

        public static int styleZ;
        public static int styleA0 = 1;

        /**
         * Ten entries: five values below the AttrIds range, followed by attr3, attr10, attr11,
         * attr12 and attr21. They are indexed by styleB1 (0) through styleK1 (9), so
         * styleArrayAA[styleG1] is 2130968717.
         */
        public static int[] styleArrayAA = {
                16844082, 16844083, 16844095, 16844143, 16844144, 2130968717, 2130968727, 2130968728,
                2130968729, 2130968932
        };

        public static int styleB1;
        public static int styleC1 = 1;
        public static int styleD1 = 2;
        public static int styleE1 = 3;
        public static int styleF1 = 4;
        public static int styleG1 = 5;
        public static int styleH1 = 6;
        public static int styleI1 = 7;
        public static int styleJ1 = 8;
        public static int styleK1 = 9;
    }
}
