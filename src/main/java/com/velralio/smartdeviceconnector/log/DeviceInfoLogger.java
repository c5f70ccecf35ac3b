/*
 * Writes device details to the log at INFO level, one line each for manufacturer, model name, OS
 * version, SDK version and supported CPU architectures, all read from a DeviceFeatures object
 * built on each call. The class is used only through its static method; the private constructor
 * stops instances.
 */
package com.velralio.smartdeviceconnector.log;

import com.velralio.smartdeviceconnector.model.util.DeviceFeatures;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceInfoLogger {

	/** ロガー */
	private static final Logger logger = LoggerFactory.getLogger(DeviceInfoLogger.class);


	/**
	 * プライベートコンストラクタ
	 *
	 */
	private DeviceInfoLogger(){
		// 処理無し
	}

	/**
	 * 端末情報を出力します。
	 */
	public static void logDeviceInfo() {
		DeviceFeatures features = new DeviceFeatures();

		logger.info("Manufacturer : " + features.getManufacturer());
		logger.info("Model Name : " + features.getModelName());
		logger.info("OS Version : " + features.getOsVersion());
		logger.info("SDK Version : " + features.getSdkVersion());
		logger.info("Supported Architecture : " + features.getSupportedArchitectures().toString());
	}
}
