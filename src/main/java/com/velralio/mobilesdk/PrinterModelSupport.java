/*
 * Answers two questions about the one PrinterModel held by the instance: which of nine fixed
 * static lists contain it, and which PaperSizeKind its paper size uses. The lists and the map are
 * filled once when the class initializes and are afterwards only read, through ArrayList.contains
 * and EnumMap lookups. Every query compares the same stored model, so the answers for one instance
 * never change. The lists nest closely: setEight and setSeven both lie inside setSix, and setThree
 * lies inside setTwo.
 */
package com.velralio.mobilesdk;

import java.util.ArrayList;
import java.util.EnumMap;

/**
 * Groups printer models into fixed sets so callers can ask set-membership questions about one
 * model. The sets overlap, so a model can belong to several; membership is by enum identity and
 * the lists are never changed after class initialization.
 */
class PrinterModelSupport {
    /**
     * Double-brace initialization builds an anonymous ArrayList subclass per set. Adding or
     * removing a model here changes every isInSet call that tests this set.
     */
    private static final ArrayList<PrinterModelMatcher.PrinterModel> setOneModels = new ArrayList<PrinterModelMatcher.PrinterModel>() {{
        // Order inside each list does not matter, since the lists are read only through contains.
        // Apart from setNine, this is the only list that holds both MIDAS_P1 and MOSEL_P1.
        add(PrinterModelMatcher.PrinterModel.MIDAS_P1);
        add(PrinterModelMatcher.PrinterModel.PERSEUS_MF3);
        add(PrinterModelMatcher.PrinterModel.MOSEL_P1);
        add(PrinterModelMatcher.PrinterModel.PERSEUS_4SERIES);
        add(PrinterModelMatcher.PrinterModel.PERSEUS_5SERIES);
    }};
    private static final ArrayList<PrinterModelMatcher.PrinterModel> setTwoModels = new ArrayList<PrinterModelMatcher.PrinterModel>() {{
        // Holds exactly the models that are keys of paperSizeByModel. So isInSetTwo is true
        // precisely when getPaperSize returns a mapped kind rather than the ePAPERSIZE fallback,
        // and changing one without the other breaks that match.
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
    }};
    private static final ArrayList<PrinterModelMatcher.PrinterModel> setThreeModels = new ArrayList<PrinterModelMatcher.PrinterModel>() {{
        // setTwo without MIDAS_P1: for example, MIDAS_P1 gives true from isInSetTwo but false from
        // isInSetThree.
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
    }};
    private static final ArrayList<PrinterModelMatcher.PrinterModel> setFourModels = new ArrayList<PrinterModelMatcher.PrinterModel>() {{
        // setThree with MOSEL_P1 in place of PERSEUS_MF3. So PERSEUS_MF3 is true for setThree but
        // false here, and MOSEL_P1 is the other way round.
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
    }};
    /**
     * Models missing from this map fall back to ePAPERSIZE in getPaperSize. MIDAS_P1 is the only
     * entry mapped to ePAPERSIZEOEM.
     */
    private static final EnumMap<PrinterModelMatcher.PrinterModel, PrintOptionTypes.PaperSizeKind> paperSizeByModel = new EnumMap<PrinterModelMatcher.PrinterModel, PrintOptionTypes.PaperSizeKind>(PrinterModelMatcher.PrinterModel.class) {{
        // Each put fixes one model's kind; for example, PERSEUS_MF3 looks up ePAPERSIZESTRING
        // here.
        put(PrinterModelMatcher.PrinterModel.MIDAS_P1, PrintOptionTypes.PaperSizeKind.ePAPERSIZEOEM);
        put(PrinterModelMatcher.PrinterModel.PERSEUS_MF3, PrintOptionTypes.PaperSizeKind.ePAPERSIZESTRING);
        put(PrinterModelMatcher.PrinterModel.RINMEI_1SERIES, PrintOptionTypes.PaperSizeKind.ePAPERSIZESTRING);
        put(PrinterModelMatcher.PrinterModel.RINMEI_2SERIES, PrintOptionTypes.PaperSizeKind.ePAPERSIZESTRING);
        put(PrinterModelMatcher.PrinterModel.PERSEUS_4SERIES, PrintOptionTypes.PaperSizeKind.ePAPERSIZESTRING);
        put(PrinterModelMatcher.PrinterModel.OPAL_2SERIES, PrintOptionTypes.PaperSizeKind.ePAPERSIZESTRING);
        put(PrinterModelMatcher.PrinterModel.REMY_1SERIES, PrintOptionTypes.PaperSizeKind.ePAPERSIZESTRING);
        put(PrinterModelMatcher.PrinterModel.REMY_2SERIES, PrintOptionTypes.PaperSizeKind.ePAPERSIZESTRING);
        put(PrinterModelMatcher.PrinterModel.OPAL_3SERIES, PrintOptionTypes.PaperSizeKind.ePAPERSIZESTRING);
        put(PrinterModelMatcher.PrinterModel.RIO_1SERIES, PrintOptionTypes.PaperSizeKind.ePAPERSIZESTRING);
        put(PrinterModelMatcher.PrinterModel.PERSEUS_5SERIES, PrintOptionTypes.PaperSizeKind.ePAPERSIZESTRING);
    }};
    /**
     * Holds just LIONEL_MF1; LIONEL_MF1 is otherwise listed only in setNineModels.
     */
    private static final ArrayList<PrinterModelMatcher.PrinterModel> lionelOnlyModels = new ArrayList<PrinterModelMatcher.PrinterModel>() {{
        add(PrinterModelMatcher.PrinterModel.LIONEL_MF1);
    }};
    private static final ArrayList<PrinterModelMatcher.PrinterModel> setSixModels = new ArrayList<PrinterModelMatcher.PrinterModel>() {{
        // The only list that holds MERCURY_1SERIES; the rest of its entries equal setThree without
        // PERSEUS_MF3.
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
    }};
    private static final ArrayList<PrinterModelMatcher.PrinterModel> setSevenModels = new ArrayList<PrinterModelMatcher.PrinterModel>() {{
        // setSix without RINMEI_1SERIES and MERCURY_1SERIES.
        add(PrinterModelMatcher.PrinterModel.RINMEI_2SERIES);
        add(PrinterModelMatcher.PrinterModel.PERSEUS_4SERIES);
        add(PrinterModelMatcher.PrinterModel.OPAL_2SERIES);
        add(PrinterModelMatcher.PrinterModel.REMY_1SERIES);
        add(PrinterModelMatcher.PrinterModel.REMY_2SERIES);
        add(PrinterModelMatcher.PrinterModel.OPAL_3SERIES);
        add(PrinterModelMatcher.PrinterModel.RIO_1SERIES);
        add(PrinterModelMatcher.PrinterModel.PERSEUS_5SERIES);
    }};
    private static final ArrayList<PrinterModelMatcher.PrinterModel> setEightModels = new ArrayList<PrinterModelMatcher.PrinterModel>() {{
        // setSix without PERSEUS_5SERIES and MERCURY_1SERIES. So PERSEUS_5SERIES is in setSeven
        // but not here, and RINMEI_1SERIES is here but not in setSeven.
        add(PrinterModelMatcher.PrinterModel.RINMEI_1SERIES);
        add(PrinterModelMatcher.PrinterModel.RINMEI_2SERIES);
        add(PrinterModelMatcher.PrinterModel.PERSEUS_4SERIES);
        add(PrinterModelMatcher.PrinterModel.OPAL_2SERIES);
        add(PrinterModelMatcher.PrinterModel.REMY_1SERIES);
        add(PrinterModelMatcher.PrinterModel.REMY_2SERIES);
        add(PrinterModelMatcher.PrinterModel.OPAL_3SERIES);
        add(PrinterModelMatcher.PrinterModel.RIO_1SERIES);
    }};
    /**
     * Lists every PrinterModel except MERCURY_1SERIES.
     */
    private static final ArrayList<PrinterModelMatcher.PrinterModel> setNineModels = new ArrayList<PrinterModelMatcher.PrinterModel>() {{
        // As a result, isInSetNine is false only for MERCURY_1SERIES and for a null model.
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
    }};

