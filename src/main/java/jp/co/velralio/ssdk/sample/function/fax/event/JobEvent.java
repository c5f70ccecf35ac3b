/*
 * Pairs a FaxJob with an AttributeCollection, so a JobEventListener receives the job and its
 * attributes in one object.
 */
package jp.co.velralio.ssdk.sample.function.fax.event;

import job.AttributeCollection;
import jp.co.velralio.ssdk.sample.function.fax.FaxJob;

public final class JobEvent {
	private FaxJob job;
	private AttributeCollection attributes;
	public JobEvent(FaxJob job, AttributeCollection attributes) {
		this.job = job;
		this.attributes = attributes;
	}
	public FaxJob getJob() {
		return job;
	}
	public AttributeCollection getAttributes() {
		return attributes;
	}
}
