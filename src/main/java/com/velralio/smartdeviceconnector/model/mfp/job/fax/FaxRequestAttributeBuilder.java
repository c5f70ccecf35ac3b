/*
 * Fills a fax job's request settings from the app's saved fax settings and the device's reported
 * capabilities, and records each chosen value with the Flurry analytics logger. Six lookup maps
 * turn saved setting values into device attribute constants; a value with no entry in its map is
 * left out of the request. The device response decides two things: whether preview is requested,
 * and the range the manual density is clamped to.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.fax;

import com.velralio.smartdeviceconnector.model.mfp.service.fax.DalbeRexResponse;
import com.velralio.smartdeviceconnector.model.setting.attribute.FaxOriginalSizeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.FaxOriginalTypeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.FaxResolutionAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalOrientationAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalSideAttribute;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.flurry.FlurryJobParams;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.flurry.FlurryRegistry;
import com.velralio.smartdeviceconnector.flurry.JobParams;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams.JobStartedOption;
import settings.FaxSetting;
import job.JobSettingsSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.AutoDensity;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.JobStoppedTimeoutAttribute;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.JobType;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.ManualDensityAttribute;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.OriginalOrientation;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.OriginalPreview;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.OriginalSide;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.OriginalType;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.PaperSize;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.Resolution;
import jp.co.velralio.ssdk.sample.function.fax.supported.SupportedValues;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class which populates the fax request attribute set from the fax settings.
 *
 */
@SuppressWarnings("ALL")
class FaxRequestAttributeBuilder {

	private final static Logger LOG = LoggerFactory.getLogger(FaxRequestAttributeBuilder.class);

    @SuppressWarnings("unused")
	public static String TAG = FaxRequestAttributeBuilder.class.getSimpleName();

    public FaxRequestAttributeBuilder() {

    }

	/**
	 * Keys are the saved values of the original-type setting; lookup relies on equals, so a key's
	 * type must match what the setting's getValue returns.
	 */
	private final LinkedHashMap<Object, OriginalType> originalTypeMap =
		new LinkedHashMap<Object, OriginalType>() {{
			put(FaxOriginalTypeAttribute.TEXT.getValue(), OriginalType.TEXT);
			put(FaxOriginalTypeAttribute.TEXT_CHART.getValue(), OriginalType.TEXT_CHART);
			put(FaxOriginalTypeAttribute.TEXT_LINE_ART.getValue(), OriginalType.TEXT_LINE_ART);
			put(FaxOriginalTypeAttribute.PHOTO.getValue(), OriginalType.PHOTO);
		}};

	/**
	 * One-sided and the two duplex binding directions; any other saved value sends no side
	 * attribute.
	 */
	private final LinkedHashMap<Object, OriginalSide> duplexMap =
		new LinkedHashMap<Object, OriginalSide>() {{
			put(OriginalSideAttribute.ONE_SIDE.getValue(), OriginalSide.ONE_SIDE);
			put(OriginalSideAttribute.TOP_TO_TOP.getValue(), OriginalSide.TOP_TO_TOP);
			put(OriginalSideAttribute.TOP_TO_BOTTOM.getValue(), OriginalSide.TOP_TO_BOTTOM);
		}};

	/**
	 * SEF sizes map to landscape paper and LEF sizes to the portrait constant, so A4SEF gives
	 * ISO_A4_LANDSCAPE and A4LEF gives ISO_A4; AUTO passes through as PaperSize.AUTO.
	 */
	private final LinkedHashMap<Object, PaperSize> scanSizeMap =
		new LinkedHashMap<Object, PaperSize>() {{
			put(FaxOriginalSizeAttribute.AUTO.getValue(),
				PaperSize.AUTO);
			put(FaxOriginalSizeAttribute.A3SEF.getValue(),
				PaperSize.ISO_A3_LANDSCAPE);
			put(FaxOriginalSizeAttribute.B4SEF.getValue(),
				PaperSize.JIS_B4_LANDSCAPE);
			put(FaxOriginalSizeAttribute.A4LEF.getValue(),
				PaperSize.ISO_A4);
			put(FaxOriginalSizeAttribute.A4SEF.getValue(),
				PaperSize.ISO_A4_LANDSCAPE);
			put(FaxOriginalSizeAttribute._11x17SEF.getValue(),
				PaperSize.SIZE_11X17_LANDSCAPE);
			put(FaxOriginalSizeAttribute._8Hx14SEF.getValue(),
				PaperSize.NA_LEGAL_LANDSCAPE);
			put(FaxOriginalSizeAttribute._8Hx11LEF.getValue(),
				PaperSize.NA_LETTER);
			put(FaxOriginalSizeAttribute._8Hx11SEF.getValue(),
				PaperSize.NA_LETTER_LANDSCAPE);
			put(FaxOriginalSizeAttribute._5Hx8HLEF.getValue(),
				PaperSize.INVOICE);
			put(FaxOriginalSizeAttribute._5Hx8HSEF.getValue(),
				PaperSize.INVOICE_LANDSCAPE);
		}};

