/*
 * Creates a PJS job on each target device and reports one combined result. start gathers the
 * targets from the device registry's selection, from one IP discovery on the scan session's host,
 * or from JSON strings passed in. It sends a job-creation request for each target, after first
 * checking the device's serial number when one is stored. Every success or failure ends in
 * onJobCreated, which counts completions against totalJobs and publishes once, when they match.
 * setEventAggregator must be called before any result arrives; onResume and onPause pair the wake
 * lock with bus registration.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.WakeLockHolder;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.flurry.FlurryRegistry.EventCategory;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams.JobStartedKey;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams.JobStartedValue;
import com.velralio.smartdeviceconnector.log.LogMessages;
import com.velralio.smartdeviceconnector.model.pjs.discovery.DiscoveredDevice;
import com.velralio.smartdeviceconnector.model.pjs.discovery.DiscoveryListener;
import com.velralio.smartdeviceconnector.model.pjs.discovery.DiscoveryManager;
import com.velralio.smartdeviceconnector.model.pjs.discovery.DiscoveryManager.DiscoveryType;
import com.velralio.smartdeviceconnector.model.pjs.job.GetPropertyListener;
import com.velralio.smartdeviceconnector.model.pjs.job.JobCreatedListener;
import com.velralio.smartdeviceconnector.model.pjs.job.PjsRequests;
import com.velralio.smartdeviceconnector.model.pjs.register.DeviceRegistry;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;
import com.velralio.smartdeviceconnector.view.activity.PjsJobCreateActivity;
import com.velralio.smartdeviceconnector.viewmodel.converter.MessageStringMapper;
import com.squareup.otto.Subscribe;

import settings.DeviceInfoKey;
import app.events.BusProvider;
import app.events.ErrorEvent;
import app.event.BundleKey;
import app.event.EventName;

import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds one PJS job per target device and reports the combined outcome once every started attempt
 * has called back through onJobCreated.
 */
public class PjsJobCreateViewModel implements JobCreatedListener, DiscoveryListener {
	/** ロガー */
	private static final Logger LOG = LoggerFactory.getLogger(PjsJobCreateViewModel.class);

	/**
	 * Passed as the error message when the property request fails, so the failure is mapped like
	 * any other job error.
	 */
	private static final String KEY_PJS_UNKNOWN = "pjs_unknown";
	/**
	 * This key and the next let miscParam carry the expected serial and the display name through
	 * the asynchronous property request.
	 */
	private static final String KEY_OPTION_SERIAL = "option_serial";
	private static final String KEY_OPTION_NAME = "option_name";
	/**
	 * Key of the serial number in the property response, compared against the serial stored for
	 * the device.
	 */
	private static final String KEY_SERIAL_NUMBER = "serial_number";
	/**
	 * Passed as the error code when the device at the address reports a different serial than the
	 * one stored.
	 */
	private static final String KEY_UNMATCHED_SERIAL = "unmatched_device_serial";

	/**
	 * タイトルテキスト
	 */
	public StringObservable bindTitleText = new StringObservable();
	/**
	 * イメージソース
	 */
	public IntegerObservable bindImageSource = new IntegerObservable();

	private EventAggregator eventAggregator;
	private WakeLockHolder wakeLockHolder;

	/**
	 * Job locations from successful creations, in the order their callbacks arrive; nameList is
	 * filled in step, one entry per success.
	 */
	private ArrayList<String> locationList = new ArrayList<String>();
	private ArrayList<String> nameList = new ArrayList<String>();
	/**
	 * Written just before each createJob request so onJobCreated can label the result by address.
	 */
	private HashMap<String, String> ipToName = new HashMap<String, String>();
	/**
	 * Set once per start before any request is sent; completion is detected when completedJobs
	 * reaches it.
	 */
	private int totalJobs = 0;
	private int completedJobs = 0;
	/**
	 * Mapped from the latest failure and overwritten by each later one; it is reported only when a
	 * single job was attempted and it failed.
	 */
	private int errorStringId = 0;

	/**
	 * コンストラクタ
	 */
	public PjsJobCreateViewModel() {
		Context context = MyApplication.getAppContext();
		bindTitleText.set(context.getString(R.string.pjs_job_create_title));
		bindImageSource.set(R.drawable.pjs_job_create);
	}


	/**
	 * The name is stored before the request so that onJobCreated can find it by ipHost. The same
	 * host twice keeps the later name.
	 */
	private void createJobForDevice(String ipHost, String name) {
		ipToName.put(ipHost, name);

		// PJSジョブ作成
		PjsRequests.createJob(MyApplication.getAppContext(), ipHost, this);

		// Flurryイベント通知使用：PJSジョブ開始(デバイス種別別)
		FlurryLogger.logEvent(EventCategory.JOB,
				    		JobStartedKey.MODEL_NAME,
				    		new JobStartedValue(name));
	}

