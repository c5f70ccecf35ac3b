package com.velralio.smartdeviceconnector.model.eas.wbxml;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads a Provision response: its status and the policy type and key that the server hands out.
 */
public class ProvisionParser {

	private static final Logger LOG = LoggerFactory.getLogger(ProvisionParser.class);

	private final WbxmlReader reader;
	private ProvisionResponse response;

	public ProvisionParser(InputStream inputStream) {
		reader = new WbxmlReader(inputStream);
	}

	public boolean parse() {
		int status = 0;
		String policyType = null;
		String policyKey = null;
		try {
			int event;
			// Tags not matched below are not skipped, so the loop walks into Policies and Policy
			// to reach their PolicyType, PolicyKey and Status.
			while ((event = reader.next()) != WbxmlReader.END_DOCUMENT) {
				if (event != WbxmlReader.START_TAG) {
					continue;
				}
				WbxmlToken tag = reader.getToken();
				if (tag == ProvisionCodePage.STATUS) {
					String value = reader.nextText().trim();
					// The Provision element's own status comes first; a policy's status does not
					// replace it.
					if (status == 0) {
						status = Integer.parseInt(value);
					}
				} else if (tag == ProvisionCodePage.POLICY_TYPE) {
					policyType = reader.nextText();
				} else if (tag == ProvisionCodePage.POLICY_KEY) {
					policyKey = reader.nextText();
				} else if (tag == ProvisionCodePage.DATA || tag == SettingsCodePage.DEVICE_INFORMATION) {
					// Skipped whole, so nothing nested in them is taken for the Status, PolicyType
					// or PolicyKey above.
					reader.skip();
				}
			}
		} catch (IOException | NumberFormatException e) {
			// On failure the response stays null.
			LOG.error("parse", e);
			return false;
		}
		// A missing Status leaves status at 0; a missing PolicyType or PolicyKey stays null.
		response = new ProvisionResponse(status, policyType, policyKey);
		return true;
	}

	public ProvisionResponse getResponse() {
		return response;
	}
}
