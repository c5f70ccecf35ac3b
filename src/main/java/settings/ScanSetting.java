/*
 * Scan job defaults whose keys are borrowed from ScanJobSetting, so both enums share the same
 * storage key strings. Storage type defaults to the application storage scheme and destination
 * defaults to saving to a file.
 */
package settings;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanDestinationAttribute;
import com.velralio.smartdeviceconnector.model.storage.StorageService;

public enum ScanSetting implements SettingKey{

    /** 保存先ストレージ種別 */
    STORAGE_TYPE(ScanJobSetting.STORAGE_TYPE.getKey(), StorageService.StorageType.APPLICATION.getScheme()),

    /** 宛先フォルダID */
    FOLDER_ID(ScanJobSetting.FOLDER_ID.getKey(), MyApplication.getAppContext().getFilesDir().getPath()),

    /** 宛先フォルダ名 */
    FOLDER_NAME(ScanJobSetting.FOLDER_NAME.getKey(), MyApplication.getAppContext().getString(AppResources.StringIds.default_folder_name)),

    /** スキャンファイル送信先 */
    DESTINATION(ScanJobSetting.DESTINATION.getKey(), ScanDestinationAttribute.SAVE_TO_FILE.getValue());

    private final String key;
    private final Object value;

    ScanSetting(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public String getKey() {
        return key;
    }
}
