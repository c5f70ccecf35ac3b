/*
 * Wraps one integer stop-timeout period as a fax job setting that writes itself into a
 * FaxSettingsRequest through applyTo and reports its fixed name and value.
 */
package jp.co.velralio.ssdk.sample.function.fax.attribute.standard;

import job.JobSettingModifier;
import jp.co.velralio.ssdk.sample.function.fax.supported.SupportedValues;
import jp.co.velralio.ssdk.sample.wrapper.common.ServiceContext;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxSettingsRequest;

/**
 * ジョブ停止タイムアウト時間を表す設定項目です
 */
public final class JobStoppedTimeoutAttribute implements JobSettingModifier {
    private static final String NAME = "jobStoppedTimeoutPeriod";
    private final int value;

    /**
     * The value is kept exactly as given; no range is checked here.
     */
    public JobStoppedTimeoutAttribute(final int value) {
        this.value = value;
    }

    // サポートしている値を取得します
    @SuppressWarnings("unused")
    public static SupportedValues getSupported(final ServiceContext context) {
        // Delegates to SupportedValues.from with the context alone, so the result is not specific
        // to this setting.
        return SupportedValues.from(context);
    }

    @Override
    public void applyTo(final FaxSettingsRequest request) {
        request.setJobStoppedTimeoutPeriod(value);
    }

    @Override
    public Class<?> getType() {
        return JobStoppedTimeoutAttribute.class;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Object getValue() {
        // The int is returned boxed as an Integer.
        return value;
    }

    @Override
    public String toString(){
        // Prints only the number, without the setting name.
        return Integer.toString(value);
    }
}
