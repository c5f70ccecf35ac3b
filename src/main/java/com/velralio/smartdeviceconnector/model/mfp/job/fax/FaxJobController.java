/*
 * Drives a fax send job. initializeJob creates the FaxJob, and startJob logs analytics, builds the
 * request attributes and launches execution. The status, thumbnail, cancel and end methods each
 * launch their own AsyncTask against that same job. The FaxJob sits in a static field, so every
 * controller shares whichever job initializeJob created last, and calls made before initializeJob
 * hand null to the tasks. Results go to the FaxJobCallback given to the constructor. Only the
 * latest status task is tracked, and cancelJob and endJob stop it first.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.fax;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.collection.LruCache;

import com.velralio.mobilesdk.DocumentInfo;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.flurry.FlurryJobParams;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.flurry.FlurryRegistry.EventCategory;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams.JobStartedKey;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams.JobStartedOption;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams.JobStartedValue;
import com.velralio.smartdeviceconnector.model.mfp.service.fax.DalbeRexResponse;
import com.velralio.smartdeviceconnector.model.setting.SettingType;

import job.DefaultFaxRequestAttributeSet;
import jp.co.velralio.ssdk.sample.function.fax.FaxJob;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 送信ジョブを制御する
 */
public class FaxJobController {

	private static final Logger logger = LoggerFactory.getLogger(FaxJobController.class);

	/**
	 * The field is static and shared by all instances, and the this.faxJob reads below refer to
	 * this same field. Each initializeJob call replaces it with a new job.
	 */
	private static FaxJob faxJob = null;
	private FaxJobCallback settings = null;
	/**
	 * The field is volatile, so a task stored by getJobStatus on one thread is seen by cancelJob
	 * or endJob on another. A later getJobStatus replaces the reference, and only the newest task
	 * is then cancelled.
	 */
	private volatile FaxJobGetStateTask statusTask = null;

	/**
	 * コンストラクタ
	 * @param settings ジョブ完了通知の受信を行うリスナ
	 */
	public FaxJobController(FaxJobCallback settings) {
		this.settings = settings;
	}

	/**
	 * 送信ジョブをキャンセルする
	 * @param jobId ジョブID
	 */
	public void cancelJob(String jobId) {
		logger.trace("cancelJob(String) - start");

		// The status task is cancelled with interruption before the cancel task is queued. Under
		// AsyncTask rules, a cancelled task does not reach onPostExecute.
		if(this.statusTask != null) {
			this.statusTask.cancel(true);
		}
		new CancelJobTask(jobId, this.settings, this.faxJob).execute();

		logger.trace("cancelJob(String) - end");
	}

	/**
	 * 送信ジョブのリソース解放（処理なし）
	 * @param jobId ジョブID
	 */
	public void releaseJob(String jobId) {
	}

	/**
	 * 送信ジョブを終了する
	 * @param jobId ジョブID
	 */
	public void endJob(String jobId) {
		logger.trace("endJob(String) - start");

		if(this.statusTask != null) {
			this.statusTask.cancel(true);
		}
		new EndJobTask(jobId, this.settings, this.faxJob).execute();

		logger.trace("endJob(String) - end");
	}

	/**
	 * 送信ジョブの状態監視を開始する
	 * @param jobId ジョブID
	 * @param interval 状態監視間隔(msec)
	 */
	public void getJobStatus(String jobId, long interval) {

		logger.trace("getJobStatus(String, long) - start");

		this.statusTask = new FaxJobGetStateTask(jobId, this.settings, this.faxJob);
		// The task runs on the thread pool instead of through execute(), whose default serial
		// executor would hold back the cancel, end, thumbnail and execute tasks while this one
		// runs. The interval is the task's only parameter.
		this.statusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, interval);

		logger.trace("getJobStatus(String, long) - end");
	}

	/**
	 * 送信ジョブのサムネイル画像を取得する
	 * @param jobId ジョブID
	 * @param index 対象のページ番号
	 * @param extra コールバック時に元へ返される任意のオブジェクト
	 */
	public void getThumbnail(String jobId, int index , Object extra, LruCache<Integer, Bitmap> bitmapCache, int orientation, int quality) {

		logger.trace("getThumnail(String, int) - start");

		// Each call starts a new task for one page. The page index is the task parameter, and
		// extra, the cache, orientation and quality go to the constructor.
		new FaxJobGetImageTask(jobId, this.settings, this.faxJob, extra, bitmapCache, orientation, quality)
				.execute(index);

		logger.trace("getThumnail(String, int) - end");
	}

	/**
	 * 送信ジョブを初期化する
	 */
	public void initializeJob() {

		logger.trace("initializeJob() - start");
		// This replaces the shared job for all controllers. Tasks already created keep the
		// reference they were given.
		faxJob = new FaxJob();
		logger.trace("initializeJob() - end");

	}

	/**
	 * 送信ジョブを開始する
	 * @param jobId ジョブID
	 * @param response 送信設定
	 */
	public void startJob(String jobId, DalbeRexResponse response) {

		logger.trace("startJob(String, DalbeRexResponse) - start");

		//機種名を分析ログに送信
		DocumentInfo documentInfo = new DocumentInfo(MyApplication.getInstance().getSessionHandle());
		// The model name is the title of a DocumentInfo built on the application's session handle.
		String modelName = documentInfo.getTitle();
		FlurryLogger.logEvent(EventCategory.JOB,
                JobStartedKey.MODEL_NAME,
                new JobStartedValue(modelName));

		//送信先「FAX」をFLURRYにログ送信
        FlurryLogger.logEvent(EventCategory.JOB,
        		JobStartedKey.DESTINATION,
        		JobStartedOption.DESTINATION_FAX);

		//ジョブタイプに使用したMFP機能種別を設定
        FlurryJobParams.setJobBaseParams(SettingType.MFP_METHOD, JobStartedOption.JOB_FAX);

		// ジョブ情報の登録
		FlurryLogger.reportEvent(FlurryLogger.FlurryEventType.JOB);

		// The builder applies the response's settings first. The JOB_PARAMETERS report comes after
		// that step and before the fax destination is added.
		DefaultFaxRequestAttributeSet attributes = new DefaultFaxRequestAttributeSet();
		FaxRequestAttributeBuilder fab = new FaxRequestAttributeBuilder();
		FaxAttributeApplier fa = new FaxAttributeApplier();

		//設定ストレージ内容の設定をSSDKのアトリビュートセットへ設定
		fab.applyToRequestAttributeSet(attributes, response);

		// 個別設定値を登録
		FlurryLogger.reportEvent(FlurryLogger.FlurryEventType.JOB_PARAMETERS);

		fa.applyToRequestAttributeSet(attributes);

		// The finished attribute set and the shared job go to the execution task, whose result is
		// delivered to the callback.
		new FaxJobExecuteTask(jobId, this.settings, this.faxJob, attributes).execute();

		logger.trace("startJob(String, DalbeRexResponse) - end");
	}
}
