/*
 * Static lookup tables that turn device job settings into log parameter keys and values. For each
 * job kind (copier, scanner, fax, printer) there are three top-level maps: one from a setting key
 * to a JobParamKey name, one from a setting key to a per-value table, and one from a setting key
 * to a single fixed JobParamValue. A caller picks the job kind's entry from each and looks up one
 * setting at a time. A parallel set of RsiParam maps covers the LF_PRINT event, and
 * supportedTypesByParameter lists which document source types each print setting applies to. The
 * class has no methods; all state is built once during static initialization.
 */
package com.velralio.smartdeviceconnector.flurry;

import com.velralio.smartdeviceconnector.flurry.JobStartedParams.JobStartedOption;
import com.velralio.smartdeviceconnector.flurry.JobParams.JobParamKey;
import com.velralio.smartdeviceconnector.flurry.JobParams.JobParamValue;
import com.velralio.smartdeviceconnector.flurry.RsiEventParams.RsiEventOption;
import com.velralio.smartdeviceconnector.flurry.RsiParams.RsiParamKey;
import com.velralio.smartdeviceconnector.flurry.RsiParams.RsiParamValue;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource.SourceType;
import com.velralio.smartdeviceconnector.model.setting.attribute.CombineAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.CopyColorAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.CopyOriginalSideAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.DetailedCombineAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.FaxOriginalSizeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.FaxOriginalTypeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.FaxResolutionAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalOrientationAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalSideAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PaperTrayAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintColorAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintFontSizeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintJobTypeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperOrientationAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperSizeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperTrayAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanColorAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanFileFormatAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanOriginalSizeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanResolutionAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.StapleAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.TimeStampAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.AutoDensity;
import settings.CopySetting;
import settings.FaxSetting;
import settings.PrintJobSetting;
import settings.PrintSetting;
import settings.ScanJobSetting;

/**
 * Class containing information about attributes mapping for flurry logs.
 */
final class FlurryAttributeMapping {

    /**
     * Per-value table pattern used throughout: the key is whatever the attribute constant's
     * getValue() returns, held as Object, so a lookup matches only a value of equal type and equal
     * by equals(). For example, a copy color setting holding
     * CopyColorAttribute.AUTO_COLOR.getValue() looks up to COLOR_AUTO; a value not put here yields
     * null from HashMap.get. If two constants returned equal values, the later put would replace
     * the earlier one.
     */
    private static final Map<Object, JobParamValue> copyColorModes = new HashMap<Object, JobParamValue>() {
        {
            put(CopyColorAttribute.COLOR.getValue(), JobParamValue.COLOR_COLOR);
            put(CopyColorAttribute.AUTO_COLOR.getValue(), JobParamValue.COLOR_AUTO);
            put(CopyColorAttribute.MONOCHROME.getValue(), JobParamValue.COLOR_MONOCHROME);
        }
    };

    /**
     * Same three-way content as scanOrientationModes and faxOrientationModes, but a separate
     * instance, so editing one table does not change the others.
     */
    private static final Map<Object, JobParamValue> copyOrientationModes = new HashMap<Object, JobParamValue>() {
        {
            put(OriginalOrientationAttribute.READABLE.getValue(), JobParamValue.ORIGINAL_ORIENTATION_READABLE);
            put(OriginalOrientationAttribute.UNREADABLE.getValue(), JobParamValue.ORIGINAL_ORIENTATION_UNREADABLE);
        }
    };

    /**
     * Seven original-to-output side combinations; a sided value outside these seven looks up to
     * null.
     */
    private static final Map<Object, JobParamValue> copySidedModes = new HashMap<Object, JobParamValue>() {
        {
            put(CopyOriginalSideAttribute.ONE_SIDE_TO_ONE_SIDE.getValue(), JobParamValue.SIDE_ONESIDE_2_ONESIDE);
            put(CopyOriginalSideAttribute.ONE_SIDE_TO_TOP_TO_BOTTOM.getValue(), JobParamValue.SIDE_ONESIDE_2_TOPTOBOTTOM);
            put(CopyOriginalSideAttribute.ONE_SIDE_TO_TOP_TO_TOP.getValue(), JobParamValue.SIDE_ONESIDE_2_TOPTOTOP);
            put(CopyOriginalSideAttribute.TOP_TO_TOP_TO_TOP_TO_TOP.getValue(), JobParamValue.SIDE_TOPTOTOP_2_TOPTOTOP);
            put(CopyOriginalSideAttribute.TOP_TO_TOP_TO_TOP_TO_BOTTOM.getValue(), JobParamValue.SIDE_TOPTOTOP_2_TOPTOBOTTOM);
            put(CopyOriginalSideAttribute.TOP_TO_BOTTOM_TO_TOP_TO_TOP.getValue(), JobParamValue.SIDE_TOPTOBOTTOM_2_TOPTOTOP);
            put(CopyOriginalSideAttribute.TOP_TO_BOTTOM_TO_TOP_TO_BOTTOM.getValue(), JobParamValue.SIDE_TOPTOBOTTOM_2_TOPTOBOTTOM);
        }
    };

    /**
     * Three entries keyed by CombineAttribute, distinct from the seven-entry
     * DetailedCombineAttribute table the printer uses.
     */
    private static final Map<Object, JobParamValue> copyCombineModes = new HashMap<Object, JobParamValue>() {
        {
            put(CombineAttribute.NONE.getValue(), JobParamValue.COMBINE_NONE);
            put(CombineAttribute.TWO_IN_ONE.getValue(), JobParamValue.COMBINE_TWO_IN_ONE);
            put(CombineAttribute.FORE_IN_ONE.getValue(), JobParamValue.COMBINE_FORE_IN_ONE);
        }
    };

