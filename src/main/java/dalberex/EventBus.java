/*
 * Receives job events and job attribute pushes from an EventDriver and passes them on.
 * dispatchJobEvent parses the JSON into a FaxJobStatus and hands it to each registered
 * JobEventSubscriber whose filter id is null or matches the job id. onJobAttributes builds a
 * JobStatusSet and passes it to the single attached FaxJobCallback. All subscribers share one
 * driver subscription token, taken on the first addHandler and released when the last handler is
 * removed. The callback is guarded by a separate lock and tied to driver attach and detach.
 * fetchDeviceInfo and fetchAttributes instead query the DalbeRex client with a header-only
 * request.
 */
package dalberex;

import job.JobResponseException;
import job.JobStatus;
import job.JobStatusSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.velralio.ssdk.sample.function.common.impl.DefaultEventDriver;
import jp.co.velralio.ssdk.sample.function.common.impl.EventDriver;
import jp.co.velralio.ssdk.sample.function.common.impl.FunctionResult;
import jp.co.velralio.ssdk.sample.function.common.impl.JobEventListener;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.FaxingInfo;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.JobState;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.JobStateReasons;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.ScanningInfo;
import jp.co.velralio.ssdk.sample.wrapper.common.InvalidResponseException;
import jp.co.velralio.ssdk.sample.wrapper.common.JsonUtil;
import jp.co.velralio.ssdk.sample.wrapper.common.Request;
import jp.co.velralio.ssdk.sample.wrapper.common.RequestHeader;
import jp.co.velralio.ssdk.sample.wrapper.common.Response;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxTypesResponse;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxSettings;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxJobStatus;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.DalbeRex;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxTypes;

/**
 * ジョブイベント受信機
 *
 */
public class EventBus implements JobEventListener  {

	/**
	 * Created eagerly; getInstance returns whichever instance newInstance created last.
	 */
	private static EventBus instance = new EventBus();
	
	/**
	 * 共有のEventBusを返します。
	 * @return 現在のインスタンス
	 */
	public static EventBus getInstance() {
		return instance;
	}

	/**
	 * EventBusのインスタンスを生成します。
	 * @return 新しく生成されたインスタンス
	 */
	public static EventBus newInstance() {
		// Callers already holding the earlier instance keep using it; only later getInstance calls
		// see the new one.
		instance = new EventBus();
		return instance;
	}

	/**
	 * Guards callback only; the handlers list is its own monitor and also guards token.
	 */
	private final Object lock = new Object();
	private final List<JobEventSubscriber> handlers = new ArrayList<>();
	private FaxJobCallback callback;

	/**
	 * Non-null exactly while a driver subscription is held.
	 */
	private String token = null;
	// Web Service Client
	private DalbeRex client = null;
	private EventDriver driver = null;
	
	/**
	 * コンストラクタです。
	 */
	private EventBus() {
		// The driver reports back to this object as its JobEventListener, so the listener is set
		// before any subscribe or attach.
		driver = new DefaultEventDriver();
		driver.setListener(this);
		client = new DalbeRex();
	}

	/*-------------------------------------------------------------
	 * イベント処理
	 *-------------------------------------------------------------*/
	/**
	 * ジョブ実行に伴って送信されるイベントを処理します。
	 *
	 * @param param イベント
	 */
	@Override
	public void dispatchJobEvent(String param) {
        if (param == null) {
            return;
        }
        // A payload without a "data" object is dropped below.
        Map<String, Object> root = JsonUtil.parse(param);
        @SuppressWarnings("unchecked")
        Map<String, Object> data = (Map<String, Object>)root.get("data");
        if (data == null) {
            return;
        }
        FaxJobStatus status = new FaxJobStatus(data);

		String id = status.getJobId();

		// Handlers are copied under the lock and called outside it, so a handler may add or remove
		// handlers during dispatch without disturbing the loop.
		JobEventSubscriber[] subscribers = null;
		synchronized ( handlers ) {
			subscribers = handlers.toArray(new JobEventSubscriber[handlers.size()]);
		}
		for ( JobEventSubscriber handler : subscribers ) {
			// A null filter receives every job. A filter of "12" receives only events whose jobId
			// equals "12". An event with a null job id reaches only null-filter handlers.
			if ( handler.getFilterId() == null || handler.getFilterId().equals(id) ) {
				handler.onResult(status);
			}
		}
	}

	/*-------------------------------------------------------------
	 * JobEventListener 実装
	 *-------------------------------------------------------------*/

	/**
	 * セッション切断の通知を受け取ります（処理はありません）。
	 */
	@Override
	public void onSessionClosed(String sessionId) {
		
	}
	
