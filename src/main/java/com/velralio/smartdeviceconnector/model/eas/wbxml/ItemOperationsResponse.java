package com.velralio.smartdeviceconnector.model.eas.wbxml;

import java.io.File;
import java.util.Map;

import com.velralio.smartdeviceconnector.model.eas.ProvisionResult;

/**
 * A parsed ItemOperations response: the fetched mail (its MIME type as key, its body as type, the
 * way MailContent reads a ProvisionResult) and the attachment files written, by file reference.
 */
public class ItemOperationsResponse {

	private final int status;
	private final ProvisionResult result;
	private final Map<String, File> files;

	ItemOperationsResponse(int status, ProvisionResult result, Map<String, File> files) {
		this.status = status;
		this.result = result;
		this.files = files;
	}

	public int getStatus() {
		return status;
	}

	public ProvisionResult getResult() {
		return result;
	}

	public Map<String, File> getFiles() {
		return files;
	}

	static class FetchedMail implements ProvisionResult {
		private final String contentType;
		private final String body;

		FetchedMail(String contentType, String body) {
			this.contentType = contentType;
			this.body = body;
		}

		@Override
		public String getPolicyKey() {
			return contentType;
		}

		@Override
		public String getPolicyType() {
			return body;
		}
	}
}
