/*
 * Mutable holder for the fixed fields of an IPP message header: protocol version, status code and
 * request id. The fields are filled through setters and read back through getters, for example by
 * IppResponse.getStatus.
 */
package com.velralio.smartdeviceconnector.model.ipp;

class IppHeader {

	/** バージョン情報 */
	private byte versionMajor;

	/** バージョン情報 */
	private byte versionMinor;

	/** ステータスコード */
	private StatusCode status;

	/** リクエストID */
	private int requestId;

	// getter

	public byte getVersionMajor() {
		return versionMajor;
	}

	public byte getVersionMinor() {
		return versionMinor;
	}

	public int getRequestId() {
		return requestId;
	}

	/**
	 * Null until setStatus is called; IppResponse returns this value as is.
	 */
	public StatusCode getStatus() {
		return status;
	}

	// setter

	public void setVersionMajor(byte versionMajor) {
		this.versionMajor = versionMajor;
	}

	public void setVersionMinor(byte versionMinor) {
		this.versionMinor = versionMinor;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public void setStatus(StatusCode status) {
		this.status = status;
	}
}
