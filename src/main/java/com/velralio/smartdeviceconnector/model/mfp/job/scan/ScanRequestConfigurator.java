/*
 * Turns the stored scan settings into attributes of a scan job request. Lookup tables map each
 * stored setting value to its scan job attribute. applyToRequestAttributeSet reads the scan
 * settings, adds fixed attributes, and chooses the job mode from whether a send address is stored.
 * It then adds each mapped option and logs it as a job parameter, and finishes with a file setting
 * that carries a time-stamped name; that name is also written back to the settings. canPreview
 * uses the device's response to decide whether preview may be requested.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.scan;

import android.text.format.DateFormat;

import com.velralio.smartdeviceconnector.flurry.FlurryJobParams;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.flurry.FlurryRegistry.EventCategory;
import com.velralio.smartdeviceconnector.flurry.JobParams.JobParamKey;
import com.velralio.smartdeviceconnector.flurry.JobParams.JobParamValue;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams;
import com.velralio.smartdeviceconnector.model.mfp.service.scan.ScanServiceResponse;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalOrientationAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalSideAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanColorAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanFileFormatAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanOriginalSizeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanResolutionAttribute;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.velralio.ssdk.sample.function.attribute.PaperSize;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.AutoCorrect;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.FeatureSupport;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.FileSetting;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.JobMode;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.OriginalOrientation;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.OriginalSide;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.PreviewSetting;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanColor;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanMarginSetting;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanResolution;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scanjob.ScanRequestAttributeSet;
import settings.ScanJobSetting;

/**
 * ScanRequestConfiguratorクラス
 * 
 */
class ScanRequestConfigurator {
    final private static Logger LOGGER =  LoggerFactory.getLogger(ScanRequestConfigurator.class);

    public static String className = ScanRequestConfigurator.class.getSimpleName();

    /**
     * スキャンサービスの用意する設定値とスキャンジョブI/Fの設定値の変換テーブル
     */
    private final LinkedHashMap<Object, ScanColor> colorMap = new LinkedHashMap<Object, ScanColor>() {
        {
            // Keys are values returned by the scan setting store; only these two colors are
            // mapped, so any other stored color leaves the color attribute out of the request.
            put(ScanColorAttribute.COLOR_TEXT_PHOTO.getValue(), ScanColor.COLOR_TEXT_PHOTO);
            put(ScanColorAttribute.GRAYSCALE.getValue(), ScanColor.GRAYSCALE);
        }
    };

    /**
     * A stored JPEG format is sent to the device as TIFF_JPEG, and multi-page PDF as PDF.
     */
    private final LinkedHashMap<Object, FileSetting.FileFormat> fileFormatMap = new LinkedHashMap<Object, FileSetting.FileFormat>() {
        {
            put(ScanFileFormatAttribute.JPEG.getValue(), FileSetting.FileFormat.TIFF_JPEG);
            put(ScanFileFormatAttribute.PDF_MULTI_PAGE.getValue(), FileSetting.FileFormat.PDF );
        }
    };

    /**
     * Keyed like fileFormatMap: JPEG gives one file per page and multi-page PDF gives one file for
     * all pages; an unmapped format looks up null here.
     */
    private final LinkedHashMap<Object, Boolean> multiPageMap = new LinkedHashMap<Object, Boolean>() {
        {
            put(ScanFileFormatAttribute.JPEG.getValue(), Boolean.FALSE);
            put(ScanFileFormatAttribute.PDF_MULTI_PAGE.getValue(), Boolean.TRUE);
        }
    };

    /**
     * Duplex setting values map to the original side; an unmapped value adds no side attribute.
     */
    private final LinkedHashMap<Object, OriginalSide> sidesMap = new LinkedHashMap<Object, OriginalSide>() {
        {
            put(OriginalSideAttribute.ONE_SIDE.getValue(), OriginalSide.ONE_SIDE);
            put(OriginalSideAttribute.TOP_TO_TOP.getValue(), OriginalSide.TOP_TO_TOP);
            put(OriginalSideAttribute.TOP_TO_BOTTOM.getValue(), OriginalSide.TOP_TO_BOTTOM);
        }
    };

    /**
     * The five stored resolutions map one to one; any other value leaves the resolution attribute
     * out.
     */
    private final LinkedHashMap<Object, ScanResolution> resolutionMap = new LinkedHashMap<Object, ScanResolution>() {
        {
            put(ScanResolutionAttribute.DPI_100.getValue(), ScanResolution.DPI_100);
            put(ScanResolutionAttribute.DPI_200.getValue(), ScanResolution.DPI_200);
            put(ScanResolutionAttribute.DPI_300.getValue(), ScanResolution.DPI_300);
            put(ScanResolutionAttribute.DPI_400.getValue(), ScanResolution.DPI_400);
            put(ScanResolutionAttribute.DPI_600.getValue(), ScanResolution.DPI_600);
        }
    };

