/*
 * Attribute set narrowed to hold only FunctionAttribute elements, declaring nothing of its own.
 */
package sdk.attribute;

import jp.co.velralio.ssdk.sample.function.attribute.AttributeSet;

public interface FunctionAttributeCollection extends AttributeSet<FunctionAttribute> {
}
