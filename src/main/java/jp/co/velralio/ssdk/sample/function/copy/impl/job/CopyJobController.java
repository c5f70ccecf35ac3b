/*
 * Runs one copy job at a time through the REST wrappers. start posts the job, registers with
 * JobEventManager, keeps a CopyJobClient session for the new job id and starts a thread. That
 * thread takes status events from a shared queue, keeps only the ones for that job, and passes
 * them to the callback as a CopyAttributeSet. cancel, proceed and requestEndCopyJob need a live
 * session and throw JobException without one; requestJobStates returns an empty set instead.
 * setCallback must come before start, because a successful start calls listener.setJobId. release
 * unregisters, stops the thread and drops the session and callback.
 */
package jp.co.velralio.ssdk.sample.function.copy.impl.job;

import copyjob.BasicCopyAttributeSet;
import copyjob.CopyAttributeSet;
import copyjob.JobSettingAttribute;
import copyjob.JobSettingAttributeSet;
import copyjob.JobUpdateAttributeSet;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

import job.JobException;
import job.JobResponseException;
import jobevent.JobEventListener;
import jobevent.JobEventManager;

import jp.co.velralio.ssdk.sample.function.attribute.Attribute;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.Combine;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.CopyJobState;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.CopyProgress;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.CopyStatusReasonSet;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.PrintingStatus;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.ScanningStatus;
import jp.co.velralio.ssdk.sample.wrapper.common.InvalidResponseException;
import jp.co.velralio.ssdk.sample.wrapper.common.QueryParams;
import jp.co.velralio.ssdk.sample.wrapper.common.Request;
import jp.co.velralio.ssdk.sample.wrapper.common.RequestHeader;
import jp.co.velralio.ssdk.sample.wrapper.common.Response;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.copy.CopyJobAction;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.copy.CopyJobClient;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.copy.CopyJobRequestBody;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.copy.CopyJobResponseBody;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.copy.CopyJobSetting;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.copy.CopyJobStatus;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.copy.CopyService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * As a JobEventListener it receives every CopyJobStatus through onReceiveJobEvent and reports the
 * job id held by the callback.
 */
public class CopyJobController implements JobEventListener {
	private static final String TAG = CopyJobController.class.getSimpleName();

	/** ジョブ設定の排他エラーを表すメッセージキー */
	private static final String EXCLUSIVE_SETTINGS_KEY = "error.exclusive_job_settings";

	/** ロガー */
	private static final Logger LOG = LoggerFactory.getLogger(CopyJobController.class);

	/** Job状態リスナー */
	private CopyJobCallback listener;

	/** コピージョブの制御に使用するAPIのラッパインスタンス */
	private CopyService copyService = new CopyService();

	/** ジョブの制御に使用するAPIのラッパインスタンス。ジョブ開始時に生成し、解放時に破棄する */
	private CopyJobClient jobSession = null;

	/** イベント用のキュー */
	private final LinkedBlockingQueue<CopyJobStatus> eventQueue = new LinkedBlockingQueue<>();

	/** イベントスレッド */
	private CopyJobController.JobEventThread eventThread = null;

	/**
	 * ジョブイベントスレッド。
	 * 
	 * キューに積まれたコピージョブの状態のうち、対象ジョブのものをリスナーに通知するスレッド。
	 */
	private class JobEventThread extends Thread {

		/** スレッドの停止状態 */
		private volatile boolean stopped = false;

		/** 通知対象のジョブID */
		private final String jobId;

		/**
		 * コンストラクタ
		 * @param jobId ジョブID
		 */
		JobEventThread(String jobId) {
			// run compares with this.jobId.equals, so a null id is rejected here rather than
			// failing inside the loop.
			if (jobId == null) {
				throw new NullPointerException("jobId must not be null.");
			}

			this.jobId = jobId;
		}

		/**
		 * スレッドの停止を通知します。
		 */
		void requestStop() {
			// The flag is set before the interrupt so that, when take() is woken by the interrupt,
			// the loop condition already reads true and the thread exits.
			this.stopped = true;
			this.interrupt();
		}

		/**
		 * イベントスレッド。停止されるまで、イベントをリスナーに通知し続ける。
		 */
		@Override
		public void run() {
			// InterruptedException is swallowed, so the stopped flag alone ends the loop.
			while (!this.stopped) {
				try {
					// 停止要求で割り込まれた場合は InterruptedException を受ける
					CopyJobStatus event = eventQueue.take();
					// Events for other jobs are removed from the shared queue and discarded.
					if (!this.jobId.equals(event.getJobId())) {
						continue;
					}
					// listener is read on each event, so events that arrive after release has
					// cleared it are consumed without notification.
					if (listener != null) {
						listener.notifyJobStatus(buildJobStatus(event));
					}
				} catch (InterruptedException e) {
					//ここでは何もしない
				}
			}
		}
	}

