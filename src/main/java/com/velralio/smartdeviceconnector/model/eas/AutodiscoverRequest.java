/*
 * Runs one Autodiscover exchange for a mailbox. The request body is an XML Autodiscover document
 * naming the address and the accepted mobilesync response schema. A 302 reply is recorded as a
 * redirect, and a response body is walked down Autodiscover, Response, Action, Settings and
 * Server. It keeps a Url only from a Server whose Type is MobileSync. Callers read the outcome
 * through getHost, getRedirectUrl and isRedirect, which depend on the fields that response
 * handling filled.
 */
package com.velralio.smartdeviceconnector.model.eas;

import android.text.TextUtils;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class AutodiscoverRequest extends EasCommand {
	private static final Logger log = LoggerFactory
			.getLogger(AutodiscoverRequest.class);

	private static final String AUTODISCOVER_PATH = "/autodiscover/autodiscover.xml";
	private static final String MOBILESYNC_SCHEMA = "http://schemas.microsoft.com/exchange/autodiscover/mobilesync/";

	/**
	 * autodiscoverUrl is set only by parseMobileSyncUrl and redirectUrl only by mapStatusCode;
	 * both stay null until a response is handled.
	 */
	private String autodiscoverUrl, redirectUrl;
	private String email;

	public enum AutodiscoverMode {
		PRIMARY, ALTERNATE,
	}

	public AutodiscoverRequest(String email, final String address,
			final String password) {
		// The account stub supplies only the address and password, and every other getter returns
		// null; the address becomes the EMailAddress text in the body.
		super(new EasAccountInfo() {
			@Override
			public String getEmailAddress() {
				return address;
			}

			@Override
			public String getPassword() {
				return password;
			}

			@Override
			public String getDomain() {
				return null;
			}

			@Override
			public String getUserName() {
				return null;
			}

			@Override
			public String getDeviceId() {
				return null;
			}

			@Override
			public String getServerUrl() {
				return null;
			}

			@Override
			public String getProtocolVersion() {
				return null;
			}
		});
		// The first argument is what getRequestUrl returns; it is separate from the address
		// written into the body.
		this.email = email;
	}

	/**
	 * Builds URL of Autodiscover POST endpoint.
	 * 
	 * @param mode
	 *            try addressing mode.
	 * @param host
	 *            host of Autodiscover known.
	 * @return URL.
	 */
	public static String buildUrl(AutodiscoverMode mode, String host) {
		String url;
		// PRIMARY appends the fixed path straight to host, and ALTERNATE first prefixes the host
		// with "autodiscover.". A null mode throws NullPointerException at the switch, and neither
		// constant reaches the default branch.
		switch (mode) {
		case PRIMARY:
			url = "https://" + host + AUTODISCOVER_PATH;
			break;
		case ALTERNATE:
			url = "https://autodiscover." + host + AUTODISCOVER_PATH;
			break;
		default:
			url = null;
			break;
		}
		return url;
	}

	/**
	 * Extract domain from email address.
	 * 
	 * @return domain.
	 */
	public static String getDomain(String email) {
		// Splits at the first '@': "user@host" gives "host", input without '@' gives null, and a
		// null email throws.
		int start = email.indexOf('@');
		if (start < 0) {
			return null;
		}
		return email.substring(start + 1);
	}

	@Override
	String getCommandName() {
		return null;
	}

	@Override
	String getHttpMethod() {
		return "POST";
	}

	@Override
	String getRequestUrl() {
		return email;
	}

	@Override
	String getContentType() {
		// Builds the Autodiscover XML request text; on IOException the error is logged and
		// whatever was written so far is returned.
		XmlSerializer serializer = Xml.newSerializer();
		ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
		String encoding = "UTF-8";
		try {
			serializer.setOutput(out, encoding);
			// Boolean false marks the XML declaration as not standalone.
			serializer.startDocument(encoding, Boolean.valueOf(false));
			serializer.startTag(null, "Autodiscover");
			serializer.attribute(null, "xmlns",
					MOBILESYNC_SCHEMA + "requestschema/2006");
			  serializer.startTag(null, "Request"); { serializer.startTag(null,
			  "EMailAddress"); serializer.text(getAccount().getEmailAddress());
			  serializer.endTag(null, "EMailAddress");
			  
			  serializer.startTag(null, "AcceptableResponseSchema");
			  serializer.text(MOBILESYNC_SCHEMA + "responseschema/2006");
			  serializer.endTag(null, "AcceptableResponseSchema"); }
			  serializer.endTag(null, "Request");
			 
			serializer.endTag(null, "Autodiscover");
			serializer.endDocument();
		} catch (IOException e) {
			log.error("getStringEntity", e);
		}
		return out.toString();
	}

	@Override
	ResponseHandler.HandleResult mapStatusCode(int code,
			Map<String, String> headers) {
		switch (code) {
		case 302:
			// A 302 counts as success with the Location header saved; without that header
			// redirectUrl stays null, so isRedirect stays false.
			redirectUrl = headers.get("Location");
			return ResponseHandler.HandleResult.SUCCESS;
		default:
			return super.mapStatusCode(code, headers);
		}
	}

	@Override
	boolean parseResponse(Map<String, String> headers, InputStream ins) {
		return parseAutodiscover(ins);
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public String getHost() {
		String host;
		if (autodiscoverUrl != null) {
			// URI.create throws IllegalArgumentException on a malformed URL, and a URL without a
			// host part gives null.
			host = URI.create(autodiscoverUrl).getHost();
		} else {
			host = null;
		}
		return host;
	}

	public boolean isRedirect() {
		// True only when no MobileSync URL was parsed but a redirect location was recorded, so a
		// found URL takes precedence.
		return (autodiscoverUrl == null && redirectUrl != null);
	}

	private boolean parseAutodiscover(InputStream input) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// With namespace awareness getName returns local names, so the namespace declared on
			// the root does not affect the name checks.
			factory.setNamespaceAware(true);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(input, "UTF-8");
			if (parser.getEventType() != XmlPullParser.START_DOCUMENT) {
				// bad format.
				return false;
			}
			// <Autodiscover>
			if (parser.next() != XmlPullParser.START_TAG) {
				// bad format.
				return false;
			}
			String name = parser.getName();
			if (!name.equals("Autodiscover")) {
				// name mismatch.
				return false;
			}
			while (true) {
				// nextTag skips whitespace and throws on other content, which ends in the
				// XmlPullParserException branch and returns false.
				int event = parser.nextTag();
				name = parser.getName();
				if (event == XmlPullParser.END_TAG
						&& name.equals("Autodiscover")) {
					break;
				} else if (event == XmlPullParser.START_TAG
						&& name.equals("Response")) {
					parseResponseElement(parser, name);
				}
			}
		} catch (XmlPullParserException e) {
			log.error("parseAutodiscover", e);
			return false;
		} catch (IOException e) {
			log.error("parseAutodiscover", e);
			return false;
		}
		// A well-formed document without a MobileSync URL still counts as failure.
		if (TextUtils.isEmpty(autodiscoverUrl)) {
			return false;
		}
		return true;
	}

	/**
	 * Each nested parser loops until the end tag of the element it was entered on and hands one
	 * child name down a level: Action, then Settings, then Server.
	 */
	private void parseResponseElement(XmlPullParser parser, String endTag)
			throws XmlPullParserException, IOException {
		while (true) {
			int event = parser.next();
			String name = parser.getName();
			if (event == XmlPullParser.END_TAG && name.equals(endTag)) {
				break;
			} else if (event == XmlPullParser.START_TAG
					&& name.equals("Action")) {
				parseAction(parser, name);
			}
		}
	}

	private void parseAction(XmlPullParser parser, String endTag)
			throws XmlPullParserException, IOException {
		while (true) {
			int event = parser.next();
			String name = parser.getName();
			if (event == XmlPullParser.END_TAG && name.equals(endTag)) {
				break;
			} else if (event == XmlPullParser.START_TAG
					&& name.equals("Settings")) {
				parseServer(parser, name);
			}
		}
	}

	private void parseServer(XmlPullParser parser, String endTag)
			throws XmlPullParserException, IOException {
		while (true) {
			int event = parser.next();
			String name = parser.getName();
			if (event == XmlPullParser.END_TAG && name.equals(endTag)) {
				break;
			} else if (event == XmlPullParser.START_TAG
					&& name.equals("Server")) {
				parseMobileSyncUrl(parser, name);
			}
		}
	}

	private void parseMobileSyncUrl(XmlPullParser parser, String endTag)
			throws XmlPullParserException, IOException {
		// matched is per Server element, so a Url is kept only if a MobileSync Type came before it
		// in the same Server; a later matching Server overwrites an earlier URL.
		boolean matched = false;
		while (true) {
			int event = parser.next();
			String name = parser.getName();
			if (event == XmlPullParser.END_TAG && name.equals(endTag)) {
				break;
			} else if (event == XmlPullParser.START_TAG) {
				if (name.equals("Type")) {
					// nextText leaves the parser on the Type end tag, which the loop passes over
					// because its name differs from endTag.
					String type = parser.nextText();
					if (type.equals("MobileSync")) {
						matched = true;
					}
				} else if (matched == true && name.equals("Url")) {
					autodiscoverUrl = parser.nextText();
				}
			}
		}
	}
}
