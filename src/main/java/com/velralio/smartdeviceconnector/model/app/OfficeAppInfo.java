package com.velralio.smartdeviceconnector.model.app;

import android.content.Context;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper.FileType;

import javax.annotation.Nonnull;

/**
 * <p>
 * <strong>Class</strong>: OfficeAppInfo.<br>
 * Helper class providing MS Office App information for a desired file type.
 */
public class OfficeAppInfo {
	public static final String POWERPOINT_PACKAGE = "com.microsoft.office.powerpoint";
	public static final String WORD_PACKAGE = "com.microsoft.office.word";
	public static final String EXCEL_PACKAGE = "com.microsoft.office.excel";
	
	private String packageName;
	private String appName;
	
	/**
	 * Create an instance with desired file path.
	 * Based on the file type, the app info will be set
	 * 
	 * @param path
	 *        The local file path
	 */
	public OfficeAppInfo(@Nonnull String path) {
		// The Office app is picked from the file type of the path.
		FileType fileType = FileTypeMapper.typeOfPath(path);
		Context appContext = MyApplication.getAppContext();
		switch (fileType) {
		case DOC:
			packageName = WORD_PACKAGE;
			appName = appContext.getString(AppResources.StringIds.wordAppName);
			break;
		case PPT:
			packageName = POWERPOINT_PACKAGE;
			appName = appContext.getString(AppResources.StringIds.powerPointAppName);
			break;
		case XLS:
			packageName = EXCEL_PACKAGE;
			appName = appContext.getString(AppResources.StringIds.excelAppName);
			break;
		// Any other file type gets empty strings rather than null, so both getters can keep their
		// non-null contract.
		default:
			//not office file just make it empty
			packageName = "";
			appName = "";
			break;
		}
	}
	
	/**
	 * Get the package name
	 * 
	 * @return
	 *         The package name
	 */
	public @Nonnull String getPackageName(){
		return packageName;
	}

	/**
	 * Get the app name
	 * 
	 * @return
	 *         The app name
	 */
	public @Nonnull String getAppName(){
		return appName;
	}
}
