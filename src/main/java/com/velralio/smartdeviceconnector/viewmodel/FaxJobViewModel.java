/*
 * Runs one fax job on the connected device and turns its progress into screen events. startWakeup
 * wakes the device, and on success startFaxJob requests the fax capability; onCapability checks
 * the reply and starts the job, onJobResultReceived handles start, end and cancel replies and
 * begins polling, and onJobStateReceived keeps polling until the job completes, is cancelled,
 * aborts or stops. Every outcome is published through the EventAggregator, so setEventAggregator
 * must be called before startWakeup. The callbacks share the controller, the stored capability
 * reply, the pending error id and two retry counters, while onResume and onPause pair the wake
 * lock with bus registration.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.WakeLockHolder;
import com.velralio.smartdeviceconnector.log.JobStateLogger;
import com.velralio.smartdeviceconnector.model.mfp.job.fax.FaxJobAttributesResponse;
import com.velralio.smartdeviceconnector.model.mfp.job.fax.FaxJobCallback;
import com.velralio.smartdeviceconnector.model.mfp.job.fax.FaxJobController;
import com.velralio.smartdeviceconnector.model.mfp.job.fax.FaxJobResponse;
import com.velralio.smartdeviceconnector.model.mfp.job.fax.FaxThumbnailResponse;
import com.velralio.smartdeviceconnector.model.mfp.service.fax.FaxCapabilityFetcher;
import com.velralio.smartdeviceconnector.model.mfp.service.fax.DalbeRexCallback;
import com.velralio.smartdeviceconnector.model.mfp.service.fax.DalbeRexResponse;
import com.velralio.smartdeviceconnector.model.mfp.service.wakeup.WakeupJobType;
import com.velralio.smartdeviceconnector.model.mfp.service.wakeup.WakeupManager;
import com.velralio.smartdeviceconnector.model.util.DeviceConnector;
import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.viewmodel.converter.ErrorMessageConverter;
import com.velralio.smartdeviceconnector.viewmodel.converter.JobStateReasonStrings;
import com.squareup.otto.Subscribe;

import app.events.ErrorEvent;
import app.events.EventBus;
import app.event.BundleKey;
import app.event.EventName;
import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.FaxJobState;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.FaxJobStateReason;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.FaxJobStateReasons;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.JobPagesAttribute;
import jp.co.velralio.ssdk.sample.wrapper.client.DeviceConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements both callback interfaces because the capability fetcher and the job controller are
 * each constructed with this instance and report their replies back to it.
 */
public class FaxJobViewModel implements FaxJobCallback, DalbeRexCallback {

	private final static Logger LOG = LoggerFactory.getLogger(FaxJobViewModel.class);
	
	/** リクエストコード：ジョブ開始リクエスト */
	private static final String START_REQUEST = "start_request";
	/** リクエストコード：指定不要 */
	private static final String NOT_REQUIRED_REQUEST = "not_required";
	/** リクエストコード：キャンセルリクエスト */
	private static final String CANCEL_REQUEST = "cancel_request";
	/** リクエストコード：エラーによるキャンセルリクエスト */
	private static final String CANCEL_WITH_ERROR_REQUEST = "cancel_with_error_request";
	/** リトライ間隔 */
	private static final int RETRY_DELAY_MILLIS = 2000;
	/** リトライ回数 */
	private static final int MAX_RETRY_COUNT = 3;
	
	/** ジョブ状態取得のリトライ回数 */
	private int stateRetryCount = 0;
	/** ジョブ開始のリトライ */
	private int systemBusyRetryCount = 0;
	/** システムビジーエラー */
	private static final String SYSTEM_BUSY_ERROR = "error.system_busy";
	
	/**
	 * Every publish dereferences this field, so it must be set through setEventAggregator before
	 * any command or callback runs.
	 */
	private EventAggregator eventAggregator;
	
	/**
	 * Created in startWakeup; until then it is null, which is why the cancel command checks it.
	 */
	private WakeupManager wakeupController;
	
	public StringObservable bindTitleText = new StringObservable();
	public IntegerObservable bindImageSource = new IntegerObservable();
	/**
	 * Cancel is enabled while waking up, disabled while the job is being started, and enabled
	 * again once the device accepts the start request.
	 */
	public BooleanObservable bindCancelEnabled = new BooleanObservable();
	
