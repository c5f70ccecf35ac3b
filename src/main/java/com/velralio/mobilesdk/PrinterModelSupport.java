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
    private static final ArrayList<SettingValueItem.PrinterModel> setOneModels = new ArrayList<SettingValueItem.PrinterModel>() {{
        add(SettingValueItem.PrinterModel.MIDAS_P1);
        add(SettingValueItem.PrinterModel.PERSEUS_MF3);
        add(SettingValueItem.PrinterModel.MOSEL_P1);
        add(SettingValueItem.PrinterModel.PERSEUS_4SERIES);
        add(SettingValueItem.PrinterModel.PERSEUS_5SERIES);
    }};
    private static final ArrayList<SettingValueItem.PrinterModel> setTwoModels = new ArrayList<SettingValueItem.PrinterModel>() {{
        add(SettingValueItem.PrinterModel.MIDAS_P1);
        add(SettingValueItem.PrinterModel.PERSEUS_MF3);
        add(SettingValueItem.PrinterModel.RINMEI_1SERIES);
        add(SettingValueItem.PrinterModel.RINMEI_2SERIES);
        add(SettingValueItem.PrinterModel.PERSEUS_4SERIES);
        add(SettingValueItem.PrinterModel.OPAL_2SERIES);
        add(SettingValueItem.PrinterModel.REMY_1SERIES);
        add(SettingValueItem.PrinterModel.REMY_2SERIES);
        add(SettingValueItem.PrinterModel.OPAL_3SERIES);
        add(SettingValueItem.PrinterModel.RIO_1SERIES);
        add(SettingValueItem.PrinterModel.PERSEUS_5SERIES);
    }};
    private static final ArrayList<SettingValueItem.PrinterModel> setThreeModels = new ArrayList<SettingValueItem.PrinterModel>() {{
        add(SettingValueItem.PrinterModel.PERSEUS_MF3);
        add(SettingValueItem.PrinterModel.RINMEI_1SERIES);
        add(SettingValueItem.PrinterModel.RINMEI_2SERIES);
        add(SettingValueItem.PrinterModel.PERSEUS_4SERIES);
        add(SettingValueItem.PrinterModel.OPAL_2SERIES);
        add(SettingValueItem.PrinterModel.REMY_1SERIES);
        add(SettingValueItem.PrinterModel.REMY_2SERIES);
        add(SettingValueItem.PrinterModel.OPAL_3SERIES);
        add(SettingValueItem.PrinterModel.RIO_1SERIES);
        add(SettingValueItem.PrinterModel.PERSEUS_5SERIES);
    }};
    private static final ArrayList<SettingValueItem.PrinterModel> setFourModels = new ArrayList<SettingValueItem.PrinterModel>() {{
        add(SettingValueItem.PrinterModel.MOSEL_P1);
        add(SettingValueItem.PrinterModel.RINMEI_1SERIES);
        add(SettingValueItem.PrinterModel.RINMEI_2SERIES);
        add(SettingValueItem.PrinterModel.PERSEUS_4SERIES);
        add(SettingValueItem.PrinterModel.OPAL_2SERIES);
        add(SettingValueItem.PrinterModel.REMY_1SERIES);
        add(SettingValueItem.PrinterModel.REMY_2SERIES);
        add(SettingValueItem.PrinterModel.OPAL_3SERIES);
        add(SettingValueItem.PrinterModel.RIO_1SERIES);
        add(SettingValueItem.PrinterModel.PERSEUS_5SERIES);
    }};
    /**
     * Models missing from this map fall back to ePAPERSIZE in getPaperSize. MIDAS_P1 is the only
     * entry mapped to ePAPERSIZEOEM.
     */
    private static final EnumMap<SettingValueItem.PrinterModel, PrintOptionTypes.PaperSizeKind> paperSizeByModel = new EnumMap<SettingValueItem.PrinterModel, PrintOptionTypes.PaperSizeKind>(SettingValueItem.PrinterModel.class) {{
        put(SettingValueItem.PrinterModel.MIDAS_P1, PrintOptionTypes.PaperSizeKind.ePAPERSIZEOEM);
        put(SettingValueItem.PrinterModel.PERSEUS_MF3, PrintOptionTypes.PaperSizeKind.ePAPERSIZESTRING);
        put(SettingValueItem.PrinterModel.RINMEI_1SERIES, PrintOptionTypes.PaperSizeKind.ePAPERSIZESTRING);
        put(SettingValueItem.PrinterModel.RINMEI_2SERIES, PrintOptionTypes.PaperSizeKind.ePAPERSIZESTRING);
        put(SettingValueItem.PrinterModel.PERSEUS_4SERIES, PrintOptionTypes.PaperSizeKind.ePAPERSIZESTRING);
        put(SettingValueItem.PrinterModel.OPAL_2SERIES, PrintOptionTypes.PaperSizeKind.ePAPERSIZESTRING);
        put(SettingValueItem.PrinterModel.REMY_1SERIES, PrintOptionTypes.PaperSizeKind.ePAPERSIZESTRING);
        put(SettingValueItem.PrinterModel.REMY_2SERIES, PrintOptionTypes.PaperSizeKind.ePAPERSIZESTRING);
        put(SettingValueItem.PrinterModel.OPAL_3SERIES, PrintOptionTypes.PaperSizeKind.ePAPERSIZESTRING);
        put(SettingValueItem.PrinterModel.RIO_1SERIES, PrintOptionTypes.PaperSizeKind.ePAPERSIZESTRING);
        put(SettingValueItem.PrinterModel.PERSEUS_5SERIES, PrintOptionTypes.PaperSizeKind.ePAPERSIZESTRING);
    }};
    /**
     * Holds just LIONEL_MF1; LIONEL_MF1 is otherwise listed only in setNineModels.
     */
    private static final ArrayList<SettingValueItem.PrinterModel> lionelOnlyModels = new ArrayList<SettingValueItem.PrinterModel>() {{
        add(SettingValueItem.PrinterModel.LIONEL_MF1);
    }};
    private static final ArrayList<SettingValueItem.PrinterModel> setSixModels = new ArrayList<SettingValueItem.PrinterModel>() {{
        add(SettingValueItem.PrinterModel.RINMEI_1SERIES);
        add(SettingValueItem.PrinterModel.RINMEI_2SERIES);
        add(SettingValueItem.PrinterModel.PERSEUS_4SERIES);
        add(SettingValueItem.PrinterModel.OPAL_2SERIES);
        add(SettingValueItem.PrinterModel.REMY_1SERIES);
        add(SettingValueItem.PrinterModel.REMY_2SERIES);
        add(SettingValueItem.PrinterModel.OPAL_3SERIES);
        add(SettingValueItem.PrinterModel.RIO_1SERIES);
        add(SettingValueItem.PrinterModel.PERSEUS_5SERIES);
        add(SettingValueItem.PrinterModel.MERCURY_1SERIES);
    }};
    private static final ArrayList<SettingValueItem.PrinterModel> setSevenModels = new ArrayList<SettingValueItem.PrinterModel>() {{
        add(SettingValueItem.PrinterModel.RINMEI_2SERIES);
        add(SettingValueItem.PrinterModel.PERSEUS_4SERIES);
        add(SettingValueItem.PrinterModel.OPAL_2SERIES);
        add(SettingValueItem.PrinterModel.REMY_1SERIES);
        add(SettingValueItem.PrinterModel.REMY_2SERIES);
        add(SettingValueItem.PrinterModel.OPAL_3SERIES);
        add(SettingValueItem.PrinterModel.RIO_1SERIES);
        add(SettingValueItem.PrinterModel.PERSEUS_5SERIES);
    }};
    private static final ArrayList<SettingValueItem.PrinterModel> setEightModels = new ArrayList<SettingValueItem.PrinterModel>() {{
        add(SettingValueItem.PrinterModel.RINMEI_1SERIES);
        add(SettingValueItem.PrinterModel.RINMEI_2SERIES);
        add(SettingValueItem.PrinterModel.PERSEUS_4SERIES);
        add(SettingValueItem.PrinterModel.OPAL_2SERIES);
        add(SettingValueItem.PrinterModel.REMY_1SERIES);
        add(SettingValueItem.PrinterModel.REMY_2SERIES);
        add(SettingValueItem.PrinterModel.OPAL_3SERIES);
        add(SettingValueItem.PrinterModel.RIO_1SERIES);
    }};
    /**
     * Lists every PrinterModel except MERCURY_1SERIES.
     */
    private static final ArrayList<SettingValueItem.PrinterModel> setNineModels = new ArrayList<SettingValueItem.PrinterModel>() {{
        add(SettingValueItem.PrinterModel.MIDAS_P1);
        add(SettingValueItem.PrinterModel.MOSEL_P1);
        add(SettingValueItem.PrinterModel.PERSEUS_MF3);
        add(SettingValueItem.PrinterModel.LIONEL_MF1);
        add(SettingValueItem.PrinterModel.RINMEI_1SERIES);
        add(SettingValueItem.PrinterModel.RINMEI_2SERIES);
        add(SettingValueItem.PrinterModel.PERSEUS_4SERIES);
        add(SettingValueItem.PrinterModel.OPAL_2SERIES);
        add(SettingValueItem.PrinterModel.REMY_1SERIES);
        add(SettingValueItem.PrinterModel.REMY_2SERIES);
        add(SettingValueItem.PrinterModel.OPAL_3SERIES);
        add(SettingValueItem.PrinterModel.RIO_1SERIES);
        add(SettingValueItem.PrinterModel.PERSEUS_5SERIES);
    }};

    private SettingValueItem.PrinterModel model;

    /**
     * A null model is accepted. Every isInSet method then returns false, and getPaperSize throws,
     * because EnumMap.containsKey(null) returns false and control never reaches get.
     */
    PrinterModelSupport(SettingValueItem.PrinterModel model) {
        this.model = model;
    }

    boolean isInSetEight() {
        return setEightModels.contains(model);
    }

    boolean isInSetNine() {
        return setNineModels.contains(model);
    }

    boolean isInSetFour() {
        return setFourModels.contains(model);
    }

    boolean isInSetSix() {
        return setSixModels.contains(model);
    }

    boolean isInLionelOnly() {
        return lionelOnlyModels.contains(model);
    }

    boolean isInSetThree() {
        return setThreeModels.contains(model);
    }

    boolean isInSetOne() {
        return setOneModels.contains(model);
    }

    boolean isInSetSeven() {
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
        if (paperSizeByModel.containsKey(model)) {
            return paperSizeByModel.get(model);
        } else {
            return PrintOptionTypes.PaperSizeKind.ePAPERSIZE;
        }
    }
}