	/**
	 * Entries without a serial go straight to job creation. Entries with a serial first fetch the
	 * device's properties, and the job is created only if the reported serial matches. A failed
	 * fetch or a mismatch calls onJobCreated as a failure, so each entry still adds exactly one
	 * completion. With an empty list no callback ever fires, so nothing is published.
	 */
	private void createJobs(ArrayList<JSONObject> deviceInfoList) {
		LOG.trace("createJobs(ArrayList<JSONObject>) - start");

		this.totalJobs = deviceInfoList.size();

		for (JSONObject deviceInfo : deviceInfoList) {
			GetPropertyListener listener = new GetPropertyListener() {

				@Override
				public void onPropertyReceived(boolean result, JSONObject device, String ipHost, String name, HashMap<String, Object> miscParam) {
					if (!result) {
						onJobCreated(false, null, null, KEY_PJS_UNKNOWN, null);
						return;
					}
					String serialNumber = JsonUtils.getString(device, KEY_SERIAL_NUMBER);
					// The expected serial is read from miscParam, not from the loop variables. A
					// missing serial in the response never equals the stored one, so it counts as
					// a mismatch.
					if (((String)miscParam.get(KEY_OPTION_SERIAL)).equals(serialNumber)) {
						createJobForDevice(ipHost, (String)miscParam.get(KEY_OPTION_NAME));
					} else {
						onJobCreated(false, null, KEY_UNMATCHED_SERIAL, null, null);
					}
				}
			};
			String ipAddress = JsonUtils.getString(deviceInfo, DeviceInfoKey.IP_HOST.getKey());
			String name = JsonUtils.getString(deviceInfo, DeviceInfoKey.NAME.getKey());
			String serialNumber = JsonUtils.getString(deviceInfo, DeviceInfoKey.SERIAL_NUMBER.getKey());
			if (TextUtils.isEmpty(serialNumber)) {
				this.createJobForDevice(ipAddress, name);
			} else {
				HashMap<String, Object> miscParam = new HashMap<String, Object>();
				miscParam.put(KEY_OPTION_NAME, name);
				miscParam.put(KEY_OPTION_SERIAL, serialNumber);
				PjsRequests.getProperty(ipAddress, listener, miscParam);
			}
		}
		LOG.trace("createJobs(ArrayList<JSONObject>) - end");
	}