	/**
	 * Each attribute writes its own field into the request, then fixed values are applied after
	 * the loop so they override anything an attribute wrote.
	 */
	private void applySettings(CopyJobSetting request, JobSettingAttributeSet settings) {
		// 個々の設定クラスに処理を委譲
		for(JobSettingAttribute setting : settings.getAll()) {
			setting.applyTo(request);
		}

		request.setAutoAdjust(true);


		// 集約指定時は "fitting" を設定する
		Combine combine =  (Combine) settings.get( Combine.class );
		// A null result means the set holds no Combine; any Combine other than NONE forces
		// magnification mode "fitting".
		if( combine != null && !Combine.NONE.equals( combine  ) ) {
			request.setMagnificationMode("fitting");
		}
	}

	/**
	 * イベントスレッド停止を通知します。
	 */
	private void stopEventThread()
	{
		if (eventThread != null)
		{
			// requestStop does not wait for the thread, so a notification already in progress can
			// still complete after this returns.
			eventThread.requestStop();
			eventThread = null;
		}
	}

	/**
	 * ステータス情報インスタンスを生成します。
	 * @param event コピージョブステータスデータモデル
	 * @return ステータス情報インスタンス
	 */
	private CopyAttributeSet buildJobStatus(CopyJobStatus event) {
		// Never returns null; a null event gives an empty set.
		CopyAttributeSet settings = new BasicCopyAttributeSet();
		if (event != null) {
			// addSetting skips any converter result that is null, so the set holds only the parts
			// the event carried.
			addSetting(settings, CopyJobState.fromString(event.getJobStatus()));
			addSetting(settings, CopyStatusReasonSet.fromNames(event.getJobStatusReasons()));
			addSetting(settings, ScanningStatus.from(event.getScanningInfo()));
			addSetting(settings, PrintingStatus.from(event.getPrintingInfo()));
			addSetting(settings, CopyProgress.fromValue(event.getCopyProgress()));
		}
		return settings;
	}

	/**
	 * 個々の設定を登録します。
	 * @param settings 全体
	 * @param setting 個々の設定
	 */
	private void addSetting(CopyAttributeSet settings, Attribute setting) {
		if (setting != null) {
			settings.add(setting);
		}
	}

	/**
	 * コピージョブイベントスレッドを開始します。
	 * @param jobId ジョブID
	 */
	private void startEventThread(String jobId) {
		// Stopping any earlier thread first keeps one thread at a time draining the queue.
		stopEventThread();
		eventThread = new JobEventThread(jobId);
		eventThread.start();
	}

	/**
	 * ジョブリクエストを送信し、成功時は true を返します。
	 * @param request リクエスト
	 * @return 成否を表す {@link boolean}。成功時は true
	 * @throws JobException コピージョブ制御例外
	 */
	private boolean sendJobRequest(Request request) throws JobException {
		try
		{
			// Here only 200 counts as success. InvalidResponseException becomes
			// JobResponseException, and IOException becomes JobException with the message only.
			Response<?> res = jobSession.updateJob(request);
			int rc = res.getStatus().getCode();
			return (rc == 200);
		}
		catch (InvalidResponseException e)
		{
			throw new JobResponseException(e);
		}
		catch (IOException e)
		{
			throw new JobException(e.getMessage());
		}
	}

	/**
	 * コピーリクエストを送信し、成功時は true を返します。
	 * @param request リクエスト
	 * @return 成否を表す {@link boolean}。成功時は true
	 * @throws JobException コピージョブ制御例外
	 */
	private boolean sendCopyRequest(Request request) throws JobException {
		try
		{
			// Same status and exception handling as sendJobRequest, but posted to the copy service
			// instead of the job session.
			Response<CopyJobResponseBody> res = copyService.postJob(request);
			int rc = res.getStatus().getCode();
			return (rc == 200);
		}
		catch (InvalidResponseException e)
		{
			throw new JobResponseException(e);
		}
		catch (IOException e)
		{
			throw new JobException(e.getMessage());
		}
	}

