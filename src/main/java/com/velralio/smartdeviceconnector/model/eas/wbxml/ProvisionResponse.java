package com.velralio.smartdeviceconnector.model.eas.wbxml;

/**
 * A parsed Provision response: the status and the policy's type and key.
 */
public class ProvisionResponse {

	private final int status;
	private final String policyType;
	private final String policyKey;

	/**
	 * As ProvisionParser builds it, status is 0 when the response carried none, and type and key
	 * are null when absent.
	 */
	ProvisionResponse(int status, String policyType, String policyKey) {
		this.status = status;
		this.policyType = policyType;
		this.policyKey = policyKey;
	}

	public int getStatus() {
		return status;
	}

	public String getPolicyType() {
		return policyType;
	}

	public String getPolicyKey() {
		return policyKey;
	}
}
