/*
 * Builds the store link for this app. It also decides, from saved office guidance settings,
 * whether the guidance for a Word, PowerPoint or Excel file should be shown again. Both methods
 * are static and keep no state of their own.
 */
package com.velralio.smartdeviceconnector.model.app;

import android.content.Context;

import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper.FileType;

import javax.annotation.Nonnull;

import settings.OfficeGuidanceSetting;

/**
 * <strong>Function</strong>:<br>
 * Application store related functions
 */
public final class AppStoreHelper {

	/**
	 * The market url prefix.
	 */
	private static final String marketUrlPrefix = "market://details?id=";

	/**
	 * Gets the store url which is composed of <code>marketUrlPrefix</code> and
	 * package name of this android app.
	 * 
	 * @param callerContext
	 *            Caller context
	 * @return Store url
	 */
	@Nonnull
	public static String getMarketUrl(@Nonnull Context callerContext) {
		return marketUrlPrefix + callerContext.getPackageName();
	}
	
	public static boolean shouldShowGuidance(@Nonnull String extraData) {
		boolean isGoOn = false;
		
		// The setting object is created before the file type is known, even when the path turns
		// out not to be an office file.
		SettingInterface settting = SettingFactory.createSetting(SettingType.OFFICE_SUPPORT_GUIDANCE, null);
		// The type comes from the path alone via FileTypeMapper. DOC, PPT and XLS each read their
		// own stored show-again flag.
		FileType fileType = FileTypeMapper.typeOfPath(extraData);
		
		switch (fileType) {
		case DOC:
			isGoOn = (Boolean) settting.getValue(OfficeGuidanceSetting.IS_SHOW_WORD_GUIDANCE_AGAIN.getKey());
			break;
		case PPT:
			isGoOn = (Boolean) settting.getValue(OfficeGuidanceSetting.IS_SHOW_PPT_GUIDANCE_AGAIN.getKey());
			break;
		case XLS:
			isGoOn = (Boolean) settting.getValue(OfficeGuidanceSetting.IS_SHOW_EXCEL_GUIDANCE_AGAIN.getKey());
			break;
		// Any other file type keeps the initial false, so no guidance is shown.
		default:
			break;
		}
		
		return isGoOn;
	}
	
}
