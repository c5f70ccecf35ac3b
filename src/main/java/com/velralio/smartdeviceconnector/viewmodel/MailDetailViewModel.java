/*
 * Backs the mail detail screen with data-bound observables and click commands, and reports every
 * user action and result through the event aggregator, so setEventAggregator must run before any
 * command or download. The constructor reads the screen mode from the launching intent and shows
 * either the navigation buttons or a single setting button. setupWebView and setupListView provide
 * the views that the download callbacks fill. downloadContents binds the header, fetches the
 * message into mailContent and renders it, and downloadAttachments then reads that message's
 * attachments into the list. Both downloads store the request kind in pendingRequest and the
 * running job in pendingTask, which the bus subscribers use to cancel the job or close the screen.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import static com.velralio.smartdeviceconnector.log.LogMessages.formatStart;
import static com.velralio.smartdeviceconnector.model.util.FileTypeUtil.isImage;
import static com.velralio.smartdeviceconnector.model.util.FileTypeUtil.isSupported;
import static com.velralio.smartdeviceconnector.model.util.FileTypeUtil.typeOfPath;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;

import app.events.CountEvent;
import app.events.ErrorEvent;
import app.events.EventBus;

import com.google.android.gms.auth.UserRecoverableAuthException;
import com.velralio.mobilesdk.DeviceSearch.DeviceType;
import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.AppResources.LayoutIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.DocumentSource;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.flurry.FlurryJobParams;
import com.velralio.smartdeviceconnector.model.app.AppStoreHelper;
import com.velralio.smartdeviceconnector.model.app.OfficeAppInfo;
import com.velralio.smartdeviceconnector.model.customize.CustomizeSettings;
import com.velralio.smartdeviceconnector.model.mail.MailMessage;
import com.velralio.smartdeviceconnector.model.mail.MailMessage.MailAttachment;
import com.velralio.smartdeviceconnector.model.mail.MailTask;
import com.velralio.smartdeviceconnector.model.mail.MailTask.Callback;
import com.velralio.smartdeviceconnector.model.mail.MailTask.EmailJob;
import com.velralio.smartdeviceconnector.model.mail.MailTask.ErrorType;
import com.velralio.smartdeviceconnector.model.mail.MessageSummary;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.storage.StorageService.StorageType;
import com.velralio.smartdeviceconnector.model.util.AppInstallChecker;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper.FileType;
import com.velralio.smartdeviceconnector.model.util.FileUtils;
import com.velralio.smartdeviceconnector.model.util.FlashUtils;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.viewmodel.adapter.MailAttachmentAdapter;
import com.velralio.smartdeviceconnector.viewmodel.customize.CustomizeItemMapper;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem;
import com.squareup.otto.Subscribe;

import settings.ServiceSetting;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import app.event.BundleKey;
import app.event.EventName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registered on the shared bus through registerEventBus, and it must be unregistered before the
 * owning activity is destroyed, because the instance keeps that activity.
 */
public class MailDetailViewModel {

    private static final Logger logger = LoggerFactory.getLogger(MailDetailViewModel.class);

    /**
     * Parsed by name from the EVENT_TYPE intent extra. MAIL shows the navigation buttons and every
     * other value shows only the setting button. The name is also sent back in the
     * attachment-button bundle.
     */
    public enum MailScreenMode {
        /** 出力 */
        PRINT,
        /** プロジェクター出力 */
        PJS,
        /** 電子黒板出力 */
        IWB,
        /** Mail */
        MAIL,
        /** Tenant free model */
        LF_PRINT_TENANT_FREE

    }

    /**
     * Tells the bus subscribers which download started last. Only FETCH_CONTENT leads to a request
     * to finish the activity.
     */
    private enum PendingRequestType {
        FETCH_CONTENT,
        DOWNLOAD_ATTACHMENT
    }

    /**
     * Null until setEventAggregator is called, and every command, listener and download callback
     * publishes through it.
     */
    private EventAggregator eventAggregator;

    public StringObservable bindDateText = new StringObservable();
    public StringObservable bindFromText = new StringObservable();
    public StringObservable bindToText = new StringObservable();
    public StringObservable bindSubjectText = new StringObservable();
    public StringObservable bindAttachmentNumText = new StringObservable();

