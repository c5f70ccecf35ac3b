/*
 * Holds integer resource identifiers grouped by kind into nested holder classes, so other code can
 * refer to them by field name. Each holder is final and has a private constructor, so it only
 * carries static fields. Every field is public, static and not final. Any code can therefore
 * reassign a field, and reads are not folded into compile-time constants. The class stores values
 * but never computes or checks them.
 */
package app.res2;

public final class ResourceIds {

    /**
     * Private so the outer class is never instantiated; it only namespaces the nested holders.
     */
    private ResourceIds() {
    }

    /**
     * Four boolean resource ids; the values differ and are not consecutive, so none can be derived
     * from another by offset.
     */
    public static final class BoolIds {

        public static int boolA = 2131099750;
        public static int boolB = 2131099751;
        public static int boolC = 2131099769;
        public static int boolD = 2131099771;

        private BoolIds() {
        }

    }

    /**
     * One integer resource id.
     */
    public static final class IntegerIds {

        public static int integerA = 2131361800;

        private IntegerIds() {
        }

    }

    /**
     * Six layout ids, with values ascending in declaration order.
     */
    public static final class LayoutIds {

        public static int layoutA = 2131493135;
        public static int layoutB = 2131493136;
        public static int layoutC = 2131493143;
        public static int layoutD = 2131493144;
        public static int layoutE = 2131493148;
        public static int layoutF = 2131493149;

        private LayoutIds() {
        }

    }

    /**
     * One string resource id.
     */
    public static final class StringIds {

        public static int stringA = 2131690855;

        private StringIds() {
        }

    }

    /**
     * Eight style ids, ascending in declaration order, with gaps between some neighbours.
     */
    public static final class StyleIds {

        public static int styleA = 2131755264;
        public static int styleB = 2131755265;
        public static int styleC = 2131755267;
        public static int styleD = 2131755270;
        public static int styleE = 2131755272;
        public static int styleF = 2131755392;
        public static int styleG = 2131755393;
        public static int styleH = 2131755394;

        private StyleIds() {
        }

    }

    /**
     * Mixes int arrays of attribute ids with plain int fields holding small values from 0 to 11.
     * Plain fields without an initializer, such as styleableB, are 0 by Java default. Several
     * names share a value, for example styleableC, styleableI, styleableL and styleableT are all
     * 1, so a value alone does not identify a field. The fields are not declared in name order.
     */
    public static final class StyleableIds {

