/*
 * Text document converter whose font size comes from the LF_PRINT setting's FONT_SIZE value; every
 * conversion step is inherited from TextDocumentConverter.
 */
package com.velralio.smartdeviceconnector.model.documentconverter;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import settings.PrintSetting;

public class FontSizeConverter extends TextDocumentConverter {

    private static final Logger LOG = LoggerFactory.getLogger(FontSizeConverter.class);

    public FontSizeConverter(@Nonnull DocumentSource data, int maxWidth, int maxHeight, @Nullable List<BitmapDecorator> decorators, @Nullable List<ImageFilter> filters) {
        super(data, maxWidth, maxHeight, decorators, filters);
    }

    @Override
    int getFontSizeSetting() {
        // The setting is read on each call and unboxed from Integer, so the stored value must be a
        // non-null Integer.
        return (Integer) SettingFactory.createSetting(SettingType.LF_PRINT, null).getValue(PrintSetting.FONT_SIZE.getKey());
    }

}
