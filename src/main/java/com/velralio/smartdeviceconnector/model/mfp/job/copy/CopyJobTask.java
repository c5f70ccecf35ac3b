/*
 * Runs a prepared copy job on a background thread and hands the outcome to a callback on the main
 * thread. doInBackground first resumes the job with the request attributes, then starts the copy.
 * Along the way it turns SSDK exceptions into error details on a CopyJobResponse. onPostExecute
 * passes that response and the job id to the listener.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.copy;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import copyjob.CopyRequestAttributeSet;
import job.JobException;
import job.JobResponseException;
import jp.co.velralio.ssdk.sample.function.copy.CopyJob;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * コピー ジョブの実行を行う
 */
class CopyJobTask extends AsyncTask<Void, Void, CopyJobResponse> {

	private static final Logger logger = LoggerFactory.getLogger(CopyJobTask.class);

	private CopyJob copyJob = null;
	private CopyRequestAttributeSet requestAttributes = null;

	private CopyJobCallback listener = null;
	private String jobId = null;

	/**
	 * @param listener ジョブ完了通知の受信を行うリスナ
	 * @param job 利用するCopyJobのインスタンス
	 * @param attributes ジョブに設定する項目（部数など）を含むSSDK設定オブジェクト
	 */
	public CopyJobTask(String jobId, CopyJobCallback listener, CopyJob job, CopyRequestAttributeSet attributes) {
		this.jobId = jobId;
		this.listener = listener;
		this.copyJob = job;
		this.requestAttributes = attributes;
	}

	@Override
	protected CopyJobResponse doInBackground(Void... params) {

		logger.trace("doInBackground(Void) - start");

		CopyJobResponse res = new CopyJobResponse();

		// Without a job, the freshly created response is returned as is, and neither resume nor
		// startCopy runs.
		if(copyJob == null) {
			logger.warn("doInBackground(Void) - end. CopyJob is Null.");
			return res;
		}

		try {
			// A failure from resume is only logged, and startCopy is still tried. The exception is
			// an exact JobResponseException whose details contain the exclusive-settings key. In
			// that case the task returns at once with those details and the result code.
			copyJob.resume(requestAttributes);
		} catch (JobException e) {
			logger.warn("doInBackground(Void)", e);
			if (JobResponseException.class.equals(e.getClass())) {
				JobResponseException jre = (JobResponseException) e;
				Map<String, String> excerr = jre.getErrorDetails();
				if(excerr != null && excerr.containsKey("error.exclusive_job_settings")) {
					res.setDetailsAndCode(excerr, jre.getResultCode());
					return res;
				}
			}
		}

		try {
			boolean success = copyJob.startCopy(requestAttributes);
			res.setSuccess(success);
		} catch (JobException e) {
			logger.warn("doInBackground(Void)", e);
			// The class match is exact, so subclasses of JobResponseException fall to the message
			// branch. A JobException with a non-empty message becomes a one-entry map from message
			// to empty string. One with an empty or null message sets no details.
			if (JobResponseException.class.equals(e.getClass())) {
				JobResponseException jre = (JobResponseException) e;
				res.setDetailsAndCode(jre.getErrorDetails(), jre.getResultCode());
			} else if (!TextUtils.isEmpty(e.getMessage())) {
				Map<String, String> details = new HashMap<>();
				details.put(e.getMessage(), "");
				res.setDetails(details);
			}
		}

		logger.trace("doInBackground(Void) - end");
		return res;
	}

	@Override
	protected void onPostExecute(CopyJobResponse result) {
		logger.trace("onPostExecute(CopyJobResponse) - start");
		this.listener.onResponse(this.jobId, result);
		logger.trace("onPostExecute(CopyJobResponse) - end");
	}
}