        /**
         * Both entries also appear in AttrIds, as attrM and attrT.
         */
        public static int[] styleableArrayG = {2130968747, 2130968880};
        /**
         * No initializer, so this reads as 0.
         */
        public static int styleableB;
        public static int styleableC = 1;
        public static int styleableD = 2;
        public static int styleableE = 3;
        public static int styleableF = 4;
        public static int styleableH;
        public static int styleableI = 1;
        /**
         * Seven entries; the last six equal attrN, attrO, attrP, attrQ, attrR and attrS in that
         * order.
         */
        public static int[] styleableArrayJ = {16842931, 2130968752, 2130968753, 2130968754, 2130968796, 2130968805,
                2130968806};
        public static int styleableK;
        public static int styleableL = 1;
        public static int styleableM = 2;
        public static int styleableN = 3;
        public static int styleableO = 4;
        public static int styleableQ = 6;
        public static int styleableV = 3;
        public static int styleableW = 4;
        public static int styleableZ = 7;
        public static int styleableY = 6;
        /**
         * Eight entries; six of them match AttrIds fields attrD to attrI, while the other two have
         * no AttrIds field.
         */
        public static int[] styleableArrayR = {2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724,
                2130968725, 2130968726};
        public static int styleableP = 5;
        public static int styleableS;
        public static int styleableT = 1;
        public static int styleableU = 2;
        /**
         * Twelve entries, the longest array here, all ascending.
         */
        public static int[] styleableArrayL = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
                16843275, 16844048, 16844049, 16844050, 16844051};
        public static int styleableX = 5;
        public static int styleableA0 = 1;
        /**
         * Its first entry equals the first entry of styleableArrayA.
         */
        public static int[] styleableArrayY = {16843173, 16844052};
        /**
         * Ten entries; the last five match attrC, attrJ, attrK, attrL and attrU.
         */
        public static int[] styleableArrayUpperA = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968717,
                2130968727, 2130968728, 2130968729, 2130968932};
        public static int styleableUpperB;
        public static int styleableUpperC = 1;
        public static int styleableUpperD = 2;
        public static int styleableUpperE = 3;
        public static int styleableUpperF = 4;
        /**
         * Five entries; the fourth equals attrA, and the fifth is one greater than attrM rather
         * than equal to it.
         */
        public static int[] styleableArrayA = {16843173, 16843551, 16844359, 2130968615, 2130968748};
        public static int styleableUpperG = 5;
        public static int styleableUpperH = 6;
        public static int styleableUpperI = 7;
        public static int styleableUpperJ = 8;
        public static int styleableUpperK = 9;
        public static int styleableUpperM;
        public static int styleableUpperN = 1;
        public static int styleableUpperO = 2;
        public static int styleableUpperP = 3;
        public static int styleableUpperQ = 4;
        public static int styleableUpperR = 5;
        public static int styleableUpperS = 6;
        public static int styleableUpperT = 7;
        public static int styleableUpperU = 8;
        public static int styleableUpperV = 9;
        /**
         * Declared before styleableUpperW although its value is larger; the order of declaration
         * carries no meaning for lookups by name.
         */
        public static int styleableUpperX = 11;
        public static int styleableUpperW = 10;
        public static int styleableUpperZ;

        private StyleableIds() {
        }

    }

    /**
     * Twenty-one attribute ids in strictly ascending order; most of them also occur inside the
     * StyleableIds arrays.
     */
    public static final class AttrIds {

        public static int attrA = 2130968615;
        /**
         * attrB is the only value here that appears in no StyleableIds array.
         */
        public static int attrB = 2130968681;
        public static int attrC = 2130968717;
        public static int attrD = 2130968719;
        public static int attrE = 2130968720;
        public static int attrF = 2130968722;
        public static int attrG = 2130968723;
        public static int attrH = 2130968724;
        public static int attrI = 2130968725;
        public static int attrJ = 2130968727;
        public static int attrK = 2130968728;
        public static int attrL = 2130968729;
        public static int attrM = 2130968747;
        public static int attrN = 2130968752;
        public static int attrO = 2130968753;
        public static int attrP = 2130968754;
        public static int attrQ = 2130968796;
        public static int attrR = 2130968805;
        public static int attrS = 2130968806;
        public static int attrT = 2130968880;
        public static int attrU = 2130968932;

        private AttrIds() {
        }

    }

    /**
     * Twenty-two dimension ids forming two consecutive runs, dimenA to dimenG and dimenH to
     * dimenV, with a gap between them.
     */
    public static final class DimenIds {

        public static int dimenA = 2131165286;
        public static int dimenB = 2131165287;
        public static int dimenC = 2131165288;
        public static int dimenD = 2131165289;
        public static int dimenE = 2131165290;
        public static int dimenF = 2131165291;
        public static int dimenG = 2131165292;
        public static int dimenH = 2131165402;
        public static int dimenI = 2131165403;
        public static int dimenJ = 2131165404;
        public static int dimenK = 2131165405;
        public static int dimenL = 2131165406;
        public static int dimenM = 2131165407;
        public static int dimenN = 2131165408;
        public static int dimenO = 2131165409;
        public static int dimenP = 2131165410;
        public static int dimenQ = 2131165411;
        public static int dimenR = 2131165412;
        public static int dimenS = 2131165413;
        public static int dimenT = 2131165414;
        public static int dimenU = 2131165415;
        public static int dimenV = 2131165416;

        private DimenIds() {
        }

    }

    /**
     * Twelve drawable ids, ascending, with one skipped value between drawableH and drawableI, so
     * an id cannot be found by counting from drawableA.
     */
    public static final class DrawableIds {

        public static int drawableA = 2131231691;
        public static int drawableB = 2131231692;
        public static int drawableC = 2131231693;
        public static int drawableD = 2131231694;
        public static int drawableE = 2131231695;
        public static int drawableF = 2131231696;
        public static int drawableG = 2131231697;
        public static int drawableH = 2131231698;
        public static int drawableI = 2131231700;
        public static int drawableJ = 2131231701;
        public static int drawableK = 2131231702;
        public static int drawableL = 2131231703;

        private DrawableIds() {
        }

    }

    /**
     * Thirty-five view ids. Declaration order does not follow value order: viewX, viewY and viewZ
     * come last, yet their values are below viewUpperA.
     */
    public static final class ViewIds {

        public static int viewA = 2131296309;
        public static int viewB = 2131296311;
        public static int viewC = 2131296312;
        public static int viewD = 2131296318;
        public static int viewE = 2131296324;
        public static int viewF = 2131296360;
        public static int viewG = 2131296382;
        public static int viewH = 2131296384;
        public static int viewI = 2131296492;
        public static int viewJ = 2131296580;
        public static int viewK = 2131296617;
        public static int viewL = 2131296655;
        public static int viewM = 2131296665;
        public static int viewN = 2131296719;
        public static int viewO = 2131296735;
        public static int viewP = 2131296752;
        public static int viewQ = 2131296755;
        public static int viewR = 2131296756;
        public static int viewS = 2131296832;
        public static int viewT = 2131296833;
        public static int viewU = 2131296834;
        public static int viewV = 2131296835;
        public static int viewW = 2131296836;
        /**
         * The viewUpper fields continue upward from viewW.
         */
        public static int viewUpperA = 2131297088;
        public static int viewUpperB = 2131297110;
        public static int viewUpperC = 2131297111;
        public static int viewUpperD = 2131297112;
        public static int viewUpperE = 2131297114;
        public static int viewUpperF = 2131297115;
        public static int viewUpperG = 2131297147;
        public static int viewUpperH = 2131297148;
        public static int viewUpperI = 2131297161;
        /**
         * These three are consecutive with each other but sit between viewW and viewUpperA by
         * value.
         */
        public static int viewX = 2131296971;
        public static int viewY = 2131296972;
        public static int viewZ = 2131296973;

        private ViewIds() {
        }

    }

}
