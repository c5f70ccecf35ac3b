/*
 * Extends the job response with the job state and the status reason set read from the copy job's
 * attributes; either can be null when unset.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.copy;

import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.CopyJobState;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.CopyStatusReasonSet;

public class CopyJobStateResponse extends CopyJobResponse {
	/**
	 * Set by the state task from the CopyJobState attribute; if that attribute is missing, the
	 * task returns no response at all.
	 */
	private CopyJobState counter = null;
	private CopyStatusReasonSet status = null;

	/**
	 * カウンター情報を取得します。counterにnullが返る場合もあります。
	 * 
	 * @return jp.co.velralio.ssdk.sample.function.copy.attribute.standard.CopyJobState
	 */
	public CopyJobState getCounter() {
		return counter;
	}

	/**
	 * 状態情報を取得します。statusにnullが返る場合もあります。
	 * 
	 * @return jp.co.velralio.ssdk.sample.function.copy.attribute.standard.CopyStatusReasonSet
	 */
	public CopyStatusReasonSet getStatus() {
		return status;
	}

	public void setCounter(CopyJobState counter) {
		this.counter = counter;
	}

	public void setStatus(CopyStatusReasonSet status) {
		this.status = status;
	}

}
