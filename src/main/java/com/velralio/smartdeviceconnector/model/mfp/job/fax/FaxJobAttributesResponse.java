/*
 * Extends the fax job result with three job attributes held in plain fields with getters and
 * setters. Each field is null until set.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.fax;

import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.FaxJobState;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.FaxJobStateReasons;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.JobPagesAttribute;

/**
 * ジョブ属性の取得結果を保持する
 */
public class FaxJobAttributesResponse extends FaxJobResponse {

	/**
	 * qualityAttribute holds a FaxJobState, sizeAttribute a FaxJobStateReasons and
	 * destinationAttribute a JobPagesAttribute. Each getter and setter pair reads and writes only
	 * its own field.
	 */
	private FaxJobState qualityAttribute = null;
	private FaxJobStateReasons sizeAttribute = null;
	private JobPagesAttribute destinationAttribute = null;

	/**
	 * @return destinationAttribute
	 */
	public JobPagesAttribute getDestinationAttribute() {
		return destinationAttribute;
	}

	/**
	 * @return qualityAttribute
	 */
	public FaxJobState getQualityAttribute() {
		return qualityAttribute;
	}

	/**
	 * @return sizeAttribute
	 */
	public FaxJobStateReasons getSizeAttribute() {
		return sizeAttribute;
	}

	/**
	 * @param destinationAttribute セットする destinationAttribute
	 */
	public void setDestinationAttribute(JobPagesAttribute destinationAttribute) {
		this.destinationAttribute = destinationAttribute;
	}

	/**
	 * @param faxJobState セットする qualityAttribute
	 */
	public void setQualityAttribute(FaxJobState faxJobState) {
		this.qualityAttribute = faxJobState;
	}

	/**
	 * @param faxJobStateReasons セットする sizeAttribute
	 */
	public void setSizeAttribute(FaxJobStateReasons faxJobStateReasons) {
		this.sizeAttribute = faxJobStateReasons;
	}
}