	/**
	 * Only the readable and unreadable orientations are mapped.
	 */
	private final LinkedHashMap<Object, OriginalOrientation> orientationMap =
		new LinkedHashMap<Object, OriginalOrientation>() {{
			put(OriginalOrientationAttribute.READABLE.getValue(), OriginalOrientation.READABLE);
			put(OriginalOrientationAttribute.UNREADABLE.getValue(), OriginalOrientation.UNREADABLE);
		}};

		/**
		 * Unlike the other maps, keys are the device constants' own values, so the saved
		 * auto-density setting must store those values to match.
		 */
		private final LinkedHashMap<Object, AutoDensity> autoDensityMap =
		new LinkedHashMap<Object, AutoDensity>() {{
			put(AutoDensity.ON.getValue(),
				AutoDensity.ON);
			put(AutoDensity.OFF.getValue(),
				AutoDensity.OFF);
		}};

	/**
	 * Normal resolution maps to STANDARD and small to DETAIL; no other resolution is sent.
	 */
	private final LinkedHashMap<Object, Resolution> resolutionMap =
		new LinkedHashMap<Object, Resolution>() {{
			put(FaxResolutionAttribute.NORMAL.getValue(), Resolution.STANDARD);
			put(FaxResolutionAttribute.SMALL.getValue(), Resolution.DETAIL);
		}};

	/**
	 * Preview is requested only if the device lists ON among its supported preview values; an
	 * absent entry means no preview.
	 */
	private boolean canPreview(DalbeRexResponse dalbeRexResponse) {
		LOG.trace("canPreview(DalbeRexResponse) - start");

        Object originalPreviewObj = dalbeRexResponse.getValues().get(OriginalPreview.class);
        if (originalPreviewObj == null) {
            LOG.trace("canPreview(DalbeRexResponse) - end");
            return false;
        }

        // The cast requires the supported value to be an ArrayList of OriginalPreview, otherwise
        // it throws ClassCastException.
        for (OriginalPreview com : ((ArrayList<OriginalPreview>)originalPreviewObj).toArray(new OriginalPreview[0])) {
            if (OriginalPreview.ON.equals(com)) {
                LOG.trace("canPreview(DalbeRexResponse) - end");
                return true;
            }
        }
        LOG.trace("canPreview(DalbeRexResponse) - end");
        return false;
	}


	// Clamps the requested density to the supported range, if one is reported
	private ManualDensityAttribute getCorrectedManualDensity(int manualDensityVal,
                                                              DalbeRexResponse dalbeRexResponse) {
		LOG.trace("getCorrectedManualDensity(int, DalbeRexResponse) - start");

		// The requested value is the result whenever the device reports no range or its range
		// fails to parse.
		ManualDensityAttribute manualDensityAttribute = new ManualDensityAttribute(manualDensityVal);

        Object manualDensityValue = dalbeRexResponse.getValues().get(ManualDensityAttribute.class);
		if (manualDensityValue == null) {
            LOG.trace("getCorrectedManualDensity(int, DalbeRexResponse) - end");
			return manualDensityAttribute;
		}

        SupportedValues supportedValues = (SupportedValues) manualDensityValue;
        try {
            // Both bounds are parsed before any comparison, so one unparsable bound skips clamping
            // entirely. With bounds 1 and 5, a request of 7 becomes 5, a request of 0 becomes 1,
            // and 3 stays 3.
            int maxDensity = Integer.parseInt(supportedValues.getMaximum());
    		int minDensity = Integer.parseInt(supportedValues.getMinimum());

            if (manualDensityVal > maxDensity) {
                manualDensityAttribute =
                        new ManualDensityAttribute(maxDensity);
            } else if (manualDensityVal < minDensity) {
                manualDensityAttribute =
                        new ManualDensityAttribute(minDensity);
            }
        } catch (NumberFormatException e) {
            LOG.warn("getCorrectedManualDensity(int, DalbeRexResponse)", e);
        }

        LOG.trace("getCorrectedManualDensity(int, DalbeRexResponse) - end");
        return manualDensityAttribute;
	}