    /**
     * Assigned only in the constructor and read by every query; it may be null.
     */
    private PrinterModelMatcher.PrinterModel model;

    /**
     * A null model is accepted. Every isInSet method then returns false, and getPaperSize throws,
     * because EnumMap.containsKey(null) returns false and control never reaches get.
     */
    PrinterModelSupport(PrinterModelMatcher.PrinterModel model) {
        // Stores the model without checking it; the lists themselves are static and shared by all
        // instances.
        this.model = model;
    }

    /**
     * Every model that is true here is also true for isInSetSix, and also for isInSetSeven except
     * RINMEI_1SERIES.
     */
    boolean isInSetEight() {
        // ArrayList.contains scans the list linearly and compares with equals, which for enum
        // constants means identity.
        return setEightModels.contains(model);
    }

    boolean isInSetNine() {
        return setNineModels.contains(model);
    }

    boolean isInSetFour() {
        return setFourModels.contains(model);
    }

    boolean isInSetSix() {
        // True for MERCURY_1SERIES, unlike every other isInSet method.
        return setSixModels.contains(model);
    }

    boolean isInLionelOnly() {
        // True only for LIONEL_MF1, since lionelOnlyModels has that single entry.
        return lionelOnlyModels.contains(model);
    }

    boolean isInSetThree() {
        // Every model that is true here is also true for isInSetTwo.
        return setThreeModels.contains(model);
    }

    boolean isInSetOne() {
        return setOneModels.contains(model);
    }

    boolean isInSetSeven() {
        // Every model that is true here is also true for isInSetSix.
        return setSevenModels.contains(model);
    }

    boolean isInSetTwo() {
        return setTwoModels.contains(model);
    }

    /**
     * Returns the mapped kind, or ePAPERSIZE for a model with no entry. For example, LIONEL_MF1
     * and MERCURY_1SERIES give ePAPERSIZE.
     */
    PrintOptionTypes.PaperSizeKind getPaperSize() {
        // EnumMap.containsKey(null) is false, so a null model also reaches the ePAPERSIZE branch
        // and no exception is raised here.
        if (paperSizeByModel.containsKey(model)) {
            // The map holds no null values, so get never returns null on this branch.
            return paperSizeByModel.get(model);
        } else {
            return PrintOptionTypes.PaperSizeKind.ePAPERSIZE;
        }
    }
}
