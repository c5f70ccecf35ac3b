package com.velralio.mobilesdk;

/**
 *  File specific PrintOption types.
 */
final class PrintOptionTypes {

    /**
     * Shared size cap for option values. Nothing in this class reads it, so its users decide
     * whether it bounds characters or bytes.
     */
    static final int SIZE_LIMIT = 256;

    /**
     * Holder for constants and nested types only, never instantiated.
     */
    private PrintOptionTypes() {}

    /**
     * PjlOption.
     */
    enum PjlOption implements OptionId {
        /** ePJL_COLOR */
        ePJL_COLOR(0),
        /** ePJL_COPIES */
        ePJL_COPIES(1),
        /** ePJL_QTY */
        ePJL_QTY(2),
        /** ePJL_DUPLEX */
        ePJL_DUPLEX(3),
        /** ePJL_BINDING */
        ePJL_BINDING(4),
        /** ePJL_NUP */
        ePJL_NUP(5),
        /** ePJL_NUPPAGEORDER */
        ePJL_NUPPAGEORDER(6),
        /** ePJL_MEDIATYPE */
        ePJL_MEDIATYPE(7),
        /** ePJL_TRAY */
        ePJL_TRAY(8),
        /** ePJL_JOBTYPE */
        ePJL_JOBTYPE(9),
        /** ePJL_JOBPASSWORD2 */
        ePJL_JOBPASSWORD2(10),
        /** ePJL_USERID */
        ePJL_USERID(11),
        /** ePJL_AUTHENTICATIONUSERNAME */
        ePJL_AUTHENTICATIONUSERNAME(12),
        /** ePJL_AUTHENTICATIONPASSWORD */
        ePJL_AUTHENTICATIONPASSWORD(13),
        /** ePJL_PRINTPAGES */
        ePJL_PRINTPAGES(14),
        /** ePJL_ENTER_LANGUAGE */
        ePJL_ENTER_LANGUAGE(15),
        /** ePJL_FITTOPAGESIZE */
        ePJL_FITTOPAGESIZE(16),
        /** ePJL_HOSTCHARSET2 */
        ePJL_HOSTCHARSET2(17),
        /** ePJL_HOSTNAME */
        ePJL_HOSTNAME(18),
        /** ePJL_HOSTLOGINNAME */
        ePJL_HOSTLOGINNAME(19),
        /** ePJL_HOSTPRINTERNAME */
        ePJL_HOSTPRINTERNAME(20),
        /** ePJL_JOBNAME */
        ePJL_JOBNAME(21),
        /** ePJL_AUTHENTICATIONUSERNAMECHARSET */
        ePJL_AUTHENTICATIONUSERNAMECHARSET(22),
        /** ePJL_AUTHENTICATIONPASSWORDCHARSET */
        ePJL_AUTHENTICATIONPASSWORDCHARSET(23),
        /** ePJL_AUTHENTICATIONENCRYPTSETTING */
        ePJL_AUTHENTICATIONENCRYPTSETTING(24),
        /** ePJL_AUTHENTICATIONENCRYPTMETHOD */
        ePJL_AUTHENTICATIONENCRYPTMETHOD(25),
        /** ePJL_USERCODE */
        ePJL_USERCODE(26),
        /** ePJL_USERCODEOEM */
        ePJL_USERCODEOEM(27),
        /** ePJL_DATE */
        ePJL_DATE(28),
        /** ePJL_TIME */
        ePJL_TIME(29),
        /** ePJL_JOBPAGECNT */
        ePJL_JOBPAGECNT(30),
        /** ePJL_STAPLE */
        ePJL_STAPLE(31),
        /** ePJL_PDFPASSWORD */
        ePJL_PDFPASSWORD(32),
        /** ePJL_PRINTINFO */
        ePJL_PRINTINFO(33),
        /** ePJL_SMARTDEVICEAPLPRODUCTID */
        ePJL_SMARTDEVICEAPLPRODUCTID(34),;

        /**
         * The numeric id is what gets passed on for each option. The ordinal is never used, so
         * reordering constants is harmless, but changing a code changes the value sent.
         */
        private int code;

        /**
         * Codes run 0 to 34 with no gaps. A new option should take 35 unless the receiving side
         * assigns numbers differently.
         */
        PjlOption(int code) {
            this.code = code;
        }

        /**
         * Returns the fixed code, not ordinal(). Callers that match options by number depend on
         * this staying stable.
         */
        @Override public int id() {
            return code;
        }
    }


