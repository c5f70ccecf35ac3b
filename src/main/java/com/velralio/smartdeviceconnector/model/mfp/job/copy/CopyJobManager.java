/*
 * Drives a copy job. initializeJob creates the job client, and startJob logs analytics events,
 * builds the request attributes and runs the job. getJobStatus starts a delayed state poll, while
 * cancelJob and endJob stop that poll and launch the matching task. Every task reports back
 * through the listener given to the constructor. The client is static, so all managers share the
 * one created most recently, and initializeJob must run before the other calls or the tasks see a
 * null client.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.copy;

import android.os.AsyncTask;

import com.velralio.mobilesdk.DocumentInfo;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.flurry.FlurryJobParams;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.flurry.FlurryRegistry;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams;
import com.velralio.smartdeviceconnector.model.mfp.service.copy.CopyServiceResponse;
import com.velralio.smartdeviceconnector.model.setting.SettingType;

import copyjob.CopyRequestAttributeSet;

import jp.co.velralio.ssdk.sample.function.copy.CopyJob;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CopyJobManager {

	private static final Logger logger = LoggerFactory.getLogger(CopyJobManager.class);

	public CopyJobManager(CopyJobCallback listener) {
		super();
		this.listener = listener;
	}

	/**
	 * Tasks copy this reference when created, so replacing it later does not reach tasks already
	 * started.
	 */
	private static CopyJob client = null;
	private CopyJobCallback listener = null;
	/**
	 * Holds only the most recent poll task; an earlier one is no longer reachable for
	 * cancellation.
	 */
	private volatile CopyJobStateTask jobStateTask = null;

	/**
	 * ジョブ初期化処理です。
	 */
	public void initializeJob() {
		logger.trace("initializeJob() - start");

		client = new CopyJob();

		logger.trace("initializeJob() - end");
	}

	/**
	 * ジョブ開始処理です。
	 * @param jobId
	 * @param copyServiceResponse
	 */
	public void startJob( final String jobId, final CopyServiceResponse copyServiceResponse) {
		logger.trace("startJob(String, CopyServiceResponse) - start");

		DocumentInfo doc = new DocumentInfo(MyApplication.getInstance().getSessionHandle());
		String modelName = doc.getTitle();
		FlurryLogger.logEvent(
				FlurryRegistry.EventCategory.JOB,
				JobStartedParams.JobStartedKey.MODEL_NAME,
				new JobStartedParams.JobStartedValue(modelName));
		FlurryJobParams.setJobBaseParams(SettingType.MFP_METHOD, JobStartedParams.JobStartedOption.JOB_COPIER);
		FlurryLogger.reportEvent(FlurryLogger.FlurryEventType.JOB);

		CopyRequestAttributeSet copyreq = new CopyRequestAttributeSet();
		CopyAttributeApplier copyApplier = new CopyAttributeApplier();
		// The JOB_PARAMETERS event below is reported only after the applier has filled the request
		// from the service response.
		copyApplier.applyToRequestAttributeSet(copyreq, copyServiceResponse);

		FlurryLogger.reportEvent(FlurryLogger.FlurryEventType.JOB_PARAMETERS);
		new CopyJobTask(jobId, listener, client, copyreq).execute();
		logger.trace("startJob(String, CopyServiceResponse) - end");
	}

	/**
	 * ジョブ状態取得処理です。
	 * @param jobId
	 * @param SLEEP_TIME_MS ミリ秒
	 */
	public void getJobStatus(String jobId, long SLEEP_TIME_MS) {

		logger.trace("getJobStatus(String, long) - start");

		jobStateTask = new CopyJobStateTask(jobId, listener, client);
		// Runs on the thread pool so the poll's sleep does not hold up the tasks started with
		// execute(), which share AsyncTask's serial executor.
		jobStateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SLEEP_TIME_MS);

		logger.trace("getJobStatus(String, long) - end");
	}

	/**
	 * ジョブキャンセル処理です。
	 * @param jobId
	 */
	public void cancelJob(String jobId) {

		logger.trace("cancelJob(String) - start");

		if (jobStateTask != null) {
			// cancel(true) can interrupt the poll's sleep, and a cancelled task does not call
			// onStateResponse.
			jobStateTask.cancel(true);
		}
		new CopyJobCancelTask(jobId, listener, client).execute();

		logger.trace("cancelJob(String) - end");
	}

	/**
	 * ジョブ終了処理を行います。
	 * @param jobId
	 */
	public void endJob(String jobId) {

		logger.trace("endJob(String) - start");

		if (jobStateTask != null) {
			jobStateTask.cancel(true);
		}
		new CopyJobEndTask(jobId, listener, client).execute();

		logger.trace("endJob(String) - end");
	}

	/**
	 * ジョブを破棄します。コピーでは何もしません。
	 *
	 * @param spoolId
	 */
	public void discardJob(String spoolId) {
	}
}
