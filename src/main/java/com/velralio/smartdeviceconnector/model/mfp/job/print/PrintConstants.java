/*
 * Groups the numeric option values for print jobs as nested enums, each implementing
 * IdentifiedEnum, so a setting can be turned into its integer through id(). Every constant passes
 * an explicit code to its constructor, and id() returns that code, not its ordinal. For many enums
 * the two happen to match, but in several they differ, so any code that needs the integer value
 * must call id(). PaperSize and PrinterLanguage are the keys PaperSizeDimensions uses to pick a
 * JSON asset and the object inside it.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.print;

final class PrintConstants {

    static final int DEFAULT_SIZE = 256;

    /**
     * The private constructor means this holder of constants and nested types is never
     * instantiated.
     */
    private PrintConstants() {
    }

    /**
     * Attribute identifiers numbered 0 to 34 in declaration order, so here id() matches ordinal().
     * Inserting a constant mid-list without renumbering would give two attributes the same id.
     */
    enum PjlJobAttribute implements IdentifiedEnum {

        ePJL_COLOR(0),

        ePJL_COPIES(1),

        ePJL_QTY(2),

        ePJL_DUPLEX(3),

        ePJL_BINDING(4),

        ePJL_NUP(5),

        ePJL_NUPPAGEORDER(6),

        ePJL_MEDIATYPE(7),

        ePJL_TRAY(8),

        ePJL_JOBTYPE(9),

        ePJL_JOBPASSWORD2(10),

        ePJL_USERID(11),

        ePJL_AUTHENTICATIONUSERNAME(12),

        ePJL_AUTHENTICATIONPASSWORD(13),

        ePJL_PRINTPAGES(14),

        ePJL_ENTER_LANGUAGE(15),

        ePJL_FITTOPAGESIZE(16),

        ePJL_HOSTCHARSET2(17),

        ePJL_HOSTNAME(18),

        ePJL_HOSTLOGINNAME(19),

        ePJL_HOSTPRINTERNAME(20),

        ePJL_JOBNAME(21),

        ePJL_AUTHENTICATIONUSERNAMECHARSET(22),

        ePJL_AUTHENTICATIONPASSWORDCHARSET(23),

        ePJL_AUTHENTICATIONENCRYPTSETTING(24),

        ePJL_AUTHENTICATIONENCRYPTMETHOD(25),

        ePJL_USERCODE(26),

        ePJL_USERCODEOEM(27),

        ePJL_DATE(28),

        ePJL_TIME(29),

        ePJL_JOBPAGECNT(30),

        ePJL_STAPLE(31),

        ePJL_PDFPASSWORD(32),
        ePJL_PRINTINFO(33),
        ePJL_SMARTDEVICEAPLPRODUCTID(34);

        private int code;

        PjlJobAttribute(int i) {
            code = i;
        }

        /**
         * Returns the code given at construction, which stays the same if the constants are
         * reordered.
         */
        @Override
        public int id() {
            return code;
        }
    }

    /**
     * Selects between the two control variants by id 0 or 1; the OEM-suffixed constants in other
     * enums are separate values, not derived from this.
     */
    enum ControlType implements IdentifiedEnum {
        eCtlType_Ricoh(0),
        eCtlType_OEM(1);

        private int code;

        ControlType(int i) {
            code = i;
        }

        @Override
        public int id() {
            return code;
        }
    }

    /**
     * Staple positions; eSTAPLE_NONE is id 0, so a zero id means no stapling.
     */
    enum StapleType implements IdentifiedEnum {

        eSTAPLE_NONE(0),

        eSTAPLE_LEFTTOP(1),

        eSTAPLE_RIGHTTOP(2),

        eSTAPLE_LEFT2(3),

        eSTAPLE_TOP2(4),

        eSTAPLE_RIGHT2(5);

        private int code;

        StapleType(int i) {
            code = i;
        }

        @Override
        public int id() {
            return code;
        }
    }

    /**
     * Character-set codes are consecutive from 0 to 14, where eEND_OF_CHARCODE sits.
     * eCHAR_CODE_UTF8 then jumps to 33, so its ordinal is 15 but its id() is 33.
     */
    enum CharCode implements IdentifiedEnum {
        eCHAR_CODE_NONE(0),
        eCHAR_CODE_SJIS(1),
        eCHAR_CODE_EUSTD(2),
        eCHAR_CODE_CE(3),
        eCHAR_CODE_GREEK(4),
        eCHAR_CODE_CYR(5),
        eCHAR_CODE_TUR(6),
        eCHAR_CODE_BALTIC(7),
        eCHAR_CODE_GB(8),
        eCHAR_CODE_BIG(9),
        eCHAR_CODE_HEBREW(10),
        eCHAR_CODE_ARBIC(11),
        eCHAR_CODE_THAI(12),
        eCHAR_CODE_KS(13),
        eEND_OF_CHARCODE(14),
        /**
         * Declared after the end marker, so code that treats ids below eEND_OF_CHARCODE as the
         * full range will not include UTF-8.
         */
        eCHAR_CODE_UTF8(33);

        private int code;

        CharCode(int i) {
            code = i;
        }

        @Override
        public int id() {
            return code;
        }
    }

    enum ImageBanding implements IdentifiedEnum {
        eIMAGEBANDING_OFF(0),
        eIMAGEBANDING_ON(1);

        private int code;

        ImageBanding(int i) {
            code = i;
        }

        @Override
        public int id() {
            return code;
        }
    }

    enum ImageFormat implements IdentifiedEnum {
        eBITMAP(0),
        eJPEG(1);

        private int code;

        ImageFormat(int i) {
            code = i;
        }

        @Override
        public int id() {
            return code;
        }
    }

    /**
     * The ids are byte counts, not indexes: e1BYTE is 1 and e4BYTE is 4, while their ordinals are
     * 0 and 1.
     */
    enum ColorDepth implements IdentifiedEnum {
        e1BYTE(1),
        e4BYTE(4);

        private int code;

        ColorDepth(int i) {
            code = i;
        }

        @Override
        public int id() {
            return code;
        }
    }

    /**
     * Channel-order codes 0 to 3; each name spells the byte order of one pixel, for example eARGB
     * with alpha first.
     */
    enum PixelFormat implements IdentifiedEnum {
        eBGR(0),
        eRGB(1),
        eARGB(2),
        eRGBA(3);

        private int code;

        PixelFormat(int i) {
            code = i;
        }

        @Override
        public int id() {
            return code;
        }
    }

    enum UserCodeType implements IdentifiedEnum {
        eUSERCODE(0),
        eUSERCODEOEM(1);

        private int code;

        UserCodeType(int i) {
            code = i;
        }

        @Override
        public int id() {
            return code;
        }
    }

    enum ColorProfileType implements IdentifiedEnum {
        eCOLORPROFILE(0),
        eCOLORPROFILEOEM(1);

        private int code;

        ColorProfileType(int i) {
            code = i;
        }

        @Override
        public int id() {
            return code;
        }
    }

    enum ImageTreatment implements IdentifiedEnum {
        eNOTREATMENTOEM(0),
        eSCREENMATCHOEM(1),
        eVIVIDOEM(2);

        private int code;

        ImageTreatment(int i) {
            code = i;
        }

        @Override
        public int id() {
            return code;
        }
    }

    enum ToneMode implements IdentifiedEnum {
        eNONE(0),
        eTONE(1),
        eCHARVIVID(2),
        eVIVID(3);

        private int code;

        ToneMode(int i) {
            code = i;
        }

        @Override
        public int id() {
            return code;
        }
    }

    enum ContentType implements IdentifiedEnum {
        ePHOTO(0),
        eTEXT(1);

        private int code;

        ContentType(int i) {
            code = i;
        }

        @Override
        public int id() {
            return code;
        }
    }

    enum Orientation implements IdentifiedEnum {
        eLANDSCAPE(0),
        ePORTRAIT(1);

        private int code;

        Orientation(int i) {
            code = i;
        }

        @Override
        public int id() {
            return code;
        }
    }

    enum PrintMode implements IdentifiedEnum {
        eNORMALPRINT(0),
        eLOCKEDPRINT(1),
        eLOCKEDPRINTOEM(2);

        private int code;

        PrintMode(int i) {
            code = i;
        }

        @Override
        public int id() {
            return code;
        }
    }

    /**
     * The ids do not follow tray numbers: eTRAY3 is 5 and eTRAY4 is 6, because the two bypass
     * entries take 3 and 4.
     */
    enum InputTray implements IdentifiedEnum {
        eALL(0),
        eTRAY1(1),
        eTRAY2(2),
        eBYPASS(3),
        eFRONTBYPASS(4),
        eTRAY3(5),
        eTRAY4(6);

        private int code;

        InputTray(int i) {
            code = i;
        }

        @Override
        public int id() {
            return code;
        }

    }

    enum MediaType2 implements IdentifiedEnum {
        ePRINTERDEFAULT(0),
        ePLAIN(1),
        ePLAINORRECYCLED(2),
        eRECYCLED(3),
        eCOATED(4);

        private int code;

        MediaType2(int i) {
            code = i;
        }

        @Override
        public int id() {
            return code;
        }
    }

    /**
     * Says which of the paper-size enums, or a string form, carries a size: id 0 goes with
     * PaperSize, 1 with OemPaperSize, 2 with a string.
     */
    enum PaperSizeKind implements IdentifiedEnum {
        ePAPERSIZE(0),
        ePAPERSIZEOEM(1),
        ePAPERSIZESTRING(2);

        private int code;

        PaperSizeKind(int i) {
            code = i;
        }

        @Override
        public int id() {
            return code;
        }
    }

    /**
     * Shares ids 0 to 8 with PaperSize for the same sizes, for example A4 is 0 in both. They
     * differ at 9, which is eJPOSTCARDOEM here but eORIGINAL_SIZE in PaperSize, where the postcard
     * is 25.
     */
    enum OemPaperSize implements IdentifiedEnum {
        eA4OEM(0),
        eA5OEM(1),
        eA3OEM(2),
        eB4OEM(3),
        eB5OEM(4),
        eHALFLETTEROEM(5),
        eLETTEROEM(6),
        eDOUBLELETTEROEM(7),
        eLEGALOEM(8),
        eJPOSTCARDOEM(9);

        private int code;

        OemPaperSize(int i) {
            code = i;
        }

        @Override
        public int id() {
            return code;
        }
    }

    /**
     * Ids 0 to 9 line up with OemPaperSize except for 9. PaperSizeDimensions has an asset name
     * only for A3, A4, A5, B4, B5, half letter, letter, double letter, legal, postcard and
     * original size.
     */
    enum PaperSize implements IdentifiedEnum {
        eA4(0),
        eA5(1),
        eA3(2),
        eB4(3),
        eB5(4),
        eHALFLETTER(5),
        eLETTER(6),
        eDOUBLELETTER(7),
        eLEGAL(8),
        eORIGINAL_SIZE(9),
        eA0(10),
        eA1(11),
        eA2(12),
        eB0(13),
        eB1(14),
        eB2(15),
        eB3(16),
        eINCH36x48(17),
        eINCH34x44(18),
        eINCH30x42(19),
        eINCH24x36(20),
        eINCH22x34(21),
        eINCH21x30(22),
        eINCH18x24(23),
        eINCH9x12(24),
        eJPOSTCARD(25);

        private int code;

        PaperSize(int i) {
            code = i;
        }

        @Override
        public int id() {
            return code;
        }
    }

    enum PageOrder implements IdentifiedEnum {
        eRIGHTTHENDOWN(0),
        eDOWNTHENRIGHT(1),
        eLEFTTHENDOWN(2),
        eDOWNTHENLEFT(3);

        private int code;

        PageOrder(int i) {
            code = i;
        }

        @Override
        public int id() {
            return code;
        }
    }

    /**
     * The ids equal the number of pages on a sheet, 1, 2 or 4, so they can serve directly as
     * counts.
     */
    enum PagesPerSheet implements IdentifiedEnum {
        e1PAGEPERSHEET(1),
        e2PAGEPERSHEET(2),
        e4PAGEPERSHEET(4);

        private int code;

        PagesPerSheet(int i) {
            code = i;
        }

        @Override
        public int id() {
            return code;
        }
    }

    enum BindingEdge implements IdentifiedEnum {
        eLEFT(0),
        eRIGHT(1),
        eTOP(2),
        eLONGEDGE(3),
        eSHORTEDGE(4);

        private int code;

        BindingEdge(int i) {
            code = i;
        }

        @Override
        public int id() {
            return code;
        }
    }

    enum DuplexMode implements IdentifiedEnum {
        eDUPLEX_OFF(0),
        eDUPLEX_ON(1);

        private int code;

        DuplexMode(int i) {
            code = i;
        }

        @Override
        public int id() {
            return code;
        }
    }

    enum ColorMode implements IdentifiedEnum {
        eCOLOR(0),
        eMONO(1),
        eMONOOEM(2),
        eBLACK_CYAN(3),
        eBLACK_MAGENTA(4),
        eBLACK_YELLOW(5),
        eBLACK_RED_TONER(6),
        eRED_TONER_BLACK(7);

        private int code;

        ColorMode(int i) {
            code = i;
        }

        @Override
        public int id() {
            return code;
        }
    }

    enum AuthMode implements IdentifiedEnum {
        eAUTH_OFF(0),
        eAUTH_ON(1);

        private int code;

        AuthMode(int i) {
            code = i;
        }

        @Override
        public int id() {
            return code;
        }
    }

    /**
     * PaperSizeDimensions maps each of these five languages to its own JSON asset, and uses eRPCS
     * as the fallback.
     */
    enum PrinterLanguage implements IdentifiedEnum {
        eRPCS(0),
        eRPCSR(1),
        ePDF(2),
        ePCL6(3),
        eDDST(4);

        private int code;

        PrinterLanguage(int i) {
            code = i;
        }

        @Override
        public int id() {
            return code;
        }
    }

    /**
     * The shared contract for every nested enum: id() gives the integer that was declared for a
     * constant.
     */
    public interface IdentifiedEnum {
        int id();
    }

}
