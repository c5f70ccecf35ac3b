/*
 * Runs on a background thread when a fax send is cancelled and reports a FaxJobResponse to the
 * callback on the main thread. doInBackground asks the FaxJob isStarted() and stores that boolean
 * as the success flag. onPostExecute forwards the response together with the job id.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.fax;

import android.os.AsyncTask;

import job.JobException;
import job.JobResponseException;
import jp.co.velralio.ssdk.sample.function.fax.FaxJob;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 送信ジョブのキャンセル時に実行するタスク
 */
class CancelJobTask extends AsyncTask<Void, Void, FaxJobResponse> {

	private static final Logger logger = LoggerFactory.getLogger(CancelJobTask.class);

	private FaxJob faxJob;

	private FaxJobCallback listener;
	private String jobId;


	/**
	 * コンストラクタ
	 * @param jobId  ジョブID
	 * @param listener  ジョブ完了通知の受信を行うリスナ
	 * @param job  実行するFaxJobのインスタンス
	 */
	public CancelJobTask(String jobId, FaxJobCallback listener, FaxJob job) {
		this.jobId = jobId;
		this.listener = listener;
		this.faxJob = job;
	}

	@Override
	protected FaxJobResponse doInBackground(Void... params) {
		logger.trace("doInBackground(Void) - start");

		FaxJobResponse res = new FaxJobResponse();

		// With no job, the response keeps its defaults: success is false and errorDetails is null.
		if(faxJob == null) {
			logger.trace("doInBackground(Void) - end");
			return res;
		}

		try {
			boolean success = faxJob.isStarted();
			res.setSuccess(success);
		} catch  (JobException e) {
			logger.warn("doInBackground(Void)", e);

			// The class match is exact, so only a JobResponseException itself fills in error
			// details and result code. Any other JobException, including a subclass, is just
			// logged, leaving success false.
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
