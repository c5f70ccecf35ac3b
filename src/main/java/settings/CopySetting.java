/*
 * Copy job settings: each constant holds a storage key, a default and one or more alias names. The
 * defaults come from attribute enums, except COPIES, which uses the string "1". getAliases exposes
 * the alias names, so one setting can map to several other names, as SIDED does with
 * "originalSide" and "printSide". The key "copys" differs from its alias "copies", so lookups by
 * key and by alias use different strings.
 */
package settings;

import com.velralio.smartdeviceconnector.model.setting.attribute.CombineAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.CopyColorAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.CopyOriginalSideAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalOrientationAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PaperTrayAttribute;

public enum CopySetting implements SettingKey{

    COPIES("copys", "1", "copies"),                    // コピー部数
    COLOR("color", CopyColorAttribute.MONOCHROME.getValue(), "printColor"),// カラー
    SIDED("sided", CopyOriginalSideAttribute.ONE_SIDE_TO_ONE_SIDE.getValue(), "originalSide", "printSide"),      // 両面
    COMBINE("combine", CombineAttribute.NONE.getValue(), "combine"),       // 集約
    ORIENTATION("orientation", OriginalOrientationAttribute.READABLE.getValue(), "originalOrientation"),  // 原稿方向
    TRAY("tray", PaperTrayAttribute.AUTO.getValue(), "paperTray");

    private final String key;
    private final Object value;
    /**
     * Alias names taken from the varargs. getAliases returns this same array, so a caller that
     * writes into it changes what every later caller sees.
     */
    private final String[] aliases;

    CopySetting(String key, Object value, String... aliases) {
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
