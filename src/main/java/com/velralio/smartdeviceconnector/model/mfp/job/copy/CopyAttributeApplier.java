/*
 * Reads the stored copy settings and turns each one into the matching SSDK copy attribute on a
 * CopyRequestAttributeSet. Six lookup tables translate stored setting values into SSDK values.
 * applyToRequestAttributeSet fetches each value from the copy setting store and looks it up. It
 * adds the result, and records the chosen value for analytics, only when the lookup finds a match.
 * The one sided setting feeds two tables, one for the original's sides and one for the printed
 * sides, and a fixed timeout and a conditional fitting magnification are added too.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.copy;

import com.velralio.smartdeviceconnector.flurry.FlurryJobParams;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.flurry.FlurryRegistry.EventCategory;
import com.velralio.smartdeviceconnector.flurry.JobParams.JobParamKey;
import com.velralio.smartdeviceconnector.flurry.JobParams.JobParamValue;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams.JobStartedOption;
import com.velralio.smartdeviceconnector.model.mfp.service.copy.CopyServiceResponse;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.attribute.CombineAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.CopyColorAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.CopyOriginalSideAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalOrientationAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PaperTrayAttribute;

import java.util.LinkedHashMap;

import copyjob.CopyRequestAttributeSet;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.Combine;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.Copies;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.JobStoppedTimeoutAttribute;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.Magnification;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.OriginalOrientationValue;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.OriginalSideValue;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.PaperTrayValue;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.PrintColorMode;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.PrintSide;

import settings.CopySetting;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * タスク設定情報をジョブ用の設定オブジェクトに反映する
 */
class CopyAttributeApplier {

	private static final Logger logger = LoggerFactory.getLogger(CopyAttributeApplier.class);

	// 色設定変換テーブル
	private final LinkedHashMap<Object, PrintColorMode> colorMap = new LinkedHashMap<Object, PrintColorMode>() {
		{
			// Each table is built per instance by an anonymous LinkedHashMap subclass with an
			// instance initializer. Keys are whatever getValue() returns, so a stored value finds
			// its entry through equals. A value that is absent from the table, or null, looks up
			// to null.
			put(CopyColorAttribute.COLOR.getValue(), PrintColorMode.COLOR);
			put(CopyColorAttribute.AUTO_COLOR.getValue(), PrintColorMode.AUTO_COLOR);
			put(CopyColorAttribute.MONOCHROME.getValue(), PrintColorMode.MONOCHROME);
		}
	};

	// 両面設定変換テーブル
	private final LinkedHashMap<Object, OriginalSideValue> sidedMap = new LinkedHashMap<Object, OriginalSideValue>() {
		{
			// Only the first half of the sided setting decides the original's sides: all three
			// ONE_SIDE_TO_* values give ONE_SIDE, and both TOP_TO_TOP_TO_* values give TOP_TO_TOP.
			put(CopyOriginalSideAttribute.ONE_SIDE_TO_ONE_SIDE.getValue(), OriginalSideValue.ONE_SIDE);
			put(CopyOriginalSideAttribute.ONE_SIDE_TO_TOP_TO_BOTTOM.getValue(), OriginalSideValue.ONE_SIDE);
			put(CopyOriginalSideAttribute.ONE_SIDE_TO_TOP_TO_TOP.getValue(), OriginalSideValue.ONE_SIDE);
			put(CopyOriginalSideAttribute.TOP_TO_TOP_TO_TOP_TO_TOP.getValue(), OriginalSideValue.TOP_TO_TOP);
			put(CopyOriginalSideAttribute.TOP_TO_TOP_TO_TOP_TO_BOTTOM.getValue(), OriginalSideValue.TOP_TO_TOP);
			put(CopyOriginalSideAttribute.TOP_TO_BOTTOM_TO_TOP_TO_TOP.getValue(), OriginalSideValue.TOP_TO_BOTTOM);
			put(CopyOriginalSideAttribute.TOP_TO_BOTTOM_TO_TOP_TO_BOTTOM.getValue(), OriginalSideValue.TOP_TO_BOTTOM);
		}
	};

