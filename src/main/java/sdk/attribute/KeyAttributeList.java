/*
 * Concrete KeyAttribute set on AttributeSetImpl. Each constructor hands its single attribute,
 * array or collection to the superclass unchanged, or uses the default superclass constructor.
 */
package sdk.attribute;

import jp.co.velralio.ssdk.sample.function.attribute.AttributeSetImpl;

public final class KeyAttributeList
        extends AttributeSetImpl<KeyAttribute>
        implements KeyAttributeCollection {

    public KeyAttributeList() {
    }

    public KeyAttributeList(KeyAttribute attribute) {
        super(attribute);
    }

    public KeyAttributeList(KeyAttribute[] attributes) {
        super(attributes);
    }

    public KeyAttributeList(KeyAttributeCollection attributes) {
        super(attributes);
    }
}
