/*
 * Gives a fax job's header-print choice as the boolean written into the fax settings request.
 * fromValues turns the device's list of allowed booleans into constants in the same order.
 */
package jp.co.velralio.ssdk.sample.function.fax.attribute.standard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import job.JobSettingModifier;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxSettingsRequest;

/**
 * Whether a fax job prints the sender's header on the pages it sends.
 */
public enum FaxHeaderPrint implements JobSettingModifier {
    ON(true),
    OFF(false);

    private static final String NAME = "faxHeaderPrint";
    private final boolean value;

    FaxHeaderPrint(boolean value) {
        this.value = value;
    }

    /** ON for true and OFF for false, in the order given. */
    public static List<FaxHeaderPrint> fromValues(List<Boolean> values) {
        if (values == null) {
            return Collections.emptyList();
        }
        List<FaxHeaderPrint> list = new ArrayList<FaxHeaderPrint>();
        for (Boolean value : values) {
            // Only Boolean.TRUE yields ON, so a null element counts as OFF; [false, true] gives
            // [OFF, ON].
            list.add(Boolean.TRUE.equals(value) ? ON : OFF);
        }
        return list;
    }

    @Override
    public void applyTo(FaxSettingsRequest request) {
        request.setFaxHeaderPrint(value);
    }

    @Override
    public Class<?> getType() {
        return FaxHeaderPrint.class;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Object getValue() {
        // Returns the boxed boolean that applyTo also writes, not the constant.
        return value;
    }
}