	// 両面設定変換テーブル（印刷面）
	private final LinkedHashMap<Object, PrintSide> sidedStandardMap = new LinkedHashMap<Object, PrintSide>() {
		{
			// The same stored sided value is read a second time for the output side. For example,
			// ONE_SIDE_TO_TOP_TO_BOTTOM gives PrintSide.TOP_TO_BOTTOM here but
			// OriginalSideValue.ONE_SIDE in the table above, so one setting yields two attributes.
			put(CopyOriginalSideAttribute.ONE_SIDE_TO_ONE_SIDE.getValue(), PrintSide.ONE_SIDE);
			put(CopyOriginalSideAttribute.ONE_SIDE_TO_TOP_TO_BOTTOM.getValue(), PrintSide.TOP_TO_BOTTOM);
			put(CopyOriginalSideAttribute.ONE_SIDE_TO_TOP_TO_TOP.getValue(), PrintSide.TOP_TO_TOP);
			put(CopyOriginalSideAttribute.TOP_TO_TOP_TO_TOP_TO_TOP.getValue(), PrintSide.TOP_TO_TOP);
			put(CopyOriginalSideAttribute.TOP_TO_TOP_TO_TOP_TO_BOTTOM.getValue(), PrintSide.TOP_TO_BOTTOM);
			put(CopyOriginalSideAttribute.TOP_TO_BOTTOM_TO_TOP_TO_TOP.getValue(), PrintSide.TOP_TO_TOP);
			put(CopyOriginalSideAttribute.TOP_TO_BOTTOM_TO_TOP_TO_BOTTOM.getValue(), PrintSide.TOP_TO_BOTTOM);
		}
	};

	// 合成設定変換テーブル
	private final LinkedHashMap<Object, Combine> combineMap = new LinkedHashMap<Object, Combine>() {
		{
			// A stored combine value other than these three keys adds no combine attribute.
			put(CombineAttribute.NONE.getValue(), Combine.NONE);
			put(CombineAttribute.TWO_IN_ONE.getValue(), Combine.TWO_IN_ONE);
			put(CombineAttribute.FORE_IN_ONE.getValue(), Combine.FORE_IN_ONE);
		}
	};

	// 原稿向き設定変換テーブル
	private final LinkedHashMap<Object, OriginalOrientationValue> orientationMap = new LinkedHashMap<Object, OriginalOrientationValue>() {
		{
			put(OriginalOrientationAttribute.READABLE.getValue(), OriginalOrientationValue.READABLE);
			put(OriginalOrientationAttribute.UNREADABLE.getValue(), OriginalOrientationValue.UNREADABLE);
		}
	};

	// 給紙段設定変換テーブル
	private final LinkedHashMap<Object, PaperTrayValue> trayMap = new LinkedHashMap<Object, PaperTrayValue>() {
		{
			// AUTO is the only tray value that later keeps Magnification.FITTING from being added.
			put(PaperTrayAttribute.AUTO.getValue(), PaperTrayValue.AUTO);
			put(PaperTrayAttribute.TRAY1.getValue(), PaperTrayValue.TRAY1);
			put(PaperTrayAttribute.TRAY2.getValue(), PaperTrayValue.TRAY2);
			put(PaperTrayAttribute.TRAY3.getValue(), PaperTrayValue.TRAY3);
			put(PaperTrayAttribute.TRAY4.getValue(), PaperTrayValue.TRAY4);
		}
	};