    /**
     * Keys ending in SEF map to the landscape paper sizes and keys ending in LEF to the portrait
     * ones, e.g. A4LEF to ISO_A4 and A4SEF to ISO_A4_LANDSCAPE.
     */
    private final LinkedHashMap<Object, PaperSize> originalSizeMap = new LinkedHashMap<Object, PaperSize>() {
        {
            put(ScanOriginalSizeAttribute.AUTO.getValue(), PaperSize.AUTO);

            // regular size
            put(ScanOriginalSizeAttribute.A3SEF.getValue(), PaperSize.ISO_A3_LANDSCAPE);
            put(ScanOriginalSizeAttribute.B4SEF.getValue(), PaperSize.JIS_B4_LANDSCAPE);
            put(ScanOriginalSizeAttribute.A4LEF.getValue(), PaperSize.ISO_A4);
            put(ScanOriginalSizeAttribute.A4SEF.getValue(), PaperSize.ISO_A4_LANDSCAPE);
            put(ScanOriginalSizeAttribute.B5LEF.getValue(), PaperSize.JIS_B5);
            put(ScanOriginalSizeAttribute.B5SEF.getValue(), PaperSize.JIS_B5_LANDSCAPE);
            put(ScanOriginalSizeAttribute.A5LEF.getValue(), PaperSize.ISO_A5);
            put(ScanOriginalSizeAttribute.A5SEF.getValue(), PaperSize.ISO_A5_LANDSCAPE);

            put(ScanOriginalSizeAttribute._11x17SEF.getValue(), PaperSize.SIZE_11X17_LANDSCAPE);
            put(ScanOriginalSizeAttribute._8Hx14SEF.getValue(), PaperSize.NA_LEGAL_LANDSCAPE);
            put(ScanOriginalSizeAttribute._8Hx13SEF.getValue(), PaperSize.SIZE_8HX13_LANDSCAPE);
            put(ScanOriginalSizeAttribute._8Hx11LEF.getValue(), PaperSize.NA_LETTER);
            put(ScanOriginalSizeAttribute._8Hx11SEF.getValue(), PaperSize.NA_LETTER_LANDSCAPE);
            put(ScanOriginalSizeAttribute._5Hx8HLEF.getValue(), PaperSize.INVOICE);
            put(ScanOriginalSizeAttribute._5Hx8HSEF.getValue(), PaperSize.INVOICE_LANDSCAPE);
        }
    };
    
    /**
     * Orientation of the original, either READABLE or UNREADABLE; other values add no orientation
     * attribute.
     */
    private final LinkedHashMap<Object, OriginalOrientation> orientationMap = new LinkedHashMap<Object, OriginalOrientation>() {
        {
            put(OriginalOrientationAttribute.READABLE.getValue(), OriginalOrientation.READABLE);
            put(OriginalOrientationAttribute.UNREADABLE.getValue(), OriginalOrientation.UNREADABLE);
        }
    };

    public ScanRequestConfigurator() {
    }

    /**
     * 設定値を本体のサービスにより設定可能かチェックする
     * 
     * @param response 本体から取得した設定値
     * @return プレビュー可能ならtrueを返す
     */
    private boolean canPreview(ScanServiceResponse response) {
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("canPreview(ScanServiceResponse) - start");
        }

        boolean isCanPreview = false;

        // Returns true only when the device response lists PreviewSetting.ON among its values; a
        // missing value map or a missing PreviewSetting entry means no preview.
        Map<?, Object> values = response.getValues();
        if (values == null) {
            LOGGER.trace("canPreview(ScanServiceResponse) - end");
            return false;
        }
        // The entry is keyed by the attribute class and cast to ArrayList, so any other list type
        // stored there throws ClassCastException.
        ArrayList<?> list = (ArrayList<?>) values.get(PreviewSetting.class);
        if (list == null) {
            LOGGER.trace("canPreview(ScanServiceResponse) - end");
            return false;
        }