    /**
     * Keys come from PaperTrayAttribute; the printer tray table uses PrintPaperTrayAttribute and
     * adds a bypass tray, so the two are not interchangeable.
     */
    private static final Map<Object, JobParamValue> copyPaperTrayModes = new HashMap<Object, JobParamValue>() {
        {
            put(PaperTrayAttribute.AUTO.getValue(), JobParamValue.PAPER_TRAY_AUTO);
            put(PaperTrayAttribute.TRAY1.getValue(), JobParamValue.PAPER_TRAY_TRAY1);
            put(PaperTrayAttribute.TRAY2.getValue(), JobParamValue.PAPER_TRAY_TRAY2);
            put(PaperTrayAttribute.TRAY3.getValue(), JobParamValue.PAPER_TRAY_TRAY3);
            put(PaperTrayAttribute.TRAY4.getValue(), JobParamValue.PAPER_TRAY_TRAY4);
        }
    };

    /**
     * Fixed-value table: looked up by the setting key itself, not by the setting's value, so any
     * copies count maps to the single COPIES_VALUE marker rather than to a per-count entry.
     */
    private static final Map<String, JobParamValue> copyCopiesValues = new HashMap<String, JobParamValue>() {
        {
            put(CopySetting.COPIES.getKey(), JobParamValue.COPIES_VALUE);
        }
    };

    /**
     * Second level of the copy lookup, from setting key to its per-value table. Static fields
     * initialize in textual order, so every table put here must be declared above; moving this
     * field above them would store nulls.
     */
    private static final Map<String, Map<Object, JobParamValue>> copyValueMaps = new HashMap<String, Map<Object, JobParamValue>>() {
        {
            put(CopySetting.COLOR.getKey(), copyColorModes);
            put(CopySetting.ORIENTATION.getKey(), copyOrientationModes);
            put(CopySetting.SIDED.getKey(), copySidedModes);
            put(CopySetting.COMBINE.getKey(), copyCombineModes);
            put(CopySetting.TRAY.getKey(), copyPaperTrayModes);
        }
    };

    /**
     * Contains six keys: the five with per-value tables in copyValueMaps plus COPIES from
     * copyCopiesValues. Each name key appears in exactly one of those two maps, so a setting
     * missing from both gets a name but no value.
     */
    private static final Map<String, JobParamKey> copyParameterNames = new HashMap<String, JobParamKey>() {
        {
            put(CopySetting.COPIES.getKey(), JobParamKey.COPIES);
            put(CopySetting.COLOR.getKey(), JobParamKey.COLOR);
            put(CopySetting.ORIENTATION.getKey(), JobParamKey.ORIGINAL_ORIENTATION);
            put(CopySetting.SIDED.getKey(), JobParamKey.SIDE);
            put(CopySetting.COMBINE.getKey(), JobParamKey.COMBINE);
            put(CopySetting.TRAY.getKey(), JobParamKey.PAPER_TRAY);
        }
    };

    /**
     * Only two scan color values are mapped; any other scan color value looks up to null.
     */
    private static final Map<Object, JobParamValue> scanColorModes = new HashMap<Object, JobParamValue>() {
        {
            put(ScanColorAttribute.COLOR_TEXT_PHOTO.getValue(), JobParamValue.COLOR_COLOR_TEXT_PHOTO);
            put(ScanColorAttribute.GRAYSCALE.getValue(), JobParamValue.COLOR_MONO_TEXT_FIGURE);
        }
    };

    /**
     * Five resolution entries, each attribute constant paired with the log value of the matching
     * name.
     */
    private static final Map<Object, JobParamValue> scanResolutionModes = new HashMap<Object, JobParamValue>() {
        {
            put(ScanResolutionAttribute.DPI_100.getValue(), JobParamValue.RESOLUTION_100);
            put(ScanResolutionAttribute.DPI_200.getValue(), JobParamValue.RESOLUTION_200);
            put(ScanResolutionAttribute.DPI_300.getValue(), JobParamValue.RESOLUTION_300);
            put(ScanResolutionAttribute.DPI_400.getValue(), JobParamValue.RESOLUTION_400);
            put(ScanResolutionAttribute.DPI_600.getValue(), JobParamValue.RESOLUTION_600);
        }
    };

    /**
     * Two formats are covered, JPEG and multi-page PDF; other format values look up to null.
     */
    private static final Map<Object, JobParamValue> scanFileFormatModes = new HashMap<Object, JobParamValue>() {
        {
            put(ScanFileFormatAttribute.JPEG.getValue(), JobParamValue.FILE_FORMAT_JPEG);
            put(ScanFileFormatAttribute.PDF_MULTI_PAGE.getValue(), JobParamValue.FILE_FORMAT_PDF);
        }
    };

