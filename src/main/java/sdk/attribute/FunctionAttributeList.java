/*
 * Concrete set of FunctionAttribute built on AttributeSetImpl. Its constructors pass a single
 * attribute, an array, or another collection straight to the superclass, and the no-argument form
 * uses the default superclass constructor.
 */
package sdk.attribute;

import jp.co.velralio.ssdk.sample.function.attribute.AttributeSetImpl;

public final class FunctionAttributeList
        extends AttributeSetImpl<FunctionAttribute>
        implements FunctionAttributeCollection {

    public FunctionAttributeList() {
    }

    public FunctionAttributeList(FunctionAttribute attribute) {
        super(attribute);
    }

    public FunctionAttributeList(FunctionAttribute[] attributes) {
        super(attributes);
    }

    public FunctionAttributeList(FunctionAttributeCollection attributes) {
        super(attributes);
    }
}
