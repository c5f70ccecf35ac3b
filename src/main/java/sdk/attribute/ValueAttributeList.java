/*
 * Concrete ValueAttribute set on AttributeSetImpl. Constructors forward one attribute, an array,
 * or another collection to the superclass as given, and the no-argument form uses its default
 * constructor.
 */
package sdk.attribute;

import jp.co.velralio.ssdk.sample.function.attribute.AttributeSetImpl;

public final class ValueAttributeList
        extends AttributeSetImpl<ValueAttribute>
        implements ValueAttributeCollection {

    public ValueAttributeList() {
    }

    public ValueAttributeList(ValueAttribute attribute) {
        super(attribute);
    }

    public ValueAttributeList(ValueAttribute[] attributes) {
        super(attributes);
    }

    public ValueAttributeList(ValueAttributeCollection attributes) {
        super(attributes);
    }
}
