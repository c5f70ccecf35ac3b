package com.velralio.smartdeviceconnector.model.address;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p><strong>Class</strong>: ContactReader.<br>
 *
 * <p><strong>Description</strong>: Reads the contacts stored in the device.
 */
public class ContactReader {

	private static final Logger logger = LoggerFactory.getLogger(ContactReader.class);  
	ContentResolver contentResolver;
	Uri uri;
	String contactId;
	
	public ContactReader(ContentResolver contentResolver, Uri uri) {
		this.contentResolver = contentResolver;
		this.uri = uri;
		// Resolved once at construction; the email and phone queries below all filter on this ID,
		// so a change to uri later does not affect them.
		contactId = readContactId(uri);
	
	}
	
	/**
	 * Reads the ID of the contact that the URI points to.
	 * @param contactUri The contact URI
	 * @return The contact ID, or an empty string if it cannot be read
	 */
	private String readContactId(Uri contactUri)
	{
		 logger.trace("getContactID(Uri) - start");

		// An empty string means no contact, and isAddressBook relies on that value.
		if (contactUri == null)
		{
			logger.trace("getContactID(Uri) - end");
			return ("");
		}
		String result = "";
		
		Cursor c =  contentResolver.query(contactUri, null, null, null, null);
	    try
	    {
	        c.moveToFirst();
	        // Any failure to read the row, such as an empty cursor, is logged and leaves the
	        // result as an empty string.
	        result = c.getString(c.getColumnIndex(ContactsContract.Data._ID));
	    }
	    catch(Exception e)
	    {
	    	logger.warn("getContactID(Uri) - exception ignored", e); //$NON-NLS-1$
	    }
	    finally 
	    {
	        c.close();
	    }
	    
	    logger.trace("getContactID(Uri) - end");
		return result;
	}
	
	/**
	 * Reads the display name of the contact.
	 * @return The contact's display name
	 */
	public String getDisplayName()
	{
		logger.trace("getDisplayName() - start");

		if (uri == null)
		{
			logger.trace("getDisplayName() - end");
			return("");
		}
		// As with readContactId, a contact with no row yields an empty string.
		Cursor c = contentResolver.query(uri, null, null, null, null);
		if (!c.moveToFirst())
		{
			c.close();
			logger.trace("getDisplayName() - end");
			return("");
		}
		int columnIndex =  c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
		String displayName = c.getString(columnIndex);
		c.close();
		logger.trace("getDisplayName() - end");
		return displayName;
	}


	/**
	 * Gets the email addresses of the contact.
	 * @return The contact's email addresses.
	 */
	public EmailAddressEntry[] getEmailAddresses ()
	{
		logger.trace("getEmailAddresses() - start");

		Cursor emails = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
			null,
		ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] {contactId}, null);
		
		// The array is sized to the row count and filled by cursor position, so each index matches
		// one row.
		EmailAddressEntry[] contactEmails = new EmailAddressEntry[emails.getCount()];

		while (emails.moveToNext()) {

			EmailAddressEntry contactEmail = new EmailAddressEntry();
			
			String emailAddress = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
			// TYPE is stored as text and parsed to the int type constant.
			int emailType = Integer.parseInt(emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE)));
			contactEmail.setEmailAddress(emailAddress);
			contactEmail.setEmailType(emailType);
			
			contactEmails[emails.getPosition()] = contactEmail;
		}

		emails.close();

		logger.trace("getEmailAddresses() - end");
		return contactEmails;
	}

	/**
	 * Gets the phone numbers labeled as fax numbers.
	 * @param phoneNumbers The contact's phone numbers
	 * @return The contact's fax numbers
	 */
	public ArrayList<String> getFaxNumbers(PhoneNumberEntry[] phoneNumbers) {
		logger.trace("getFaxNumbers(PhoneNumber[]) - start");

		ArrayList<String> faxNumbers = new ArrayList<String>();
		// Only home and work fax types are kept; the result keeps the input order and may be
		// empty.
		for (PhoneNumberEntry number : phoneNumbers) {
			if ((number.getPhoneType() == ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME)
				|| (number.getPhoneType() == ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK)) {
				faxNumbers.add(number.getPhoneNumber());
			}
		}

		logger.trace("getFaxNumbers(PhoneNumber[]) - end");
		return faxNumbers;
	}

	/**
	 * Gets the phone numbers of the contact.
	 * @return the phoneNumbers The contact's phone numbers.
	 */
	public PhoneNumberEntry[] getPhoneNumbers() {
		logger.trace("getPhoneNumbers() - start");

		Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
		null,
		ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",  new String[] {contactId}, null);
		
		// The array is sized to the row count and filled by cursor position, so each index matches
		// one row.
		PhoneNumberEntry[] contactPhones = new PhoneNumberEntry[phones.getCount()];
		while (phones.moveToNext()) 
		{
			PhoneNumberEntry contactPhoneNumber = new PhoneNumberEntry();
			
			String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			int phoneType = Integer.parseInt(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
			contactPhoneNumber.setPhoneNumber(phoneNumber);
			contactPhoneNumber.setPhoneType(phoneType);
			contactPhones[phones.getPosition()] = contactPhoneNumber;

		}
		phones.close();
		logger.trace("getPhoneNumbers() - end");
		return contactPhones;
	}
	
	/**
	 * Reads whether the contact is an address book contact.
	 * @return true if it is an address book contact, false otherwise.
	 */
	public boolean isAddressBook()
	{
        logger.trace("isAddressBook() - start");

        // True only when readContactId found an ID, i.e. the contact ID is not the empty string.
        boolean result = !("".equals(contactId));
        logger.trace("isAddressBook() - end");
        return result;
	}
}