    /**
     * Sixteen original sizes, with both feed directions for A4, B5, A5, 8Hx11 and 5Hx8H. The SEF
     * keys pair with the I-suffixed values and the LEF keys with the P-suffixed values.
     */
    private static final Map<Object, JobParamValue> scanOriginalSizeModes = new HashMap<Object, JobParamValue>() {
        {
            put(ScanOriginalSizeAttribute.AUTO.getValue(), JobParamValue.ORIGINAL_SIZE_AUTO);
            put(ScanOriginalSizeAttribute.A3SEF.getValue(), JobParamValue.ORIGINAL_SIZE_A3I);
            put(ScanOriginalSizeAttribute.B4SEF.getValue(), JobParamValue.ORIGINAL_SIZE_B4I);
            put(ScanOriginalSizeAttribute.A4LEF.getValue(), JobParamValue.ORIGINAL_SIZE_A4P);
            put(ScanOriginalSizeAttribute.A4SEF.getValue(), JobParamValue.ORIGINAL_SIZE_A4I);
            put(ScanOriginalSizeAttribute.B5LEF.getValue(), JobParamValue.ORIGINAL_SIZE_B5P);
            put(ScanOriginalSizeAttribute.B5SEF.getValue(), JobParamValue.ORIGINAL_SIZE_B5I);
            put(ScanOriginalSizeAttribute.A5LEF.getValue(), JobParamValue.ORIGINAL_SIZE_A5P);
            put(ScanOriginalSizeAttribute.A5SEF.getValue(), JobParamValue.ORIGINAL_SIZE_A5I);
            put(ScanOriginalSizeAttribute._11x17SEF.getValue(), JobParamValue.ORIGINAL_SIZE_11x17I);
            put(ScanOriginalSizeAttribute._8Hx14SEF.getValue(), JobParamValue.ORIGINAL_SIZE_8Hx14I);
            put(ScanOriginalSizeAttribute._8Hx13SEF.getValue(), JobParamValue.ORIGINAL_SIZE_8Hx13I);
            put(ScanOriginalSizeAttribute._8Hx11LEF.getValue(), JobParamValue.ORIGINAL_SIZE_8Hx11P);
            put(ScanOriginalSizeAttribute._8Hx11SEF.getValue(), JobParamValue.ORIGINAL_SIZE_8Hx11I);
            put(ScanOriginalSizeAttribute._5Hx8HLEF.getValue(), JobParamValue.ORIGINAL_SIZE_5Hx8HP);
            put(ScanOriginalSizeAttribute._5Hx8HSEF.getValue(), JobParamValue.ORIGINAL_SIZE_5Hx8HI);
        }
    };

    /**
     * Keyed by OriginalSideAttribute; the fax table below has identical content in a separate
     * instance.
     */
    private static final Map<Object, JobParamValue> scanDuplexModes = new HashMap<Object, JobParamValue>() {
        {
            put(OriginalSideAttribute.ONE_SIDE.getValue(), JobParamValue.ORIGINAL_SIDE_ONE_SIDE);
            put(OriginalSideAttribute.TOP_TO_TOP.getValue(), JobParamValue.ORIGINAL_SIDE_TOP_TO_TOP);
            put(OriginalSideAttribute.TOP_TO_BOTTOM.getValue(), JobParamValue.ORIGINAL_SIDE_TOP_TO_BOTTOM);
        }
    };

    private static final Map<Object, JobParamValue> scanOrientationModes = new HashMap<Object, JobParamValue>() {
        {
            put(OriginalOrientationAttribute.READABLE.getValue(), JobParamValue.ORIGINAL_ORIENTATION_READABLE);
            put(OriginalOrientationAttribute.UNREADABLE.getValue(), JobParamValue.ORIGINAL_ORIENTATION_UNREADABLE);
        }
    };

    /**
     * Empty: the anonymous subclass has no initializer block, so get on it returns null for every
     * key and the scanner has no fixed-value settings.
     */
    private static final Map<String, JobParamValue> scanDefaultValues = new HashMap<String, JobParamValue>() {
    };

    /**
     * Six scan settings each route to their per-value table; as with the copy maps, the tables
     * must be declared above this field.
     */
    private static final Map<String, Map<Object, JobParamValue>> scanValueMaps = new HashMap<String, Map<Object, JobParamValue>>() {
        {
            put(ScanJobSetting.COLOR.getKey(), scanColorModes);
            put(ScanJobSetting.RESOLUTION.getKey(), scanResolutionModes);
            put(ScanJobSetting.FORMAT.getKey(), scanFileFormatModes);
            put(ScanJobSetting.SCAN_SIZE.getKey(), scanOriginalSizeModes);
            put(ScanJobSetting.DUPLEX.getKey(), scanDuplexModes);
            put(ScanJobSetting.ORIENTATION.getKey(), scanOrientationModes);
        }
    };

    /**
     * The six keys here are exactly the six in scanValueMaps, so every named scan setting is
     * resolved through a per-value table.
     */
    private static final Map<String, JobParamKey> scanParameterNames = new HashMap<String, JobParamKey>() {
        {
            put(ScanJobSetting.COLOR.getKey(), JobParamKey.COLOR);
            put(ScanJobSetting.RESOLUTION.getKey(), JobParamKey.RESOLUTION);
            put(ScanJobSetting.FORMAT.getKey(), JobParamKey.FILE_FORMAT);
            put(ScanJobSetting.SCAN_SIZE.getKey(), JobParamKey.ORIGINAL_SIZE);
            put(ScanJobSetting.DUPLEX.getKey(), JobParamKey.ORIGINAL_SIDE);
            put(ScanJobSetting.ORIENTATION.getKey(), JobParamKey.ORIGINAL_ORIENTATION);
        }
    };

    /**
     * Four original types; three keys are FaxOriginalTypeAttribute constants paired with log
     * values of differing names, so the pairs must be read as written.
     */
    private static final Map<Object, JobParamValue> faxOriginalTypeModes = new HashMap<Object, JobParamValue>() {
        {
            put(FaxOriginalTypeAttribute.TEXT.getValue(), JobParamValue.ORIGINAL_TYPE_TEXT);
            put(FaxOriginalTypeAttribute.TEXT_CHART.getValue(), JobParamValue.ORIGINAL_TYPE_TEXT_FIGURE);
            put(FaxOriginalTypeAttribute.TEXT_LINE_ART.getValue(), JobParamValue.ORIGINAL_TYPE_TEXT_PHOTO);
            put(FaxOriginalTypeAttribute.PHOTO.getValue(), JobParamValue.ORIGINAL_TYPE_PHOTO);
        }
    };

