/*
 * Wraps one integer original density as a fax job setting: applyTo copies it into a
 * FaxSettingsRequest, and the getters report the fixed name manualDensity and the value.
 */
package jp.co.velralio.ssdk.sample.function.fax.attribute.standard;

import job.JobSettingModifier;
import jp.co.velralio.ssdk.sample.function.fax.supported.SupportedValues;
import jp.co.velralio.ssdk.sample.wrapper.common.ServiceContext;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxSettingsRequest;

/**
 * 原稿濃度を表す設定項目です
 */
public class ManualDensityAttribute implements JobSettingModifier {
    private static final String NAME = "manualDensity";
    private final int value;

    /**
     * Any int is accepted and passed on unchanged by applyTo.
     */
    public ManualDensityAttribute(final int value) {
        this.value = value;
    }

    // サポートしている値を取得します
    @SuppressWarnings("unused")
    public static SupportedValues getSupported(final ServiceContext context) {
        // Uses only the context, the same call as the other integer settings, so nothing here
        // narrows it to density.
        return SupportedValues.from(context);
    }

    @Override
    public void applyTo(final FaxSettingsRequest request) {
        request.setManualDensity(value);
    }

    @Override
    public Class<?> getType() {
        return ManualDensityAttribute.class;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public String toString(){
        // Prints only the number, e.g. 3 gives "3", without the setting name.
        return Integer.toString(value);
    }
}
