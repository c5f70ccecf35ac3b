package copyjob;

import jp.co.velralio.ssdk.sample.function.attribute.AttributeSetImpl;

/**
 * The settings that the app gives a copy job, to start it or to let it go on.
 */
public class CopyRequestAttributeSet extends AttributeSetImpl<JobSettingAttribute> implements JobUpdateAttributeSet {
}