    /**
     * Two fax resolutions; values other than NORMAL and SMALL look up to null.
     */
    private static final Map<Object, JobParamValue> faxResolutionModes = new HashMap<Object, JobParamValue>() {
        {
            put(FaxResolutionAttribute.NORMAL.getValue(), JobParamValue.RESOLUTION_STANDARD);
            put(FaxResolutionAttribute.SMALL.getValue(), JobParamValue.RESOLUTION_DETAIL);
        }
    };

    /**
     * Eleven sizes, a subset of the scanner's sixteen: B5, A5 and 8Hx13 entries are absent, so
     * those values look up to null for fax.
     */
    private static final Map<Object, JobParamValue> faxOriginalSizeModes = new HashMap<Object, JobParamValue>() {
        {
            put(FaxOriginalSizeAttribute.AUTO.getValue(), JobParamValue.ORIGINAL_SIZE_AUTO);
            put(FaxOriginalSizeAttribute.A3SEF.getValue(), JobParamValue.ORIGINAL_SIZE_A3I);
            put(FaxOriginalSizeAttribute.B4SEF.getValue(), JobParamValue.ORIGINAL_SIZE_B4I);
            put(FaxOriginalSizeAttribute.A4LEF.getValue(), JobParamValue.ORIGINAL_SIZE_A4P);
            put(FaxOriginalSizeAttribute.A4SEF.getValue(), JobParamValue.ORIGINAL_SIZE_A4I);
            put(FaxOriginalSizeAttribute._11x17SEF.getValue(), JobParamValue.ORIGINAL_SIZE_11x17I);
            put(FaxOriginalSizeAttribute._8Hx14SEF.getValue(), JobParamValue.ORIGINAL_SIZE_8Hx14I);
            put(FaxOriginalSizeAttribute._8Hx11LEF.getValue(), JobParamValue.ORIGINAL_SIZE_8Hx11P);
            put(FaxOriginalSizeAttribute._8Hx11SEF.getValue(), JobParamValue.ORIGINAL_SIZE_8Hx11I);
            put(FaxOriginalSizeAttribute._5Hx8HLEF.getValue(), JobParamValue.ORIGINAL_SIZE_5Hx8HP);
            put(FaxOriginalSizeAttribute._5Hx8HSEF.getValue(), JobParamValue.ORIGINAL_SIZE_5Hx8HI);
        }
    };

    private static final Map<Object, JobParamValue> faxDuplexModes = new HashMap<Object, JobParamValue>() {
        {
            put(OriginalSideAttribute.ONE_SIDE.getValue(), JobParamValue.ORIGINAL_SIDE_ONE_SIDE);
            put(OriginalSideAttribute.TOP_TO_TOP.getValue(), JobParamValue.ORIGINAL_SIDE_TOP_TO_TOP);
            put(OriginalSideAttribute.TOP_TO_BOTTOM.getValue(), JobParamValue.ORIGINAL_SIDE_TOP_TO_BOTTOM);
        }
    };

    private static final Map<Object, JobParamValue> faxOrientationModes = new HashMap<Object, JobParamValue>() {
        {
            put(OriginalOrientationAttribute.READABLE.getValue(), JobParamValue.ORIGINAL_ORIENTATION_READABLE);
            put(OriginalOrientationAttribute.UNREADABLE.getValue(), JobParamValue.ORIGINAL_ORIENTATION_UNREADABLE);
        }
    };

    /**
     * Keys come from the AutoDensity constants of the fax attribute library rather than from the
     * app's own attribute classes.
     */
    private static final Map<Object, JobParamValue> faxAutoDensityModes = new HashMap<Object, JobParamValue>() {
        {
            put(AutoDensity.ON.getValue(), JobParamValue.AUTO_DENSITY_ON);
            put(AutoDensity.OFF.getValue(), JobParamValue.AUTO_DENSITY_OFF);
        }
    };

    /**
     * Fixed-value table for fax: the manual density key maps to the single MANUAL_DENSITY_VALUE
     * marker whatever the density number is.
     */
    private static final Map<String, JobParamValue> faxManualDensityValues = new HashMap<String, JobParamValue>() {
        {
            put(FaxSetting.MANUAL_DENSITY.getKey(), JobParamValue.MANUAL_DENSITY_VALUE);
        }
    };

    /**
     * Six fax settings route to per-value tables; all referenced tables are declared above so they
     * are non-null here.
     */
    private static final Map<String, Map<Object, JobParamValue>> faxValueMaps = new HashMap<String, Map<Object, JobParamValue>>() {
        {
            put(FaxSetting.ORIGINAL_TYPE.getKey(), faxOriginalTypeModes);
            put(FaxSetting.RESOLUTION.getKey(), faxResolutionModes);
            put(FaxSetting.SCAN_SIZE.getKey(), faxOriginalSizeModes);
            put(FaxSetting.DUPLEX.getKey(), faxDuplexModes);
            put(FaxSetting.ORIENTATION.getKey(), faxOrientationModes);
            put(FaxSetting.AUTO_DENSITY.getKey(), faxAutoDensityModes);
        }
    };

