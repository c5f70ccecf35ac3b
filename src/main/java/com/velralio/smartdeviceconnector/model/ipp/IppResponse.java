/*
 * Pairs a parsed IPP header with its attribute groups and decides success from the header's status
 * code.
 */
package com.velralio.smartdeviceconnector.model.ipp;

import com.velralio.smartdeviceconnector.model.ipp.attr.AttributeGroup;

import java.util.Collections;
import java.util.List;

public class IppResponse {
	private final IppHeader header;
	private final List<AttributeGroup> attributes;

	public IppResponse(IppHeader header, List<AttributeGroup> attributes) {
		this.header = header;
		// Wraps the list rather than copying it: later changes to the passed list show through,
		// but callers of getAttributes cannot modify it.
		this.attributes = Collections.unmodifiableList(attributes);
	}

	public List<AttributeGroup> getAttributes() {
		return attributes;
	}

	/**
	 * True only for the three successful-ok codes; a null status returns false.
	 */
	public boolean isSuccessful() {
		StatusCode statusCode = getStatus();
		return statusCode == StatusCode.SUCCESSFUL_OK
				|| statusCode == StatusCode.SUCCESSFUL_OK_CONFLICTING_ATTRIBUTES
				|| statusCode == StatusCode.SUCCESSFUL_OK_IGNORED_SUBSTITUTED_ATTRIBUTES;
	}

	public StatusCode getStatus() {
		return header.getStatus();
	}
}
