package job;

import java.util.List;

import jp.co.velralio.ssdk.sample.function.attribute.AttributeSet;

/**
 * The settings that a fax job is started or checked with.
 */
public interface JobSettingsSource extends AttributeSet<JobSettingModifier> {
    /** The settings in the order they were added. */
    List<JobSettingModifier> getModifiers();
}
