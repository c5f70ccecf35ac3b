/*
 * Waits a requested time, then reads a fax job's attributes once and hands the state, state
 * reasons and page attributes to the callback. The wait is split into 100 ms sleeps so
 * cancellation is noticed between them. A missing job, an interrupt, a cancel, an absent attribute
 * set or an absent state attribute all yield null, and onPostExecute passes that null on.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.fax;

import android.os.AsyncTask;

import jp.co.velralio.ssdk.sample.function.attribute.AttributeSet;
import jp.co.velralio.ssdk.sample.function.fax.FaxJob;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.FaxJobState;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.FaxJobStateReasons;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.JobPagesAttribute;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("ALL")
class FaxJobGetStateTask extends AsyncTask<Long, Void, FaxJobAttributesResponse> {
	private final static Logger LOG = LoggerFactory.getLogger(FaxJobGetStateTask.class);
	private String jobId = null;
	private FaxJobCallback callback = null;
    private FaxJob faxJob = null;

	private static final long POLL_INTERVAL_MS = 100;

	public FaxJobGetStateTask(String jobId, FaxJobCallback callback, FaxJob faxJob) {
		this.jobId = jobId;
		this.callback = callback;
	    this.faxJob = faxJob;
	}

	@Override
	protected FaxJobAttributesResponse doInBackground(Long... params) {
        LOG.trace("doInBackground(Long) - start");

		// Total wait in milliseconds, taken from the first execute argument.
		long pollIntervalTotal = params[0].longValue();

		FaxJobAttributesResponse response = null;

		if (faxJob == null) {
            LOG.trace("doInBackground(Long) - end");
			return null;
		}

		// The division truncates: 250 gives 2 sleeps, so 200 ms, and any value under 100 reads the
		// attributes with no wait.
		int loop = (int)(pollIntervalTotal / POLL_INTERVAL_MS);
		for (int i = 0; i < loop; i++) {
			try {
				// Cancellation is checked before each sleep, so a cancel takes effect within one
				// interval; per AsyncTask, a cancelled task gets onCancelled instead of
				// onPostExecute.
				if (isCancelled()) {
                    LOG.trace("doInBackground(Long) - end");
					return null;
				}
				Thread.sleep(POLL_INTERVAL_MS);
			} catch (InterruptedException e) {
                LOG.warn("doInBackground(Long)", e);
                LOG.trace("doInBackground(Long) - end");
				return null;
			}
		}

		AttributeSet attributes = faxJob.getAttributes();
		if (attributes == null) {
            LOG.trace("doInBackground(Long) - end");
			return null;
		}

		// The state is required; the reasons and pages attributes may each be null and are passed
		// on as is.
		FaxJobState stateAttribute = (FaxJobState) attributes.get(FaxJobState.class);
		if (stateAttribute == null) {
			return null;
        }
		FaxJobStateReasons sizeAttribute = (FaxJobStateReasons) attributes.get(FaxJobStateReasons.class);
		JobPagesAttribute destinationAttribute = (JobPagesAttribute) attributes.get(JobPagesAttribute.class);

		response = new FaxJobAttributesResponse();
		// The state, reasons and pages attributes go into the quality, size and destination slots
		// respectively.
		response.setQualityAttribute(stateAttribute);
        response.setSizeAttribute(sizeAttribute);
        response.setDestinationAttribute(destinationAttribute);

        LOG.trace("doInBackground(Long) - end");
		return response;
	}

	@Override
	protected void onPostExecute(FaxJobAttributesResponse response) {
        LOG.trace("onPostExecute(FaxJobGetStateResponse) - start");
		// The callback must accept a null response, which stands for every failure path above.
		callback.onJobStateReceived(jobId, response);
        LOG.trace("onPostExecute(FaxJobGetStateResponse) - end");
	}
}
