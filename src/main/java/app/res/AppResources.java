/*
 * Holds integer Android resource identifiers in nested holder classes, one per resource kind, plus
 * styleable attribute arrays with position constants for reading them. Nothing is computed: every
 * member is a static field set from a literal, and each holder's private constructor keeps it from
 * being instantiated. Several attribute-array entries repeat values from AttrIds, so the two must
 * be changed together. The fields are not final, so they are not compile-time constants and cannot
 * serve as switch case labels.
 */
package app.res;

/**
 * App resource ID class
 */
public final class  AppResources {
    /**
     * Private so the outer holder is never instantiated; members are reached statically.
     */
    private AppResources() {}

    /**
     * Integers
     */
    public static final class IntegerIds {
        private IntegerIds() {}
        public static int integerA = 0x7f0a0008;
    }

    /**
     * Attrs
     */
    public static final class AttrIds {
        private AttrIds() {}
        /**
         * attrA equals the entry at position 3 of stylePrimaryAttrs; keep the two in step.
         */
        public static int attrA = 0x7f040027;
        /**
         * attrB equals position 5 of styleTertiaryAttrs.
         */
        public static int attrB = 0x7f04008d;
        /**
         * attrC through attrH equal positions 0, 1 and 3 to 6 of styleSecondaryAttrs; its
         * positions 2 and 7 have no field here.
         */
        public static int attrC = 0x7f04008f;
        public static int attrD = 0x7f040090;
        public static int attrE = 0x7f040092;
        public static int attrF = 0x7f040093;
        public static int attrG = 0x7f040094;
        public static int attrH = 0x7f040095;
        /**
         * attrI, attrJ, attrK and attrL equal positions 6 to 9 of styleTertiaryAttrs.
         */
        public static int attrI = 0x7f040097;
        public static int attrJ = 0x7f040098;
        public static int attrK = 0x7f040099;
        public static int attrL = 0x7f040164;
    }

    /**
     * Booleans
     */
    public static final class BoolIds {
        private BoolIds() {}
        public static int boolA = 0x7f060066;
        public static int boolB = 0x7f060067;
        public static int boolC = 0x7f060079;
        public static int boolD = 0x7f06007b;
    }

    /**
     * Colors
     */
    public static final class ColorIds {
        private ColorIds() {}
        public static int colorA = 0x7f070066;
        public static int colorB = 0x7f070067;
        public static int colorC = 0x7f070068;
        public static int colorD = 0x7f070069;
        public static int colorE = 0x7f07006a;
        public static int colorF = 0x7f07006b;
        public static int colorG = 0x7f07006c;
        public static int colorH = 0x7f0700da;
        public static int colorI = 0x7f0700db;
        public static int colorJ = 0x7f0700dc;
        public static int colorK = 0x7f0700dd;
        public static int colorL = 0x7f0700de;
        public static int colorM = 0x7f0700df;
        public static int colorN = 0x7f0700e0;
        public static int colorO = 0x7f0700e1;
        public static int colorP = 0x7f0700e2;
        public static int colorQ = 0x7f0700e3;
        public static int colorR = 0x7f0700e4;
        public static int colorS = 0x7f0700e5;
        public static int colorT = 0x7f0700e6;
        public static int colorU = 0x7f0700e7;
        public static int colorV = 0x7f0700e8;
    }

    /**
     * Strings
     */
    public static final class StringIds {
        private StringIds() {}
        public static int stringA = 0x7f100100;
        public static int stringB = 0x7f100101;
        public static int stringC = 0x7f100103;
        public static int stringD = 0x7f100106;
        public static int stringE = 0x7f100108;
        public static int stringF = 0x7f100180;
        public static int stringG = 0x7f100181;
    }

    /**
     * Ids
     */
    public static final class IdIds {
        private IdIds() {}
        public static int idA = 0x7f090035;
        public static int idB = 0x7f090037;
        public static int idC = 0x7f090038;
        public static int idD = 0x7f09003e;
        public static int idE = 0x7f090044;
        public static int idF = 0x7f090068;
        public static int idG = 0x7f09007e;
        public static int idH = 0x7f0900ec;
        public static int idI = 0x7f090169;
        public static int idJ = 0x7f09018f;
        public static int idK = 0x7f090199;
        public static int idL = 0x7f0901cf;
        public static int idM = 0x7f0901df;
        public static int idN = 0x7f0901f3;
        public static int idO = 0x7f0901f4;
        public static int idP = 0x7f090241;
        public static int idQ = 0x7f090242;
        public static int idR = 0x7f090243;
        public static int idS = 0x7f090244;
        public static int idT = 0x7f0902cc;
        public static int idU = 0x7f0902cd;
        public static int idV = 0x7f090356;
        public static int idW = 0x7f090357;
        public static int idX = 0x7f090358;
        public static int idY = 0x7f09035a;
        public static int idZ = 0x7f09035b;
        public static int idCapA = 0x7f09037b;
        public static int idCapB = 0x7f09037c;
    }

