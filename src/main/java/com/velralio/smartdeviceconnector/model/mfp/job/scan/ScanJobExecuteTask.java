/*
 * Runs ScanJob.execute off the main thread and passes the job id and a ScanJobInfo describing the
 * outcome to the callback.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.scan;

import android.os.AsyncTask;

import jp.co.velralio.ssdk.sample.function.scan.ScanJob;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scansdk.ScanException;
import scansdk.ScanResponseException;

class ScanJobExecuteTask extends AsyncTask<Void, Void, ScanJobInfo> {

	private static final Logger LOGGER = LoggerFactory.getLogger(ScanJobExecuteTask.class);

	private String jobId;
	private ScanJobCallback listener;
	private ScanJob scanner;

	public ScanJobExecuteTask(String jobId, ScanJobCallback listener, ScanJob scanner) {
		this.jobId = jobId;
		this.listener = listener;
		this.scanner = scanner;
	}

	@Override
	protected ScanJobInfo doInBackground(Void... params) {
		LOGGER.trace("doInBackground(Void) - start");

		// Returned unchanged when there is no scanner, or when the exception carries no details.
		ScanJobInfo response = new ScanJobInfo();

		if (scanner == null) {
			LOGGER.trace("doInBackground(Void) - end");
			return response;
		}
		try {
			// Only the returned boolean is kept, as the finished flag.
			boolean result = scanner.execute();

			response.setFinished(result);

		} catch (ScanException e) {
			LOGGER.warn("doInBackground(Void)", e);

			// This is an exact class match, so subclasses of ScanResponseException are not
			// unpacked. Only this class contributes properties and a result code; any other
			// ScanException leaves the default response.
			if (ScanResponseException.class.equals(e.getClass())) {
				ScanResponseException ex = (ScanResponseException) e;
				response.setPropertiesAndResultCode(ex.getProperties(), ex.getResultCode());
			}
		}

		LOGGER.trace("doInBackground(Void) - end");
		return response;
	}

	@Override
	protected void onPostExecute(ScanJobInfo response) {
		LOGGER.trace("onPostExecute(ScanJobResponse) - start");

		// Runs on the main thread whether or not execute succeeded, so the listener must inspect
		// the ScanJobInfo for the outcome.
		listener.onJobResponse(jobId, response);

		LOGGER.trace("onPostExecute(ScanJobResponse) - end");
	}
}
