/*
 * Carries an AttributeCollection, set once at construction, to AttributesListener callbacks.
 */
package jp.co.velralio.ssdk.sample.function.fax.event;

import job.AttributeCollection;

public final class AttributesEvent {

    private AttributeCollection attributes;
    
    public AttributesEvent(AttributeCollection attributes) {
        this.attributes = attributes;
    }

    public AttributeCollection getAttributes() {
		return attributes;
	}
}