	/**
	 * Sends the string resource id to the subscriber of OCCURED_ERROR, which shows the message.
	 */
	private void publishError(int errorStringId) {
		LOG.trace("publishError(int) - start");
		Bundle args = new Bundle();
		args.putInt(BundleKey.ERROR_STRING_ID.name(), errorStringId);
		eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, args);
		LOG.trace("publishError(int) - end");
	}

	/**
	 * EventAggregator を設定する
	 * @param eventAggregator
	 */
	public void setEventAggregator(EventAggregator eventAggregator) {
		this.eventAggregator = eventAggregator;
	}

	/**
	 * 処理を行う<br>
	 * @param jobCreateSource
	 * @param itemList
	 *
	 */
	public void start(String jobCreateSource, ArrayList<String> itemList) {
		LOG.trace("start() - start");

		// The source is compared by enum name. A source that matches none of the branches starts
		// nothing.
		if (jobCreateSource.equals(PjsJobCreateActivity.JobCreateSource.REGISTERD_DEVICE.name())) {
			ArrayList<JSONObject> deviceList = DeviceRegistry.getSelectedDeviceInfos();
			createJobs(deviceList);

		} else if (jobCreateSource.equals(PjsJobCreateActivity.JobCreateSource.NFC_OR_QR.name())){
			// Discovery yields one device, so exactly one completion is expected. The job itself
			// is started from onDiscoveryResult.
			this.totalJobs = 1;
			NetworkConnection scanSession = MyApplication.getInstance().getScanSession();
			DiscoveryManager discoveryManager = new DiscoveryManager(DiscoveryType.IP_DISCOVERY, 
					scanSession.getNetwork().getHostName());
			discoveryManager.setDiscoveryListener(this);
			discoveryManager.startDiscovery();
		} else if (jobCreateSource.equals(PjsJobCreateActivity.JobCreateSource.ADD_SELECTED_DEVICE.name())
				|| jobCreateSource.equals(PjsJobCreateActivity.JobCreateSource.DEVICE_CODE.name())) {
			// A null list returns without publishing anything. An empty or fully unparsable list
			// reaches createJobs with zero jobs.
			if (itemList == null) {
				LOG.trace("start(String, ArrayList<String>) - end");
				return;
			}
			ArrayList<JSONObject> deviceList = new ArrayList<JSONObject>();
			for (String item : itemList) {
				JSONObject deviceInfo = JsonUtils.parseObject(item);
				if (deviceInfo != null) {
					deviceList.add(deviceInfo);
					LOG.info(LogMessages.formatInput(LogMessages.describeDevice(deviceInfo)));
				}
			}
			createJobs(deviceList);
		}

		LOG.trace("start() - end");
	}

	/**
	 * For example, with totalJobs 3, two successes and one failure publish FINISHED_CREATE_PJS_JOB
	 * with two locations and NUM_OF_CONNECT_FAILED_PJS set to 1. If none of the three succeed, the
	 * generic connection error is published. For a single failed job, the error mapped from that
	 * failure is published instead.
	 */
	@Override
	public void onJobCreated(boolean result, String location,
			String errorCode, String errorMessage, String ipHost) {
		LOG.trace("onJobCreated(boolean, String, String, String) - start");
		this.completedJobs++;
		if (result) {
			this.locationList.add(location);
			// The stored model name is used when one was recorded for the address; otherwise the
			// address itself becomes the display name.
			String name = ipToName.get(ipHost);
			if (name != null) {
				nameList.add(name);
			} else {
				nameList.add(ipHost);
			}
		} else {
			errorStringId = MessageStringMapper.getStringIdFromMessage(errorCode, errorMessage);
		}
		if (this.completedJobs == this.totalJobs) {
			int locationListSize = locationList.size();
			if (locationListSize > 0) {
				Bundle args = new Bundle();
				args.putStringArrayList(BundleKey.PJS_LOCATION_LIST.name(), locationList);
				args.putStringArrayList(BundleKey.PJS_NAME_LIST.name(), nameList);
				// The failed count is added only for a partial success; when every job succeeds
				// the key is left out.
				if (locationListSize < this.totalJobs) {
					args.putInt(BundleKey.NUM_OF_CONNECT_FAILED_PJS.name(), this.totalJobs - locationListSize);
				}
				eventAggregator.publish(EventName.FINISHED_CREATE_PJS_JOB.name(), null, args);
			} else {
				if (this.totalJobs > 1) {
					publishError(R.string.error_pjs_connection_failed);
				} else {
					publishError(errorStringId);
				}
			}
		}
		LOG.trace("onJobCreated(boolean, String, String, String) - end");
	}

	/**
	 * Connection checks do not affect job creation here, so this callback is ignored.
	 */
	@Override
	public void onConnectChecked(DiscoveryEvent event, long avgRTT) {
		// do nothing
	}

	@Override
	public void onDiscoveryResult(DiscoveryEvent event, ArrayList<DiscoveredDevice> deviceList,
			FailureReason reason) {
		LOG.trace("onDiscovered(DISCOVERY_RESULT, ArrayList<DeviceInfo>) - start");
		// A failed discovery publishes an error directly without going through onJobCreated, so
		// the completion counter is never advanced for it.
		if (event == DiscoveryEvent.IP_DISCOVERY_FAILED) {
			publishError(R.string.error_pjs_connection_failed);
			LOG.trace("onDiscovered(DISCOVERY_RESULT, ArrayList<DeviceInfo>) - end");
			return;
		}

		// Only the first discovered device is used, which matches the totalJobs of 1 set in start.
		DiscoveredDevice deviceInfo = deviceList.get(0);
		String ipAddress = deviceInfo.getIpAddress();
		String name = deviceInfo.getModelName();
		this.ipToName.put(ipAddress, name);

		// PJSジョブ作成
		PjsRequests.createJob(MyApplication.getAppContext(), ipAddress, this);

		// Flurryイベント通知使用：PJSジョブ開始(デバイス種別別)
		FlurryLogger.logEvent(EventCategory.JOB,
				JobStartedKey.MODEL_NAME,
				new JobStartedValue(name));

		LOG.trace("onDiscovered(DISCOVERY_RESULT, ArrayList<DeviceInfo>) - end");
	}

	/**
	 * 一時停止
	 */
	public void onPause() {
		// Releasing the wake lock and unregistering from the bus undo the two steps taken in
		// onResume.
		LOG.trace("onPause() - start");
		// The wake lock exists only after onResume, so it may be null if pause comes first.
		if (wakeLockHolder != null) {
			wakeLockHolder.release();
		}
		BusProvider.getBus().unregister(this);
		LOG.trace("onPause() - end");
	}

	/**
	 * 再開
	 */
	public void onResume() {
		LOG.trace("onResume() - start");
		// A new holder is created on each resume, so the next pause releases the lock taken here.
		wakeLockHolder = new WakeLockHolder();
		wakeLockHolder.acquire();
		BusProvider.getBus().register(this);
		LOG.trace("onResume() - end");
	}

	/**
	 * ダイアログのOKボタンが押下された
	 */
	@Subscribe
	public void onDialogOk(ErrorEvent event) {
		LOG.trace("subscribe(DialogOnClickOkEvent) - start");
		eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);
		LOG.trace("subscribe(DialogOnClickOkEvent) - end");
	}
}
