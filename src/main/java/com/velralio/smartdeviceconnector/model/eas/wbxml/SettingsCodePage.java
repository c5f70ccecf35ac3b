/*
 * Maps each tag of the SETTINGS page to its element name and to the combined code WbxmlWriter
 * takes; fromTag returns the constant for a bare tag number.
 */
package com.velralio.smartdeviceconnector.model.eas.wbxml;

/**
 * Tags of the ActiveSync SETTINGS code page.
 */
public enum SettingsCodePage implements WbxmlToken {
	SETTINGS(0x05, "Settings"),
	STATUS(0x06, "Status"),
	GET(0x07, "Get"),
	SET(0x08, "Set"),
	/**
	 * ProvisionParser skips a DeviceInformation element whole, together with its Model, IMEI and
	 * other children.
	 */
	DEVICE_INFORMATION(0x16, "DeviceInformation"),
	MODEL(0x17, "Model"),
	IMEI(0x18, "IMEI"),
	FRIENDLY_NAME(0x19, "FriendlyName"),
	OS(0x1A, "OS"),
	OS_LANGUAGE(0x1B, "OSLanguage"),
	PHONE_NUMBER(0x1C, "PhoneNumber"),
	USER_AGENT(0x20, "UserAgent");

	private final int tag;
	private final String name;

	SettingsCodePage(int tag, String name) {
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
		return CodePageResolver.SETTINGS;
	}

	/**
	 * Linear search over all constants; an unlisted tag such as 0x1D gives null.
	 */
	static SettingsCodePage fromTag(int tag) {
		for (SettingsCodePage token : values()) {
			if (token.tag == tag) {
				return token;
			}
		}
		return null;
	}
}
