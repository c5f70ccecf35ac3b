/*
 * Holds one email address and its type code for a contact. ContactReader.getEmailAddresses fills
 * each instance through the two setters, taking the type from the Email.TYPE column parsed as an
 * int. Every accessor only logs trace entry and exit around a plain field read or write.
 */
package com.velralio.smartdeviceconnector.model.address;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <strong>Class</strong>: <br>
 * An email address of a contact and its type.
 */
public class EmailAddressEntry {
	
	private static final Logger logger = LoggerFactory.getLogger(EmailAddressEntry.class);
	
	/** The email type. */
	private int emailType = 0;
	
	/** The email address. */
	private String emailAddress = "test";

	public String getEmailAddress() {
		logger.trace("getEmailAddress() - start");

		logger.trace("getEmailAddress() - end");
		return emailAddress;
	}

	/**
	 * The type stays 0 until setEmailType is called.
	 */
	public int getEmailType() {
		logger.trace("getEmailType() - start");

		logger.trace("getEmailType() - end");
		return emailType;
	}

	public void setEmailAddress(String emailAddress) {
		logger.trace("setEmailAddress(String) - start");

		this.emailAddress = emailAddress;
		logger.trace("setEmailAddress(String) - end");
	}

	public void setEmailType(int emailType) {
		logger.trace("setEmailType(int) - start");

		this.emailType = emailType;
		logger.trace("setEmailType(int) - end");
	}
}