	/**
	 * コピー設定を行い、コピージョブが可能か判定します。
	 * @param settings コピー設定
	 * @return コピージョブ可否。可能であれば true
	 * @throws JobException コピージョブ制御例外
	 */
	private boolean checkCopySettings(JobSettingAttributeSet settings)
			throws JobException
	{
		CopyJobRequestBody copyRequest = new CopyJobRequestBody();
		// validateOnly makes the service only check the settings; a 200 response means they are
		// accepted.
		copyRequest.setValidateOnly(true);
		applySettings(copyRequest.getJobSetting(), settings);

		RequestHeader header = new RequestHeader();

		Request request = new Request();
		request.setBody(copyRequest);
		request.setHeader(header);

		int rc = 0;
		try
		{
			Response<CopyJobResponseBody> res = copyService.postJob(request);
			rc = res.getStatus().getCode();
		}
		catch (InvalidResponseException e)
		{
			throw new JobResponseException(e);
		}
		catch (IOException e)
		{
			throw new JobException(e);
		}
		return (rc == 200);
	}

	@Override
	public String getJobId() {
		// Null whenever no callback is set, including after release.
		return listener == null ? null : listener.getJobId();
	}

	@Override
	public void onReceiveJobEvent(CopyJobStatus event) {
		try {
			// The queue is unbounded and takes events for every job; filtering by job id happens
			// in the event thread.
			eventQueue.put(event);
		} catch (InterruptedException e) {
			e.printStackTrace();
			// If interrupted, the event is logged and dropped.
			LOG.warn("onReceiveJobEvent(event) InterruptedException", e);
		}
	}

	/**
	 * リソースを解放し、コントローラのインスタンスをクリアします。
	 */
	public void release() {
		// Unregistering first stops new events from arriving before the thread is stopped and the
		// queue cleared; with jobSession null, later cancel, proceed and requestEndCopyJob throw
		// JobException.
		JobEventManager.getInstance().removeListener(this);
		stopEventThread();
		eventQueue.clear();
		listener = null;
		copyService = null;
		jobSession = null;
	}

	/**
	 * ジョブをキャンセルします。
	 * 
	 * @return 成否を表す {@link boolean}。成功時は true
	 * @throws JobException コピージョブ制御例外
	 */
	public boolean cancel() throws JobException {
		if (jobSession == null) {
			throw new JobException("Can not cancel(), because copy is not running.");
		}

		CopyJobAction action = new CopyJobAction();
		// The job is cancelled by requesting a CANCELED job status on the job resource.
		action.setJobStatus(CopyJobState.CANCELED.toString());
		action.setKeepActive(false);
		Request request = new Request();
		request.setBody(action);

		int rc = 0;
		try {
			Response<?> res = jobSession.updateJob(request);
			rc = res.getStatus().getCode();
		} catch (InvalidResponseException e) {
			throw new JobResponseException(e);
		} catch (IOException e) {
			throw new JobException(e.getMessage());
		}
		// Only 202 counts as success; any other code, including 200, returns false.
		return (rc == 202);
	}

	/**
	 * ジョブの続行をリクエストします。
	 * 
	 * @param settings 変更するコピー設定。null の場合は設定を変更しない
	 * @return 成否を表す {@link boolean}。成功時は true
	 * @throws JobException コピージョブ制御例外
	 */
	public boolean proceed(JobUpdateAttributeSet settings) throws JobException {
		if (jobSession == null) {
			throw new JobException("Can not cancel(), because copy is not running.");
		}

		CopyJobAction action = new CopyJobAction();
		action.setJobStatus(CopyJobState.PROCESSING.toString());
		action.setKeepActive(false);
		// With null settings the request only resumes the job and leaves its settings unchanged.
		if (settings != null) {
			applySettings(action.getJobSetting(), settings);
		}
		Request request = new Request();
		request.setBody(action);

		int rc = 0;
		try {
			Response<?> res = jobSession.updateJob(request);
			rc = res.getStatus().getCode();
		} catch (IOException e) {
			throw new JobException(e.getMessage());
		} catch (InvalidResponseException e) {
			// The cause is rebuilt as a new InvalidResponseException carrying the same status code
			// and body.
			throw new JobResponseException(new InvalidResponseException(e.getStatusCode(), e.getBody()) );
		}

		return (rc == 202);
	}

