/*
 * Holds one phone number and its type code for a contact. ContactReader.getPhoneNumbers fills each
 * instance from the Phone.NUMBER and Phone.TYPE columns. getFaxNumbers keeps only entries whose
 * type equals TYPE_FAX_HOME or TYPE_FAX_WORK.
 */
package com.velralio.smartdeviceconnector.model.address;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <strong>Function</strong>:<br>
 * Telephone numbers and fax information
 */
public class PhoneNumberEntry{
	
	private static final Logger logger = LoggerFactory.getLogger(PhoneNumberEntry.class);
	
	private int phoneType  = 0;
	private String phoneNumber = "";

	public String getPhoneNumber() {
		logger.trace("getPhoneNumber() - start");
		logger.trace("getPhoneNumber() - end");
		return phoneNumber;
	}

	/**
	 * The type stays 0 and the number stays empty until the setters are called.
	 */
	public int getPhoneType() {
		logger.trace("getPhoneType() - start");
		logger.trace("getPhoneType() - end");
		return phoneType;
	}

	public void setPhoneNumber(String phoneNumber) {
		logger.trace("setPhoneNumber(String) - start");

		this.phoneNumber = phoneNumber;
		logger.trace("setPhoneNumber(String) - end");
	}

	public void setPhoneType(int phoneType) {
		logger.trace("setPhoneType(int) - start");

		this.phoneType = phoneType;
		logger.trace("setPhoneType(int) - end");
	}
}
