/*
 * Shows the end-user license agreement and, when the user agrees, fetches the latest app version
 * before closing with RESULT_OK. onCreate subscribes an agree handler and a privacy-policy handler
 * under the event names EULA_AGREE and PRIVACY_POLICY. It hands the aggregator to an EulaViewModel
 * bound to activity_eula, then sets accessibility descriptions on the action bar title and the
 * body scroll view. The back key is consumed while the view model reports that agreement is still
 * required.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.app.store.AppVersionChecker;
import com.velralio.smartdeviceconnector.model.app.store.VersionCheckCallback;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.viewmodel.EulaViewModel;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.DialogTimeRecord;

/**
 * EULA画面
 */
public class EulalActivity extends BaseActivity {

	/** ロガー */
	private static final Logger LOG = LoggerFactory.getLogger(EulalActivity.class);

	/** ViewModel */
	private EulaViewModel viewModel = null;

	/** 同意処理イベント */
	private EventSubscriber agreeSubscriber = new EventSubscriber() {

		// The screen closes only when the version check calls back, so it stays up during the
		// fetch. Both success and failure end in finishWithVersion.
		public void onEventTriggered(String event, Object sender, Bundle extras) {
			LOG.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");

			new AppVersionChecker().fetchLatestVersion(new VersionCheckCallback() {

				// Returns the version under the extra latest_version with RESULT_OK. An empty
				// string stands for a failed fetch, and it is logged as failure.
				private void finishWithVersion(@Nonnull String latest) {
					LOG.info("appVersionManager.fetchLatestVersion : " + (TextUtils.isEmpty(latest) ? "failure" : latest));

					Intent intent = new Intent();
					intent.putExtra("latest_version", latest);
					setResult(RESULT_OK, intent);
					finish();
				}

				@Override
				public void onLatestVersion(@Nonnull String latest) {
					// Only a successful fetch stores the current time under TIME_FETCH_APP_VERSION
					// in the VERSION_UP_NOTIFICATION setting. A failure leaves the stored time as
					// it was.
					SettingFactory.getSetting(SettingType.VERSION_UP_NOTIFICATION, null).setValue(DialogTimeRecord.TIME_FETCH_APP_VERSION.getKey(),
							System.currentTimeMillis());
					finishWithVersion(latest);
				}

				@Override
				public void onFailure() {
					// A failed fetch still finishes with RESULT_OK, but carries an empty version
					// string.
					finishWithVersion("");
				}
			});

			LOG.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
		}
	};

	/** プライバシーポリシー処理イベント */
	private EventSubscriber privacySubscriber = new EventSubscriber() {

		// Opens the privacy policy URL from string resources with an ACTION_VIEW intent and keeps
		// this screen open underneath.
		public void onEventTriggered(String event, Object sender, Bundle extras) {
			final EulalActivity me = EulalActivity.this;
			final Context context = me.getActivity().getApplicationContext();
			Uri uri = Uri.parse(context.getString(R.string.privacy_policy_url));
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(i);
		}
	};

	@Override
	protected boolean isBackPressEnabled() {
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		LOG.trace("dispatchKeyEvent(KeyEvent) - start");

		// Only a back key ACTION_DOWN is checked. Returning true consumes it while agreement is
		// required. Any other key event, and a back press when agreement is not required, goes to
		// the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			LOG.trace("dispatchKeyEvent(KeyEvent) - end");
			boolean required = viewModel.isAgreementRequired();

			if (required) {
				return true;
			}
		}

		LOG.trace("dispatchKeyEvent(KeyEvent) - end");
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected ReadableType getReadableType() {
		return ReadableType.UNREADABLE;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LOG.trace("onCreate(Bundle) - start");

		super.onCreate(savedInstanceState);

		LOG.trace("onCreate(Bundle) - start");

		viewModel = new EulaViewModel();

		// subscribeの設定
		EventAggregator aggregator = EventAggregator.getInstance(this);
		// Subscribes by literal event names, so the view model must publish exactly EULA_AGREE and
		// PRIVACY_POLICY for these handlers to run.
		aggregator.subscribe("EULA_AGREE", agreeSubscriber);
		aggregator.subscribe("PRIVACY_POLICY", privacySubscriber);
		viewModel.setEventAggregator(aggregator);

		View layout = Binder.inflateView(this, R.layout.activity_eula, null, false);
		final View view = Binder.bindView(this, layout, viewModel);
		setContentView(view);

		// アプリタイトルにコンテントディスクリプションを設定
		final View decorView = getWindow().getDecorView();
		// Posted to the decor view so the title search runs on a later pass of the main loop
		// instead of inside onCreate.
		decorView.post(new Runnable() {

			@Override
			public void run() {
				View title = findActionBarTitle(decorView);

				// findActionBarTitle may return null, and in that case nothing is set.
				if (null != title) {
					title.setContentDescription(getString(R.string.app_title_description));
					// Marks the title as important for accessibility and focusable so screen
					// readers can reach it and read the description.
					title.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
					title.setFocusable(true);
				}
			}
		});

		// 本文スクロールビューにコンテントディスクリプションを設定
		View bodyScrollView = view.findViewById(R.id.contents_scrollview);

		// findViewById returns null when no view has that id, so the description is set only when
		// the scroll view is found.
		if (null != bodyScrollView) {
			bodyScrollView.setContentDescription(getString(R.string.eula_content_description));
		}

		LOG.trace("onCreate(Bundle) - end");
	}
}
