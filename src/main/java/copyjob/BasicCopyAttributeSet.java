/*
 * A copy job's state attributes, kept one per category in first-added order.
 */
package copyjob;

import jp.co.velralio.ssdk.sample.function.attribute.Attribute;
import jp.co.velralio.ssdk.sample.function.attribute.AttributeSetImpl;

public class BasicCopyAttributeSet extends AttributeSetImpl<Attribute> implements CopyAttributeSet {
}