    /**
     * ControlType.
     */
    enum ControlType implements OptionId {
        /**
         * Vendor control type, code 0. The OEM variant is 1.
         */
        eCtlType_Ricoh(0),
        /** eCtlType_OEM */
        eCtlType_OEM(1),;

        /**
         * Codes match declaration order here, but id() still returns the explicit code so that
         * order can change freely.
         */
        private int code;

        ControlType(int code) {
            this.code = code;
        }

        @Override public int id() {
            return code;
        }
    }

    /**
     * staple mode.
     */
    enum StapleMode implements OptionId {
        /** stapling is off */
        eSTAPLE_NONE(0),
        /** staple at left top corner */
        eSTAPLE_LEFTTOP(1),
        /** staple at right top corner */
        eSTAPLE_RIGHTTOP(2),
        /** double staple at left */
        eSTAPLE_LEFT2(3),
        /** double staple at top */
        eSTAPLE_TOP2(4),
        /** double staple at right */
        eSTAPLE_RIGHT2(5),;

        /**
         * Code 0 means no stapling, so an unset or zeroed value reads as stapling off.
         */
        private int code;

        StapleMode(int code) {
            this.code = code;
        }

        @Override public int id() {
            return code;
        }
    }

    /**
     * encoding of text.
     */
    enum CharCode implements OptionId {
        /** eCHAR_CODE_NONE */
        eCHAR_CODE_NONE(0),
        /** eCHAR_CODE_SJIS */
        eCHAR_CODE_SJIS(1),
        /** eCHAR_CODE_EUSTD */
        eCHAR_CODE_EUSTD(2),
        /** eCHAR_CODE_CE */
        eCHAR_CODE_CE(3),
        /** eCHAR_CODE_GREEK */
        eCHAR_CODE_GREEK(4),
        /** eCHAR_CODE_CYR */
        eCHAR_CODE_CYR(5),
        /** eCHAR_CODE_TUR */
        eCHAR_CODE_TUR(6),
        /** eCHAR_CODE_BALTIC */
        eCHAR_CODE_BALTIC(7),
        /** eCHAR_CODE_GB */
        eCHAR_CODE_GB(8),
        /** eCHAR_CODE_BIG */
        eCHAR_CODE_BIG(9),
        /** eCHAR_CODE_HEBREW */
        eCHAR_CODE_HEBREW(10),
        /** eCHAR_CODE_ARBIC */
        eCHAR_CODE_ARBIC(11),
        /** eCHAR_CODE_THAI */
        eCHAR_CODE_THAI(12),
        /** eCHAR_CODE_KS */
        eCHAR_CODE_KS(13),
        /** eEND_OF_CHARCODE */
        eEND_OF_CHARCODE(14),
        /** eCHAR_CODE_UTF8 */
        eCHAR_CODE_UTF8(33),;

        /**
         * Codes 0 to 14 are contiguous, and the end marker eEND_OF_CHARCODE takes 14.
         * eCHAR_CODE_UTF8 jumps to 33, so code-range checks must not treat 14 as the upper bound.
         */
        private int code;

        CharCode(int code) {
            this.code = code;
        }

        /**
         * Look a charset up by code, never by ordinal. For UTF-8 the ordinal is 15 while the code
         * is 33.
         */
        @Override public int id() {
            return code;
        }
    }

    /**
     * imageBanding.
     */
    enum ImageBanding implements OptionId {
        /** eIMAGEBANDING_OFF */
        eIMAGEBANDING_OFF(0),
        /** eIMAGEBANDING_ON */
        eIMAGEBANDING_ON(1),;

        private int code;

        ImageBanding(int code) {
            this.code = code;
        }

        @Override public int id() {
            return code;
        }
    }

    /**
     * imageEncoding.
     */
    enum ImageEncoding implements OptionId {
        /** eBITMAP */
        eBITMAP(0),
        /** eJPEG */
        eJPEG(1),;

        private int code;

        ImageEncoding(int code) {
            this.code = code;
        }

        @Override public int id() {
            return code;
        }
    }

    /**
     * bitmap bit depth.
     */
    enum BitDepth implements OptionId {
        /** e1BYTE */
        e1BYTE(1),
        /** e4BYTE */
        e4BYTE(4),;

        /**
         * The code is the byte count per pixel itself (1 or 4), not an index. Arithmetic on id()
         * is meaningful here, where it is not for the other enums.
         */
        private int code;