    /**
     * Seven names: the six keys of faxValueMaps plus MANUAL_DENSITY, which is resolved through
     * faxManualDensityValues instead.
     */
    private static final Map<String, JobParamKey> faxParameterNames = new HashMap<String, JobParamKey>() {
        {
            put(FaxSetting.ORIGINAL_TYPE.getKey(), JobParamKey.ORIGINAL_TYPE);
            put(FaxSetting.RESOLUTION.getKey(), JobParamKey.RESOLUTION);
            put(FaxSetting.SCAN_SIZE.getKey(), JobParamKey.ORIGINAL_SIZE);
            put(FaxSetting.DUPLEX.getKey(), JobParamKey.ORIGINAL_SIDE);
            put(FaxSetting.ORIENTATION.getKey(), JobParamKey.ORIGINAL_ORIENTATION);
            put(FaxSetting.AUTO_DENSITY.getKey(), JobParamKey.AUTO_DENSITY);
            put(FaxSetting.MANUAL_DENSITY.getKey(), JobParamKey.MANUAL_DENSITY);
        }
    };

    /**
     * Five print color values including three two-color modes; the LF table below maps only COLOR
     * and MONOCHROME.
     */
    private static final Map<Object, JobParamValue> printColorModes = new HashMap<Object, JobParamValue>() {
        {
            put(PrintColorAttribute.COLOR.getValue(), JobParamValue.COLOR_COLOR);
            put(PrintColorAttribute.MONOCHROME.getValue(), JobParamValue.COLOR_MONOCHROME);
            put(PrintColorAttribute.TWO_COLOR_BLACK_MAGENTA.getValue(), JobParamValue.COLOR_BLACK_MAGENTA);
            put(PrintColorAttribute.TWO_COLOR_BLACK_CYAN.getValue(), JobParamValue.COLOR_BLACK_CYAN);
            put(PrintColorAttribute.TWO_COLOR_BLACK_YELLOW.getValue(), JobParamValue.COLOR_BLACK_YELLOW);
        }
    };

    /**
     * Eleven paper sizes, including POSTCARD and ORIGINAL, which have no entry in the LF paper
     * size table.
     */
    private static final Map<Object, JobParamValue> printPaperSizeModes = new HashMap<Object, JobParamValue>() {
        {
            put(PrintPaperSizeAttribute.A4.getValue(), JobParamValue.PAPER_SIZE_A4);
            put(PrintPaperSizeAttribute.A5.getValue(), JobParamValue.PAPER_SIZE_A5);
            put(PrintPaperSizeAttribute.A3.getValue(), JobParamValue.PAPER_SIZE_A3);
            put(PrintPaperSizeAttribute.B4.getValue(), JobParamValue.PAPER_SIZE_B4);
            put(PrintPaperSizeAttribute.B5.getValue(), JobParamValue.PAPER_SIZE_B5);
            put(PrintPaperSizeAttribute._5Hx8H.getValue(), JobParamValue.PAPER_SIZE_5Hx8H);
            put(PrintPaperSizeAttribute._8Hx11.getValue(), JobParamValue.PAPER_SIZE_8Hx11);
            put(PrintPaperSizeAttribute._11x17.getValue(), JobParamValue.PAPER_SIZE_11x17);
            put(PrintPaperSizeAttribute._8Hx14.getValue(), JobParamValue.PAPER_SIZE_8Hx14);
            put(PrintPaperSizeAttribute.POSTCARD.getValue(), JobParamValue.PAPER_SIZE_POSTCARD);
            put(PrintPaperSizeAttribute.ORIGINAL.getValue(), JobParamValue.PAPER_SIZE_ORIGINAL_SIZE);
        }
    };

    /**
     * Keyed by the paper feed attribute: SEF yields the portrait value and LEF the landscape
     * value.
     */
    private static final Map<Object, JobParamValue> printOrientationModes = new HashMap<Object, JobParamValue>() {
        {
            put(PrintPaperOrientationAttribute.SEF.getValue(), JobParamValue.PAPER_ORIENTATION_PORTRAIT);
            put(PrintPaperOrientationAttribute.LEF.getValue(), JobParamValue.PAPER_ORIENTATION_LANDSCAPE);
        }
    };

    /**
     * Same OriginalSideAttribute keys as the scan and fax duplex tables, but mapped to PAPER_SIDE
     * values rather than ORIGINAL_SIDE values.
     */
    private static final Map<Object, JobParamValue> printDuplexModes = new HashMap<Object, JobParamValue>() {
        {
            put(OriginalSideAttribute.ONE_SIDE.getValue(), JobParamValue.PAPER_SIDE_ONE_SIDE);
            put(OriginalSideAttribute.TOP_TO_TOP.getValue(), JobParamValue.PAPER_SIDE_TOP_TO_TOP);
            put(OriginalSideAttribute.TOP_TO_BOTTOM.getValue(), JobParamValue.PAPER_SIDE_TOP_TO_BOTTOM);
        }
    };

    /**
     * Six entries using PrintPaperTrayAttribute, the one tray table here with a bypass entry.
     */
    private static final Map<Object, JobParamValue> printPaperTrayModes = new HashMap<Object, JobParamValue>() {
        {
            put(PrintPaperTrayAttribute.AUTO.getValue(), JobParamValue.PAPER_TRAY_AUTO);
            put(PrintPaperTrayAttribute.TRAY_1.getValue(), JobParamValue.PAPER_TRAY_TRAY1);
            put(PrintPaperTrayAttribute.TRAY_2.getValue(), JobParamValue.PAPER_TRAY_TRAY2);
            put(PrintPaperTrayAttribute.TRAY_3.getValue(), JobParamValue.PAPER_TRAY_TRAY3);
            put(PrintPaperTrayAttribute.TRAY_4.getValue(), JobParamValue.PAPER_TRAY_TRAY4);
            put(PrintPaperTrayAttribute.BYPASS.getValue(), JobParamValue.PAPER_TRAY_BYPASS_TRAY);
        }
    };

