/*
 * Gives a fax job's automatic-density choice both as the app's value and as the boolean written
 * into the fax settings request. fromValues turns the device's list of allowed booleans into
 * constants, getValues gives the app value, and applyTo sets the boolean on the request.
 */
package jp.co.velralio.ssdk.sample.function.fax.attribute.standard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.velralio.smartdeviceconnector.model.mfp.discovery.AttributeValues;
import com.velralio.smartdeviceconnector.model.setting.attribute.FaxAutoDensityAttribute;

import job.JobSettingModifier;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxSettingsRequest;

/**
 * Whether a fax job sets the density of the original by itself.
 */
public enum AutoDensity implements JobSettingModifier, AttributeValues<FaxAutoDensityAttribute> {
    ON(true, FaxAutoDensityAttribute.ON),
    OFF(false, FaxAutoDensityAttribute.OFF);

    private static final String NAME = "autoDensity";
    private final boolean value;
    private final FaxAutoDensityAttribute appValue;

    AutoDensity(boolean value, FaxAutoDensityAttribute appValue) {
        this.value = value;
        this.appValue = appValue;
    }

    /** ON for true and OFF for false, in the order given. */
    public static List<AutoDensity> fromValues(List<Boolean> values) {
        if (values == null) {
            return Collections.emptyList();
        }
        List<AutoDensity> list = new ArrayList<AutoDensity>();
        for (Boolean value : values) {
            // Only Boolean.TRUE gives ON; false and a null element both give OFF, so [true, null]
            // becomes [ON, OFF].
            list.add(Boolean.TRUE.equals(value) ? ON : OFF);
        }
        return list;
    }

    @Override
    public FaxAutoDensityAttribute[] getValues() {
        // Builds a new one-element array on every call.
        return new FaxAutoDensityAttribute[] {appValue};
    }

    @Override
    public void applyTo(FaxSettingsRequest request) {
        request.setAutoDensity(value);
    }

    @Override
    public Class<?> getType() {
        return AutoDensity.class;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Object getValue() {
        // Returns the boxed boolean, not the constant; for example, Boolean.TRUE for ON.
        return value;
    }
}
