/*
 * Waits a given time on a background thread, then reads the scan job's attributes and passes a
 * ScanJobGetStateResponse built from them to the callback. The wait is split into 100 ms sleeps so
 * that a cancelled task stops early. A null result means no state could be read.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.scan;

import android.os.AsyncTask;

import jp.co.velralio.ssdk.sample.function.attribute.AttributeSet;
import jp.co.velralio.ssdk.sample.function.scan.ScanJob;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanningProgress;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.OrientationAttribute;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanJobState;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanJobStateReasons;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.SidesAttribute;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ScanStateTask extends AsyncTask<Long, Void, ScanJobGetStateResponse> {

	private static final Logger LOGGER = LoggerFactory.getLogger(ScanStateTask.class);

	/**
	 * Sets the step of the wait and how often cancellation is checked.
	 */
	private static final long POLL_INTERVAL_MS = 100;

	private String jobId;
	private ScanJobCallback listener;
	private ScanJob scanner;

	public ScanStateTask(String jobId, ScanJobCallback listener, ScanJob scanner) {
		this.jobId = jobId;
		this.listener = listener;
		this.scanner = scanner;
	}

	@Override
	protected ScanJobGetStateResponse doInBackground(Long... params) {
		LOGGER.trace("doInBackground(Long) - start");

		// params[0] is the delay in milliseconds before the attributes are read.
		long interval = params[0];
		if (scanner == null) {
			LOGGER.trace("doInBackground(Long) - end");
			return null;
		}
		// Integer division drops the remainder: 250 ms gives 2 sleeps, 200 ms in all, and anything
		// under 100 ms gives no wait at all.
		int j = (int) (interval / POLL_INTERVAL_MS);
		try {
			for (int i = 0; i < j; i++) {
				// Checked before each sleep, so a cancel takes effect within about 100 ms.
				// AsyncTask then skips onPostExecute, so the listener gets nothing.
				if (isCancelled()) {
					LOGGER.trace("doInBackground(Long) - end");
					return null;
				}
				Thread.sleep(POLL_INTERVAL_MS);
			}
		} catch (InterruptedException e) {
			LOGGER.warn("doInBackground(Long)", e);
			e.printStackTrace();
			LOGGER.trace("doInBackground(Long) - end");
			return null;
		}

		AttributeSet attributeSet = scanner.getJobAttributes();

		if (attributeSet == null) {
			LOGGER.trace("doInBackground(Long) - end");
			return null;
		}

		ScanJobState size = (ScanJobState) attributeSet.get(ScanJobState.class);

		// The job state is required; without it no response is built. The other four attributes
		// may each be null and are passed on as found.
		if (size == null) {
			return null;
		}

		ScanJobStateReasons colorMode = (ScanJobStateReasons) attributeSet.get(ScanJobStateReasons.class);

		ScanningProgress format = (ScanningProgress) attributeSet.get(ScanningProgress.class);

		SidesAttribute docSides = (SidesAttribute) attributeSet.get(SidesAttribute.class);

		OrientationAttribute docOrientation = (OrientationAttribute) attributeSet.get(OrientationAttribute.class);

		ScanJobGetStateResponse response = new ScanJobGetStateResponse();

		// The ScanJobState goes into setSizeAttribute, the reasons into setColorAttribute and the
		// progress into setFormatAttribute. Code reading the response must use the matching
		// getters for these values.
		response.setSizeAttribute(size);
		response.setColorAttribute(colorMode);
		response.setFormatAttribute(format);
		response.setSidesAttribute(docSides);
		response.setOrientationAttribute(docOrientation);

		LOGGER.trace("doInBackground(Long) - end");
		return response;
	}

	@Override
	protected void onPostExecute(ScanJobGetStateResponse response) {
		LOGGER.trace("onPostExecute(ScanJobGetStateResponse) - start");

		// The listener receives null when there is no scanner, the wait was interrupted, or the
		// attributes or the job state are missing.
		listener.onStateResponse(jobId, response);

		LOGGER.trace("onPostExecute(ScanJobGetStateResponse) - end");
	}
}
