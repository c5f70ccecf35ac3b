/*
 * Marker interface grouping key attributes under Attribute, with no added methods.
 */
package sdk.attribute;

import jp.co.velralio.ssdk.sample.function.attribute.Attribute;

public interface KeyAttribute
        extends Attribute {
}
