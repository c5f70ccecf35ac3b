package copyjob;

import jp.co.velralio.ssdk.sample.function.attribute.Attribute;
import jp.co.velralio.ssdk.sample.function.attribute.AttributeSet;

/**
 * The state of a copy job as a set of attributes.
 */
public interface CopyAttributeSet extends AttributeSet<Attribute> {
}
