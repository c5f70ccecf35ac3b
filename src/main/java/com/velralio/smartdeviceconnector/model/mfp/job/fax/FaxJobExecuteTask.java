/*
 * Runs a fax job off the main thread and hands a FaxJobResponse to the callback. The background
 * step first calls retry with the request settings, then send with the same settings, and turns a
 * JobException into error details on the response. A response object reaches the callback on every
 * path, including when no job was given.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.fax;

import android.os.AsyncTask;
import android.text.TextUtils;

import job.JobException;
import job.JobResponseException;
import job.JobSettingsSource;

import java.util.HashMap;
import java.util.Map;

import jp.co.velralio.ssdk.sample.function.fax.FaxJob;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("ALL")
class FaxJobExecuteTask extends AsyncTask<Void, Void, FaxJobResponse> {
	private final static Logger LOG = LoggerFactory.getLogger(FaxJobExecuteTask.class);
	private String jobId = null;
	private FaxJobCallback callback = null;
    private FaxJob faxJob = null;

	private JobSettingsSource requestAttributes = null;

	public FaxJobExecuteTask(String jobId, FaxJobCallback callback, FaxJob faxJob,
                             JobSettingsSource requestAttributes) {
		this.jobId = jobId;
		this.callback = callback;
	    this.faxJob = faxJob;

		this.requestAttributes = requestAttributes;
	}

	@Override
	protected FaxJobResponse doInBackground(Void... params) {
		LOG.trace("doInBackground(Void) - start");

		FaxJobResponse response = new FaxJobResponse();

		// Without a job, the response goes back untouched, with neither success nor error set.
		if (faxJob == null) {
            LOG.warn("doInBackground(Void) - end. FaxJob is Null.");
			return response;
		}

		try {
			faxJob.retry(requestAttributes);
		} catch (JobException e3) {
            LOG.warn("doInBackground(Void)", e3);
			// The class test is exact, so subclasses of JobResponseException skip this branch and
			// are only logged.
			if (JobResponseException.class.equals(e3.getClass())) {
				JobResponseException jobResponseException = (JobResponseException) e3;

				Map<String,String> errorDetails = jobResponseException.getErrorDetails();
 				// Only an exclusive-settings error from retry stops the task before send; any
 				// other retry failure is logged and send is still attempted.
 				if (errorDetails != null &&
                        errorDetails.containsKey("error.exclusive_job_settings")) {
                    response.setError(errorDetails, jobResponseException.getResultCode());
					return response;
				}
			}
		}

		try {
            boolean rc = faxJob.send(requestAttributes);
			response.setSuccess(rc);
		} catch (JobException e) {
			LOG.warn("doInBackground(Void)", e);
			// Device errors carry their own details and result code; other exceptions keep only
			// their message.
			if (JobResponseException.class.equals(e.getClass())) {
				JobResponseException jre = (JobResponseException) e;
				response.setError(jre.getErrorDetails(), jre.getResultCode());
			} else if (!TextUtils.isEmpty(e.getMessage())) {
				/*
				 * Generate the body for the fabricated response.
				 * id: error message
				 * target: empty
				 */
				Map<String,String> errorDetails = new HashMap<String,String>();
				// The message becomes the map key with an empty value; an exception with a null or
				// empty message leaves the response with no error details.
				errorDetails.put(e.getMessage(), "");
				response.setErrorDetails(errorDetails);
			}
		}

		LOG.trace("doInBackground(Void) - end");
		return response;
	}

	@Override
	protected void onPostExecute(FaxJobResponse response) {
		LOG.trace("onPostExecute(FaxJobResponse) - start");
		// Runs on the UI thread after doInBackground, as AsyncTask guarantees.
		callback.onJobResultReceived(jobId, response);
		LOG.trace("onPostExecute(FaxJobResponse) - end");
	}
}