    /**
     * OFF maps to STAPLE_NONE; the other five keys are staple positions.
     */
    private static final Map<Object, JobParamValue> printStapleModes = new HashMap<Object, JobParamValue>() {
        {
            put(StapleAttribute.OFF.getValue(), JobParamValue.STAPLE_NONE);
            put(StapleAttribute.TOP_LEFT.getValue(), JobParamValue.STAPLE_TOP_LEFT);
            put(StapleAttribute.TOP_RIGHT.getValue(), JobParamValue.STAPLE_TOP_RIGHT);
            put(StapleAttribute.TOP_2.getValue(), JobParamValue.STAPLE_TOP2);
            put(StapleAttribute.LEFT_2.getValue(), JobParamValue.STAPLE_LEFT2);
            put(StapleAttribute.RIGHT_2.getValue(), JobParamValue.STAPLE_RIGHT2);
        }
    };

    /**
     * Seven combine layouts keyed by DetailedCombineAttribute; the copy job uses the coarser
     * three-entry CombineAttribute table instead.
     */
    private static final Map<Object, JobParamValue> printCombineModes = new HashMap<Object, JobParamValue>() {
        {
            put(DetailedCombineAttribute.NONE.getValue(), JobParamValue.COMBINE_NONE);
            put(DetailedCombineAttribute._2_IN_1_HORIZONTAL_LEFT.getValue(), JobParamValue.COMBINE_2IN1_LEFT_HORIZONTAL);
            put(DetailedCombineAttribute._2_IN_1_HORIZONTAL_RIGHT.getValue(), JobParamValue.COMBINE_2IN1_RIGHT_HORIZONTAL);
            put(DetailedCombineAttribute._4_IN_1_HORIZONTAL_LEFT_TOP.getValue(), JobParamValue.COMBINE_4IN1_LEFTTOP_HORIZONTAL);
            put(DetailedCombineAttribute._4_IN_1_HORIZONTAL_RIGHT_TOP.getValue(),
                JobParamValue.COMBINE_4IN1_RIGHTTOP_HORIZONTAL);
            put(DetailedCombineAttribute._4_IN_1_VERTICAL_LEFT_TOP.getValue(), JobParamValue.COMBINE_4IN1_LEFTTOP_VERTICAL);
            put(DetailedCombineAttribute._4_IN_1_VERTICAL_RIGHT_TOP.getValue(), JobParamValue.COMBINE_4IN1_RIGHTTOP_VERTICAL);
        }
    };

    /**
     * Keys are the int literals 0, 1 and 2 autoboxed to Integer, so a lookup matches only an
     * Integer of equal value; a Long or String holding the same digit returns null.
     */
    private static final Map<Object, JobParamValue> printQualityModes = new HashMap<Object, JobParamValue>() {
        {
            put(0, JobParamValue.PRINT_QUALITY_FAST);
            put(1, JobParamValue.PRINT_QUALITY_FINE);
            put(2, JobParamValue.PRINT_QUALITY_HIGH);
        }
    };

    /**
     * Three time stamp choices keyed by TimeStampAttribute constants.
     */
    private static final Map<Object, JobParamValue> printTimeStampModes = new HashMap<Object, JobParamValue>() {
        {
            put(TimeStampAttribute.NONE.getValue(), JobParamValue.TIME_STAMP_NONE);
            put(TimeStampAttribute.DATE.getValue(), JobParamValue.TIME_STAMP_DATA);
            put(TimeStampAttribute.DATE_TIME.getValue(), JobParamValue.TIME_STAMP_DATA_TIME);
        }
    };

    /**
     * Two job types; any other job type value looks up to null.
     */
    private static final Map<Object, JobParamValue> printJobTypeModes = new HashMap<Object, JobParamValue>() {
        {
            put(PrintJobTypeAttribute.NORMAL.getValue(), JobParamValue.JOB_TYPE_NORMAL);
            put(PrintJobTypeAttribute.LOCKED.getValue(), JobParamValue.JOB_TYPE_LOCKED);
        }
    };

    /**
     * Three font sizes keyed by PrintFontSizeAttribute constants.
     */
    private static final Map<Object, JobParamValue> printFontSizeModes = new HashMap<Object, JobParamValue>() {
        {
            put(PrintFontSizeAttribute.SMALL.getValue(), JobParamValue.FONT_SIZE_SMALL);
            put(PrintFontSizeAttribute.MEDIUM.getValue(), JobParamValue.FONT_SIZE_MEDIUM);
            put(PrintFontSizeAttribute.LARGE.getValue(), JobParamValue.FONT_SIZE_LARGE);
        }
    };

    /**
     * Eleven print settings route to per-value tables. COPIES, PAGESTART and PAGEEND are absent
     * here because they resolve through printValues.
     */
    private static final Map<String, Map<Object, JobParamValue>> printValueMaps = new HashMap<String, Map<Object, JobParamValue>>() {
        {
            put(PrintJobSetting.COLOR.getKey(), printColorModes);
            put(PrintJobSetting.PAPERSIZE.getKey(), printPaperSizeModes);
            put(PrintJobSetting.ORIENTATION.getKey(), printOrientationModes);
            put(PrintJobSetting.DUPLEX.getKey(), printDuplexModes);
            put(PrintJobSetting.PAPERTRAY.getKey(), printPaperTrayModes);
            put(PrintJobSetting.STAPLE.getKey(), printStapleModes);
            put(PrintJobSetting.COMBINE.getKey(), printCombineModes);
            put(PrintJobSetting.PRINTQUALITY.getKey(), printQualityModes);
            put(PrintJobSetting.TIME_STAMP.getKey(), printTimeStampModes);
            put(PrintJobSetting.JOBTYPE.getKey(), printJobTypeModes);
            put(PrintJobSetting.FONT_SIZE.getKey(), printFontSizeModes);
        }
    };

