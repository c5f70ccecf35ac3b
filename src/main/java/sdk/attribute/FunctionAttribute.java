/*
 * Marker interface that groups function attributes under Attribute without adding methods.
 */
package sdk.attribute;

import jp.co.velralio.ssdk.sample.function.attribute.Attribute;

public interface FunctionAttribute extends Attribute {
}