    /**
     * Set to VISIBLE only after a fetched message has at least one attachment, and set to GONE
     * otherwise.
     */
    public IntegerObservable bindAttachmentButtonVisibility = new IntegerObservable();

    /** ボタンエリア(出力用)の表示制御. */
    public IntegerObservable bindMfpButtonAreaVisibility = new IntegerObservable(
            View.VISIBLE);

    /** ボタンエリア(プロジェクター出力用)の表示制御. */
    public IntegerObservable bindPjsButtonAreaVisibility = new IntegerObservable(
            View.VISIBLE);

    /** ボタンエリア(電子黒板出力用)の表示制御. */
    public IntegerObservable bindIwbButtonAreaVisibility = new IntegerObservable(
            View.VISIBLE);

    /** 戻るボタン表示制御 */
    public IntegerObservable bindBackBaseVisibility = new IntegerObservable();

    /** 設定ボタンの文字列 */
    public StringObservable bindToSettingButtonText = new StringObservable();

    /** 設定ボタン表示制御 */
    public IntegerObservable bindToSettingButtonVisibility = new IntegerObservable();

    /** 出力ボタン非活性化ためのフラグ。
     * true：使用可能、false：使用不可 */
    public BooleanObservable bindPrintButtonEnabled = new BooleanObservable(true);

    /** プロジェクター出力ボタン非活性化ためのフラグ。
     * true：使用可能、false：使用不可 */
    public BooleanObservable bindPjsButtonEnabled = new BooleanObservable(true);

    /** 電子黒板出力ボタン非活性化ためのフラグ。
     * true：使用可能、false：使用不可 */
    public BooleanObservable bindIwbButtonEnabled = new BooleanObservable(true);

    /**
     * Sends the loaded message together with the current mode name. mailContent is still null if
     * no content fetch has succeeded yet.
     */
    public Command bindOnClickAttachmentButton = new Command() {

        @Override
        public void Invoke(View arg0, Object... arg1) {
            Bundle bundle = new Bundle();

            // イベント種別
            bundle.putString(BundleKey.EVENT_TYPE.name(), mode.name());

            eventAggregator.publish(EventName.ON_CLICK_ATTACHMENT_BUTTON.name(),
                    mailContent, bundle);
        }
    };

    /** 出力ボタンにバインドされたクリックコマンド */
    public Command bindOnClickPrint = new Command() {
        // All three enabled flags are flashed together, so the output buttons change state as a
        // group before the device click is published.
        @Override
        public void Invoke(View v, Object... args) {
            // すべてのクリックボタンをフラッシュ表示
            FlashUtils.flashBooleanObservables(bindPrintButtonEnabled,
                    bindPjsButtonEnabled, bindIwbButtonEnabled);

            publishDeviceClick(DeviceType.MFP);
        }
    };

    /** プロジェクター出力ボタンにバインドされたクリックコマンド */
    public Command bindOnClickPjs = new Command() {
        @Override
        public void Invoke(View v, Object... args) {
            // すべてのクリックボタンをフラッシュ表示
            FlashUtils.flashBooleanObservables(bindPrintButtonEnabled,
                    bindPjsButtonEnabled, bindIwbButtonEnabled);

            publishDeviceClick(DeviceType.PJS);
        }
    };

    /** 電子黒板出力ボタンにバインドされたクリックコマンド */
    public Command bindOnClickIwb = new Command() {
        @Override
        public void Invoke(View v, Object... args) {
            // すべてのクリックボタンをフラッシュ表示
            FlashUtils.flashBooleanObservables(bindPrintButtonEnabled,
                    bindPjsButtonEnabled, bindIwbButtonEnabled);

            publishDeviceClick(DeviceType.IWB);
        }
    };

    /**
     * Maps the current mode to a device type. LF_PRINT_TENANT_FREE publishes a null type, so the
     * bundle has no DEVICE_TYPE, and MAIL publishes nothing.
     */
    public Command bindOnClickToSettingButton = new Command() {
        @Override
        public void Invoke(View arg0, Object... arg1) {
            switch (mode) {
                case PRINT:
                    publishDeviceClick(DeviceType.MFP);
                    break;
                case PJS:
                    publishDeviceClick(DeviceType.PJS);
                    break;
                case IWB:
                    publishDeviceClick(DeviceType.IWB);
                    break;
                case LF_PRINT_TENANT_FREE:
                    publishDeviceClick(null);
                    break;
                default:
                    break;
            }
        }
    };

