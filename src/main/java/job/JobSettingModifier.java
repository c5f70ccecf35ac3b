package job;

import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxSettingsRequest;

/**
 * A fax job setting: writes its value into the jobSetting of a fax request.
 */
public interface JobSettingModifier extends Attribute {
    void applyTo(FaxSettingsRequest request);

    /**
     * The value this setting writes into the fax request.
     */
    Object getValue();
}