	/**
	 * 処理終了をリクエストします。
	 * 
	 * @return 成否を表す {@link boolean}。成功時は true
	 * @throws JobException コピージョブ制御例外
	 */
	public boolean requestEndCopyJob() throws JobException {
		if (jobSession == null) {
			throw new JobException("Can not cancel(), because copy is not running.");
		}
		CopyJobAction action = new CopyJobAction();
		action.setKeepActive(false);
		action.setJobStatus(CopyJobState.PROCESSING.toString());
		// The job as a whole stays PROCESSING while its scanning part is marked COMPLETED, which
		// ends scan input.
		action.getScanningInfo().setJobStatus(CopyJobState.COMPLETED.toString());

		Request request = new Request();
		request.setBody(action);

		int rc = 0;
		try {
			Response<?> res = jobSession.updateJob(request);
			rc = res.getStatus().getCode();
			if (rc == 202) {
				return true;
			}
		} catch (InvalidResponseException e) {
			throw new JobResponseException(e);
		} catch (IOException e) {
			throw new JobException(e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			LOG.warn("requestEndCopyJob() Exception", e);
		}

		return false;
	}

	/**
	 * ジョブステータス取得をリクエストします。
	 * ジョブが実行されていない場合や取得に失敗した場合は、空のステータス情報を返します。
	 * @return ステータス情報
	 */
	public CopyAttributeSet requestJobStates() {

		CopyAttributeSet settings;

		// Without a session, an empty set is returned rather than an exception.
		if (jobSession == null) { // ジョブ未実行
			
			settings = new BasicCopyAttributeSet();

		} else {

			RequestHeader header = new RequestHeader();

			QueryParams params = new QueryParams();
			// Asks for status only, without the job's settings.
			params.put("includeJobSetting", "false");

			Request request = new Request();
			request.setQueryParams(params);
			request.setHeader(header);

			try {

				Response<?> res = jobSession.getJob(request);

				// The body is cast to CopyJobStatus; a null body gives an empty set through
				// buildJobStatus.
				settings = buildJobStatus((CopyJobStatus) res.getBody());

			} catch (IOException e) {
				e.printStackTrace();
				LOG.warn("requestJobStates() IOException", e);
				// I/O failures and invalid responses both give an empty set, so callers cannot
				// tell a failure from a status with no fields.
				settings = new BasicCopyAttributeSet();
				
			} catch (InvalidResponseException e) {
				e.printStackTrace();
				LOG.warn("requestJobStates() InvalidResponseException", e);
				settings = new BasicCopyAttributeSet();
			}

		}

		return settings;
	}

	/**
	 * コピーを開始します。
	 * @param settings コピー設定
	 * @return 成否を表す {@link boolean}。成功時は true
	 * @throws JobException コピージョブ制御例外
	 */
	public boolean start(JobSettingAttributeSet settings)
			throws JobException
			{
		// Only one job per controller; a second start before release throws.
		if (jobSession != null) {
			throw new JobException("Can not start copy(), because running copy process.");
		}

		// Registered before the job is created so that none of its events is missed; every
		// failure path below unregisters again.
		JobEventManager.getInstance().addListener(this);

		RequestHeader header = new RequestHeader();

		CopyJobRequestBody copyRequest = new CopyJobRequestBody();
		copyRequest.setValidateOnly(false);
		applySettings(copyRequest.getJobSetting(), settings);

		Request request = new Request();
		request.setHeader(header);
		request.setBody(copyRequest);

		try {

			Response<CopyJobResponseBody> res = copyService.postJob(request);
			int rc = res.getStatus().getCode();
			// Only 201 counts as created. The id is stored in the callback before the session and
			// thread are set up, so getJobId already returns it while events are being queued.
			if (rc == 201) {
				String jobId = res.getBody().getJobId();
				listener.setJobId(jobId);
				jobSession = new CopyJobClient(jobId);
				// Events queued between addListener and this point stay in the queue, so the new
				// thread still sees them and filters them by job id.
				startEventThread(jobId);
				return true;
			}
		} catch (IOException e) {
			JobEventManager.getInstance().removeListener(this);
			throw new JobException(e);

		} catch (InvalidResponseException e) {
			JobEventManager.getInstance().removeListener(this);
			throw new JobResponseException(e);

		} 

		// Any code other than 201 unregisters and returns false without creating a session.
		JobEventManager.getInstance().removeListener(this);
		return false;
	}

	/**
	 * コントロールリスナーを設定します。
	 * @param value コントロールリスナー
	 */
	public void setCallback(CopyJobCallback value){
		this.listener = value;
	}

	/**
	 * コピー設定を送信します。
	 * ジョブ実行中はジョブに、それ以外はコピーサービスに送信します。
	 * 
	 * @param settings コピー設定
	 * @return 成否を表す {@link boolean}。成功時は true
	 * @throws JobException コピージョブ制御例外
	 */
	public boolean updateJobSettings(JobSettingAttributeSet settings)
			throws JobException
			{
		CopyJobRequestBody copyRequest = new CopyJobRequestBody();
		// Settings are always sent in validate-only mode, whether or not a job is running.
		copyRequest.setValidateOnly(true);
		applySettings(copyRequest.getJobSetting(), settings);


		RequestHeader header = new RequestHeader();

		Request request = new Request();
		request.setBody(copyRequest);
		request.setHeader(header);

		// With no running job the settings go to the copy service, otherwise to the job session;
		// in both cases only 200 counts as success.
		if (jobSession == null) {
			return sendCopyRequest(request);
		} else {
			return sendJobRequest(request);
		}
			}
}
