package copyjob;

import jp.co.velralio.ssdk.sample.function.attribute.AttributeSet;

/**
 * The settings of a copy job.
 */
public interface JobSettingAttributeSet extends AttributeSet<JobSettingAttribute> {
}