	/** キャンセルボタンクリック時の処理  */
	public Command bindOnClickCancel = new Command() {
		public void Invoke(View view, Object... args) {
			LOG.trace("$Command.Invoke(View, Object) - start");
			// ボタンを押せないようにする
			bindCancelEnabled.set(false);
			// Both the wakeup and the job are cancelled because the press can come during either
			// phase; the job's cancel reply returns to onJobResultReceived, which publishes
			// CANCELED_JOB.
			if (wakeupController != null) {
				wakeupController.cancel();
			}
			if (faxJob != null) {
				faxJob.cancelJob(CANCEL_REQUEST);
			}
			LOG.trace("$Command.Invoke(View, Object) - end");
		}
	};
	
	/** FAXサービス取得インスタンス */
	private FaxCapabilityFetcher dalbeRex = null;
	/** FAXジョブ管理インスタンス */
	private FaxJobController faxJob = null;
	
	/**
	 * Created anew in each onResume and released in onPause.
	 */
	private WakeLockHolder wakeLockHolder;
	/**
	 * Last page count reported by the job state, sent along with WAIT_FOR_PREVIEW.
	 */
	private int scannedCount = 0;
	/**
	 * Set just before a cancel with CANCEL_WITH_ERROR_REQUEST, so that the cancel's reply in
	 * onJobResultReceived can publish the reason the job was stopped.
	 */
	private int errorStringId = 0;
	/**
	 * Kept from onCapability so that a system-busy retry of the start request can pass the same
	 * capability reply again.
	 */
	private DalbeRexResponse serviceResponse = null;
	
	public FaxJobViewModel() {
		Context context = MyApplication.getAppContext();
		bindTitleText.set(context.getString(StringIds.fax_job_title));
		bindImageSource.set(DrawableIds.fax_job_image);
		// The fetcher gets this instance as its callback, so its reply arrives in onCapability.
		dalbeRex = new FaxCapabilityFetcher(this);
	}

