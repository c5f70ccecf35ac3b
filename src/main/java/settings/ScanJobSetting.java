/*
 * Defines scan-job keys, each with a default and a varargs options list. The defaults of
 * STORAGE_TYPE, FOLDER_ID and FOLDER_NAME come from the storage scheme, the app files directory
 * and a string resource. They are evaluated once at enum initialization, so the application
 * context must exist before the enum is first used. Each constant passes exactly one option
 * string; COLOR through RESOLUTION pass a word such as "scanColor".
 */
package settings;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalOrientationAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalSideAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanColorAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanDestinationAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanFileFormatAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanOriginalSizeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanResolutionAttribute;
import com.velralio.smartdeviceconnector.model.storage.StorageService;

public enum ScanJobSetting implements SettingKey {
	/** 送信先 */
	ADDRESS("address", "", ""),
	ADDRESS_NAME("addressName", "", ""),
	STORAGE_TYPE("storage_type", StorageService.StorageType.APPLICATION.getScheme(), ""),
	/**
	 * The files-directory path is read once here, and getValue then returns that same String.
	 */
	FOLDER_ID("folder_id", MyApplication.getAppContext().getFilesDir().getPath(), ""),
	FOLDER_NAME("folder_name", MyApplication.getAppContext().getString(AppResources.StringIds.folderName), ""),
	/** カラー */
	COLOR("color", ScanColorAttribute.GRAYSCALE.getValue(), "scanColor"),
	/** 両面 */
	DUPLEX("duplex", OriginalSideAttribute.ONE_SIDE.getValue(), "originalSide"),
	/** 保存形式 */
	FORMAT("format", ScanFileFormatAttribute.JPEG.getValue(), "fileSetting"),
	/**
	 * スキャンサイズ
	 * */
	SCAN_SIZE("scanSize", ScanOriginalSizeAttribute.AUTO.getValue(), "originalSize"),
	/** 回転 */
	ORIENTATION("orientation", OriginalOrientationAttribute.READABLE.getValue(), "originalOrientation"),
	/** 解像度 */
	RESOLUTION("resolution", ScanResolutionAttribute.DPI_200.getValue(), "scanResolution"),
    /** ファイル名 */
    FILE_NAME("file_name", "", ""),
    /** 送信先種別 */
    DESTINATION("destination", ScanDestinationAttribute.SAVE_TO_FILE.getValue(), "");

	// ================================================================================
	// Private Fields
	// ================================================================================
	private final String key;
	private final Object defaultValue;
	/**
	 * Taken from the varargs parameter, so for every constant it is a one-element array.
	 */
	private final String[] options;

	// ================================================================================
	// Constructors
	// ================================================================================
	private ScanJobSetting(String key, Object defaultValue, String... options) {
		this.key = key;
		this.defaultValue = defaultValue;
		this.options = options;
	}

	@Override
	public Object getValue() {
		return defaultValue;
	}

	public String[] getOptions() {
		// Returns the enum's own array, not a copy, so writing to it changes what every later
		// caller sees.
		return options;
	}

	@Override
	public String getKey() {
		return key;
	}
}
