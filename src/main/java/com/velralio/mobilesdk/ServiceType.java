package com.velralio.mobilesdk;

/**
 * toString returns the lowercase wire value, not the constant name.
 */
public enum ServiceType {
	// Common services
	COPY("copy"),
	SCAN("scan"),
	FAX("fax"),
	PRINT("print"),
	WIM("wim"),
	REGISTER("register"),
	LOGIN("login"),
	NFC("nfc"),

	// Special value for any type of service
	ANY("any");

	private final String value;

	ServiceType(String value) {
		this.value = value;
	}

	@Override
    public String toString() {
		return value;
	}
}