    public Command onClickBackground = new Command() {
        @Override
        public void Invoke(View arg0, Object... arg1) {
            // Published with neither payload nor bundle.
            eventAggregator.publish(EventName.ON_CLICK_BACKGROUND.name(), null, null);
        }
    };

    public IntegerObservable bindAttachmentListVisibility = new IntegerObservable(View.GONE);

    public IntegerObservable bindBackgroundVisibility = new IntegerObservable(View.GONE);


    private Context context;


    private WebView webView;
    private ListView listView;
    private View footerView;

    private MailAttachmentAdapter attachmentAdapter;

    /**
     * Resolved once, when the class loads, from the app cache directory. clearConvertedImages
     * deletes this whole tree.
     */
    private static final String convertedImageDir =
            AppConstants.getCacheDirPath() + "/ConvertedImage";

    /**
     * Never reset. After a successful fetch it still reads FETCH_CONTENT until downloadAttachments
     * overwrites it, and the subscribers depend on that value.
     */
    private PendingRequestType pendingRequest;

    private MailScreenMode mode;

    private MailMessage mailContent;

    /**
     * Holds the job returned by the last download call. Starting a new download replaces it
     * without cancelling the old one, so cancelPendingTask reaches only the job stored last.
     */
    private EmailJob pendingTask;

    private OfficeAppInfo officeAppInfo;

    private final Activity activity;