	/**
	 * Entry point of the job: wakes the device through the scan session, and only when the wakeup
	 * completes does startFaxJob run; a failed wakeup publishes a start error and a cancelled one
	 * publishes CANCELED_JOB.
	 */
	public void startWakeup() {
		
		try {
			WakeupManager.WakeupHandler handler = new WakeupManager.WakeupHandler(){

				@Override
				public void onCancelled() {
					// ユーザーによるキャンセル
					eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);
				}

				@Override
				public void onFailed() {
					// ウェイクアップ失敗
					publishError(StringIds.error_job_start_failed);
				}

				@Override
				public void onCompleted() {
					startFaxJob();
				}
			};
			wakeupController = new WakeupManager(MyApplication.getInstance().getScanSession());
			wakeupController.startWakeupTask(WakeupJobType.FAX, handler);
		} catch (IllegalArgumentException e) {
			LOG.warn("start() IllegalArgumentException. " + e.getMessage());
			e.printStackTrace();
			publishError(StringIds.error_job_start_failed);
		}
		// Reached on both the normal and the exception path, so cancel is usable while the wakeup
		// is running.
		bindCancelEnabled.set(true);
	}

	/**
	 * Creates a new controller for each start and disables cancel until the start request
	 * succeeds; the capability reply then continues the flow in onCapability.
	 */
	private void startFaxJob() {
		LOG.trace("start() - start");
		if(dalbeRex == null) {
			publishError(StringIds.error_job_start_failed);
			LOG.trace("start() - end");
			return;
		}
		faxJob = new FaxJobController(this);
		// ボタンを押せないようにする
		bindCancelEnabled.set(false);
		// The web service client talks to the device of the current session.
		NetworkConnection session = MyApplication.getInstance().getScanSession();
		if (session != null) {
			// Only the host is taken from the current session; the port of the existing default
			// configuration is kept.
			DeviceConfig.setDefault(new DeviceConfig(session.getNetwork().getHostName(), DeviceConfig.getDefault().getPort()));
		}
		// FAXサービス取得
		dalbeRex.getCapability(NOT_REQUIRED_REQUEST);
		
		LOG.trace("start() - end");
	}


	/** {@inheritDoc} */
	@Override
	public void onCapability(String requestCode, DalbeRexResponse serviceResponse) {
		LOG.trace("onServiceResponse(String, DalbeRexResponse) - start");
		
		// The reply passes four gates in order (present, carrying values, controller created,
		// executable); each failure publishes its own error and stops the job before it starts.
		if (serviceResponse == null) {
			// 取得失敗
			publishError(StringIds.error_job_start_failed);
			LOG.trace("onServiceResponse(String, DalbeRexResponse) - end");
			return;
		}
		
		if (serviceResponse.getValues() == null) {
			// 失敗レスポンス
			publishError(ErrorMessageConverter.getStringIdFromErrorMessageIdAndStatusCode(serviceResponse.getDetails(), serviceResponse.getErrorCode()));
			LOG.trace("onServiceResponse(String, DalbeRexResponse) - end");
			return;
		}
		
		if (faxJob == null) {
			publishError(StringIds.error_job_start_failed);
			LOG.trace("onServiceResponse(String, DalbeRexResponse) - end");
			return;
		}
		
		// 実行可能フラグのチェック

		if (!serviceResponse.isExecutable()) {
			// 利用不可
			publishError(StringIds.error_job_not_executable);
			LOG.trace("onServiceResponse(String, DalbeRexResponse) - end");
			return;
		}
		
		// Stored before the start request so that onJobResultReceived can resend it on a busy
		// reply.
		this.serviceResponse = serviceResponse;
		
		// fax開始
		faxJob.initializeJob();
		// The controller is initialized right before each start, the same order the busy retry in
		// onJobResultReceived repeats.
		faxJob.startJob(START_REQUEST, serviceResponse);
		LOG.trace("onServiceResponse(String, DalbeRexResponse) - end");
	}

	/** {@inheritDoc} */
	@Override
	public void onJobStateReceived(String requestCode, FaxJobAttributesResponse stateResponse) {
		LOG.trace("onGetStateResponse(String, FaxJobGetStateResponse) - start");
		
		// A missing state reply is polled again after 2000 ms up to three times; the counter
		// counts across the whole job, so with 0, 1 and 2 retries made the fourth missing reply
		// cancels the job with error_job_state_failed.
		if (stateResponse == null) {
			// レスポンス異常
			if (stateRetryCount < MAX_RETRY_COUNT) {
				// タイムアウトの場合などのリトライ
				stateRetryCount++;
				faxJob.getJobStatus(NOT_REQUIRED_REQUEST, RETRY_DELAY_MILLIS);
			} else {
				// 取得失敗
				errorStringId = StringIds.error_job_state_failed;
				faxJob.cancelJob(CANCEL_WITH_ERROR_REQUEST);
			}
			LOG.trace("onGetStateResponse(String, CopyJobGetStateResponse) - end");
			return;
		}
	
		// As their types show, reasonSet holds the state reasons and quality holds the job state.
		FaxJobStateReasons reasonSet = stateResponse.getSizeAttribute();
		FaxJobState quality = stateResponse.getQualityAttribute();
		
		JobStateLogger.logFaxJobState(LOG, quality, reasonSet);
		
		// 枚数取得
		JobPagesAttribute destinationAttribute = stateResponse.getDestinationAttribute();
		// The page count is only replaced when the reply carries it, otherwise the previous value
		// stays.
		if (destinationAttribute != null) {
			scannedCount = destinationAttribute.getPages();
		}
		
		switch (quality) {
		// An aborted job publishes the error text chosen from its reasons.
		case ABORTED:
			publishError(JobStateReasonStrings.getFaxStringId(reasonSet));
			break;
		// Completed and cancelled jobs reconnect to the device before publishing the event that
		// ends the screen.
		case COMPLETED:
			DeviceConnector.wakeUpAndConnect();
			eventAggregator.publish(EventName.FINISHED_MFP_SEND.name(), null, null);
			break;
		case CANCELED:
			DeviceConnector.wakeUpAndConnect();
			eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);
			break;
		// A stopped job is decided by its reasons: it may wait for the next original, wait for a
		// preview, or be cancelled with an error.
		case PROCESSING_STOPPED:
			actionProcessingStopped(reasonSet);
			break;
		// While the job runs or waits, the state is polled again after 2000 ms and the reply comes
		// back to this method.
		case PROCESSING:
		case PENDING:
			faxJob.getJobStatus(NOT_REQUIRED_REQUEST, RETRY_DELAY_MILLIS);
			break;
		default:
			// 想定外の状態はエラーとする
			publishError(StringIds.error_job_state_failed);
			break;
		}
		LOG.trace("onGetStateResponse(String, FaxJobGetStateResponse) - end");
	}
	
	/**
	 * Dispatches on the request code that the reply belongs to; the two literals equal
	 * CANCEL_REQUEST and CANCEL_WITH_ERROR_REQUEST, and cancel replies are handled before the
	 * response is checked, so a cancel ends the screen even when the reply is missing or failed.
	 */
	@Override
	public void onJobResultReceived(String requestCode, FaxJobResponse faxJobResponse) {
		LOG.trace("onRequestResponse(String, FaxJobResponse) - start");		
		if("cancel_request".equals(requestCode)) {
			DeviceConnector.wakeUpAndConnect();
			eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);
			LOG.trace("onRequestResponse(String, FaxJobResponse) - end");		
			return;
		}
		
		if("cancel_with_error_request".equals(requestCode)) {
			// Publishes the id stored by whichever path asked for the error cancel.
			publishError(errorStringId);
			LOG.trace("onRequestResponse(String, FaxJobResponse) - end");		
			return;
		}
		
		if (faxJobResponse == null){
			publishError(StringIds.error_job_state_failed);
			LOG.trace("onRequestResponse(String, FaxJobResponse) - end");		
			return;
		}

		if (!faxJobResponse.isSuccess()) {
			
			// Only a busy reply while fewer than three retries were made is retried; a start is
			// re-initialized first so the restart begins from a fresh state, an end is sent again.
			if (faxJobResponse.getErrorDetails().containsKey(SYSTEM_BUSY_ERROR) && systemBusyRetryCount < MAX_RETRY_COUNT) {
				// The busy counter is shared by start and end requests and counts over the whole
				// job: three busy replies are retried, the fourth falls through to the general
				// failure below.
				systemBusyRetryCount++;
				LOG.warn("onRequestResponse(String, FaxJobResponse) code 503 system busy. start job retry. count : " + systemBusyRetryCount);
				if (START_REQUEST.equals(requestCode)) {
					faxJob.initializeJob();
					faxJob.startJob(START_REQUEST, serviceResponse);
				} else {
					// Any other request code here is resent as an end request with the same code.
					faxJob.endJob(requestCode);
				}
				LOG.trace("onRequestResponse(String, FaxJobResponse) - end");		
				return;
			}
			
			// リクエスト失敗
			publishErrorMessage(ErrorMessageConverter.buildErrorText(faxJobResponse.getErrorDetails(), faxJobResponse.getResultCode(), ErrorMessageConverter.JobType.COPY));
			// Other failures publish a message built from the error details and the result code.
			LOG.trace("onRequestResponse(String, FaxJobResponse) - end");		
			return;
		}
		
		if (faxJob == null){
			publishError(StringIds.error_job_state_failed);
			LOG.trace("onRequestResponse(String, FaxJobResponse) - end");		
			return;
		}
		
		// A successful start enables cancel, and every successful request, start, end or
		// otherwise, starts state polling with its own request code so the next step happens in
		// onJobStateReceived.
		if(START_REQUEST.equals(requestCode)) {
			bindCancelEnabled.set(true);
		}
		// Job開始、状態取得、キャンセルリクエストそれぞれの場合の処理開始
		faxJob.getJobStatus(requestCode, RETRY_DELAY_MILLIS);
		LOG.trace("onRequestResponse(String, FaxJobResponse) - end");		
	}
	
	/** {@inheritDoc} */
	@Override
	public void onImageReceived(String requestCode, FaxThumbnailResponse thumbnail) {
		// サムネイルは使用しない
		
	}
	
	
	/**
	 * ジョブ状態 PROCESSING_STOPPED の処理
	 * @param reasonSet 取得したJobStateReasons
	 */
	private void actionProcessingStopped(FaxJobStateReasons reasonSet) {

		// Any reason other than the two waiting reasons marks an error, and an error outranks
		// waiting for the next original, which outranks waiting for preview; for example both
		// waiting reasons together end the current original, while adding one other reason cancels
		// the job.
		LOG.trace("actionProcessingStopped(FaxJobStateReasons) - start");

		// A null or empty reason set goes to the else branch and is handled as an error.
		if (reasonSet != null && reasonSet.iterator().hasNext()) {
			boolean isError = false;					// エラーフラグ
			boolean isWaitNextDocument = false;		// 次原稿待ちフラグ
			boolean isWaitPreview = false;			// プレビュー待ちフラグ

			// JobStateReason列挙分ループ
			for (FaxJobStateReason reason : reasonSet) {
				
				switch (reason) {
				case WAIT_FOR_NEXT_ORIGINAL_AND_CONTINUE:
					// 次原稿待ち
					isWaitNextDocument = true;
					break;
				case WAIT_FOR_ORIGINAL_PREVIEW_OPERATION:
					// プレビュー待ち
					isWaitPreview = true;
					break;
				default:
					// エラーとする
					isError = true;
					break;
				}
			}
			
			// 状態の通知を行う。
			if (isError) {
				errorStringId = JobStateReasonStrings.getFaxStringId(reasonSet);
				faxJob.cancelJob(CANCEL_WITH_ERROR_REQUEST);
			} else if (isWaitNextDocument) {	// 次原稿待ちの方が優先度は高い
				// Ends the current original; its reply goes to onJobResultReceived, which on
				// success resumes polling.
				faxJob.endJob(NOT_REQUIRED_REQUEST);
			} else if (isWaitPreview) {
				// The job stays open; the screen gets the scanned page count to show the preview.
				publishWaitForPreview();
			}

			LOG.trace("actionProcessingStopped(FaxJobStateReasons) - end");
			
		} else {
			// エラーとする
			errorStringId = JobStateReasonStrings.getFaxStringId(reasonSet);
			faxJob.cancelJob(CANCEL_WITH_ERROR_REQUEST);
		}
	}
	

	/**
	 * Reconnects to the device first, then publishes OCCURED_ERROR with the resource id under
	 * ERROR_STRING_ID.
	 */
	private void publishError(int errorStringId) {
		LOG.trace("publishError(int) - start");
		DeviceConnector.wakeUpAndConnect();
		Bundle bundle = new Bundle();
		bundle.putInt(BundleKey.ERROR_STRING_ID.name(), errorStringId);
		eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
		LOG.trace("publishError(int) - end");
	}
	
	/**
	 * Publishes the same event as publishError, but with a ready-made text under ERROR_STRING, so
	 * a subscriber tells the two apart by key.
	 */
	private void publishErrorMessage(String errorString) {
		DeviceConnector.wakeUpAndConnect();
		Bundle bundle = new Bundle();
		bundle.putString(BundleKey.ERROR_STRING.name(), errorString);
		eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
	}
	
	/**
	 * Unlike the end and error paths, this does not call wakeUpAndConnect.
	 */
	private void publishWaitForPreview() {
		
		LOG.trace("publishWaitForPreview() - start");
		
		Bundle bundle = new Bundle();
		bundle.putInt(BundleKey.SCANNED_COUNT.name(), scannedCount);
		
		eventAggregator.publish(EventName.WAIT_FOR_PREVIEW.name(), null, bundle);
		
		LOG.trace("publishWaitForPreview() - end");
	}

	/**
	 * イベント発行に使うEventAggregatorを設定する
	 * @param eventAggregator
	 */
	public void setEventAggregator(EventAggregator eventAggregator) {
		this.eventAggregator = eventAggregator;
	}
	
	/**
	 * バスイベントを購読するメソッド<br>
	 * 「OK」ボタンクリック
	 *
	 * @param event OKクリックのイベント
	 */
	@Subscribe
	public void onDialogOkClicked(ErrorEvent event) {
		// Received only between onResume and onPause, while registered on the bus; confirming an
		// error dialog ends the screen through CANCELED_JOB.
		LOG.trace("subscribe(DialogOnClickOkEvent) - start");
		// イベント発行
		eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);
		
		LOG.trace("subscribe(DialogOnClickOkEvent) - end");
	}
	
	/**
	 * 画面常時点灯をOFFにし、バスから登録解除する。
	 *
	 */
	public void onPause() {
		// The holder is null if onResume has not run, hence the check.
		LOG.trace("onPause() - start");
		
		// 画面常時点灯をOFFにする。
		if (wakeLockHolder != null) {
			wakeLockHolder.release();
		}
		
		// バスからの登録解除
		EventBus.getBus().unregister(this);

		LOG.trace("onPause() - end");
	}
	
	/**
	 * 画面常時点灯をONにし、バスへ登録する。<br>
	 * onPause()を参照
	 *
	 */
	public void onResume() {
		// Pairs with onPause: each resume acquires a fresh wake lock and registers again so dialog
		// events reach onDialogOkClicked.
		LOG.trace("onResume() - start");

		// 画面常時点灯をONにする。
		wakeLockHolder = new WakeLockHolder();
		wakeLockHolder.acquire();

		// バスへの登録
		EventBus.getBus().register(this);

		LOG.trace("onResume() - end");
	}
}
