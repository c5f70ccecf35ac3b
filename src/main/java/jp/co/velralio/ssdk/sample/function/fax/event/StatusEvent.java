/*
 * Wraps a JobStatus for StatusListener; the field is package-private, so same-package code can
 * read it directly.
 */
package jp.co.velralio.ssdk.sample.function.fax.event;

import job.JobStatus;

/**
 * 状態イベンントクラス。
 *
 */
public final class StatusEvent {

	JobStatus status;

	public StatusEvent(JobStatus status) {
		this.status = status;
	}

	public JobStatus getStatus() {
		return status;
	}
}
