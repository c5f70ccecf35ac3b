/*
 * Backs a screen where the user enters either an IPP server URL or a print server host, share name
 * and domain, plus login credentials, and then requests a server search. Bound observables carry
 * the field texts, the field visibilities and the search button's enabled state. The IPP checkbox
 * commands and setUseIpp all go through updateVisibilities, which switches between the two input
 * sets and recomputes whether the button is enabled; the text-change commands keep that state
 * current while typing. Pressing search packs the fields into a Bundle and publishes it through
 * the EventAggregator given to the constructor. The host activity calls onCreate to install input
 * filters, and onResume and onPause to register and unregister on the event bus.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.events.EventBus;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.flurry.FlurryJobParams;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.log.LogMessages;
import com.velralio.smartdeviceconnector.model.mfp.discovery.DiscoveryController;
import com.velralio.smartdeviceconnector.model.util.TextHelper;
import com.velralio.smartdeviceconnector.viewmodel.filter.InputFilterType;
import com.velralio.smartdeviceconnector.viewmodel.filter.InputFilters;

import app.event.BundleKey;
import app.event.EventName;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerSearchViewModel {

	/** ロガー */
	private static final Logger logger = LoggerFactory.getLogger(DeviceRegistrationViewModel.class);
	/** 入力欄の最大文字列長 */
	private static final int maxInputLength = 255;
	/** IP Host 入力欄の最大文字列長 */
	private static final int maxIpHostLength = 255;
	/** Share Name 入力欄の最大文字列長 */
	private static final int maxShareNameLength = 80;
	/** Domain Name 入力欄の最大文字列長 */
	private static final int maxDomainLength = 255;
	/** ASCII 文字数 */
	private static final int maxAsciiLength = 255;
	/** IPPチェックボックス */
	public BooleanObservable bindUseIppChecked = new BooleanObservable(false);

	/**
	 * IPPチェックボックスのクリック・イベント<br>
	 * チェック状態を反転させ、表示を切り替えます。
	 */
	public Command bindOnClickUseIpp = new Command() {

		// Toggles the stored checkbox state itself rather than reading it from the view, then
		// reapplies visibilities from the new value.
		@Override
		public void Invoke(View view, Object... args) {
			// IPPチェックボックスのステータスを反転させる
			bindUseIppChecked.toggle();
			updateVisibilities(bindUseIppChecked.get());
		}
	};

	/** useIpp のON/OFFでUIの表示切替を行います。 */
	public Command bindOnCheckedChangeUseIpp = new Command() {

		@Override
		public void Invoke(View view, Object... args) {
			// Expects args[0] to be the new checked state as a Boolean; a missing or non-Boolean
			// argument throws. This path updates visibilities without writing bindUseIppChecked,
			// which is the value the search handler reads.
			boolean isChecked = (Boolean) args[0];
			updateVisibilities(isChecked);
		}
	};

	/** useIppチェックボックスの表示・非表示制御 */
	public IntegerObservable bindUseIppVisibility = new IntegerObservable(View.VISIBLE);
	/** URL入力欄（IPP利用時）の表示・非表示制御 */
	public IntegerObservable bindUrlVisibiliry = new IntegerObservable(View.GONE);
	/** URL入力欄（IPP利用時）の内容を保持します。 */
	public StringObservable bindUrlText = new StringObservable();
	/** ホスト入力欄（IPP利用時以外）の表示・非表示制御 */
	public IntegerObservable bindIpHostVisibility = new IntegerObservable(View.VISIBLE);
	/** ホスト入力欄（IPP利用時以外）の内容を保持します。 */
	public StringObservable bindIpHostText = new StringObservable();
	/** 共有フォルダ名入力欄（IPP利用時以外）の表示・非表示制御 */
	public IntegerObservable bindShareNameVisibility = new IntegerObservable(View.VISIBLE);
	/** 共有フォルダ名入力欄（IPP利用時以外）の内容を保持します。 */
	public StringObservable bindShareNameText = new StringObservable();
	/** ドメイン名入力欄（IPP利用時以外）の表示・非表示制御 */
	public IntegerObservable bindDomainNameVisibility = new IntegerObservable(View.VISIBLE);
	/** ドメイン名入力欄（IPP利用時以外）の内容を保持します。 */
	public StringObservable bindDomainNameText = new StringObservable();
	/** ログインユーザー名入力欄の内容を保持します。 */
	public StringObservable bindLoginUserNameText  = new StringObservable();
	/** ログインパスワード入力欄の内容を保持します。 */
	public StringObservable bindLoginPasswordText  = new StringObservable();

	/** IPP Server検索ボタンのイベント・ハンドラ */
	public Command bindOnClickToSearchButton = new Command() {

		@Override
		public void Invoke(View view, Object... args) {
			logger.trace("$Command.Invoke(View, Object) - start");
			// The checkbox observable decides the discovery type and which fields are sent; it is
			// also recorded in FlurryJobParams before the analytics event is reported.
			boolean isUseIpp = bindUseIppChecked.get();
			FlurryJobParams.setRegisterPrintServerTarget(isUseIpp);
			FlurryLogger.reportEvent(FlurryLogger.FlurryEventType.REGISTER);
			// 検索パラメータをBundleにセットする。
			Bundle bundle = new Bundle();
			// Both branches write all four address keys, blanking the ones that do not apply, so
			// the receiver always finds every key. For IPP, host, share and domain are empty; for
			// a print server, the URL is empty.
			if (isUseIpp) {
				// IPP Serverを検索する場合
				bundle.putSerializable(BundleKey.DISCOVERY_TYPE.name(),
						DiscoveryController.DiscoveryType.IPP_SERVER_DISCOVERY);
				bundle.putString(BundleKey.IPP_SERVER_URL.name(),
						bindUrlText.get());
				bundle.putString(BundleKey.IP_HOST.name(), "");
				bundle.putString(BundleKey.SHARE_NAME.name(), "");
				bundle.putString(BundleKey.DOMAIN_NAME.name(), "");
				logger.info(LogMessages.formatInput("server_type: " + DiscoveryController.DiscoveryType.IPP_SERVER_DISCOVERY.toString()));
			} else {
				// Print Serverを検索する場合
				bundle.putSerializable(BundleKey.DISCOVERY_TYPE.name(),
						DiscoveryController.DiscoveryType.PRINT_SERVER_DISCOVERY);
				bundle.putString(BundleKey.IPP_SERVER_URL.name(), "");
				bundle.putString(BundleKey.IP_HOST.name(), bindIpHostText.get());
				bundle.putString(BundleKey.SHARE_NAME.name(), bindShareNameText.get());
				bundle.putString(BundleKey.DOMAIN_NAME.name(), bindDomainNameText.get());
				logger.info(LogMessages.formatInput("server_type: " + DiscoveryController.DiscoveryType.PRINT_SERVER_DISCOVERY.toString()));
			}
			// Credentials are sent in either mode.
			bundle.putString(BundleKey.LOGIN_USER_NAME.name(), bindLoginUserNameText.get());
			bundle.putString(BundleKey.LOGIN_PASSWORD.name(), bindLoginPasswordText.get());

			// サーバー検索を要求する。
			eventAggregator.publish(EventName.REQUEST_SEARCH_SERVER.name(), null, bundle);
			logger.trace("$Command.Invoke(View, Object) - end");
		}
	};

	/** IPP Server検索ボタンのEnable/Disable制御 */
	public BooleanObservable bindSearchButtonEnabled = new BooleanObservable(false);

	/** URLの入力欄に文字列が入力された時のイベント */
	public Command bindOnUrlTextChanged = new Command() {

		@Override
		public void Invoke(View arg0, Object... arg1) {
			// Each text handler casts arg1[0] to SpannableStringBuilder, so the binding must pass
			// the edited text in that form. Here the button is enabled only when the new text and
			// the stored URL are both non-empty.
			SpannableStringBuilder text = (SpannableStringBuilder) arg1[0];
			boolean enable = !TextUtils.isEmpty(text) && !TextUtils.isEmpty(bindUrlText.get());
			bindSearchButtonEnabled.set(enable);
		}
	};

	/** IP Hostの入力欄に文字列が入力された時のイベント */
	public Command bindOnIpHostTextChanged = new Command() {

		@Override
		public void Invoke(View arg0, Object... arg1) {
			SpannableStringBuilder text = (SpannableStringBuilder) arg1[0];
			// Print server mode needs both host and share name. This handler checks the new host
			// text against the stored share name, and the share name handler does the reverse, so
			// typing in either field reevaluates the pair; the domain is not required.
			boolean enable = !TextUtils.isEmpty(text) && !TextUtils.isEmpty(bindShareNameText.get());
			bindSearchButtonEnabled.set(enable);
		}
	};

	/** Share Nameの入力欄に文字列が入力された時のイベント */
	public Command bindOnShareNameTextChanged = new Command() {

		@Override
		public void Invoke(View arg0, Object... arg1) {
			SpannableStringBuilder text = (SpannableStringBuilder) arg1[0];
			// Enabled only when the new share name text and the stored host are both non-empty.
			boolean enable = !TextUtils.isEmpty(text) && !TextUtils.isEmpty(bindIpHostText.get());
			bindSearchButtonEnabled.set(enable);
		}
	};

	/** IPPチェックボックスのチェック状態に応じてUIの表示を更新します。 */
	private void updateVisibilities(boolean isUseIpp) {
		// One input set is visible at a time: the URL field for IPP, or host, share name and
		// domain otherwise. The login fields are left unchanged.
		if (isUseIpp) {
			bindUrlVisibiliry.set(View.VISIBLE);
			bindIpHostVisibility.set(View.GONE);
			bindShareNameVisibility.set(View.GONE);
			bindDomainNameVisibility.set(View.GONE);
		} else {
			bindUrlVisibiliry.set(View.GONE);
			bindIpHostVisibility.set(View.VISIBLE);
			bindShareNameVisibility.set(View.VISIBLE);
			bindDomainNameVisibility.set(View.VISIBLE);
		}
		// Recomputes the enabled state from the stored texts when the mode switches. For example,
		// with a URL entered and the host empty, switching to print server mode disables the
		// button.
		bindSearchButtonEnabled.set(isUseIpp ? !TextUtils.isEmpty(bindUrlText.get())
				: !TextUtils.isEmpty(bindIpHostText.get()) && !TextUtils.isEmpty(bindShareNameText.get()));
	}
	/** イベント登録 */
	private EventAggregator eventAggregator;

	// --------------------------------------------------------------------------
	// Constructor
	// --------------------------------------------------------------------------
	/**
	 * コンストラクタ
	 */
	public ServerSearchViewModel (EventAggregator eventAggregator) {
		// Every text observable starts empty rather than null before the user types.
		this.eventAggregator = eventAggregator;
		bindUrlText.set("");
		bindIpHostText.set("");
		bindShareNameText.set("");
		bindDomainNameText.set("");
		bindLoginUserNameText.set("");
		bindLoginPasswordText.set("");
		// When matchesAppPackage is false, the IPP checkbox itself is hidden.
		if (!MyApplication.matchesAppPackage()) {
			bindUseIppVisibility.set(View.GONE);
		}
	}

	/**
	 * フィルタを設定します。
	 * @param activity アクティビティのインスタンス
	 */
	private void setInputFilters(Activity activity) {
		logger.trace("setInputFileter(Activity) - start");

		// Each findViewById result is cast and used directly, so every one of these ids must exist
		// in the activity's current layout.
		EditText urlEditText = (EditText) activity.findViewById(R.id.edit_ipp_server_url);
		EditText ipNameEditText = (EditText) activity.findViewById(R.id.edit_ip_host);
		EditText shareNameEditText = (EditText) activity.findViewById(R.id.edit_share_name);
		EditText domainNameEditText = (EditText) activity.findViewById(R.id.edit_domain_name);
		EditText userNameEditText = (EditText) activity.findViewById(R.id.edit_login_user_name);
		EditText passwordEditText = (EditText) activity.findViewById(R.id.edit_login_password);

		// 各入力項目のフィルタと文字数制限を設定します。
		InputFilter[] appUrlTextFilters = InputFilters.createFilters(InputFilterType.ASCII);
		// The URL field gets the ASCII filter without a length cap, unlike the other fields.
		urlEditText.setFilters(appUrlTextFilters);

		InputFilter[] ipNameFilters = InputFilters.createFiltersWithMaxLength(InputFilterType.IP_HOST, maxIpHostLength);
		ipNameEditText.setFilters(ipNameFilters);

		InputFilter[] shareNameFilters = InputFilters.createFiltersWithMaxLength(InputFilterType.SHARE_NAME, maxShareNameLength);
		shareNameEditText.setFilters(shareNameFilters);

		// The domain field reuses the IP_HOST filter type with its own limit.
		InputFilter[] domainNameFilters = InputFilters.createFiltersWithMaxLength(InputFilterType.IP_HOST, maxDomainLength);
		domainNameEditText.setFilters(domainNameFilters);

		InputFilter[] appUserNameTextFilters = InputFilters.createFiltersWithMaxLength(InputFilterType.ASCII, maxAsciiLength);
		userNameEditText.setFilters(appUserNameTextFilters);

		InputFilter[] appPasswordTextFilters = InputFilters.createFiltersWithMaxLength(InputFilterType.ASCII, maxAsciiLength);
		passwordEditText.setFilters(appPasswordTextFilters);

		TextHelper.disableTextSelectionMenu(passwordEditText);

		logger.trace("setInputFileter(Activity) - end");
	}

	/**
	 * onCreateの処理を実施します。
	 * 
	 * @param activity
	 *            アクティビティのインスタンス
	 */
	public void onCreate(Activity activity) {
		logger.trace("onCreate(Activity) - start");

		// Views are looked up by id, so this must run after the activity has set its layout.
		setInputFilters (activity);
		
		logger.trace("onCreate(Activity) - end");
	}
	
	/**
	 * onPauseの処理を実施します。
	 */
	public void onPause() {
		logger.trace("onPause() - start");
		// onResume registers and onPause unregisters, so bus events reach this object only while
		// the screen is in the foreground.
		EventBus.getInstance().unregister(this);
		logger.trace("onPause() - end");
	}

	/**
	 * onResumeの処理を実施します。
	 */
	public void onResume() {
		logger.trace("onResume() - start");
		EventBus.getInstance().register(this);
		logger.trace("onResume() - end");
	}

	/**
	 * IPP利用の有無に応じてViewの表示・非表示を切り替えます。
	 */
	public void setUseIpp(boolean isUseIpp) {
		// Updates visibilities and the button state only; bindUseIppChecked keeps its current
		// value.
		updateVisibilities(isUseIpp);
	}
}