	/**
	 * SSDK設定オブジェクトに設定値を反映する
	 * @param attributes 反映先の設定オブジェクト
	 */
	public void applyToRequestAttributeSet(CopyRequestAttributeSet attributes, CopyServiceResponse response) {

		// Attributes are added in a fixed sequence: timeout, copies, color, original side, print
		// side, combine, orientation, tray, then possibly magnification. Every value is read from
		// the setting store at call time.
		logger.trace("applyToRequestAttributeSet(CopyRequestAttributeSet) - start");

		// 設定ストアに保存されている設定情報を取得する
		SettingInterface setting = SettingFactory.createSetting(SettingType.COPY, null);

		// タイムアウト設定（固定値30）
		attributes.add(new JobStoppedTimeoutAttribute(30));

		//分析ログ
		JobParamKey.JOB.setJobIndex(1);
		// The JOB key's index is set to 1 just before this event, so the copy job type is logged
		// under that index.
		FlurryLogger.logEvent(EventCategory.JOB_PARAMETERS, JobParamKey.JOB, JobParamValue.JOB_COPY);

		// 部数をセットする
		Object value = setting.getValue(CopySetting.COPIES.getKey());
		// The copies value must be a String holding a decimal integer. A non-String throws
		// ClassCastException, and null or non-numeric text throws NumberFormatException. Either
		// one ends the method before any later attribute or analytics entry is added. A stored "3"
		// adds Copies(3).
		attributes.add(new Copies(Integer.parseInt((String) value)));
		//分析ログ
		FlurryJobParams.setJobParameters(JobStartedOption.JOB_COPIER, CopySetting.COPIES.getKey(), value);

		// 設定された色情報から色設定をセットする
		Object colorMode = setting.getValue(CopySetting.COLOR.getKey());
		// An unknown or null color gives null, and then both the color attribute and its analytics
		// entry are skipped.
		PrintColorMode temp = colorMap.get(colorMode);
		if (temp != null) {
			attributes.add(temp);
			//分析ログ
			FlurryJobParams.setJobParameters(JobStartedOption.JOB_COPIER, CopySetting.COLOR.getKey(), colorMode);
		}

		// 設定された両面情報から両面設定をセットする
		Object sided = setting.getValue(CopySetting.SIDED.getKey());
		// Only the original-side attribute is added here. The sided analytics entry is written
		// below, and only when the print-side lookup also matches.
		OriginalSideValue temp2 = sidedMap.get(sided);
		if (temp2 != null) {
			attributes.add(temp2);
		}	

		// 設定された両面情報から印刷面設定をセットする
		PrintSide temp2_standard = sidedStandardMap.get(sided);
		if (temp2_standard != null) {
			attributes.add(temp2_standard);	
			//分析ログ
			FlurryJobParams.setJobParameters(JobStartedOption.JOB_COPIER, CopySetting.SIDED.getKey(), sided);
		}

		// 設定された複数ページ指定情報から合成設定をセットする
		Object combine = setting.getValue(CopySetting.COMBINE.getKey());
		Combine temp3 = combineMap.get(combine);
		if (temp3 != null) {
			attributes.add(temp3);
			//分析ログ
			FlurryJobParams.setJobParameters(JobStartedOption.JOB_COPIER, CopySetting.COMBINE.getKey(), combine);
		}

		// 設定された原稿向き情報から原稿向きをセットする
		Object orientation = setting.getValue(CopySetting.ORIENTATION.getKey());
		OriginalOrientationValue temp4 = orientationMap.get(orientation);
		if(temp4 != null) {
			attributes.add(temp4);
			//分析ログ
			FlurryJobParams.setJobParameters(JobStartedOption.JOB_COPIER, CopySetting.ORIENTATION.getKey(), orientation);
		}

		// 設定された給紙段情報から給紙段をセットする
		Object tray = setting.getValue(CopySetting.TRAY.getKey());
		// When the tray matches, both the tray attribute and its analytics entry are added. An
		// unmatched tray leaves temp5 null, and that null still matters for the magnification
		// check.
		PaperTrayValue temp5 = trayMap.get(tray);
		if (temp5 != null) {
			attributes.add(temp5);
			FlurryJobParams.setJobParameters(JobStartedOption.JOB_COPIER, CopySetting.TRAY.getKey(), tray);
		}

		// 給紙段が「自動選択」でない場合は、自動で変倍率を設定する
        if (temp5 != PaperTrayValue.AUTO) {
        	// The check compares only against AUTO, so a null temp5 from an unmatched tray also
        	// adds FITTING. For example, TRAY2 adds it, an unknown value adds it, and AUTO does
        	// not.
        	attributes.add(Magnification.FITTING);
        }

		logger.trace("applyToRequestAttributeSet(CopyRequestAttributeSet) - end");
	}
}
