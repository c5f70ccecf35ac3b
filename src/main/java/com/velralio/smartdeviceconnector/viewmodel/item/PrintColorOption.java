/*
 * Lists five colour modes a print job can request as selectable items: full colour, monochrome and
 * three two-colour pairs with black. Each pairs a label string and a drawable id with a
 * PrintColorAttribute. PrintSetting.COLOR offers these and keeps only those whose getValue equals
 * a value in the printer's reported colour modes.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintColorAttribute;
import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;

public enum PrintColorOption implements ValuedItem {
    COLOR(StringIds.print_color_color, DrawableIds.print_color_color, PrintColorAttribute.COLOR),
    MONO(StringIds.print_color_mono, DrawableIds.print_color_mono, PrintColorAttribute.MONOCHROME),
    TWO_COLOR_BLACK_MAGENTA(StringIds.print_color_two_color_black_magenta, DrawableIds.print_color_two_color_black_magenta, PrintColorAttribute.TWO_COLOR_BLACK_MAGENTA),
    TWO_COLOR_BLACK_CYAN(StringIds.print_color_two_color_black_cyan, DrawableIds.print_color_two_color_black_cyan, PrintColorAttribute.TWO_COLOR_BLACK_CYAN),
    TWO_COLOR_BLACK_YELLOW(StringIds.print_color_two_color_black_yellow, DrawableIds.print_color_two_color_black_yellow, PrintColorAttribute.TWO_COLOR_BLACK_YELLOW),
    ;

    private int titleResId;
    private int messageResId;
    private AttributeInterface attribute;

    /**
     * The second argument, a drawable id, is kept in messageResId and returned by getCategory.
     */
    PrintColorOption(int resId, int category, AttributeInterface attribute) {
        this.titleResId = resId;
        this.messageResId = category;
        this.attribute = attribute;
    }

    @Override
    public int getCategory() {
        return messageResId;
    }

    /**
     * Read from the attribute on each call; PrintSetting compares it with equals against saved and
     * device-reported values.
     */
    @Override
    public Object getValue() {
        return attribute.getValue();
    }

    @Override
    public int getLabelResId() {
        return titleResId;
    }
}
