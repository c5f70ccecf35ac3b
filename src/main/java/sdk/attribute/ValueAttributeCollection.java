/*
 * Attribute set narrowed to ValueAttribute elements; it declares no methods itself.
 */
package sdk.attribute;

import jp.co.velralio.ssdk.sample.function.attribute.AttributeSet;

public interface ValueAttributeCollection extends AttributeSet<ValueAttribute> {
}
