/*
 * Fax job attributes, kept one per category in first-added order.
 */
package job;

import jp.co.velralio.ssdk.sample.function.attribute.AttributeSetImpl;

public class AttributeList extends AttributeSetImpl<Attribute> implements AttributeCollection {
}
