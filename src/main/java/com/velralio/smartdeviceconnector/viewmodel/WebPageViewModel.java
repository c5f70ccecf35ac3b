/*
 * Drives a browser screen that shows a page shared into the app and lets the user hand it to a
 * device. initWebPage configures the WebView, reads the URL from an ACTION_SEND intent and loads
 * it. WebPageClient then reports load start, load finish, history changes and HTTP auth through
 * pageListener, which dims or restores the device buttons and the back button. Bound Commands turn
 * button taps into EventAggregator events that carry a DocumentSource built from the WebView, so
 * setEventAggregator and initWebPage must both run before any tap. HTTP auth is a round trip:
 * onAuthRequired stores the host and realm and publishes a request, and the bus subscribers
 * onAuthInputOk and onCancelDialog resume or cancel it while the screen is registered between
 * onResume and onPause.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import app.event.EventName;
import app.event.ExtraKey;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.ToggleButton;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.DocumentSource;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.flurry.FlurryRegistry;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams;
import com.velralio.smartdeviceconnector.model.customize.CustomizeSettings;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.util.FileUtils;
import com.velralio.smartdeviceconnector.model.util.FlashUtils;
import com.velralio.smartdeviceconnector.model.util.NetworkUtils;
import com.velralio.smartdeviceconnector.model.webPage.WebPageClient;
import com.velralio.smartdeviceconnector.view.activity.StorageListActivity;
import com.velralio.smartdeviceconnector.viewmodel.customize.CustomizeItemMapper;
import com.velralio.smartdeviceconnector.viewmodel.dialog.CredentialInputHolder;
import com.velralio.mobilesdk.DeviceSearch;
import com.squareup.otto.Subscribe;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.FloatObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.ServiceSetting;

public class WebPageViewModel {

    /** {@link Logger} オブジェクト */
    private static final Logger logger = LoggerFactory
            .getLogger(WebPageViewModel.class);

    /**
     * 変換済み画像ファイル保存ディレクトリパス
     */
    private static final String convertedImageDir = AppConstants
            .getCacheDirPath() + "/ConvertedImage";

    /**
     * Enabled only while the WebView has history to go back to; it is updated on load finish and
     * on history change.
     */
    public BooleanObservable bindBackButtonEnabled = new BooleanObservable(true);

    /**
     * The four enabled flags here start true, go false in onLoadStart and become true again in
     * onLoadFinished.
     */
    public BooleanObservable bindPrintButtonEnabled = new BooleanObservable(true);
    public BooleanObservable bindPjsButtonEnabled = new BooleanObservable(true);
    public BooleanObservable bindIwbButtonEnabled = new BooleanObservable(true);
    public BooleanObservable bindNextButtonEnabled = new BooleanObservable(true);

    /**
     * Alpha 1.0 is fully opaque; onLoadStart drops all four alphas to 0.3 and onLoadFinished
     * restores them.
     */
    public FloatObservable mfpButtonAlpha = new FloatObservable(1.0f);
    /**
     * The three area visibilities are set to GONE in the constructor for device types the
     * customization hides, and nothing in this class shows them again.
     */
    public IntegerObservable bindMfpButtonAreaVisibility = new IntegerObservable(View.VISIBLE);
    public FloatObservable pjsButtonAlpha = new FloatObservable(1.0f);
    public IntegerObservable bindPjsButtonAreaVisibility = new IntegerObservable(View.VISIBLE);
    public FloatObservable iwbButtonAlpha = new FloatObservable(1.0f);
    public IntegerObservable bindIwbButtonAreaVisibility = new IntegerObservable(View.VISIBLE);
    public FloatObservable printButtonAlpha = new FloatObservable(1.0f);

    /**
     * Receives WebView load progress from ProgressWebChromeClient.
     */
    public IntegerObservable bindProgress = new IntegerObservable();
    /**
     * Set to VISIBLE while a page loads and INVISIBLE once it finishes.
     */
    public IntegerObservable bindProgressVisibility = new IntegerObservable();

    /**
     * State of the PC-version toggle: it is loaded from settings in the constructor, saved in
     * onPause and applied by applyUserAgent.
     */
    public BooleanObservable bindShowPcVerChecked = new BooleanObservable();

    /** 戻るボタン押下時イベントのCommand */
    public Command bindOnClickBackBtn = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            // Goes back one page only if there is history; otherwise the tap does nothing.
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }
    };

    /** MFP印刷ボタン押下時イベントのCommand */
    public Command bindOnClickPrint = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            // Each device button passes the same three device-button flags to FlashUtils before
            // publishing, whichever button is tapped.
            FlashUtils.flashBooleanObservables(
                bindPrintButtonEnabled,
                bindPjsButtonEnabled,
                bindIwbButtonEnabled);
            publishDeviceClick(DeviceSearch.DeviceType.MFP);
        }
    };

    /** PJSボタン押下時イベントのCommand */
    public Command bindOnClickPjs = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            FlashUtils.flashBooleanObservables(
                bindPrintButtonEnabled,
                bindPjsButtonEnabled,
                bindIwbButtonEnabled);
            // The device buttons differ only in the enum passed to publishDeviceClick.
            publishDeviceClick(DeviceSearch.DeviceType.PJS);
        }
    };

    /** IWBボタン押下時イベントのCommand */
    public Command bindOnClickIwb = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            FlashUtils.flashBooleanObservables(
                bindPrintButtonEnabled,
                bindPjsButtonEnabled,
                bindIwbButtonEnabled);
            publishDeviceClick(DeviceSearch.DeviceType.IWB);
        }
    };

    /** 次ボタン押下時イベントのCommand */
    public Command bindOnClickNextButton = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            // Unlike the device buttons, this tap attaches no device type.
            publishNextClick();
        }
    };

    /** PC版表示チェックボックス押下時イベントのCommand */
    public Command bindOnClickShowPcVerCheckBox = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            // args[0] must be the toggle's new checked state as a Boolean; anything else fails the
            // cast.
            applyUserAgent((boolean) args[0]);
        }
    };

    public StringObservable bindNextButtonText = new StringObservable();

    /**
     * Application context, used for string lookup, WebViewDatabase access, the network check and
     * DocumentSource creation.
     */
    private Context context = null;
    /** Activity */
    private Activity activity = null;
    private EventAggregator eventAggregator = null;

    /**
     * Null until initWebPage runs; the Commands, applyUserAgent, reload and onAuthInputOk all use
     * it.
     */
    private WebView webView = null;
    private WebPageClient webViewClient = null;

    /** HTTP認証用 ホスト名 */
    private String authHost = null;
    /** HTTP認証用 レルム */
    private String authRealm = null;

    /** ON、OFF時など状態変化必要あるものを保持 */
    private SettingInterface settings = SettingFactory.createSetting(SettingType.WEB, null);

    /**
     * Captured in initWebPage before any override, so unchecking the PC toggle can restore the
     * WebView's own user agent.
     */
    private String defaultUserAgent = null;

    /**
     * Receives page events from WebPageClient; each callback only updates the bound observables or
     * publishes an event.
     */
    private WebPageClient.WebPageCallback pageListener = new WebPageClient.WebPageCallback() {
        @Override
        public void onLoadStart() {
            logger.trace("onPageStarted() - start");

            bindProgressVisibility.set(View.VISIBLE);

            // The device and next buttons stay disabled until onLoadFinished.
            bindPrintButtonEnabled.set(false);
            bindPjsButtonEnabled.set(false);
            bindIwbButtonEnabled.set(false);
            bindNextButtonEnabled.set(false);

            mfpButtonAlpha.set(0.3f);
            pjsButtonAlpha.set(0.3f);
            iwbButtonAlpha.set(0.3f);
            printButtonAlpha.set(0.3f);

            logger.trace("onPageStarted() - end");
        }

        @Override
        public void onLoadFinished() {
            logger.trace("onPageFinished() - start");

            bindProgressVisibility.set(View.INVISIBLE);

            bindPrintButtonEnabled.set(true);
            bindPjsButtonEnabled.set(true);
            bindIwbButtonEnabled.set(true);
            bindNextButtonEnabled.set(true);

            mfpButtonAlpha.set(1.0f);
            pjsButtonAlpha.set(1.0f);
            iwbButtonAlpha.set(1.0f);
            printButtonAlpha.set(1.0f);

            // The back button follows canGoBack after each load, so it is disabled on the first
            // page.
            if (webView.canGoBack()) {
                bindBackButtonEnabled.set(true);
            } else {
                bindBackButtonEnabled.set(false);
            }

            logger.trace("onPageFinished() - end");
        }

        @Override
        public void onAuthRequired(String host, String realm) {
            logger.trace("onAuthenticationFailure(String, String) - start");

            // Saved for onAuthInputOk, which stores the credentials under this same host and
            // realm.
            authHost = host;
            authRealm = realm;

            // Only the event name is sent; the host and realm stay in the fields above.
            eventAggregator.publish(EventName.REQUEST_INPUT_AUTH_INFO.name(), null, null);

            logger.trace("onAuthenticationFailure(String, String) - end");
        }

        @Override
        public void onHistoryUpdated() {
            // Applies the same back-button rule as onLoadFinished whenever the history changes.
            if (webView.canGoBack()) {
                bindBackButtonEnabled.set(true);
            } else {
                bindBackButtonEnabled.set(false);
            }
        }
    };

    /**
     * Progressバー更新用WebChromeClient
     */
    private static class ProgressWebChromeClient extends WebChromeClient {
        /**
         * The class is static, so it holds only the progress observable and not the whole view
         * model.
         */
        private IntegerObservable mBindProgress;

        ProgressWebChromeClient(IntegerObservable bindProgress) {
            mBindProgress = bindProgress;
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress is the WebView's 0 to 100 load percentage.
            mBindProgress.set(newProgress);
        }
    }

    /*
     * コンストラクタ
     * 画面上の画面の状態変化及び、押下時動作を関連付ける
     */
    public WebPageViewModel(Activity activity) {
        logger.trace("WebPageActivityViewModel(Activity) - start");

        this.activity = activity;
        context = activity.getApplicationContext();

        // Button visibility comes from the customization settings when they are loaded, and from
        // the navigation setting otherwise.
        CustomizeSettings customizeSettings = MyApplication.getInstance().getCustomizeSettings();
        SettingInterface navi = CustomizeItemMapper.getSetting(customizeSettings, SettingType.NAVIGATION);
        List<ServiceSetting> functions = CustomizeItemMapper.getFunctions(customizeSettings, false);

        // デバイスボタンの表示設定
        Map<ServiceSetting, IntegerObservable> buttons = new HashMap<ServiceSetting, IntegerObservable>() {{
            put(ViewModelKeys.DeviceTypeKey.MFP, bindMfpButtonAreaVisibility);
            put(ViewModelKeys.DeviceTypeKey.PJS, bindPjsButtonAreaVisibility);
            put(ViewModelKeys.DeviceTypeKey.IWB, bindIwbButtonAreaVisibility);
        }};

        // Only buttons found hidden are changed; the rest keep their initial VISIBLE.
        for (Map.Entry<ServiceSetting, IntegerObservable> entry : buttons.entrySet()) {
            ServiceSetting key = entry.getKey();
            // When the customization is loaded, a device type listed by getFunctions(..., false)
            // is hidden. Otherwise the navigation setting's boolean for that key is read and false
            // means hidden; e.g. a navigation value of false for PJS sets the PJS area to GONE.
            boolean isHidden = customizeSettings.isLoaded() ? functions.contains(key) : !(Boolean) navi.getValue(key.getKey());
            if (isHidden) {
                entry.getValue().set(View.GONE);
            }
        }

        // ----- PC版表示チェック状態読み込み -----
        boolean pcVersionLoad = (boolean) settings.getValue(ViewModelKeys.PcVersionSetting.IS_SHOW_PC_VERSION.getKey());
        // The PC toggle starts from the value stored under IS_SHOW_PC_VERSION.
        bindShowPcVerChecked.set(pcVersionLoad);

        // With no selected storage, the next button keeps its default text.
        StorageListActivity.PrintFunction printFunction = MyApplication.getInstance().getSelectedStorage();
        if (printFunction != null) {
            // 次ボタンのテキスト変更
            Map<StorageListActivity.PrintFunction, Integer> buttonTitles = new EnumMap<StorageListActivity.PrintFunction, Integer>(StorageListActivity.PrintFunction.class) {{
                put(StorageListActivity.PrintFunction.PRINT, AppResources.StringIds.PRINT_TITLE);
                put(StorageListActivity.PrintFunction.PJS, AppResources.StringIds.PJS_TITLE);
                put(StorageListActivity.PrintFunction.IWB, AppResources.StringIds.IWB_TITLE);
                put(StorageListActivity.PrintFunction.LF_PRINT_TENANT_FREE, AppResources.StringIds.PRINT_TITLE);
            }};
            // PRINT and LF_PRINT_TENANT_FREE both map to the print title; any other PrintFunction
            // gives null and leaves the text unchanged.
            Integer titleId = buttonTitles.get(printFunction);
            if (titleId != null) {
                bindNextButtonText.set(context.getString(titleId));
            }
        }
        logger.trace("WebPageActivityViewModel(Activity) - end");
    }

    /** PC版表示設定変更処理 */
    private void applyUserAgent(boolean isChecked) {
        // Switches between a fixed desktop-browser user-agent string and the WebView default, then
        // reloads the current URL so the page is fetched with the new agent.
        final WebSettings webSettings = webView.getSettings();
        if (isChecked) {
            // PC版
            webSettings.setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/50.0.2661.102 Safari/537.36");
        } else {
            // Default
            webSettings.setUserAgentString(defaultUserAgent);
        }
        // Scale 0 returns to the WebView's default scaling, and overview mode with a wide viewport
        // fits a desktop-width page to the screen.
        webView.setInitialScale(0);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.loadUrl(webView.getUrl());
    }

    /** URLとして設定されている範囲からホストを抽出する */
    private String extractHost(String baseUrl) {
        // Null or empty input gives null. A malformed URL prints its stack trace and also gives
        // null. Otherwise the result is the URL's host part, without scheme, port or path.
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }

        String host = null;
        try {
            host = new URL(baseUrl).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return host;
    }

    /*
     * IntentからURLを取得する。
     *
     * @return URLString URLを示す文字列
     */
    private String getUrlFromIntent() {
        logger.trace("getUrl() - start");

        String url = null;
        Intent intent = activity.getIntent();
        String action = intent.getAction();
        // Only a shared-text intent yields a URL; any other action, or an empty EXTRA_TEXT,
        // returns null, which initWebPage treats as an error.
        if (Intent.ACTION_SEND.equals(action)) {
            CharSequence target = intent.getExtras().getCharSequence(
                    Intent.EXTRA_TEXT);
            if (!TextUtils.isEmpty(target)) {
                url = target.toString();
            }
        }

        logger.trace("getUrl() - end");
        return url;
    }

    /**
     * Sends the string resource id under ERROR_STRING_ID with the SHOW_ALERT event; the receiver
     * decides how it is shown.
     */
    private void showAlert(int stringId) {
        Bundle data = new Bundle();
        data.putInt(ExtraKey.ERROR_STRING_ID.name(), stringId);
        eventAggregator.publish(EventName.SHOW_ALERT.name(),
            null,
            data);
    }

    /** デバイスクリックイベントのpublish */
    private void publishDeviceClick(DeviceSearch.DeviceType deviceType) {
        // The document source is built from the live WebView and the host of its current URL, so
        // it describes whatever page is shown at tap time.
        DocumentSource documentSource = DocumentSource.fromWebView(context, webView, extractHost(webView.getUrl()));
        //イベント情報をまとめる
        Bundle data = new Bundle();
        // The device type is sent by enum name, e.g. "PJS" for DeviceType.PJS.
        data.putString(ExtraKey.DEVICE_TYPE.name(), deviceType.name());

        //イベントを送信
        eventAggregator.publish(
                EventName.ON_CLICK_DEVICE_BUTTON.name(),
                documentSource,
                data
        );

        // Every device tap logs the same analytics flow option, whichever device type was chosen.
        FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB,
            JobStartedParams.JobStartedKey.FLOW,
            JobStartedParams.JobStartedOption.FLOW_CONTENT_FIRST);
    }


    /**
     * 次ボタン押下イベントのpublish
     *
     */
    private void publishNextClick() {
        // Uses the same source as publishDeviceClick but an empty Bundle, because no device type
        // is chosen here.
        DocumentSource documentSource = DocumentSource.fromWebView(context, webView, extractHost(webView.getUrl()));
        //イベント情報をまとめる
        Bundle data = new Bundle();

        //イベントを送信
        eventAggregator.publish(
                EventName.ON_CLICK_NEXT_BUTTON.name(),
                documentSource,
                data
        );

        FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB,
            JobStartedParams.JobStartedKey.FLOW,
            JobStartedParams.JobStartedOption.FLOW_CONTENT_FIRST);
    }


    /*
     * ネットワーク接続状態確認
     * 非接続ならアラートを表示する
     */
    public void checkNetwork() {
        // Only raises an alert; it does not block loading or retry.
        logger.trace("checkNetwork() - start");

        // ネットワーク接続状態確認
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // 接続していなければエラーメッセージ表示
            showAlert(AppResources.StringIds.NETWORK_UNAVAILABLE);
        }
        logger.trace("checkNetwork() - end");
    }

    /*
     * 変換済み画像ファイルの削除処理
     */
    public void deleteTempFile() {
        // Removes the ConvertedImage folder under the app cache directory, along with everything
        // in it.
        logger.trace("deleteTempFile() - start");

        // キャッシュデータ削除
        FileUtils.deleteRecursively(convertedImageDir);

        logger.trace("deleteTempFile() - end");
    }

    /**
     * Must run before reload, applyUserAgent or any Command, since they all use webView; it also
     * captures defaultUserAgent.
     */
    @SuppressLint({ "AddJavascriptInterface", "SetJavaScriptEnabled" })
    /**
     * WebViewの設定、
     * WebViewClientの設定
     * @param view WebView
     */
    public void initWebPage(WebView view) {
        logger.trace("initWebPage(WebView) - start");

        // ----- WebView設定 -----
        // WebViewの設定
        webView = view;
        webView.setDrawingCacheEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.requestFocus();

        // WebSettingsインスタンスを取得。
        WebSettings webSettings = view.getSettings();

        // ----- 拡大縮小設定 -----
        // 拡大縮小を許可する。
        webSettings.setSupportZoom(true);
        // 拡大縮小機能を有効にする。
        webSettings.setBuiltInZoomControls(true);
        // 拡大縮小コントロールを画面上に表示しない。
        webSettings.setDisplayZoomControls(false);

        // ----- JavaScriptを有効にする -----
        view.getSettings().setJavaScriptEnabled(true);
        // ----- フォーム補完を無効にする -----
        if (Build.VERSION.SDK_INT < 26) {
            view.getSettings().setSaveFormData(false);
        }
        // A wide viewport plus overview mode makes pages laid out for a wide screen open zoomed
        // out to fit.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // ----- レイアウトアルゴリズム設定 -----
        view.getSettings()
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // ----- ファイルURLからのアクセスを許可しない -----
        view.getSettings().setAllowFileAccess(false);

        // ----- Default User-Agent取得 -----
        defaultUserAgent = webSettings.getUserAgentString();

        // ----- ActionBar取得 -----
        ActionBar actionBar = activity.getActionBar();
        // Without an action bar the page cannot be titled, so the method alerts and returns before
        // setting the clients or loading anything.
        if (actionBar == null) {
            showAlert(AppResources.StringIds.ERROR_OPEN_PAGE);
            return;
        }

        // WebViewClientを設定する
        webViewClient = new WebPageClient(context, pageListener);
        // WebPageClient forwards page events to pageListener, and it is kept for the auth cancel
        // and proceed calls.
        webView.setWebViewClient(webViewClient);

        // Load progress flows from the chrome client into bindProgress.
        webView.setWebChromeClient(new ProgressWebChromeClient(bindProgress));

        // WebViewにURLを設定する
        String url = getUrlFromIntent();
        // An empty URL raises an alert and returns after the clients are set, so nothing is
        // loaded.
        if (TextUtils.isEmpty(url)) {
            showAlert(AppResources.StringIds.ERROR_OPEN_PAGE);
            return;
        }
        webView.loadUrl(url);

        // Runs after loadUrl: applyUserAgent reloads webView.getUrl() with the stored PC-version
        // choice.
        applyUserAgent(bindShowPcVerChecked.get());

        // The title shows only the host part of the loaded URL.
        actionBar.setTitle(extractHost(url));
        actionBar.setLogo(AppResources.DrawableIds.ACTION_BAR_LOGO);

        ToggleButton pcVersionToggle = (ToggleButton) activity.findViewById(AppResources.IdIds.PC_VERSION_TOGGLE);
        // Clearing the on and off text leaves the toggle with no text label.
        pcVersionToggle.setTextOn(null);
        pcVersionToggle.setTextOff(null);
        pcVersionToggle.setText(null);

        logger.trace("initWebPage(WebView) - end");
    }

    public void clearAuthCredentials() {
        // Clears every saved HTTP auth username and password in the app's WebView database, not
        // only those for the current host.
        WebViewDatabase.getInstance(context).clearHttpAuthUsernamePassword();
    }

    /*
     * イベントリスナの解除をする。
     *
     * @see android.app.Activity#onPause()
     */
    public void onPause() {
        // Unregisters first, then saves the toggle state that the next constructor will read.
        logger.trace("onPause() - start");

        // ----- イベント登録解除 -----
        BusEvents.EventBus.getBus().unregister(this);

        // ----- PC版表示チェック状態保存 -----
        settings.setValue(ViewModelKeys.PcVersionSetting.IS_SHOW_PC_VERSION.getKey(), bindShowPcVerChecked.get());

        logger.trace("onPause() - end");
    }

    /*
     * イベントリスナの登録をする。
     *
     * @see android.app.Activity#onResume()
     */
    public void onResume() {
        // Registration lets the two @Subscribe handlers below receive bus events.
        logger.trace("onResume() - start");

        // ----- イベント登録 -----
        BusEvents.EventBus.getBus().register(this);

        logger.trace("onResume() - end");
    }

    /**
     * WebPageのリロード
     */
    public void reload() {
        // Requires initWebPage to have set webView.
        webView.reload();
    }

    /**
     * {@link EventAggregator} を受け取る。
     *
     * @param eventAggregator {@link EventAggregator}
     */
    public void setEventAggregator(EventAggregator eventAggregator) {
        logger.trace("setEventAggregator(EventAggregator) - start");

        // Must be set before initWebPage, which can publish alerts and load pages whose callbacks
        // publish events.
        this.eventAggregator = eventAggregator;

        logger.trace("setEventAggregator(EventAggregator) - end");
    }

    /**
     * 「キャンセル」ボタン押下時の処理
     */
    @Subscribe
    public void onCancelDialog(app.events.CountEvent event) {
        logger.trace("subscribe(DialogOnClickCancelEvent) - start");

        // The client is null until initWebPage sets it, so a cancel before then is ignored.
        if (webViewClient != null) {
            webViewClient.cancelAuth();
        }

        logger.trace("subscribe(DialogOnClickCancelEvent) - end");
    }

    /**
     * 「OK」ボタン押下時の処理
     *
     * @param event OKボタン押下イベント
     */
    @Subscribe
    public void onAuthInputOk(app.events.ValueInputDialogOnClickOkEvent event) {
        logger.trace("subscribe(ValueInputDialogOnClickOkEvent) - start");

        CredentialInputHolder valueDialogData = (CredentialInputHolder) event.getData();
        // The id and password are stored, and then passed to proceedAuth, under the host and realm
        // saved by onAuthRequired.
        String inputId = valueDialogData.getIdEditTextOrEmpty();
        String inputPassword = valueDialogData.getPasswordEditTextOrEmpty();

        // 確定
        if (Build.VERSION.SDK_INT < 26) {
            webView.setHttpAuthUsernamePassword(authHost, authRealm, inputId, inputPassword);
        } else {
            WebViewDatabase.getInstance(context).setHttpAuthUsernamePassword(authHost, authRealm, inputId, inputPassword);
        }
        // After storing, the pending request is resumed with the same id and password.
        webViewClient.proceedAuth(inputId, inputPassword);

        logger.trace("subscribe(ValueInputDialogOnClickOkEvent) - end");
    }
}