    /**
     * Turns MailTask error kinds into message resource ids for OCCURED_ERROR bundles. It is filled
     * per instance by an anonymous subclass initializer.
     */
    private EnumMap<ErrorType, Integer> errorStringIds = new EnumMap<MailTask.ErrorType, Integer>(
            ErrorType.class) {
        {
            this.put(ErrorType.NETWORK_ERROR, StringIds.mail_error_network);
            this.put(ErrorType.AUTHENTICATION_FAILED, StringIds.mail_error_authentication);
            this.put(ErrorType.UNKNOWN, StringIds.error_unknown);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The footer is checked first because its position lies past the adapter's items, so
            // getItem must not be used for it.
            if (view == footerView) {
                // 画像ファイルのみを選択ファイルパスに設定
                final ArrayList<String> filePaths = new ArrayList<String>();
                // Collects only the image attachments. For example, if two of three attachments
                // are images, only those two paths are published as one selection.
                int count = attachmentAdapter.getCount();
                for (int i = 0; i < count; i++) {
                    final MailAttachment attachment = (MailAttachment) attachmentAdapter.getItem(i);
                    if (isImage(typeOfPath(attachment.getPath()))) {
                        filePaths.add(attachment.getPath());
                    }
                }
                publishFileSelection(filePaths);

                return;
            }

            final MailAttachment attachment = (MailAttachment) attachmentAdapter.getItem(position);

            // Unsupported types are dropped without any event or message.
            if (!isSupported(typeOfPath(attachment.getPath()))) {
                return;
            }

            FileType type = typeOfPath(attachment.getPath());
            // The type is stored application-wide before branching, so it is already set even when
            // the Office branch later ends in an error.
            MyApplication.getInstance().setDeviceType(type);

            switch (type) {
                case DOC:
                case XLS:
                case PPT:
                    // LFp テナントフリーの場合は全て FileSelection を利用
                    if (mode.equals(MailScreenMode.LF_PRINT_TENANT_FREE)) {
                        publishFileSelection(new ArrayList<String>() {
                            {
                                add(attachment.getPath());
                            }
                        });
                        break;
                    }

                    // Office対応ファイルの拡張子別にペアとなるアプリ情報を取得する
                    OfficeAppInfo info = new OfficeAppInfo(attachment.getPath());
                    String packageName = info.getPackageName();
                    String appName = info.getAppName();
                    if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appName)) {
                        // アプリ情報が取得できない場合はエラーを表示
                        eventAggregator.publish(EventName.OCCURED_ERROR.name(),
                                StringIds.error_unknown, null);
                        break;
                    }

                    // アプリがインストール済みかチェックし、されていなければエラーを通知する
                    if (AppInstallChecker.isInstalled(context, info)) {
                        // Office アプリで開くイベントを通知
                        String path = attachment.getPath();

                        // Office files are handed off by app name and path instead of going
                        // through file selection.
                        Bundle bundle = new Bundle();
                        bundle.putString("appName", appName);
                        bundle.putString("path", path);
                        eventAggregator.publish(EventName.OPEN_OFFICE_APP.name(), null, bundle);
                    } else {
                        // The message is formatted here with the app name and sent as the payload,
                        // not in a bundle.
                        String message = TextUtil.getFormattedString(StringIds.office_app_not_installed, appName);
                        eventAggregator.publish(EventName.OPEN_OFFICE_ERROR.name(), message, null);
                    }
                    break;
                default:
                    // その他のタイプはFileSelection へ渡す
                    publishFileSelection(new ArrayList<String>() {
                        {
                            add(attachment.getPath());
                        }
                    });
                    break;
            }
        }
    };


    /**
     * EVENT_TYPE must hold a MailScreenMode name, because valueOf throws on a missing or unknown
     * value. Output modes read a string resource through context during construction, so the
     * context must be usable at once.
     */
    public MailDetailViewModel(Context context, Intent intent, Activity activity) {

        this.context = context;
        this.activity = activity;

        /*
         * 指定のタグで編集画面側の種別を取得する
         */
        mode = MailScreenMode.valueOf(intent.getStringExtra(BundleKey.EVENT_TYPE.name()));

        switch (mode) {
            case MAIL:
                // ナビゲーションボタンを表示
                applyNavigationVisibility();

                // Only MAIL mode records the job-flow parameter for analytics.
                FlurryJobParams.setJobFlowParam(NavigationMenuItem.MAIL);
                break;

            case PRINT:
            case PJS:
            case IWB:
            case LF_PRINT_TENANT_FREE:
                // 設定ボタンのみを表示
                updateToSettingButton();
                break;

            default:
                // do nothing
                break;
        }
    }

    /**
     * ナビゲーションボタン配置の表示制御.<br>
     * <ul>
     * <li>ボタンエリアを表示/非表示制御を行う</li>
     * </ul>
     */
    private void applyNavigationVisibility() {

        bindBackBaseVisibility.set(View.VISIBLE);
        bindToSettingButtonVisibility.set(View.GONE);

        // カスタマイズ情報を取得
        final CustomizeSettings cs = MyApplication.getInstance().getCustomizeSettings();
        // Reads the navigation setting and the list from getFunctions(cs, false), but uses only
        // one of them, depending on whether customization is loaded.
        final SettingInterface ns = CustomizeItemMapper.getSetting(cs,
                SettingType.NAVIGATION);
        final List<ServiceSetting> dtk = CustomizeItemMapper.getFunctions(cs, false);
        final Map<ServiceSetting, IntegerObservable> lmap = new HashMap<ServiceSetting, IntegerObservable>() {
            {
                put(ServiceSetting.MFP, bindMfpButtonAreaVisibility);
                put(ServiceSetting.PJS, bindPjsButtonAreaVisibility);
                put(ServiceSetting.IWB, bindIwbButtonAreaVisibility);
            }
        };
        // 各機能ボタンのデータを設定
        for (Map.Entry<ServiceSetting, IntegerObservable> entry : lmap.entrySet()) {
            ServiceSetting key = entry.getKey();
            boolean isNeedToHide;
            // When customization is loaded, a function found in the list is hidden. Otherwise each
            // button follows its boolean navigation setting and is hidden when that setting is
            // false.
            if (cs.isLoaded()) {
                // カスタマイズ有効の場合
                isNeedToHide = dtk.contains(key);
            } else {
                // カスタマイズ未適用の場合
                // フラグボタンが非表示と判断されているかどうか
                isNeedToHide = !(Boolean) ns.getValue(key.getKey());
            }

            if (isNeedToHide) {
                // カスタマイズ対象の時は非表示に変更する
                entry.getValue().set(View.GONE);
            }
        }
    }

    /**
     * 設定ボタンの表示制御.<br>
     * <ul>
     * <li>設定ボタンを表示し、画面種別に応じた文字列を設定する</li>
     * </ul>
     */
    private void updateToSettingButton() {
        bindBackBaseVisibility.set(View.GONE);
        bindToSettingButtonVisibility.set(View.VISIBLE);

        // LF_PRINT_TENANT_FREE reuses the print label. MAIL has no entry because the constructor
        // calls this method only for the four output modes.
        EnumMap<MailScreenMode, Integer> textResourceIds =
                new EnumMap<MailScreenMode, Integer>(MailScreenMode.class) {
                    {
                        put(MailScreenMode.PRINT, StringIds.to_print_setting);
                        put(MailScreenMode.PJS, StringIds.to_projector_setting);
                        put(MailScreenMode.IWB, StringIds.to_whiteboard_setting);
                        put(MailScreenMode.LF_PRINT_TENANT_FREE, StringIds.to_print_setting);
                    }
                };
        bindToSettingButtonText.set(context.getString(textResourceIds.get(this.mode)));
    }

    private void updateFooterVisibility() {
        // Removes the "all images" footer in tenant-free mode, or when fewer than two attachments
        // are images. It never adds the footer back, so it relies on setupListView having added
        // it. Example: one image and two PDFs give imageCount 1, so the footer is removed.
        if (mode.equals(MailScreenMode.LF_PRINT_TENANT_FREE)) {
            listView.removeFooterView(footerView);
            return;
        }

        int imageCount = 0;
        int count = attachmentAdapter.getCount();
        for (int i = 0; i < count; i++) {
            final MailAttachment attachment = (MailAttachment) attachmentAdapter.getItem(i);
            if (isImage(typeOfPath(attachment.getPath()))) {
                imageCount++;
            }
        }
        if (imageCount < 2) {
            listView.removeFooterView(footerView);
        }
    }

    private void cancelPendingTask() {
        // Does nothing before the first download. pendingTask is never cleared, so the job
        // cancelled here may already have finished.
        if (pendingTask != null) {
            pendingTask.cancel();
        }
    }

    /**
     * A null subject becomes an empty string, while from and to are passed through unchanged.
     */
    private void bindMailHeader(MessageSummary summary) {
        bindFromText.set(summary.getFrom());
        bindToText.set(summary.getTo());
        String subject = summary.getSubject();
        bindSubjectText.set((subject == null) ? "" : subject);

        Date date = summary.getDate();
        // Falls back from the sent date to the received date, and shows an empty string when both
        // are missing. The date is formatted with the device's default locale and style.
        if (date == null) {
            date = summary.getReceivedDate();
        }
        if (date != null) {
            String dateString = DateFormat.getDateTimeInstance().format(date);
            bindDateText.set(dateString);
        } else {
            bindDateText.set("");
        }
    }

    private void publishDeviceClick(DeviceType type) {
        // Builds the document from the current WebView and subject text, so setupWebView must have
        // run first. DEVICE_TYPE is left out of the bundle when the type is null.
        DocumentSource source = DocumentSource.fromWebView(context, webView,
                bindSubjectText.get());

        Bundle bundle = new Bundle();
        if (type != null) {
            bundle.putString(BundleKey.DEVICE_TYPE.name(), type.name());
        }
        eventAggregator.publish(EventName.ON_CLICK_DEVICE_BUTTON.name(), source, bundle);
    }

    private void publishFileSelection(ArrayList<String> filePaths) {
        Bundle bundle = new Bundle();
        // Transfer is always disallowed and the storage type is fixed to DOCUMENT, wherever the
        // files came from.
        bundle.putStringArrayList(BundleKey.FILE_PATH_LIST.name(),
                filePaths);
        bundle.putBoolean(BundleKey.IS_ALLOW_TRANSFER.name(), false);

        // Document 固定とする
        bundle.putString(BundleKey.STORAGE_TYPE.name(), StorageType.DOCUMENT.getScheme());
        eventAggregator.publish(EventName.SELECTED_FILE.name(), null, bundle);
    }

    public void setEventAggregator(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }

    @Subscribe
    public void onTitleEvent(CountEvent event) {
        if (event.getCount() == StringIds.mail_loading) {
            cancelPendingTask();
            if (pendingRequest == PendingRequestType.FETCH_CONTENT) {
                eventAggregator.publish(EventName.REQUEST_FINISH_ACTIVITY.name(),
                        null, null);
            }
        }
    }

    @Subscribe
    public void onFetchEvent(ErrorEvent event) {
        if (pendingRequest == PendingRequestType.FETCH_CONTENT) {
            eventAggregator.publish(EventName.REQUEST_FINISH_ACTIVITY.name(),
                    null, null);
        }
    }

    public void clearConvertedImages() {
        // Deletes the whole ConvertedImage tree under the cache directory, not just files
        // belonging to this message.
        FileUtils.deleteRecursively(convertedImageDir);
    }

    public void downloadAttachments(MailTask manager) {
        // Call only after downloadContents has succeeded, because this reads the attachments of
        // mailContent. Both outcomes dismiss the progress dialog that is shown first.
        logger.info(formatStart("Mail Operation, operation_type: download_attachments"));

        Bundle bundle = new Bundle();
        bundle.putInt(BundleKey.TITLE_ID.name(), StringIds.mail_loading);
        eventAggregator.publish(EventName.SHOW_PROGRESS_DIALOG.name(), null, bundle);

        pendingRequest = PendingRequestType.DOWNLOAD_ATTACHMENT;

        pendingTask = manager.getAttachments(mailContent.getAttachments(),
                new Callback<List<MailAttachment>>() {

                    @Override
                    public void onSuccess(final List<MailAttachment> attachments) {
                        attachmentAdapter.setItems(attachments);
                        // Must follow setItems, because the footer check counts the adapter's new
                        // items.
                        updateFooterVisibility();
                        eventAggregator.publish(EventName.DISMISS_PROGRESS_DIALOG.name(), null,
                                null);
                        eventAggregator.publish(EventName.COMPLETE_DOWNLOAD_ATTACHMENT.name(),
                                null,
                                null);
                    }

                    @Override
                    public void onError(ErrorType errorType, Exception e) {
                        eventAggregator.publish(EventName.DISMISS_PROGRESS_DIALOG.name(), null, null);
                        // A recoverable auth failure launches the intent carried by the exception
                        // for a result, instead of publishing an error.
                        if (e instanceof UserRecoverableAuthException) {
                            UserRecoverableAuthException exception = (UserRecoverableAuthException) e;
                            activity.startActivityForResult(exception.getIntent(),
                                    100);
                        } else {
                            // Builds a fresh bundle, while the content fetch reuses its progress
                            // bundle.
                            Bundle bundle = new Bundle();
                            bundle.putInt(BundleKey.ERROR_STRING_ID.name(), errorStringIds.get(
                                    errorType));
                            eventAggregator.publish(EventName.OCCURED_ERROR.name(), null,
                                    bundle);
                        }
                    }
                });
    }

    public void downloadContents(MailTask manager, MessageSummary summary) {
        logger.info(formatStart("Mail Operation, operation_type: download_contents"));

        final Bundle bundle = new Bundle();
        bundle.putInt(BundleKey.TITLE_ID.name(), StringIds.mail_loading);
        eventAggregator.publish(EventName.SHOW_PROGRESS_DIALOG.name(), null, bundle);

        pendingRequest = PendingRequestType.FETCH_CONTENT;

        // The header is bound from the summary right away, so sender, recipient, subject and date
        // show while the body is still loading.
        bindMailHeader(summary);
        pendingTask = manager.getMessage(summary, new Callback<MailMessage>() {

            @Override
            public void onSuccess(MailMessage mail) {
                // Stored first, so the attachment button, the downloads of attachments and
                // releaseMailContent all act on this message.
                MailDetailViewModel.this.mailContent = mail;

                webView.loadDataWithBaseURL(
                        mail.getFolderUri(),
                        mail.getSubject(),
                        mail.getId2(),
                        Xml.Encoding.UTF_8.toString(),
                        null);

                // Example: three attachments show the button with the text "3". Zero attachments
                // hide the button and leave the earlier count text as it was.
                int count = mail.getAttachments().size();
                if (count > 0) {
                    bindAttachmentButtonVisibility.set(View.VISIBLE);
                    bindAttachmentNumText.set(String.valueOf(count));
                } else {
                    bindAttachmentButtonVisibility.set(View.GONE);
                }
                eventAggregator.publish(EventName.DISMISS_PROGRESS_DIALOG.name(), null, null);
            }

            @Override
            public void onError(ErrorType errorType, Exception e) {
                eventAggregator.publish(EventName.DISMISS_PROGRESS_DIALOG.name(), null, null);
                if (e instanceof UserRecoverableAuthException) {
                    UserRecoverableAuthException exception = (UserRecoverableAuthException) e;
                    activity.startActivityForResult(exception.getIntent(),
                            100);
                } else {
                    // Reuses the bundle that carried TITLE_ID to the progress dialog, so the error
                    // bundle holds both TITLE_ID and ERROR_STRING_ID.
                    bundle.putInt(BundleKey.ERROR_STRING_ID.name(), errorStringIds.get(
                            errorType));
                    eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
                }
            }
        });
    }

    public void setupListView(ListView view, LayoutInflater inflater) {
        // Must run before downloadAttachments, since its success callback uses the adapter and
        // footer created here.
        listView = view;

        attachmentAdapter = new MailAttachmentAdapter(context);
        // Inflated with a null parent, so the attach flag has no effect and the root's XML layout
        // params are not applied.
        footerView = inflater.inflate(LayoutIds.mail_attachment_footer, null, true);

        // The footer is added before setAdapter, an order that older Android versions of ListView
        // require.
        listView.addFooterView(footerView);
        listView.setAdapter(attachmentAdapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    public void setupWebView(WebView webView) {
        this.webView = webView;

        webView.setDrawingCacheEnabled(true); // デフォルトがfalseなのでtrueに変更
        webView.setVerticalScrollBarEnabled(false); // スクロールバーを表示しない
        webView.setHorizontalScrollBarEnabled(false); // スクロールバーを表示しない
        webView.requestFocus();

        // JavaScript stays disabled. The wide viewport plus overview mode scale the mail's HTML to
        // the screen width, and zoom uses pinch gestures with no on-screen buttons.
        WebSettings settings = webView.getSettings();
        // ズームをサポートします
        settings.setSupportZoom(true);
        // 組み込みのズームメカニズムを使用します
        settings.setBuiltInZoomControls(true);
        // ズームボタンの表示制御
        settings.setDisplayZoomControls(false);
        // JavaScriptを無効化
        settings.setJavaScriptEnabled(false);
        // フォームデータを保存しない
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // setSaveFormData is deprecated from Android O, where it has no effect, so it is
            // called only below that level.
            settings.setSaveFormData(false);
        }

        /*
         * 以下を有効にするとHTMLの大きさ・倍率を自動設定が動作します。
         */
        // 画面の大きさに合わせる
        settings.setUseWideViewPort(true);
        // コンテンツのサイズに合わせる
        settings.setLoadWithOverviewMode(true);
        // 標準のレイアウトアルゴリズム
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // Both overloads return false, so every link opens inside this WebView instead of being
        // handed to another app. The String overload serves older platforms.
        WebViewClient client = new WebViewClient() {
            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                    WebResourceRequest request) {
                return false;
            }
        };
        webView.setWebViewClient(client);
    }

    /**
     * 指定のパスがオープンできるファイル(表示ガイダンス表示対象ファイル)かチェックする.
     * @param path チェック対象のパス
     * @return ガイダンスをオープンする場合 true.
     */
    public boolean isOpenableFile(@Nonnull String path) {
        // Delegates entirely to AppStoreHelper, based on the path.
        return AppStoreHelper.shouldShowGuidance(path);
    }

    public void releaseMailContent() {
        // Calls delete on the loaded message, and does nothing before a fetch has succeeded.
        if (mailContent != null) {
            mailContent.delete();
        }
    }

    public void unregisterEventBus() {
        // An IllegalArgumentException from the bus is printed and swallowed, so a repeated or
        // unmatched unregister does not crash teardown.
        try {
            // 保持しているActivityがonDestroyされるまでにBusからunregisterする
            EventBus.getBus().unregister(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void registerEventBus() {
        // A failed registration is only printed. The subscribers then receive no events, but setup
        // continues.
        try {
            // Busにregisterする
            EventBus.getBus().register(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

}
