/*
 * Fax transmission settings: each constant pairs a storage key and a default with alias names.
 * Most defaults come from attribute enums. The exceptions are the two address fields, which
 * default to empty strings, and manual density, which defaults to the Integer 0.
 */
package settings;

import com.velralio.smartdeviceconnector.model.setting.attribute.FaxOriginalSizeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.FaxOriginalTypeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.FaxResolutionAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalOrientationAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalSideAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.FaxAutoDensityAttribute;

public enum FaxSetting implements SettingKey{

    /**
     * Both address entries carry a single empty-string alias rather than a real name.
     */
    ADDRESS("address", "", ""),                       // 送信先
    ADDRESS_NAME("addressName", "", ""),              // 送信先名
    /**
     * The storage key here is "color" while the alias is "originalType", so a lookup by key and a
     * lookup by alias must use different strings.
     */
    ORIGINAL_TYPE("color", FaxOriginalTypeAttribute.TEXT.getValue(), "originalType"),         // 原稿タイプ
    RESOLUTION("resolution", FaxResolutionAttribute.NORMAL.getValue(), "faxResolution"),     // 原稿解像度
    SCAN_SIZE("scanSize", FaxOriginalSizeAttribute.AUTO.getValue(), "originalSize"),         // スキャンサイズ
    DUPLEX("duplex", OriginalSideAttribute.ONE_SIDE.getValue(), "originalSide"),      // 両面
    ORIENTATION("orientation", OriginalOrientationAttribute.READABLE.getValue(), "originalOrientation"),  // 原稿方向
    /**
     * MANUAL_DENSITY and AUTO_DENSITY carry the same two aliases, "autoDensity" and
     * "manualDensity". Code that resolves an alias to a constant therefore matches both of them
     * rather than one.
     */
    MANUAL_DENSITY("manualDensity", 0, "autoDensity", "manualDensity"),          // 濃度調整
    AUTO_DENSITY("autoDensity", FaxAutoDensityAttribute.ON.getValue(), "autoDensity", "manualDensity");           // 自動濃度調整

    private final String key;
    private final Object value;
    private final String[] aliases;

    FaxSetting(String key, Object value, String... aliases) {
        this.key = key;
        this.value = value;
        this.aliases = aliases;
    }

    @Override
    public Object getValue() {
        return value;
    }

    public String[] getAliases() {
        return aliases;
    }

    @Override
    public String getKey() {
        return key;
    }
}