        BitDepth(int code) {
            this.code = code;
        }

        /**
         * e4BYTE.id() is 4, so a 100-pixel row takes 400 bytes. The same row with e1BYTE takes
         * 100.
         */
        @Override public int id() {
            return code;
        }
    }

    /**
     * bitmap pixel format.
     */
    enum PixelFormat implements OptionId {
        /** eBGR */
        eBGR(0),
        /** eRGB */
        eRGB(1),
        /** eARGB */
        eARGB(2),
        /** eRGBA */
        eRGBA(3),;

        /**
         * The code names the channel order only. The byte width per pixel comes separately from
         * BitDepth.
         */
        private int code;

        PixelFormat(int code) {
            this.code = code;
        }

        @Override public int id() {
            return code;
        }
    }

    /**
     * userCodeType.
     */
    enum UserCodeType implements OptionId {
        /** eUSERCODE */
        eUSERCODE(0),
        /** eUSERCODEOEM */
        eUSERCODEOEM(1),;

        private int code;

        UserCodeType(int code) {
            this.code = code;
        }

        @Override public int id() {
            return code;
        }
    }

    /**.
     *  colorProfileType.
     */
    enum ColorProfileType implements OptionId {
        /** eCOLORPROFILE */
        eCOLORPROFILE(0),
        /** eCOLORPROFILEOEM */
        eCOLORPROFILEOEM(1),;

        private int code;

        ColorProfileType(int code) {
            this.code = code;
        }

        @Override public int id() {
            return code;
        }
    }

    /**.
     * screenTreatment.
     * (OEM devices only) how to apply halftone screens
     */
    enum ScreenTreatment implements OptionId {
        /** eNOTREATMENTOEM */
        eNOTREATMENTOEM(0),
        /** eSCREENMATCHOEM */
        eSCREENMATCHOEM(1),
        /** eVIVIDOEM */
        eVIVIDOEM(2),;

        private int code;

        ScreenTreatment(int code) {
            this.code = code;
        }

        @Override public int id() {
            return code;
        }
    }

    /**.
     * ToneMode.
     */
    enum ToneMode implements OptionId {
        /** eNONE */
        eNONE(0),
        /** eTONE */
        eTONE(1),
        /** eCHARVIVID */
        eCHARVIVID(2),
        /** eVIVID */
        eVIVID(3),;

        private int code;

        ToneMode(int code) {
            this.code = code;
        }

        @Override public int id() {
            return code;
        }
    }

    /**.
     * contentType.
     */
    enum ContentType implements OptionId {
        /** ePHOTO */
        ePHOTO(0),
        /** eTEXT */
        eTEXT(1),;

        private int code;

        ContentType(int code) {
            this.code = code;
        }

        @Override public int id() {
            return code;
        }
    }

    /**.
     * orientation.
     */
    enum Orientation implements OptionId {
        /** eLANDSCAPE */
        eLANDSCAPE(0),
        /** ePORTRAIT */
        ePORTRAIT(1),;

        private int code;

        Orientation(int code) {
            this.code = code;
        }

        @Override public int id() {
            return code;
        }
    }

    /**
     * printMode.
     */
    enum PrintMode implements OptionId {
        /** eNORMALPRINT */
        eNORMALPRINT(0),
        /** eLOCKEDPRINT */
        eLOCKEDPRINT(1),
        /** eLOCKEDPRINTOEM */
        eLOCKEDPRINTOEM(2),;

        private int code;

        PrintMode(int code) {
            this.code = code;
        }

        @Override public int id() {
            return code;
        }
    }

    /**
     * paperSource (main bin).
     */
    enum PaperSource implements OptionId {
        /** eALL */
        eALL(0),
        /** eTRAY1 */
        eTRAY1(1),
        /** eTRAY2 */
        eTRAY2(2),
        /** eBYPASS */
        eBYPASS(3),
        /** eFRONTBYPASS */
        eFRONTBYPASS(4),
        /** eTRAY3 */
        eTRAY3(5),
        /** eTRAY4 */
        eTRAY4(6);

        /**
         * Code 0 (eALL) means any source. The tray codes are not numbered by tray: eTRAY3 is 5 and
         * eTRAY4 is 6 because the bypass entries take 3 and 4.
         */
        private int code;

        PaperSource(int code) {
            this.code = code;
        }

        @Override public int id() {
            return code;
        }
    }

