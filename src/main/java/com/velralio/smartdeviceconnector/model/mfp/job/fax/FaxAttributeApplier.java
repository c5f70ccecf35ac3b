/*
 * Adds the fax destination to a job's attribute set. It reads the stored fax address from the fax
 * setting store and wraps it in a FaxNumberSetting on the G3 line. It then adds that wrapper as
 * the number of a new FaxDestinationAttribute. setFaxNumberSetting builds the number object, which
 * applyToRequestAttributeSet then places inside the destination.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.fax;

import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;

import job.JobSettingsSource;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.FaxDestinationAttribute;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.FaxNumber;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.FaxNumberSetting;

import settings.FaxSetting;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * タスク設定情報をジョブ用の設定オブジェクトに反映する
 */
class FaxAttributeApplier {

	private static final Logger logger = LoggerFactory.getLogger(FaxAttributeApplier.class);

	/**
	 * SSDK設定オブジェクトに設定値を反映する
	 * @param attributes 反映先の設定オブジェクト
	 */
	public void applyToRequestAttributeSet(JobSettingsSource attributes) {

		// The stored address is cast to String, so a non-String value throws ClassCastException. A
		// null address is passed on to setNumber as it is.
		logger.trace("applyToRequestAttributeSet(FaxRequestAttributeSet) - start");

		// 設定ストアに保存されている設定情報を取得する
		SettingInterface setting = SettingFactory.createSetting(SettingType.FAX, null);

		// 設定ストアに保存されている宛先情報を取得

		String num = (String) setting.getValue(FaxSetting.ADDRESS.getKey());


		// 設定された宛先情報をセットする
		FaxNumber faxNumber = setFaxNumberSetting(num, FaxNumberSetting.Line.G3);
		if(faxNumber != null) {
			FaxDestinationAttribute destination = new FaxDestinationAttribute();
			destination.setFaxNumber(faxNumber);
			attributes.add(destination);
		}

		logger.trace("applyToRequestAttributeSet(FaxRequestAttributeSet) - end");
	}


	/**
	 * 宛先情報を設定します。
	 * @param num 宛先（FAX番号）情報
	 * @param line FAXの回線
	 * @return FaxNumber 宛先（FAX番号）情報
	 */
	public FaxNumber setFaxNumberSetting(String num, FaxNumberSetting.Line line) {

		logger.trace("setFaxNumberSetting(String, Line) - start");

		// A FaxNumberSetting is returned through the FaxNumber return type, so it is a FaxNumber.
		// The line comes from the argument, and applyToRequestAttributeSet always passes G3.
		FaxNumberSetting fax = new FaxNumberSetting();

		//宛先（FAX番号）の設定
		fax.setNumber(num);
		
		//FAXの回線の設定
		fax.setLine(line);
		
		logger.trace("setFaxNumberSetting(String, Line) - end");

		return fax;
	}

}
