/*
 * Lists the resolutions a fax job can use, each with the device name sent in requests and, for two
 * of them, the connector library's FaxResolutionAttribute. fromNames maps the device's supported
 * names to constants, applyTo writes the name under resolution, and getValues gives the library
 * value to code that works through AttributeValues.
 */
package jp.co.velralio.ssdk.sample.function.fax.attribute.standard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.velralio.smartdeviceconnector.model.mfp.discovery.AttributeValues;
import com.velralio.smartdeviceconnector.model.setting.attribute.FaxResolutionAttribute;

import job.JobSettingModifier;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxSettingsRequest;

/**
 * The resolution a fax job reads and sends the original at.
 */
public enum Resolution implements JobSettingModifier, AttributeValues<FaxResolutionAttribute> {
    STANDARD("standard", FaxResolutionAttribute.NORMAL),
    DETAIL("detail", FaxResolutionAttribute.SMALL),
    /**
     * The dpi settings have no library counterpart, so their appValue is null and getValues
     * returns an empty array for them.
     */
    DPI_100("100dpi", null),
    DPI_200("200dpi", null),
    DPI_300("300dpi", null),
    DPI_400("400dpi", null),
    DPI_600("600dpi", null);

    private static final String NAME = "resolution";
    private final String value;
    private final FaxResolutionAttribute appValue;

    Resolution(String value, FaxResolutionAttribute appValue) {
        this.value = value;
        this.appValue = appValue;
    }

    /** The resolutions of the device's names, in their order; unknown names are left out. */
    public static List<Resolution> fromNames(List<String> names) {
        if (names == null) {
            return Collections.emptyList();
        }
        List<Resolution> list = new ArrayList<Resolution>();
        // Device order is kept and unknown names are dropped: ["600dpi", "fine"] gives [DPI_600].
        for (String name : names) {
            for (Resolution r : values()) {
                if (r.value.equals(name)) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    @Override
    public FaxResolutionAttribute[] getValues() {
        // For example, STANDARD gives [NORMAL] and DPI_300 gives an empty array, so callers never
        // get a null element.
        return (appValue == null) ? new FaxResolutionAttribute[0] : new FaxResolutionAttribute[] {appValue};
    }

    @Override
    public void applyTo(FaxSettingsRequest request) {
        request.set(NAME, value);
    }

    @Override
    public Class<?> getType() {
        return Resolution.class;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Object getValue() {
        return value;
    }
}