    /**
     * Fixed-value table for print: copies and the two page range bounds each map to one marker
     * value regardless of the actual number.
     */
    private static final Map<String, JobParamValue> printValues = new HashMap<String, JobParamValue>() {
        {
            put(PrintJobSetting.COPIES.getKey(), JobParamValue.COPIES_VALUE);
            put(PrintJobSetting.PAGESTART.getKey(), JobParamValue.PAGE_START_VALUE);
            put(PrintJobSetting.PAGEEND.getKey(), JobParamValue.PAGE_END_VALUE);
        }
    };

    /**
     * Fourteen names: the eleven keys of printValueMaps plus the three of printValues, with no key
     * in both.
     */
    private static final Map<String, JobParamKey> printParameterNames = new HashMap<String, JobParamKey>() {
        {
            put(PrintJobSetting.COPIES.getKey(), JobParamKey.COPIES);
            put(PrintJobSetting.COLOR.getKey(), JobParamKey.COLOR);
            put(PrintJobSetting.PAPERSIZE.getKey(), JobParamKey.PAPER_SIZE);
            put(PrintJobSetting.ORIENTATION.getKey(), JobParamKey.PAPER_ORIENTATION);
            put(PrintJobSetting.DUPLEX.getKey(), JobParamKey.PAPER_SIDE);
            put(PrintJobSetting.PAPERTRAY.getKey(), JobParamKey.PAPER_TRAY);
            put(PrintJobSetting.STAPLE.getKey(), JobParamKey.STAPLE);
            put(PrintJobSetting.COMBINE.getKey(), JobParamKey.COMBINE);
            put(PrintJobSetting.PRINTQUALITY.getKey(), JobParamKey.PRINT_QUALITY);
            put(PrintJobSetting.TIME_STAMP.getKey(), JobParamKey.TIME_STAMP);
            put(PrintJobSetting.PAGESTART.getKey(), JobParamKey.PAGE_START);
            put(PrintJobSetting.PAGEEND.getKey(), JobParamKey.PAGE_END);
            put(PrintJobSetting.JOBTYPE.getKey(), JobParamKey.JOB_TYPE);
            put(PrintJobSetting.FONT_SIZE.getKey(), JobParamKey.FONT_SIZE);
        }
    };

    /**
     * Source types for which the print orientation setting applies.
     */
    private static final ArrayList<SourceType> orientationSupportedTypes = new ArrayList<SourceType>() {
        {
            add(SourceType.IMAGE);
            add(SourceType.WEB);
            add(SourceType.CLIPBOARD);
        }
    };

    /**
     * Time stamp applies to image sources only.
     */
    private static final ArrayList<SourceType> timeStampSupportedTypes = new ArrayList<SourceType>() {
        {
            add(SourceType.IMAGE);
        }
    };

    /**
     * Page range applies to PDF sources only; this one list serves both page bounds.
     */
    private static final ArrayList<SourceType> pageRangeSupportedTypes = new ArrayList<SourceType>() {
        {
            add(SourceType.PDF);
        }
    };

    /**
     * Font size applies to clipboard sources only.
     */
    private static final ArrayList<SourceType> fontSizeSupportedTypes = new ArrayList<SourceType>() {
        {
            add(SourceType.CLIPBOARD);
        }
    };

    /**
     * Combine applies to image and PDF sources.
     */
    private static final ArrayList<SourceType> combineSupportedTypes = new ArrayList<SourceType>() {
        {
            add(SourceType.IMAGE);
            add(SourceType.PDF);
        }
    };

    /**
     * Keyed by print setting keys only. A setting with no entry, such as COLOR, gets null here
     * rather than a list, so a caller must treat absence separately from an empty list.
     */
    static final Map<String, ArrayList<SourceType>> supportedTypesByParameter = new HashMap<String, ArrayList<SourceType>>() {
        {
            put(PrintJobSetting.ORIENTATION.getKey(), orientationSupportedTypes);
            put(PrintJobSetting.COMBINE.getKey(), combineSupportedTypes);

            put(PrintJobSetting.TIME_STAMP.getKey(), timeStampSupportedTypes);

            // Both page bounds share the same list instance, so adding a type to it changes both
            // settings at once.
            put(PrintJobSetting.PAGESTART.getKey(), pageRangeSupportedTypes);
            put(PrintJobSetting.PAGEEND.getKey(), pageRangeSupportedTypes);

            put(PrintJobSetting.FONT_SIZE.getKey(), fontSizeSupportedTypes);
        }
    };

    /**
     * First top-level table, keyed by JobStartedOption constants: it gives each job kind its
     * fixed-value map. The scanner entry is the empty map, so its lookups return null.
     */
    static final Map<Object, Map<String, JobParamValue>> jobDefaultValues = new HashMap<Object, Map<String, JobParamValue>>() {
        {
            put(JobStartedOption.JOB_COPIER, copyCopiesValues);
            put(JobStartedOption.JOB_SCANNER, scanDefaultValues);
            put(JobStartedOption.JOB_FAX, faxManualDensityValues);
            put(JobStartedOption.JOB_PRINTER, printValues);
        }
    };

