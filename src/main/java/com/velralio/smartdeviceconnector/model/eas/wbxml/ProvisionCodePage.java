/*
 * Maps each tag of the PROVISION page to its element name and to the combined code WbxmlWriter
 * takes; fromTag returns the constant for a bare tag number.
 */
package com.velralio.smartdeviceconnector.model.eas.wbxml;

/**
 * Tags of the ActiveSync PROVISION code page.
 */
public enum ProvisionCodePage implements WbxmlToken {
	PROVISION(0x05, "Provision"),
	POLICIES(0x06, "Policies"),
	POLICY(0x07, "Policy"),
	POLICY_TYPE(0x08, "PolicyType"),
	POLICY_KEY(0x09, "PolicyKey"),
	DATA(0x0A, "Data"),
	/**
	 * ProvisionParser keeps only the first Status it meets, so a later Status under a Policy does
	 * not replace the Provision status.
	 */
	STATUS(0x0B, "Status"),
	REMOTE_WIPE(0x0C, "RemoteWipe"),
	EAS_PROVISION_DOC(0x0D, "EASProvisionDoc");

	private final int tag;
	private final String name;

	ProvisionCodePage(int tag, String name) {
		this.tag = tag;
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * The tag together with its page, as WbxmlWriter takes it.
	 */
	@Override
	public int getCode() {
		return WbxmlBits.combine(getCodePage().getValue(), tag);
	}

	@Override
	public CodePageResolver getCodePage() {
		return CodePageResolver.PROVISION;
	}

	/**
	 * Gives null for a tag that no constant here carries.
	 */
	static ProvisionCodePage fromTag(int tag) {
		for (ProvisionCodePage token : values()) {
			if (token.tag == tag) {
				return token;
			}
		}
		return null;
	}
}
