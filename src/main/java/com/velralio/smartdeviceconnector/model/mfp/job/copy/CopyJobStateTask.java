/*
 * Waits for a given time while checking for cancellation, then reads the copy job's attribute set
 * and passes its job state and status reasons to the callback's onStateResponse. An early stop, a
 * missing attribute set or a missing job state produces a null response instead.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.copy;

import jp.co.velralio.ssdk.sample.function.attribute.AttributeSet;
import jp.co.velralio.ssdk.sample.function.copy.CopyJob;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.CopyJobState;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.CopyStatusReasonSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * コピージョブの状態を取得するAsyncTaskクラスです。
 */
class CopyJobStateTask extends android.os.AsyncTask<Long, Void, CopyJobStateResponse> {

	private static final Logger logger = LoggerFactory.getLogger(CopyJobStateTask.class);

	/**
	 * Wait granularity: the task checks for cancellation once per interval.
	 */
	private static final long POLL_INTERVAL_MS = 100L;

	private String jobId;
	private CopyJobCallback callback;
	private CopyJob client;

	public CopyJobStateTask(String jobId, CopyJobCallback callback, CopyJob client) {
		this.jobId = jobId;
		this.callback = callback;
		this.client = client;
	}

	@Override
	protected CopyJobStateResponse doInBackground(Long... params) {
		logger.trace("doInBackground(Long) - start");

		// The delay must be passed as the first parameter; executing without one throws.
		long SLEEP_TIME_MS = params[0];
		if (client == null) {
			logger.trace("doInBackground(Long) - end");
			return null;
		}
		try {
			// Whole intervals only: 1000 ms gives 10 sleeps, 250 ms gives 2 (200 ms), and anything
			// under 100 ms reads the attributes at once.
			int sleepIt = (int) (SLEEP_TIME_MS / POLL_INTERVAL_MS);
			for (int ii = 0; ii < sleepIt; ++ii) {

				boolean cancelFlag = isCancelled();
				if (cancelFlag) {

					logger.trace("doInBackground(Long) - end");
					return null;
				}
				Thread.sleep(POLL_INTERVAL_MS);
			}
		} catch (InterruptedException e) {
			// Reached when the sleep is interrupted, as cancel(true) can do; the task then returns
			// null.
			logger.warn("doInBackground(Long)", e);
			e.printStackTrace();
			logger.trace("doInBackground(Long) - end");
			return null;
		}

		AttributeSet attr = client.getAttributes();
		if (attr == null) {
			logger.trace("doInBackground(Long) - end");
			return null;
		}
		CopyJobState jobState = (CopyJobState) attr.get(CopyJobState.class);
		if (jobState == null) {
			logger.trace("doInBackground(Long) - end");
			return null;
		}
		// The status reason set is optional and may be null in a response that is otherwise
		// delivered.
		CopyStatusReasonSet status = (CopyStatusReasonSet) attr.get(CopyStatusReasonSet.class);
		CopyJobStateResponse jobStateResponse = new CopyJobStateResponse();
		jobStateResponse.setCounter(jobState); // カウンター情報
		jobStateResponse.setStatus(status); // 状態情報

		logger.trace("doInBackground(Long) - end");
		return jobStateResponse;
	}

	@Override
	protected void onPostExecute(CopyJobStateResponse response) {
		logger.trace("onPostExecute(CopyJobGetStateResponse) - start");

		// A cancelled task never reaches here, since AsyncTask calls onCancelled instead; other
		// early returns deliver null, so the callback must accept it.
		callback.onStateResponse(jobId, response);
		logger.trace("onPostExecute(CopyJobGetStateResponse) - end");
	}
}
