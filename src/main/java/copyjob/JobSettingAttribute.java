package copyjob;

import jp.co.velralio.ssdk.sample.wrapper.rws.service.copy.CopyJobSetting;

import sdk.attribute.ValueAttribute;

/**
 * A copy setting: writes its value into the jobSetting of a copy request.
 */
public interface JobSettingAttribute extends ValueAttribute {
    /**
     * Writes this one setting's value into the given request.
     */
    void applyTo(CopyJobSetting request);
}