    /**
     * paperType.
     */
    enum PaperType implements OptionId {
        /** ePRINTERDEFAULT */
        ePRINTERDEFAULT(0),
        /** ePLAIN */
        ePLAIN(1),
        /** ePLAINORRECYCLED */
        ePLAINORRECYCLED(2),
        /** eRECYCLED */
        eRECYCLED(3),
        /** eCOATED */
        eCOATED(4),;

        private int code;

        PaperType(int code) {
            this.code = code;
        }

        @Override public int id() {
            return code;
        }
    }

    /**
     * paperSizeKind.
     */
    enum PaperSizeKind implements OptionId {
        /** ePAPERSIZE */
        ePAPERSIZE(0),
        /** ePAPERSIZEOEM */
        ePAPERSIZEOEM(1),
        /** ePAPERSIZESTRING */
        ePAPERSIZESTRING(2),;

        /**
         * Selects which paper-size table applies: PaperSize, PaperSizeOem, or a free string.
         */
        private int code;

        PaperSizeKind(int code) {
            this.code = code;
        }

        @Override public int id() {
            return code;
        }
    }

    /**
     * paperSizeOem.
     */
    enum PaperSizeOem implements OptionId {
        /** eA4OEM */
        eA4OEM(0),
        /** eA5OEM */
        eA5OEM(1),
        /** eA3OEM */
        eA3OEM(2),
        /** eB4OEM */
        eB4OEM(3),
        /** eB5OEM */
        eB5OEM(4),
        /** eHALFLETTEROEM */
        eHALFLETTEROEM(5),
        /** eLETTEROEM */
        eLETTEROEM(6),
        /** eDOUBLELETTEROEM */
        eDOUBLELETTEROEM(7),
        /** eLEGALOEM */
        eLEGALOEM(8),
        /** eJPOSTCARDOEM */
        eJPOSTCARDOEM(9),;

        /**
         * These codes overlap PaperSize codes 0 to 9, so a bare number is ambiguous without the
         * PaperSizeKind that goes with it.
         */
        private int code;

        PaperSizeOem(int code) {
            this.code = code;
        }

        @Override public int id() {
            return code;
        }
    }

    /**
     * paperSize.
     */
    enum PaperSize implements OptionId {
        /** eA4 */
        eA4(0),
        /** eA5 */
        eA5(1),
        /** eA3 */
        eA3(2),
        /** eB4 */
        eB4(3),
        /** eB5 */
        eB5(4),
        /** eHALFLETTER */
        eHALFLETTER(5),
        /** eLETTER */
        eLETTER(6),
        /** eDOUBLELETTER */
        eDOUBLELETTER(7),
        /** eLEGAL */
        eLEGAL(8),
        /** eORIGINAL_SIZE */
        eORIGINAL_SIZE(9),
        /** eA0 */
        eA0(10),
        /** eA1 */
        eA1(11),
        /** eA2 */
        eA2(12),
        /** eB0 */
        eB0(13),
        /** eB1 */
        eB1(14),
        /** eB2 */
        eB2(15),
        /** eB3 */
        eB3(16),
        /** eINCH36x48 */
        eINCH36x48(17),
        /** eINCH34x44 */
        eINCH34x44(18),
        /** eINCH30x42 */
        eINCH30x42(19),
        /** eINCH24x36 */
        eINCH24x36(20),
        /** eINCH22x34 */
        eINCH22x34(21),
        /** eINCH21x30 */
        eINCH21x30(22),
        /** eINCH18x24 */
        eINCH18x24(23),
        /** eINCH9x12 */
        eINCH9x12(24),
        /** eJPOSTCARD */
        eJPOSTCARD(25),;

        /**
         * Codes 0 to 8 match PaperSizeOem by name, then diverge. Code 9 is eORIGINAL_SIZE here but
         * eJPOSTCARDOEM in the OEM table.
         */
        private int code;

        PaperSize(int code) {
            this.code = code;
        }

        @Override public int id() {
            return code;
        }
    }

