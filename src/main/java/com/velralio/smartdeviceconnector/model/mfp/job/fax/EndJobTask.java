/*
 * Runs on a background thread when a fax send is ended. doInBackground calls cancel() on the
 * FaxJob and stores its boolean result as the success flag. onPostExecute hands the FaxJobResponse
 * and the job id to the callback on the main thread.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.fax;

import android.os.AsyncTask;

import job.JobException;
import job.JobResponseException;
import jp.co.velralio.ssdk.sample.function.fax.FaxJob;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 送信ジョブの終了時に実行するタスク
 */
class EndJobTask extends AsyncTask<Void, Void, FaxJobResponse> {

	private static final Logger logger = LoggerFactory.getLogger(EndJobTask.class);

	private FaxJob faxJob;

	private FaxJobCallback listener = null;
	private String jobId = null;

	/**
	 * コンストラクタ
	 * @param jobId  ジョブID
	 * @param listener  ジョブ完了通知の受信を行うリスナ
	 * @param job  実行するFaxJobのインスタンス
	 */
	public EndJobTask(String jobId, FaxJobCallback listener, FaxJob job) {
		this.jobId = jobId;
		this.listener = listener;
		this.faxJob = job;
	}

	@Override
	protected FaxJobResponse doInBackground(Void... params) {

		logger.trace("doInBackground(Void) - start");

		FaxJobResponse res = new FaxJobResponse();

		// A missing job returns a response with success false and no error details.
		if(faxJob == null) {
			logger.trace("doInBackground(Void) - end");
			return res;
		}

		try {
			boolean success = faxJob.cancel();
			res.setSuccess(success);
		} catch  (JobException e) {
			logger.warn("doInBackground(Void)", e);

			// The class match is exact: subclasses of JobResponseException, like other
			// JobExceptions, are only logged. They leave success false and set no error.
			if (JobResponseException.class.equals(e.getClass())) {
				JobResponseException jre = (JobResponseException) e;
				res.setError(jre.getErrorDetails(), jre.getResultCode());
			}
		}

		logger.trace("doInBackground(Void) - end");
		return res;
	}

	@Override
	protected void onPostExecute(FaxJobResponse result) {
		logger.trace("onPostExecute(FaxJobResponse) - start");
		this.listener.onJobResultReceived(jobId, result);
		logger.trace("onPostExecute(FaxJobResponse) - end");
	}
}