    /**
     * Drawables
     */
    public static final class DrawableIds {
        private DrawableIds() {}
        public static int drawableA = 0x7f0803cb;
        public static int drawableB = 0x7f0803cc;
        public static int drawableC = 0x7f0803cd;
        public static int drawableD = 0x7f0803ce;
        public static int drawableE = 0x7f0803cf;
        public static int drawableF = 0x7f0803d0;
        public static int drawableG = 0x7f0803d1;
        public static int drawableH = 0x7f0803d2;
        public static int drawableI = 0x7f0803d4;
        public static int drawableJ = 0x7f0803d5;
        public static int drawableK = 0x7f0803d6;
        public static int drawableL = 0x7f0803d7;
    }

    /**
     * Mipmaps
     */
    public static final class MipmapIds {
        private MipmapIds() {}
        public static int mipmapA = 0x7f0f0567;
    }

    /**
     * Layouts
     */
    public static final class LayoutIds {
        private LayoutIds() {}
        public static int layoutA = 0x7f0c010f;
        public static int layoutB = 0x7f0c0110;
        public static int layoutC = 0x7f0c0117;
        public static int layoutD = 0x7f0c0118;
        public static int layoutE = 0x7f0c011c;
        public static int layoutF = 0x7f0c011d;
    }

    /**
     * Styleables
     */
    public static final class StyleableIds {
        /**
         * The int[] fields list attribute ids, while the index fields are positions into such
         * arrays, not resource ids.
         */
        private StyleableIds() {}
        /**
         * indexB is 0 and, with indexC to indexM (1 to 11), gives twelve positions, the length of
         * styleQuaternaryAttrs that follows.
         */
        public static int indexB = 0x0;
        /**
         * Twelve ascending entries; an index picks a position, so reordering or inserting entries
         * changes what every later index reads. For example indexM = 0xb = 11 selects the last
         * entry, 0x01010513.
         */
        public static int[] styleQuaternaryAttrs = {
            0x0101019d,
            0x0101019e,
            0x010101a1,
            0x010101a2,
            0x010101a3,
            0x010101a4,
            0x01010201,
            0x0101020b,
            0x01010510,
            0x01010511,
            0x01010512,
            0x01010513
        };
        public static int indexC = 0x1;
        public static int indexD = 0x2;
        public static int indexE = 0x3;
        public static int indexF = 0x4;
        public static int indexG = 0x5;
        public static int indexH = 0x6;
        public static int indexI = 0x7;
        public static int indexJ = 0x8;
        public static int indexK = 0x9;
        public static int indexL = 0xa;
        public static int indexM = 0xb;
        /**
         * Eight ascending entries, so valid positions run 0 to 7.
         */
        public static int[] styleSecondaryAttrs = {
            0x7f04008f,
            0x7f040090,
            0x7f040091,
            0x7f040092,
            0x7f040093,
            0x7f040094,
            0x7f040095,
            0x7f040096
        };
        /**
         * indexO and indexP are 0 and 1, the two positions of the two-entry styleQuinaryAttrs.
         */
        public static int indexO = 0x0;
        public static int indexP = 0x1;
        /**
         * Its first entry, 0x010101a5, is also the first entry of stylePrimaryAttrs.
         */
        public static int[] styleQuinaryAttrs = {
            0x010101a5,
            0x01010514
        };
        /**
         * indexb to indexf hold 0 to 4, the five positions of stylePrimaryAttrs.
         */
        public static int indexb = 0x0;
        public static int indexc = 0x1;
        public static int indexd = 0x2;
        public static int indexe = 0x3;
        public static int indexf = 0x4;
        /**
         * Five ascending entries; only position 3 matches an AttrIds field (attrA).
         */
        public static int[] stylePrimaryAttrs = {
            0x010101a5,
            0x0101031f,
            0x01010647,
            0x7f040027,
            0x7f0400ac
        };
        /**
         * indexh to indexo hold 0 to 7, eight values, each within range for any array of at least
         * eight entries, such as styleSecondaryAttrs or styleTertiaryAttrs.
         */
        public static int indexh = 0x0;
        public static int indexi = 0x1;
        public static int indexj = 0x2;
        public static int indexk = 0x3;
        public static int indexl = 0x4;
        public static int indexm = 0x5;
        public static int indexn = 0x6;
        public static int indexo = 0x7;
        /**
         * Ten ascending entries; positions 5 to 9 equal attrB, attrI, attrJ, attrK and attrL, and
         * positions 0 to 4 match no AttrIds field.
         */
        public static int[] styleTertiaryAttrs = {
            0x01010532,
            0x01010533,
            0x0101053f,
            0x0101056f,
            0x01010570,
            0x7f04008d,
            0x7f040097,
            0x7f040098,
            0x7f040099,
            0x7f040164
        };
        /**
         * indexq to indexz hold 0 to 9, the ten positions of styleTertiaryAttrs; indexz = 0x9 = 9
         * is the last valid position.
         */
        public static int indexq = 0x0;
        public static int indexr = 0x1;
        public static int indexs = 0x2;
        public static int indext = 0x3;
        public static int indexu = 0x4;
        public static int indexv = 0x5;
        public static int indexw = 0x6;
        public static int indexx = 0x7;
        public static int indexy = 0x8;
        public static int indexz = 0x9;
    }
}
