/*
 * Runs one copy job query in the background and wraps it in a CopyJobResponse whose success is the
 * result of client.isComplete(); an exact JobResponseException adds its error details and result
 * code. onPostExecute then hands the response and job id to the callback's onResponse on the main
 * thread.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.copy;

import android.os.AsyncTask;

import java.util.Map;

import job.JobResponseException;
import job.JobException;

import jp.co.velralio.ssdk.sample.function.copy.CopyJob;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * コピージョブを終了するAsyncTaskクラスです。
 */
class CopyJobEndTask extends AsyncTask<Void, Void, CopyJobResponse> {

	private static final Logger logger = LoggerFactory.getLogger(CopyJobEndTask.class);

	private String jobId;
	private CopyJobCallback callback;
	private CopyJob client;

	public CopyJobEndTask(String jobId, CopyJobCallback callback, CopyJob client) {
		this.jobId = jobId;
		this.callback = callback;
		this.client = client;
	}

	@Override
	protected CopyJobResponse doInBackground(Void... params) {
		logger.trace("doInBackground(Void) - start");

		CopyJobResponse response = new CopyJobResponse();
		// A null client skips the query, and the callback still receives a default response with
		// success false.
		if (client == null) {
			logger.trace("doInBackground(Void) - end");
			return response;
		}
		try {
			boolean res = client.isComplete();
			response.setSuccess(res);
		} catch (JobException e) {
			// Any JobException leaves success at its default false; the exception is logged at
			// warn level.
			logger.warn("doInBackground(Void)", e);
			// Only an exact JobResponseException gives details and a result code; other SdkExceptions
			// leave success false with no details.
			if (JobResponseException.class.equals(e.getClass())) {
				JobResponseException resultException = (JobResponseException) e;
				Map<String, String> details = resultException.getErrorDetails();
				int resultCode = resultException.getResultCode();
				response.setDetailsAndCode(details, resultCode);
			}
		}
		logger.trace("doInBackground(Void) - end");
		return response;
	}

	@Override
	protected void onPostExecute(CopyJobResponse response) {
		logger.trace("onPostExecute(CopyJobResponse) - start");

		// The callback is used without a null check, so it must be set.
		callback.onResponse(jobId, response);
		logger.trace("onPostExecute(CopyJobResponse) - end");
	}

}