	public void applyToRequestAttributeSet(JobSettingsSource requestAttributeSet,
                                            DalbeRexResponse dalbeRexResponse) {
		LOG.trace("applyToRequestAttributeSet(FaxRequestAttributeSet) - start");
		// Settings are read from a new fax setting object created with a null second argument.
		SettingInterface faxSetting = SettingFactory.createSetting(SettingType.FAX, null);

		Object val = null;

		// Common settings
		requestAttributeSet.add(new JobStoppedTimeoutAttribute(30));
		requestAttributeSet.add(JobType.SCAN_AND_SEND);

		if (canPreview(dalbeRexResponse)) {
            requestAttributeSet.add(OriginalPreview.ON);
        }

		// The JOB key gets index 1 before the fax-job event is logged.
		JobParams.JobParamKey jobParamKey = JobParams.JobParamKey.JOB;
		jobParamKey.setJobIndex(1);
		FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB_PARAMETERS, jobParamKey,
                JobParams.JobParamValue.JOB_FAX); //$NON-NLS-1$ //$NON-NLS-2$

        // Each block below reads one saved setting and maps it. Only when the map has an entry
        // does it add the attribute and record the raw saved value for analytics. Unmapped or null
        // values are dropped without a log.
        String key = FaxSetting.ORIGINAL_TYPE.getKey();
        val = faxSetting.getValue(key);
        OriginalType originalType = originalTypeMap.get(val);
        if (originalType != null) {
            requestAttributeSet.add(originalType);
            FlurryJobParams.setJobParameters(JobStartedOption.JOB_FAX, key, val);
        }

        key = FaxSetting.DUPLEX.getKey();
        val = faxSetting.getValue(key);
        OriginalSide originalSide = duplexMap.get(val);
        if (originalSide != null) {
            requestAttributeSet.add(originalSide);
            FlurryJobParams.setJobParameters(JobStartedOption.JOB_FAX, key, val);
        }

        key = FaxSetting.RESOLUTION.getKey();
        val = faxSetting.getValue(key);
        Resolution resolution = resolutionMap.get(val);
        if (resolution != null) {
            requestAttributeSet.add(resolution);
            FlurryJobParams.setJobParameters(JobStartedOption.JOB_FAX, key, val);
        }

        key = FaxSetting.SCAN_SIZE.getKey();
        val = faxSetting.getValue(key);
        PaperSize paperSize = scanSizeMap.get(val);
        if (paperSize != null) {
            requestAttributeSet.add(paperSize);
            FlurryJobParams.setJobParameters(JobStartedOption.JOB_FAX, key, val);
        }

        key = FaxSetting.ORIENTATION.getKey();
        val = faxSetting.getValue(key);
        OriginalOrientation originalOrientation = orientationMap.get(val);
        if (originalOrientation != null) {
            requestAttributeSet.add(originalOrientation);
            FlurryJobParams.setJobParameters(JobStartedOption.JOB_FAX, key, val);
        }

        // Auto density is added independently of the manual density below, so both can end up in
        // the request.
        key = FaxSetting.AUTO_DENSITY.getKey();
        val = faxSetting.getValue(key);
        AutoDensity autoDensity = autoDensityMap.get(val);
        if (autoDensity != null) {
            requestAttributeSet.add(autoDensity);
            FlurryJobParams.setJobParameters(JobStartedOption.JOB_FAX, key, val);
        }

        key = FaxSetting.MANUAL_DENSITY.getKey();
        // value and val hold the same object. The cast throws ClassCastException for a non-Integer
        // setting, and a null setting throws NullPointerException when unboxed.
        Object value = val = faxSetting.getValue(key);
        ManualDensityAttribute manualDensityAttribute = getCorrectedManualDensity((Integer)val, dalbeRexResponse);
        // getCorrectedManualDensity never returns null, so manual density is always sent, even if
        // auto density is on.
        if (manualDensityAttribute != null) {
            requestAttributeSet.add(manualDensityAttribute);
            // Analytics gets the saved value, not the clamped one, so the logged density can
            // differ from the density sent.
            FlurryJobParams.setJobParameters(JobStartedOption.JOB_FAX, key, value);
        }

        LOG.trace("applyToRequestAttributeSet(FaxRequestAttributeSet) - end");
    }
}