    /**
     * Second top-level table. Example trace for a copier: get(JOB_COPIER) gives copyValueMaps,
     * then get(CopySetting.COLOR.getKey()) gives copyColorModes, then
     * get(CopyColorAttribute.MONOCHROME.getValue()) gives COLOR_MONOCHROME. Any step that misses
     * returns null, and chaining another get on that null throws NullPointerException.
     */
    static final Map<Object, Map<String, Map<Object, JobParamValue>>> jobValueMaps = new HashMap<Object, Map<String, Map<Object, JobParamValue>>>() {
        {
            put(JobStartedOption.JOB_COPIER, copyValueMaps);
            put(JobStartedOption.JOB_SCANNER, scanValueMaps);
            put(JobStartedOption.JOB_FAX, faxValueMaps);
            put(JobStartedOption.JOB_PRINTER, printValueMaps);
        }
    };

    /**
     * Third top-level table, giving each job kind its setting-key-to-name map; keys other than the
     * four JobStartedOption constants return null.
     */
    static final Map<Object, Map<String, JobParamKey>> jobParameterNames = new HashMap<Object, Map<String, JobParamKey>>() {
        {
            put(JobStartedOption.JOB_COPIER, copyParameterNames);
            put(JobStartedOption.JOB_SCANNER, scanParameterNames);
            put(JobStartedOption.JOB_FAX, faxParameterNames);
            put(JobStartedOption.JOB_PRINTER, printParameterNames);
        }
    };
    
    /**
     * Two-entry color table for the LF print event; the two-color print values have no entry here
     * and look up to null.
     */
    private static final Map<Object, RsiParamValue> lfPrintColorModes = new HashMap<Object, RsiParamValue>() {
        {
            put(PrintColorAttribute.COLOR.getValue(), RsiParamValue.COLOR_COLOR);
            put(PrintColorAttribute.MONOCHROME.getValue(), RsiParamValue.COLOR_MONOCHROME);
        }
    };

    /**
     * Seven paper sizes, a subset of printPaperSizeModes without 5Hx8H, 11x17, POSTCARD and
     * ORIGINAL.
     */
    private static final Map<Object, RsiParamValue> lfPrintPaperSizeModes = new HashMap<Object, RsiParamValue>() {
        {
            put(PrintPaperSizeAttribute.A4.getValue(), RsiParamValue.PAPER_SIZE_A4);
            put(PrintPaperSizeAttribute.A5.getValue(), RsiParamValue.PAPER_SIZE_A5);
            put(PrintPaperSizeAttribute.A3.getValue(), RsiParamValue.PAPER_SIZE_A3);
            put(PrintPaperSizeAttribute.B4.getValue(), RsiParamValue.PAPER_SIZE_B4);
            put(PrintPaperSizeAttribute.B5.getValue(), RsiParamValue.PAPER_SIZE_B5);
            put(PrintPaperSizeAttribute._8Hx11.getValue(), RsiParamValue.PAPER_SIZE_8Hx11);
            put(PrintPaperSizeAttribute._8Hx14.getValue(), RsiParamValue.PAPER_SIZE_8Hx14);
        }
    };
    
    /**
     * Keyed by PrintSetting keys rather than PrintJobSetting keys, so the LF tables are looked up
     * with a different settings class than the printer job tables.
     */
    private static final Map<String, Map<Object, RsiParamValue>> lfPrintValueMaps = new HashMap<String, Map<Object, RsiParamValue>>() {
        {
            put(PrintSetting.COLOR.getKey(), lfPrintColorModes);
            put(PrintSetting.PAPERSIZE.getKey(), lfPrintPaperSizeModes);
        }
    };
    
    /**
     * Fixed-value table for LF print: any copies count maps to the single COPIES_VALUE marker.
     */
    private static final Map<String, RsiParamValue> lfPrintCopiesValues = new HashMap<String, RsiParamValue>() {
        {
            put(PrintSetting.COPIES.getKey(), RsiParamValue.COPIES_VALUE);
        }
    };
    
    /**
     * Three names: the two keys of lfPrintValueMaps plus COPIES from lfPrintCopiesValues.
     */
    private static final Map<String, RsiParamKey> lfPrintParameterNames = new HashMap<String, RsiParamKey>() {
        {
            put(PrintSetting.COPIES.getKey(), RsiParamKey.COPIES);
            put(PrintSetting.COLOR.getKey(), RsiParamKey.COLOR);
            put(PrintSetting.PAPERSIZE.getKey(), RsiParamKey.PAPER_SIZE);
        }
    };
    
    /**
     * LF counterpart of jobDefaultValues, keyed by RsiEventOption; only LF_PRINT has an entry.
     */
    static final Map<Object, Map<String, RsiParamValue>> lfPrintJobValues = new HashMap<Object, Map<String, RsiParamValue>>() {
        {
            put(RsiEventOption.LF_PRINT, lfPrintCopiesValues);
        }
    };

    /**
     * LF counterpart of jobValueMaps; a lookup chains event option, then setting key, then setting
     * value, as for job events.
     */
    static final Map<Object, Map<String, Map<Object, RsiParamValue>>> lfPrintJobValueMaps = new HashMap<Object, Map<String, Map<Object, RsiParamValue>>>() {
        {
            put(RsiEventOption.LF_PRINT, lfPrintValueMaps);
        }
    };
    
    /**
     * LF counterpart of jobParameterNames, giving the RsiParamKey for each of the three LF print
     * settings.
     */
    static final Map<Object, Map<String, RsiParamKey>> lfPrintJobParameterNames = new HashMap<Object, Map<String, RsiParamKey>>() {
        {
            put(RsiEventOption.LF_PRINT, lfPrintParameterNames);
        }
    };
    
}
