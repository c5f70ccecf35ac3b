/*
 * Receives FaxJobStatus events; a null filter id accepts every job.
 */
package dalberex;

import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxJobStatus;

public interface JobEventSubscriber {
	public void onResult(FaxJobStatus event);
	public String getFilterId();
}