	/**
	 * 実行中のジョブの状態を受信します。
	 */
	@Override
	public void onJobAttributes(String jsonParam) {
        if (jsonParam == null) {
            return;
        }
        Map<String, Object> root = JsonUtil.parse(jsonParam);
        @SuppressWarnings("unchecked")
        Map<String, Object> data = (Map<String, Object>)root.get("data");
        if (data == null) {
            return;
        }
        FaxSettings settings = new FaxSettings(data);
		JobStatusSet jobAttributes = new JobStatusSet();

		// Each attribute is added only when present in the payload, so the set may be empty.
		if (settings.getJobState() != null) {
			jobAttributes.add(JobState.fromValue(settings.getJobState()));
		}
		if (settings.getJobStateReasons() != null) {
			jobAttributes.add(JobStateReasons.fromWrapper(settings.getJobStateReasons()));
		}
		if (settings.getScanningInfo() != null) {
			jobAttributes.add(new ScanningInfo(settings.getScanningInfo()));
		}
		if (settings.getFaxingInfo() != null) {
			jobAttributes.add(FaxingInfo.fromValue(settings.getFaxingInfo()));
		}

		// onEvent runs while holding the lock, so attachCallback and resetConnection wait until it
		// returns.
		synchronized (lock) {
			if (callback != null) {
				callback.onEvent(jobAttributes);
			}
		}
	}

	/*-------------------------------------------------------------
	 * 公開 API
	 *-------------------------------------------------------------*/
	public String addHandler(JobEventSubscriber handler) {
		if ( handler == null ) {
			throw new NullPointerException("handler is null");
		}
		synchronized ( handlers ) {
			// The first successful call subscribes, and later calls reuse the token. If subscribe
			// yields null, the handler is not registered and null is returned, so the next call
			// tries again.
			if ( token == null ) {
				token = driver.subscribe();
			}
			// 正常に tokenを取得できた場合のみ登録する
			if ( token != null ) {
				this.handlers.add(handler);
			}
			return token;
		}
	}

	public FunctionResult attachCallback(FaxJobCallback callback) {
		FunctionResult ret = null;
		synchronized ( lock ) {
			// Only the first attach reaches the driver. While a callback is set, the argument is
			// ignored and CONNECTED/NO_ERROR is reported.
			if ( this.callback == null ) {
				ret = driver.attach();
				// The callback is kept only on CONNECTED. Otherwise it stays null, so a later call
				// retries the attach.
				if ( ret != null && ret.getState() == FunctionResult.ConnectionState.CONNECTED ) {
					this.callback = callback;
				}
			} else {
				ret = FunctionResult.of(FunctionResult.ConnectionState.CONNECTED, FunctionResult.ErrorCode.NO_ERROR);
			}
		}
		return ret;
	}
	
	public FunctionResult getConnectionState() {
		return driver.getConnectionState();
	}
	
	public FaxTypes fetchDeviceInfo() throws JobResponseException  {
		RequestHeader rh = new RequestHeader();
		Request request = new Request();
		request.setHeader(rh);

		try {
			Response<FaxTypesResponse> response = client.requestFaxTypes(request);
			// A non-200 status, an IOException or a RuntimeException all end in null. Only
			// InvalidResponseException is rethrown, wrapped as JobResponseException.
			if (response.getStatusCode() == 200) {
				FaxTypesResponse body = response.getBody();
				return body.getFaxTypes();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InvalidResponseException e) {
			throw new JobResponseException(e);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public JobStatus fetchAttributes() {
		JobStatusSet job = new JobStatusSet();

		RequestHeader rh = new RequestHeader();
		Request request = new Request();
		request.setHeader(rh);

		// Never returns null: on any exception or non-200 status the empty set is returned.
		try {
			Response<FaxSettings> response = client.requestFaxSettings(request);
			if (response.getStatusCode() == 200) {
				FaxSettings body = response.getBody();
				if (body.getJobState() != null) {
					job.add(JobState.fromValue(body.getJobState()));
				}
				if (body.getJobStateReasons() != null) {
					job.add(JobStateReasons.fromWrapper(body.getJobStateReasons()));
				}
				if (body.getScanningInfo() != null) {
					job.add(new ScanningInfo(body.getScanningInfo()));
				}
				if (body.getFaxingInfo() != null) {
					job.add(FaxingInfo.fromValue(body.getFaxingInfo()));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InvalidResponseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return job;
	}
	
	public void removeHandler(JobEventSubscriber handler) {
		if ( handler == null ) {
			throw new NullPointerException("handler is null");
		}
		synchronized (handlers) {
			handlers.remove(handler);
			// Removing the last handler releases the subscription and clears token, so the next
			// addHandler subscribes afresh.
			if (handlers.size() <= 0 && token != null) {
				driver.unsubscribe();
				token = null;
			}
		}
	}

	public boolean resetConnection() {
		synchronized ( lock ) {
			// Cleared before detaching, so no further onJobAttributes delivery happens even if
			// detach fails. Returns true only when the driver reports a state other than
			// CONNECTED; a null result gives false.
			callback = null;
			FunctionResult result = driver.detach();
			if ( result != null ) {
				return (result.getState() != FunctionResult.ConnectionState.CONNECTED);
			}
		}
		return false;
	}
}
