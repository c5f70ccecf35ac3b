/*
 * Print job defaults: copies is the string "1", while color, paper size, font size and file type
 * come from their attribute enums. Keys are camel-case strings such as "paperSize".
 */
package settings;

import com.velralio.smartdeviceconnector.model.setting.attribute.PrintColorAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintFileTypeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintFontSizeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperSizeAttribute;

import javax.annotation.Nonnull;

public enum PrintSetting implements SettingKey{
    /** 印刷部数 */
    COPIES("copies", "1"),
    /** 印刷カラー */
    COLOR("color", PrintColorAttribute.COLOR.getValue()),
    /** 用紙サイズ */
    PAPERSIZE("paperSize", PrintPaperSizeAttribute.A4.getValue()),
    /** 文字サイズ */
    FONT_SIZE("fontSize", PrintFontSizeAttribute.MEDIUM.getValue()),
    /** ファイルタイプ */
    FILE_TYPE("fileType", PrintFileTypeAttribute.JPEG.getValue());

    private final String key;
    private final Object value;

    PrintSetting(@Nonnull String key, @Nonnull Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    @Nonnull
    public Object getValue() {
        return value;
    }

    @Override
    @Nonnull
    public String getKey() {
        return key;
    }
}
