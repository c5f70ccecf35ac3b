/*
 * Attribute set narrowed to KeyAttribute elements; it declares no methods itself.
 */
package sdk.attribute;

import jp.co.velralio.ssdk.sample.function.attribute.AttributeSet;

public interface KeyAttributeCollection
        extends AttributeSet<KeyAttribute> {
}
