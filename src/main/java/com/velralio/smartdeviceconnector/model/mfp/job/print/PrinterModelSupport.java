/*
 * Answers, for one detected PrinterModel, which support groups it belongs to and which paper size
 * encoding it uses. Each group query checks membership in a fixed static list. The lists overlap
 * heavily: most of them are the same ten-model base list with a few extra models added or one
 * removed, so one model usually belongs to several groups. getPaperSizeType reads an EnumMap and
 * falls back to ePAPERSIZE. The model can be null, as detectModel returns when nothing matches. In
 * that case every query returns false and the paper size is ePAPERSIZE, because the lists hold no
 * null entries and EnumMap.containsKey(null) is false. A newly added PrinterModel constant belongs
 * to no group until it is added here.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.print;

import java.util.ArrayList;
import java.util.EnumMap;

class PrinterModelSupport {

    /**
     * Five models: MIDAS_P1, MOSEL_P1, PERSEUS_MF3 and the PERSEUS 4 and 5 series. Unlike most
     * groups here, it leaves out the RINMEI, OPAL, REMY and RIO series.
     */
    private static final ArrayList<PrinterModelMatcher.PrinterModel> MIDAS_SUPPORTED = new ArrayList<PrinterModelMatcher.PrinterModel>() {{
        add(PrinterModelMatcher.PrinterModel.MIDAS_P1);

        add(PrinterModelMatcher.PrinterModel.PERSEUS_MF3);
        add(PrinterModelMatcher.PrinterModel.MOSEL_P1);
        add(PrinterModelMatcher.PrinterModel.PERSEUS_4SERIES);
        add(PrinterModelMatcher.PrinterModel.PERSEUS_5SERIES);
    }};

    /**
     * Holds the same models as PERSEUS_MF3_SUPPORTED plus MIDAS_P1, twelve in all.
     */
    private static final ArrayList<PrinterModelMatcher.PrinterModel> RINMEI_SUPPORTED = new ArrayList<PrinterModelMatcher.PrinterModel>() {{
        add(PrinterModelMatcher.PrinterModel.MIDAS_P1);

        add(PrinterModelMatcher.PrinterModel.PERSEUS_MF3);
        add(PrinterModelMatcher.PrinterModel.RINMEI_1SERIES);
        add(PrinterModelMatcher.PrinterModel.RINMEI_2SERIES);
        add(PrinterModelMatcher.PrinterModel.PERSEUS_4SERIES);
        add(PrinterModelMatcher.PrinterModel.OPAL_2SERIES);
        add(PrinterModelMatcher.PrinterModel.REMY_1SERIES);
        add(PrinterModelMatcher.PrinterModel.REMY_2SERIES);
        add(PrinterModelMatcher.PrinterModel.OPAL_3SERIES);
        add(PrinterModelMatcher.PrinterModel.RIO_1SERIES);
        add(PrinterModelMatcher.PrinterModel.PERSEUS_5SERIES);
        add(PrinterModelMatcher.PrinterModel.RIO_2SERIES);
    }};

    /**
     * The ten models of PERSEUS_SUPPORTED plus PERSEUS_MF3 itself.
     */
    private static final ArrayList<PrinterModelMatcher.PrinterModel> PERSEUS_MF3_SUPPORTED = new ArrayList<PrinterModelMatcher.PrinterModel>() {{
        add(PrinterModelMatcher.PrinterModel.PERSEUS_MF3);
        add(PrinterModelMatcher.PrinterModel.RINMEI_1SERIES);
        add(PrinterModelMatcher.PrinterModel.RINMEI_2SERIES);
        add(PrinterModelMatcher.PrinterModel.PERSEUS_4SERIES);
        add(PrinterModelMatcher.PrinterModel.OPAL_2SERIES);
        add(PrinterModelMatcher.PrinterModel.REMY_1SERIES);
        add(PrinterModelMatcher.PrinterModel.REMY_2SERIES);
        add(PrinterModelMatcher.PrinterModel.OPAL_3SERIES);
        add(PrinterModelMatcher.PrinterModel.RIO_1SERIES);
        add(PrinterModelMatcher.PrinterModel.PERSEUS_5SERIES);
        add(PrinterModelMatcher.PrinterModel.RIO_2SERIES);
    }};

    /**
     * The ten models of PERSEUS_SUPPORTED plus MOSEL_P1.
     */
    private static final ArrayList<PrinterModelMatcher.PrinterModel> MOSEL1_SUPPORTED = new ArrayList<PrinterModelMatcher.PrinterModel>() {{
        add(PrinterModelMatcher.PrinterModel.MOSEL_P1);
        add(PrinterModelMatcher.PrinterModel.RINMEI_1SERIES);
        add(PrinterModelMatcher.PrinterModel.RINMEI_2SERIES);
        add(PrinterModelMatcher.PrinterModel.PERSEUS_4SERIES);
        add(PrinterModelMatcher.PrinterModel.OPAL_2SERIES);
        add(PrinterModelMatcher.PrinterModel.REMY_1SERIES);
        add(PrinterModelMatcher.PrinterModel.REMY_2SERIES);
        add(PrinterModelMatcher.PrinterModel.OPAL_3SERIES);
        add(PrinterModelMatcher.PrinterModel.RIO_1SERIES);
        add(PrinterModelMatcher.PrinterModel.PERSEUS_5SERIES);
        add(PrinterModelMatcher.PrinterModel.RIO_2SERIES);
    }};

    /**
     * MIDAS_P1 is the only model with ePAPERSIZEOEM. PERSEUS_MF3 and the ten PERSEUS_SUPPORTED
     * models use ePAPERSIZESTRING. MOSEL_P1, LIONEL_MF1, MERCURY_1SERIES, METIS_MF3L,
     * MERCURY_2SERIES and ARTEMIS_MF1L have no entry and fall back to ePAPERSIZE.
     */
    private static final EnumMap<PrinterModelMatcher.PrinterModel, PrintConstants.PaperSizeKind> PAPER_SIZE_TYPES =
            new EnumMap<PrinterModelMatcher.PrinterModel, PrintConstants.PaperSizeKind>(PrinterModelMatcher.PrinterModel.class) {{
        put(PrinterModelMatcher.PrinterModel.MIDAS_P1, PrintConstants.PaperSizeKind.ePAPERSIZEOEM);
        put(PrinterModelMatcher.PrinterModel.PERSEUS_MF3, PrintConstants.PaperSizeKind.ePAPERSIZESTRING);
        put(PrinterModelMatcher.PrinterModel.RINMEI_1SERIES,  PrintConstants.PaperSizeKind.ePAPERSIZESTRING);
        put(PrinterModelMatcher.PrinterModel.RINMEI_2SERIES,  PrintConstants.PaperSizeKind.ePAPERSIZESTRING);
        put(PrinterModelMatcher.PrinterModel.PERSEUS_4SERIES,  PrintConstants.PaperSizeKind.ePAPERSIZESTRING);
        put(PrinterModelMatcher.PrinterModel.OPAL_2SERIES,  PrintConstants.PaperSizeKind.ePAPERSIZESTRING);
        put(PrinterModelMatcher.PrinterModel.REMY_1SERIES,  PrintConstants.PaperSizeKind.ePAPERSIZESTRING);
        put(PrinterModelMatcher.PrinterModel.REMY_2SERIES,  PrintConstants.PaperSizeKind.ePAPERSIZESTRING);
        put(PrinterModelMatcher.PrinterModel.OPAL_3SERIES,  PrintConstants.PaperSizeKind.ePAPERSIZESTRING);
        put(PrinterModelMatcher.PrinterModel.RIO_1SERIES,  PrintConstants.PaperSizeKind.ePAPERSIZESTRING);
        put(PrinterModelMatcher.PrinterModel.PERSEUS_5SERIES,  PrintConstants.PaperSizeKind.ePAPERSIZESTRING);
        put(PrinterModelMatcher.PrinterModel.RIO_2SERIES,  PrintConstants.PaperSizeKind.ePAPERSIZESTRING);
    }};

    /**
     * LIONEL_MF1 alone.
     */
    private static final ArrayList<PrinterModelMatcher.PrinterModel> LIONEL_SUPPORTED = new ArrayList<PrinterModelMatcher.PrinterModel>() {{
        add(PrinterModelMatcher.PrinterModel.LIONEL_MF1);
    }};

    /**
     * The ten PERSEUS_SUPPORTED models plus MERCURY_1SERIES, METIS_MF3L, MERCURY_2SERIES and
     * ARTEMIS_MF1L, fourteen in all. It is the only group that contains those four models.
     */
    private static final ArrayList<PrinterModelMatcher.PrinterModel> MERCURY_METIS_SUPPORTED = new ArrayList<PrinterModelMatcher.PrinterModel>() {{
        add(PrinterModelMatcher.PrinterModel.RINMEI_1SERIES);
        add(PrinterModelMatcher.PrinterModel.RINMEI_2SERIES);
        add(PrinterModelMatcher.PrinterModel.PERSEUS_4SERIES);
        add(PrinterModelMatcher.PrinterModel.OPAL_2SERIES);
        add(PrinterModelMatcher.PrinterModel.REMY_1SERIES);
        add(PrinterModelMatcher.PrinterModel.REMY_2SERIES);
        add(PrinterModelMatcher.PrinterModel.OPAL_3SERIES);
        add(PrinterModelMatcher.PrinterModel.RIO_1SERIES);
        add(PrinterModelMatcher.PrinterModel.PERSEUS_5SERIES);
        add(PrinterModelMatcher.PrinterModel.MERCURY_1SERIES);
        add(PrinterModelMatcher.PrinterModel.METIS_MF3L);
        add(PrinterModelMatcher.PrinterModel.RIO_2SERIES);
        add(PrinterModelMatcher.PrinterModel.MERCURY_2SERIES);
        add(PrinterModelMatcher.PrinterModel.ARTEMIS_MF1L);
    }};

    /**
     * PERSEUS_SUPPORTED without RINMEI_1SERIES, nine models.
     */
    private static final ArrayList<PrinterModelMatcher.PrinterModel> OPAL_RIO_SUPPORTED = new ArrayList<PrinterModelMatcher.PrinterModel>() {{
        add(PrinterModelMatcher.PrinterModel.RINMEI_2SERIES);
        add(PrinterModelMatcher.PrinterModel.PERSEUS_4SERIES);
        add(PrinterModelMatcher.PrinterModel.OPAL_2SERIES);
        add(PrinterModelMatcher.PrinterModel.REMY_1SERIES);
        add(PrinterModelMatcher.PrinterModel.REMY_2SERIES);
        add(PrinterModelMatcher.PrinterModel.OPAL_3SERIES);
        add(PrinterModelMatcher.PrinterModel.RIO_1SERIES);
        add(PrinterModelMatcher.PrinterModel.PERSEUS_5SERIES);
        add(PrinterModelMatcher.PrinterModel.RIO_2SERIES);
    }};

    /**
     * The base list of ten models that most other groups extend.
     */
    private static final ArrayList<PrinterModelMatcher.PrinterModel> PERSEUS_SUPPORTED = new ArrayList<PrinterModelMatcher.PrinterModel>() {{
        add(PrinterModelMatcher.PrinterModel.RINMEI_1SERIES);
        add(PrinterModelMatcher.PrinterModel.RINMEI_2SERIES);
        add(PrinterModelMatcher.PrinterModel.PERSEUS_4SERIES);
        add(PrinterModelMatcher.PrinterModel.OPAL_2SERIES);
        add(PrinterModelMatcher.PrinterModel.REMY_1SERIES);
        add(PrinterModelMatcher.PrinterModel.REMY_2SERIES);
        add(PrinterModelMatcher.PrinterModel.OPAL_3SERIES);
        add(PrinterModelMatcher.PrinterModel.RIO_1SERIES);
        add(PrinterModelMatcher.PrinterModel.PERSEUS_5SERIES);
        add(PrinterModelMatcher.PrinterModel.RIO_2SERIES);
    }};

    /**
     * MIDAS_P1, MOSEL_P1, PERSEUS_MF3 and LIONEL_MF1 plus the ten PERSEUS_SUPPORTED models,
     * fourteen in all. The four models found only in MERCURY_METIS_SUPPORTED are not here.
     */
    private static final ArrayList<PrinterModelMatcher.PrinterModel> LEGACY_SUPPORTED = new ArrayList<PrinterModelMatcher.PrinterModel>() {{
        add(PrinterModelMatcher.PrinterModel.MIDAS_P1);
        add(PrinterModelMatcher.PrinterModel.MOSEL_P1);
        add(PrinterModelMatcher.PrinterModel.PERSEUS_MF3);
        add(PrinterModelMatcher.PrinterModel.LIONEL_MF1);

        add(PrinterModelMatcher.PrinterModel.RINMEI_1SERIES);
        add(PrinterModelMatcher.PrinterModel.RINMEI_2SERIES);
        add(PrinterModelMatcher.PrinterModel.PERSEUS_4SERIES);
        add(PrinterModelMatcher.PrinterModel.OPAL_2SERIES);
        add(PrinterModelMatcher.PrinterModel.REMY_1SERIES);
        add(PrinterModelMatcher.PrinterModel.REMY_2SERIES);
        add(PrinterModelMatcher.PrinterModel.OPAL_3SERIES);
        add(PrinterModelMatcher.PrinterModel.RIO_1SERIES);
        add(PrinterModelMatcher.PrinterModel.PERSEUS_5SERIES);
        add(PrinterModelMatcher.PrinterModel.RIO_2SERIES);
    }};

    /**
     * May be null. Every membership check then returns false.
     */
    private PrinterModelMatcher.PrinterModel model;

    PrinterModelSupport(PrinterModelMatcher.PrinterModel model) {
        this.model = model;
    }

    /**
     * Example: RIO_2SERIES is in seven of the nine groups and returns false only from
     * isMidasSupported and isLionelSupported.
     */
    boolean isPerseusSupported() {
        return PERSEUS_SUPPORTED.contains(model);
    }

    /**
     * Returns false only for MERCURY_1SERIES, METIS_MF3L, MERCURY_2SERIES, ARTEMIS_MF1L and null.
     */
    boolean isLegacySupported() {
        return LEGACY_SUPPORTED.contains(model);
    }

    /**
     * True for MOSEL_P1 even though MOSEL_P1 has no paper size entry and so gets ePAPERSIZE.
     */
    boolean isMosel1Supported() {
        return MOSEL1_SUPPORTED.contains(model);
    }

    /**
     * The only query that returns true for MERCURY_1SERIES, METIS_MF3L, MERCURY_2SERIES or
     * ARTEMIS_MF1L.
     */
    boolean isMercuryOrMetisSupported() {
        return MERCURY_METIS_SUPPORTED.contains(model);
    }

    /**
     * LIONEL_MF1 is true only here and in isLegacySupported.
     */
    boolean isLionelSupported() {
        return LIONEL_SUPPORTED.contains(model);
    }

    boolean isPerseusMf3Supported() {
        return PERSEUS_MF3_SUPPORTED.contains(model);
    }

    /**
     * Example: MIDAS_P1 is true here, in isRinmeiSupported and in isLegacySupported, and false in
     * every other group.
     */
    boolean isMidasSupported() {
        return MIDAS_SUPPORTED.contains(model);
    }

    /**
     * Differs from isPerseusSupported only for RINMEI_1SERIES, which returns false here.
     */
    boolean isOpalRioSupported() {
        return OPAL_RIO_SUPPORTED.contains(model);
    }

    boolean isRinmeiSupported() {
        return RINMEI_SUPPORTED.contains(model);
    }

    /**
     * Examples: MIDAS_P1 gives ePAPERSIZEOEM, OPAL_2SERIES gives ePAPERSIZESTRING, and MOSEL_P1 or
     * a null model gives ePAPERSIZE, since EnumMap.containsKey(null) returns false rather than
     * throwing.
     */
    PrintConstants.PaperSizeKind getPaperSizeType() {
        if (PAPER_SIZE_TYPES.containsKey(model)) {
            return PAPER_SIZE_TYPES.get(model);
        } else {
            return PrintConstants.PaperSizeKind.ePAPERSIZE;
        }
    }
}