    /**.
     * whichPage.
     * this specifies what pages get printed in what order.
     */
    enum PageOrder implements OptionId {
        /** eRIGHTTHENDOWN */
        eRIGHTTHENDOWN(0),     // 1  2  3      l to r, t to b
        //    4  5  6
        //    7  8  9
        /** eDOWNTHENRIGHT */
        eDOWNTHENRIGHT(1),      // 1  4  7      t to b, l to r
        //    2  5  8
        //    3  6  9
        /** eLEFTTHENDOWN */
        eLEFTTHENDOWN(2),     // 3  2  1      r to l, t to b
        //    6  5  4
        //    9  8  7
        /** eDOWNTHENLEFT */
        eDOWNTHENLEFT(3),      // 7  4  1      t to b, r to l
        //    8  5  2
        //    9  6  3
        ;

        /**
         * The grids beside each constant show where pages 1 to 9 land on a 3x3 sheet.
         */
        private int code;

        PageOrder(int code) {
            this.code = code;
        }

        @Override public int id() {
            return code;
        }
    }

    /**.
     * secondaryNup.
     */
    enum PagesPerSheet implements OptionId {
        /** e1PAGEPERSHEET */
        e1PAGEPERSHEET(1),
        /** e2PAGEPERSHEET */
        e2PAGEPERSHEET(2),
        /** e4PAGEPERSHEET */
        e4PAGEPERSHEET(4),;

        /**
         * The code equals the number of pages per sheet (1, 2 or 4), so there is no code 0 and no
         * 3.
         */
        private int code;

        PagesPerSheet(int code) {
            this.code = code;
        }

        @Override public int id() {
            return code;
        }
    }

    /**..
     * bindEdge.
     * this specifies what edge to bind on (the staple or fold edge).
     */
    enum BindingEdge implements OptionId {
        /** eLEFT */
        eLEFT(0),
        /** eRIGHT */
        eRIGHT(1),
        /** eTOP */
        eTOP(2),
        /** eLONGEDGE */
        eLONGEDGE(3),
        /** eSHORTEDGE */
        eSHORTEDGE(4),
        /**
         * The separate semicolon line lets a new constant be added after eSHORTEDGE with a
         * one-line change.
         */
        ;

        private int code;

        BindingEdge(int code) {
            this.code = code;
        }

        @Override public int id() {
            return code;
        }
    }

    /**
     * duplexMode.
     */
    enum DuplexMode implements OptionId {
        /** eDUPLEX_OFF */
        eDUPLEX_OFF(0),
        /** eDUPLEX_ON */
        eDUPLEX_ON(1),;

        private int code;

        DuplexMode(int code) {
            this.code = code;
        }

        @Override public int id() {
            return code;
        }
    }

    /**
     * colorMode.
     */
    enum ColorMode implements OptionId {
        /** eCOLOR */
        eCOLOR(0),
        /** eMONO */
        eMONO(1),
        /** eMONOOEM */
        eMONOOEM(2),
        /** eBLACK_CYAN */
        eBLACK_CYAN(3),
        /** eBLACK_MAGENTA */
        eBLACK_MAGENTA(4),
        /** eBLACK_YELLOW */
        eBLACK_YELLOW(5),
        /** eBLACK_RED_TONER */
        eBLACK_RED_TONER(6),
        /** eRED_TONER_BLACK */
        eRED_TONER_BLACK(7),;

        /**
         * Code 0 is full colour. A zero default therefore selects colour, not mono.
         */
        private int code;

        ColorMode(int code) {
            this.code = code;
        }

        @Override public int id() {
            return code;
        }
    }

    /**
     * authMode.
     * Authentication mode for job.
     */
    enum AuthMode implements OptionId {
        /** eAUTH_OFF */
        eAUTH_OFF(0),
        /** eAUTH_ON */
        eAUTH_ON(1),;

        private int code;

        AuthMode(int code) {
            this.code = code;
        }

        @Override public int id() {
            return code;
        }
    }

    /**.
     * interpreterLanguage.
     */
    enum PrintLanguage implements OptionId {
        /** eRPCS */
        eRPCS(0),
        /** eRPCSR */
        eRPCSR(1),
        /** ePDF */
        ePDF(2),
        /** ePCL6 */
        ePCL6(3),
        /** eDDST */
        eDDST(4),
        /**
         * The separate semicolon line lets a new language be appended with a one-line change.
         * SdkHelper's name map must get a matching entry, or the new language maps to null.
         */
        ;

        private int code;

        PrintLanguage(int code) {
            this.code = code;
        }

        @Override public int id() {
            return code;
        }
    }

    /**.
     * OptionId.
     * An interface for all the file options.
     */
    public interface OptionId {
        /**.
         * get the id name for this file type.
         *
         * @return the ID for this type
         */
        int id();
    }
}