        // Copying to a PreviewSetting array throws ArrayStoreException if the list holds any other
        // type.
        for(PreviewSetting attribute: list.toArray(new PreviewSetting[0])) {
            if (PreviewSetting.ON.equals(attribute)) {
                isCanPreview = true;
                break;
            }
        }

        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("canPreview(ScanServiceResponse) - end");
        }
        return isCanPreview;
    }

    /**
     * Fills attributeSet from the scan settings; response is used only to check preview support.
     * Each option block adds its attribute and logs the stored value only when its map has an
     * entry. Original size and multi-page are the exceptions and are applied whatever the stored
     * value.
     */
    public void applyToRequestAttributeSet(ScanRequestAttributeSet attributeSet, ScanServiceResponse response) {
        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("applyToRequestAttributeSet(ScanRequestAttributeSet) - start");
        }

        // This same settings object is written to below, when the generated file name is stored.
        final SettingInterface setting = SettingFactory.create(SettingType.SCAN, null);

        // Auto correction and a margin setting of 30 are added to every request, whatever the
        // stored settings.
        attributeSet.add(AutoCorrect.AUTO_CORRECT_ON);

        attributeSet.add(new ScanMarginSetting(30));

        // A non-empty address selects scan-and-send, and preview is added only when the device
        // allows it; an empty address stores the scan temporarily instead. A null address value
        // would throw here.
        if (!setting.getValue(ScanJobSetting.ADDRESS.getKey()).equals("")) {
            attributeSet.add(JobMode.SCAN_AND_SEND);
            if (canPreview(response) == true) {
                attributeSet.add(PreviewSetting.ON);
            }
        } else {
            attributeSet.add(JobMode.SCAN_AND_STORE_TEMPORARY);
        }

        // The index is set on the shared JOB key before the scan job event is logged, so it is
        // also seen by any later use of that key.
        JobParamKey jobKey = JobParamKey.JOB;
        jobKey.setJobIndex(1);
        FlurryLogger.logEvent(EventCategory.JOB_PARAMETERS, jobKey, JobParamValue.JOB_SCAN);
        
        {
            String key = ScanJobSetting.COLOR.getKey();
            Object value = setting.getValue(key);
            ScanColor color = colorMap.get(value);
            if (color != null) {
                attributeSet.add(color);
                FlurryJobParams.setJobParameters(JobStartedParams.JobStartedOption.JOB_SCANNER, key, value);
            }
        }

        {
            String key = ScanJobSetting.DUPLEX.getKey();
            Object value = setting.getValue(key);
            OriginalSide side = sidesMap.get(value);
            if (side != null) {
                attributeSet.add(side);
                FlurryJobParams.setJobParameters(JobStartedParams.JobStartedOption.JOB_SCANNER, key, value);
            }
        }

        {
            String key = ScanJobSetting.RESOLUTION.getKey();
            Object value = setting.getValue(key);
            ScanResolution resolution = resolutionMap.get(value);
            if (resolution != null) {
                attributeSet.add(resolution);
                FlurryJobParams.setJobParameters(JobStartedParams.JobStartedOption.JOB_SCANNER, key, value);
            }
        }

        {
            String key = ScanJobSetting.SCAN_SIZE.getKey();
            Object value = setting.getValue(key);
            PaperSize originSize = originalSizeMap.get(value);
            // Unlike the other options, size is always added and logged; an unmapped value gives a
            // FeatureSupport built with a null size.
            attributeSet.add(new FeatureSupport(originSize));
            FlurryJobParams.setJobParameters(JobStartedParams.JobStartedOption.JOB_SCANNER, key, value);
        }

        {
            String key = ScanJobSetting.ORIENTATION.getKey();
            Object value = setting.getValue(key);
            OriginalOrientation orientation = orientationMap.get(value);
            if (orientation != null) {
                attributeSet.add(orientation);
                FlurryJobParams.setJobParameters(JobStartedParams.JobStartedOption.JOB_SCANNER, key, value);
            }
        }

        // ファイル形式設定
        FileSetting fileFormat = new FileSetting();
        {
            String key = ScanJobSetting.FORMAT.getKey();
            Object value = setting.getValue(key);
            FileSetting.FileFormat type = fileFormatMap.get(value);
            if (type != null) {
                // The file format is set only when mapped; otherwise the FileSetting keeps
                // whatever format it starts with.
                fileFormat.setFileFormat(type);
                FlurryJobParams.setJobParameters(JobStartedParams.JobStartedOption.JOB_SCANNER, key, value);
            }
            // 複数ページを1ファイルで保存するかどうか
            fileFormat.setMultiPage(multiPageMap.get(value));
        }

        // ファイル名設定
        String prefix = "Scan_";

        // The pattern gives a 14-digit stamp down to the second, so the name is "Scan_" followed
        // by 14 digits; two scans in the same second get the same name.
        String dateString = DateFormat.format("yyyyMMddkkmmss", Calendar.getInstance()).toString();
        String name = prefix + dateString;
        fileFormat.setFileName(name);
        // The generated name is stored under FILE_NAME, so the setting reflects the name given to
        // this scan.
        setting.setValue(ScanJobSetting.FILE_NAME.getKey(), name);

        // The file setting is added only after its format, multi-page flag and name are set.
        attributeSet.add(fileFormat);

        // The image format is set on the same FileSetting object after it has been added to the
        // set.
        fileFormat.setImageFormat(FileSetting.ImageFormat.JPEG);

        if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("applyToRequestAttributeSet(ScanRequestAttributeSet) - end");
        }
    }
}
