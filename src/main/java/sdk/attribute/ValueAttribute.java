/*
 * Attribute that also exposes a value, returned as a plain Object.
 */
package sdk.attribute;

import jp.co.velralio.ssdk.sample.function.attribute.Attribute;

public interface ValueAttribute extends Attribute {
    Object getValue();
}
