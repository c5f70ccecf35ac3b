/*
 * Drives a document preview screen. The constructor reads the launching Intent for file paths, the
 * print target, a temp-file flag and an optional PDF password. attachViews then either hands an
 * Office document to an installed external app or builds page entries for a ViewPager, and
 * startConversion does the same for converted output paths. Results go out through the
 * EventAggregator, and screen events come back through the @Subscribe handlers, which receive
 * events only between onResume's register and onPause's unregister. setEventAggregator must come
 * before any publishing call, and the page, tap and password handlers need attachViews to have
 * stored the pager first.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.collection.LruCache;
import androidx.viewpager.widget.ViewPager;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.DocumentSource;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.flurry.FlurryRegistry.EventCategory;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.log.LogMessages;
import com.velralio.smartdeviceconnector.model.app.AppStoreHelper;
import com.velralio.smartdeviceconnector.model.app.OfficeAppInfo;
import com.velralio.smartdeviceconnector.model.documentconverter.ConversionProvider;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentConverter.ConvertCallback;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentConverter.ConvertJob;
import com.velralio.smartdeviceconnector.model.documentconverter.ConverterFactory;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource.SourceType;
import com.velralio.smartdeviceconnector.model.imagefile.ImageFileHelper;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewImageLoader;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewImageLoader.PreviewMode;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewInfo;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewInfoUtil;
import com.velralio.smartdeviceconnector.model.util.AppInstallChecker;
import com.velralio.smartdeviceconnector.model.util.FlashUtils;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.view.dialog.DialogManager.DialogArgumentKey;
import com.velralio.smartdeviceconnector.viewmodel.adapter.PhotoPagerAdapter;
import com.velralio.smartdeviceconnector.viewmodel.listener.PageSelectedListener;
import com.squareup.otto.Subscribe;

import app.events.ErrorEvent;
import app.events.EventBus;
import app.events.ValueInputDialogOnClickOkEvent;
import app.events.ShutdownEvent;
import app.events.StateEvent;
import app.events.ViewSelectionEvent;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;

import javax.annotation.Nonnull;

import app.event.BundleKey;
import app.event.EventName;

import printer.TransitionSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.co.senab.photoview.PhotoView;

/**
 * Holds preview state shared by the handlers: paths, page entries, a KB-sized bitmap cache and the
 * viewport size captured on layout, all handed to PreviewImageLoader.
 */
public class PreviewViewModel {

    /** ロガー. */
    private static final Logger logger = LoggerFactory.getLogger(PreviewViewModel.class);

    /**
     * Chosen from the EVENT_TYPE extra with valueOf, so the extra must equal a constant name
     * exactly or the constructor throws IllegalArgumentException; it selects both the Next label
     * and the event published on Next.
     */
    public enum PrintType {
        /** MFP */
        PRINT,
        /** PJS */
        PJS,
        /** IWB */
        IWB,
        /** LFP(Tenant free)*/
        LF_PRINT_TENANT_FREE,
        /** KARACHI print */
        KARACHI_PRINT,
    }

    /** イベント集約クラスのインスタンス. */
    private EventAggregator eventAggregator;

    /** ページング表示文字列. */
    public StringObservable bindPageText = new StringObservable();

    /** Backボタンなどの表示を制御する変数. */
    public IntegerObservable bindBackBaseVisibility = new IntegerObservable(View.VISIBLE);

    /** Nextボタンが押下可能か制御する変数. */
    public BooleanObservable bindNextButtonEnabled = new BooleanObservable(true);

    /** ページング表示ViewのVisibility制御用変数. */
    public IntegerObservable bindPageTextVisiblity = new IntegerObservable(View.VISIBLE);

    /** Nextボタンに表示される文字列. */
    public StringObservable bindNextButtonText = new StringObservable();

    /** ボタン押下イベント.(collback method) */
    public Command bindOnClickNext = new Command() {
        @Override
        public void Invoke(View view, Object... args) {

            FlashUtils.flashBooleanObservables(bindNextButtonEnabled);

            // Each constant has an entry in buttonEventNames, so the lookup never yields null.
            String eventName = buttonEventNames.get(printType);
            // The source is rebuilt from the current filePaths on each tap rather than reusing
            // documentInfo from the constructor.
            DocumentSource documentSource = DocumentSource.fromFiles(filePaths);
            com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource converterData = documentSource.getConverterData();
            // Only PDFs get a bundle; it carries the paths plus the password when one came from
            // the Intent or was accepted in onPasswordEntered, and other types publish with a null
            // bundle.
            switch (converterData.getType()) {
                case PDF:
                    // パスワード付きPDFがプレビュー対象であった場合はパスワードも次の画面に連携するが、それ以外は渡す必要性はない.
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList(BundleKey.FILE_PATH_LIST.name(), filePaths);
                    if (pdfPassword != null) {
                        bundle.putString(BundleKey.PDF_PASSWORD.name(), pdfPassword);
                    }
                    eventAggregator.publish(eventName, documentSource, bundle);
                    break;
                default:
                    eventAggregator.publish(eventName, documentSource, null);
                    break;
            }
        }
    };

    /** PagerViewのレイアウトビュー. */
    private ViewPager pager = null;

    /** プレビュー対象のファイルパス一覧. */
    private ArrayList<String> filePaths = null;

    /**
     * Page entries built by loadFiles; their count sets the page text and adapter size, and each
     * entry's path and pageIndex feed the image loader, so the count can exceed the number of
     * files.
     */
    private ArrayList<PreviewInfo> pageItems = null;

    /** プレビュー画像のキャッシュ. */
    private LruCache<Integer, Bitmap> bitmapCache = new LruCache<Integer, Bitmap>(AppConstants.CACHE_SIZE) {
        @Override
        protected int sizeOf(Integer key, Bitmap value) {
            logger.trace("$LruCache<Integer,Bitmap>.sizeOf(Integer, Bitmap) - start");

            // サイズは1KBを1単位とする
            int size = value.getByteCount() / 1024;

            logger.trace("$LruCache<Integer,Bitmap>.sizeOf(Integer, Bitmap) - end");
            return size;
        }
    };

    /** プレビュー対象が一時ファイルかを示すフラグ. */
    private boolean isTempFile = false;

    /** VIewPager ページ変更通知リスナ. */
    private final ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Stays PRINT when the Intent has no EVENT_TYPE extra.
     */
    private PrintType printType = PrintType.PRINT;

    /** PDFのパスワード. */
    private String pdfPassword = null;

    /** LFプリント画面から遷移したかフラグ */
    private final boolean isFromLfPrint;

    /**
     * ボタンタイプとボタンに関連付けられたイベント名のマップ
     */
    private EnumMap<PrintType, String> buttonEventNames = new EnumMap<PrintType, String>(PrintType.class) {{
        put(PrintType.PRINT, EventName.ON_CLICK_MFP.name());
        put(PrintType.PJS, EventName.ON_CLICK_PJS.name());
        put(PrintType.IWB, EventName.ON_CLICK_IWB.name());
        put(PrintType.LF_PRINT_TENANT_FREE, EventName.ON_CLICK_LF_PRINT_BUTTON.name());
        put(PrintType.KARACHI_PRINT, EventName.ON_CLICK_KARACHI_PRINT_BUTTON.name());
    }};

    /** 画像表示領域の幅. */
    private int viewWidth;

    /** 画像表示領域の高さ. */
    private int viewHeight;

    /** 変換ジョブ. */
    private ConvertJob conversionTask = null;

    /** 変換対象ドキュメントの情報. */
    private com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource documentInfo = null;

    /** コンテナレイアウト. */
    private RelativeLayout container = null;

    /** 選択されたOfficeアプリ情報. */
    private OfficeAppInfo appInfo;

    /**
     * コンストラクタ.
     * @param activity Activity
     */
    public PreviewViewModel(Activity activity) {

        pageChangeListener = new PageSelectedListener();

        // 遷移元を判定
        Intent intent = activity.getIntent();
        // A missing extra casts to null, which is not RSI_LF_PRINT, so isFromLfPrint is false
        // unless the caller set the source explicitly.
        isFromLfPrint = ((TransitionSource) intent.getSerializableExtra(BundleKey.TRANSITION_SOURCE_SCREEN.name())) == TransitionSource.RSI_LF_PRINT;

        this.isTempFile = intent.getBooleanExtra(BundleKey.IS_TEMP_FILE.name(), false);
        // Share intents (single or multiple) resolve paths through ImageFileHelper; any other
        // action expects FILE_PATH_LIST in the extras.
        if (Intent.ACTION_SEND.equals(intent.getAction()) || Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            // 共有されたプレビュー対象ファイルをIntentから取得
            filePaths = ImageFileHelper.getSharedFilePaths(intent, activity);
        } else {
            // プレビュー対象ファイルをBundleから取得
            filePaths = intent.getExtras().getStringArrayList(BundleKey.FILE_PATH_LIST.name());
        }
        DocumentSource source = DocumentSource.fromFiles(filePaths);
        if (source != null) {
            documentInfo = source.getConverterData();
        }
        // 実行方法を取得
        String eventType = intent.getStringExtra(BundleKey.EVENT_TYPE.name());
        // Without this extra the default PRINT is kept.
        if (eventType != null) {
            printType = PrintType.valueOf(eventType);
        }
        // PDFのパスワードを取得
        if (intent.hasExtra(BundleKey.PDF_PASSWORD.name())) {
            pdfPassword = intent.getExtras().getString(BundleKey.PDF_PASSWORD.name());
        }

        // ボタン名を設定
        EnumMap<PrintType, Integer> buttonStringIDs = new EnumMap<PrintType, Integer>(PrintType.class) {{
            put(PrintType.PRINT, R.string.button_print);
            put(PrintType.PJS, R.string.button_pjs);
            put(PrintType.IWB, R.string.button_iwb);
            put(PrintType.LF_PRINT_TENANT_FREE, R.string.button_print);
            put(PrintType.KARACHI_PRINT, R.string.button_print);
        }};
        Context context = MyApplication.getAppContext();
        bindNextButtonText.set(context.getString(buttonStringIDs.get(printType)));

        // The Office app choice depends only on the first file. It is left unset when no path is
        // present at construction.
        if (filePaths != null && !filePaths.isEmpty()) {
            // The Office app choice uses only the first path; appInfo stays null for an empty or
            // missing list, and attachViews then reports an error for Office files.
            appInfo = new OfficeAppInfo(filePaths.get(0));
        }
    }

    /**
     * ProgressDialogの表示
     */
    private void showProgressDialog() {
        // Asks the screen for a converting-progress dialog with a cancel button; startConversion's
        // callbacks publish the matching dismiss.
        Bundle bundle = new Bundle();
        bundle.putInt(DialogArgumentKey.MESSAGE.name(), R.string.message_converting);
        bundle.putInt(
                DialogArgumentKey.NEGATIVE_BUTTON_TEXT.name(), R.string.button_cancel);
        eventAggregator.publish(EventName.SHOW_PROGRESS_DIALOG.name(), null, bundle);
    }

    /**
     * Viewpagerに対するページ変更通知の登録.
     */
    private void refreshPageListener() {
        // Removing before adding keeps exactly one registration of the listener, since this runs
        // after every adapter replacement.
        if (pager == null) {
            return;
        }
        pager.removeOnPageChangeListener(pageChangeListener);
        pager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * ページの表示処理.
     * @param page 表示対象のページNo.
     */
    private void showPage(int page) {
        logger.trace("setTitleText(int) - start");

        int pageNum = pageItems.size();
        // Page numbers shown to the user are 1-based: index 2 of 5 pages gives "3/5".
        bindPageText.set((page + 1) + "/" + pageNum);

        String path;
        // Page indexes can outrun filePaths when a file yields several pages or the pages come
        // from converted paths; e.g. one four-page PDF gives page 3 the first file's name.
        if (page < filePaths.size()) {
            path = filePaths.get(page);
        } else {
            // 1ページ目を流用する
            path = filePaths.get(0);
        }
        File file = new File(path);
        String fileName = file.getName();
        
        Bundle bundle = new Bundle();
        bundle.putString(BundleKey.FILE_NAME.name(), fileName);
        eventAggregator.publish(EventName.ON_PAGE_SELECTED.name(), null, bundle);

        logger.trace("setTitleText(int) - end");
    }

    /**
     * ページファイルの読み込み処理.
     * @param files ファイル一覧
     */
    private void loadFiles(ArrayList<String> files) {
        // ページ情報を設定
        pageItems = PreviewInfoUtil.createPreviewInfos(files, MyApplication.getAppContext());
        // With no pages the error is published and no layout listener is added, so the pager never
        // gets an adapter; onDialogOk then finishes the screen for this message.
        if (!hasPages()) {
            // 対象ファイルなし
            eventAggregator.publish(EventName.OCCURED_ERROR.name(),
                    R.string.error_cannot_open_file, null);
            return;
        }
        // Viewの初期化
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                logger.trace("$OnGlobalLayoutListener.onGlobalLayout() - start");

                // Deregisters itself so the adapter is built once per load, not on every later
                // layout pass.
                container.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                viewWidth = container.getWidth();
                viewHeight = container.getHeight();

                pager.setAdapter(new PhotoPagerAdapter(pageItems.size()));
                refreshPageListener();
                logger.trace("$OnGlobalLayoutListener.onGlobalLayout() - end");
            }
        });

        // Runs right away, before the layout callback has set the adapter, so the title for page
        // one is published immediately.
        showPage(0);
    }

    /**
     * ファイル一覧が取得できたかを返す.
     */
    private boolean hasPages() {
        return pageItems != null && pageItems.size() != 0;
    }

    /**
     * 一時ファイルを削除.
     */
    private void deleteTempFiles() {
        logger.trace("deleteFile() - start");

        // Deletes every path in filePaths and ignores each delete result; converted output paths
        // passed to loadFiles are not in this list.
        int size = filePaths.size();
        for (int i = 0; i < size; i++) {
            new File(filePaths.get(i)).delete();
        }

        logger.trace("deleteFile() - end");
    }

    /**
     * プログレスダイアログを非表示にするメイン画面に通知する.
     */
    private void dismissProgressDialog() {
        // プログレスダイアログの非表示
        eventAggregator.publish(EventName.DISMISS_PROGRESS_DIALOG.name(), null, null);
    }

    /**
     * イベントアグリゲーターを設定する.
     * @param eventAggregator イベントアグリゲーター
     */
    public void setEventAggregator(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }

    /**
     * 各種Viewの読み込み.
     * @param viewPager Viewpager
     * @param relativeLayout コンテナレイアウト
     * @param context コンテキスト
     */
    public void attachViews(@Nonnull ViewPager viewPager, @Nonnull RelativeLayout relativeLayout, @Nonnull Context context) {

        // Stored before any branch so that later handlers and loadFiles can reach the pager and
        // container.
        pager = viewPager;
        container = relativeLayout;

        // プレビュー対象がOffice Fileの場合はインテントでのアプリ起動を試みる
        if (documentInfo != null && documentInfo.getType() == SourceType.OFFICE && !isFromLfPrint) {

            String packageName = appInfo != null ? appInfo.getPackageName() : null;
            String appName = appInfo != null ? appInfo.getAppName() : null;

            // エラーチェック
            if (filePaths == null || filePaths.isEmpty() || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appName)) {
                // バンドルファイルが存在しない場合はエラーの表示
                eventAggregator.publish(EventName.OCCURED_ERROR.name(),
                        R.string.error_cannot_open_file, null);
                return;
            }

            // アプリがインストールされているか確認
            if (AppInstallChecker.isInstalled(context, appInfo)) {
                // アプリがインストール済みの場合：Officeアプリ起動
                String path = filePaths.get(0);

                // The bundle keys are the literal strings "appName" and "path", so the receiving
                // side must read exactly these names.
                Bundle bundle = new Bundle();
                bundle.putString("appName", appName);
                bundle.putString("path", path);
                eventAggregator.publish(EventName.OPEN_OFFICE_APP.name(), null, bundle);
            } else {
                // アプリがインストールされていない場合：エラーダイアログ表示
                // アプリ名を設定したメッセージの作成
                String message = TextUtil.getFormattedString(R.string.error_office_app_not_installed, appName);
                eventAggregator.publish(EventName.OPEN_OFFICE_ERROR.name(),
                        message, null);
            }
            // Returning here leaves pageItems unset, so hasPages is false and
            // onConfigurationChanged does nothing for this screen.
            return;
        }
        // Non-Office files, or Office files reached from LF print, go straight to page loading
        // using the original paths.
        loadFiles(filePaths);
    }

    /**
     * ダイアログのイベントを処理し、該当するメッセージであれば画面を終了する.
     * @param event ErrorEvent
     */
    @Subscribe
    public void onVersionCheckFinished(ErrorEvent event) {
        // Both this method and onDialogOk take ErrorEvent, so each error event reaches both; only
        // error_dialog_close ends the screen here.
        if (event.getMessageId() == R.string.error_dialog_close) {
            eventAggregator.publish(EventName.REQUEST_FINISH_ACTIVITY.name(), null, null);
        }
    }

    /**
     * ダイアログのOKボタン押下"Occured Error"を処理する.
     * @param event DialogOnClickOkEvent
     */
    @Subscribe
    public void onDialogOk(ErrorEvent event) {
        logger.trace("subscribe(DialogOnClickOkEvent) - start");

        // These four messages come from failures this class publishes (no pages, failed
        // conversion, failed load, wrong password), and acknowledging any of them finishes the
        // screen.
        if (event.getMessageId() == R.string.error_cannot_open_file
            || event.getMessageId() == R.string.error_conversion_failed
            || event.getMessageId() == R.string.error_file_load_failed
            || event.getMessageId() == R.string.error_invalid_password) {
            // 対象ファイルなし/ファイル読み込み失敗
            eventAggregator.publish(EventName.REQUEST_FINISH_ACTIVITY.name(), null, null);
        }

        logger.trace("subscribe(DialogOnClickOkEvent) - end");
    }

    /**
     * 画像がタップされたイベントを処理する.
     * @param event OnPhotoTapEvent
     */
    @Subscribe
    public void onPhotoTap(ShutdownEvent event) {
        logger.trace("subscribe(OnPhotoTapEvent) - start");

        // Flips between VISIBLE and GONE, so two taps restore the original state; the page text
        // follows the same value.
        int visibility = bindBackBaseVisibility.get() == View.VISIBLE ? View.GONE : View.VISIBLE;
        bindBackBaseVisibility.set(visibility);
        bindPageTextVisiblity.set(visibility);

        Bundle bundle = new Bundle();
        bundle.putInt(BundleKey.VISIBILITY.name(), visibility);

        // The pager is emptied and hidden here; onScreenChanged rebuilds the adapter, restores the
        // page and makes it visible again.
        pager.removeAllViews();
        pager.setVisibility(View.INVISIBLE);

        eventAggregator.publish(EventName.ON_ITEM_CLICKED_PREVIEW_ITEM.name(), null, bundle);
        logger.trace("subscribe(OnPhotoTapEvent) - end");
    }

    /**
     * パスワード入力イベントを処理する.
     * @param event ValueInputDialogOnClickOkEvent
     */
    @Subscribe
    public void onPasswordEntered(ValueInputDialogOnClickOkEvent event) {
        // The event's view model must be a ValueInputViewModel, otherwise the cast throws
        // ClassCastException.
        ValueInputViewModel viewModel = (ValueInputViewModel) event.getViewModel();
        String password = viewModel.getValueText();
        // The password is handed to ImageFileHelper before it is checked, and only the first file
        // is used to verify it.
        ImageFileHelper.setPassword(password);
        // プレビュー対象の1ファイル目だけでパスワードを検証する.
        if (ImageFileHelper.checkPassword(filePaths.get(0), MyApplication.getAppContext())) {
            // パスワードが正しい場合
            pdfPassword = password;
            // キャッシュが更新されるようパスワード設定後アダプタを使い直す
            bitmapCache.evictAll();
            // Clearing the cache and replacing the adapter makes every page load again with the
            // password; this needs attachViews and loadFiles to have run.
            pager.setAdapter(new PhotoPagerAdapter(pageItems.size()));
        } else {
            // A wrong password publishes error_invalid_password, which onDialogOk turns into a
            // finish request.
            eventAggregator.publish(EventName.OCCURED_ERROR.name(), R.string.error_invalid_password, null);
        }
    }

    /**
     * ViewPagerのページ生成イベントを処理し、ページの画像を読み込む.
     * @param event ViewPagerInstantiateEvent
     */
    @Subscribe
    public void onPageInstantiated(ViewSelectionEvent event) {
        logger.trace("subscribe(ViewPagerInstantiateEvent) - start");

        // The selection index is used both to look up pageItems and as the position given to the
        // loader, and the event's view must be an ImageView.
        PreviewImageLoader.enqueue((ImageView) event.getView(),
                pageItems.get(event.getSelection()).path,
                pageItems.get(event.getSelection()).pageIndex,
                event.getSelection(),
                PreviewMode.PREVIEW_FILE,
                MyApplication.getAppContext(),
                bitmapCache,
                viewWidth,
                viewHeight);

        logger.trace("subscribe(ViewPagerInstantiateEvent) - end");
    }

    /**
     * ViewPagerページ選択イベントのPublish.
     * @param event ViewPagerOnPageSelectedEvent
     */
    @Subscribe
    public void onPageSelected(StateEvent event) {
        logger.trace("subscribe(ViewPagerOnPageSelectedEvent) - start");
        // The state value is the page index selected in the pager.
        showPage(event.getState());
        logger.trace("subscribe(ViewPagerOnPageSelectedEvent) - end");
    }

    /**
     * 変換のキャンセル.
     */
    public void cancelConversion() {
        // Does nothing before startConversion has produced a job.
        if (conversionTask != null) {
            conversionTask.cancel();
        }
    }

    /**
     * ファイル変換の開始
     */
    public void startConversion() {
        // The type is only used for logging, and it shows UNKNOWN when documentInfo is null.
        SourceType type = documentInfo != null ? documentInfo.getType() : SourceType.UNKNOWN;
        logger.info(LogMessages.formatStart("Document conversion, type: " + type));

        // A null converter means the document cannot be made printable, so the cannot-open error
        // is published and no dialog is shown.
        ConversionProvider converter = ConverterFactory.createPrintable(documentInfo);
        if (converter != null) {
            logger.info(LogMessages.formatInput(LogMessages.describeFileType(documentInfo)));

            // プログレスダイアログ表示
            showProgressDialog();
            // Both callbacks dismiss the progress dialog first; success loads the converted paths
            // into the pager, and failure publishes error_conversion_failed, which onDialogOk
            // turns into finishing the screen.
            conversionTask = converter.startConversion(new ConvertCallback() {
                @Override
                public void onSuccess(ArrayList<String> paths) {
                    dismissProgressDialog();
                    loadFiles(paths);
                }

                @Override
                public void onError() {
                    dismissProgressDialog();
                    eventAggregator.publish(EventName.OCCURED_ERROR.name(), R.string.error_conversion_failed, null);
                }
            });
        } else {
            eventAggregator.publish(EventName.OCCURED_ERROR.name(), R.string.error_cannot_open_file, null);
        }
    }

    public boolean isPasswordProtected() {
        // Checks only the first path, so an empty filePaths throws IndexOutOfBoundsException.
        return ImageFileHelper.isEncrypted(filePaths.get(0), MyApplication.getAppContext());
    }

    public boolean isSupportedFormat() {
        // Delegates to AppStoreHelper.shouldShowGuidance for the first path only; an empty list
        // throws as above.
        return AppStoreHelper.shouldShowGuidance(filePaths.get(0));
    }

    /**
     * 画面回転時に呼び出されるメソッド.
     * @param layout コンテナレイアウト
     */
    public void onConfigurationChanged(final RelativeLayout layout) {
        logger.trace("onConfigurationChanged(RelativeLayout) - start");

        // Screens without pages, including those handed to an Office app, have no adapter to
        // rebuild.
        if (!hasPages()) {
            // 対象ファイルなしまたは画像ファイルではないため何もせず返す
            return;
        }
        if (bitmapCache != null) {
            // Eviction runs while holding the cache's monitor, the same way as in onPause.
            synchronized(bitmapCache) {
                bitmapCache.evictAll();
            }
        }

        // The page is read before the adapter is replaced, because a new adapter does not keep the
        // current position.
        final int currentPage = pager.getCurrentItem();

        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                logger.trace("$OnGlobalLayoutListener.onGlobalLayout() - start");

                // Runs once for the new orientation: it takes the new container size, rebuilds the
                // adapter, re-registers the listener and returns to the saved page.
                layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Viewの再作成
                viewWidth = layout.getWidth();
                viewHeight = layout.getHeight();
                pager.setAdapter(new PhotoPagerAdapter(pageItems.size()));
                refreshPageListener();
                pager.setCurrentItem(currentPage);
                logger.trace("$OnGlobalLayoutListener.onGlobalLayout() - end");
            }
        });
        logger.trace("onConfigurationChanged(RelativeLayout) - end");
    }

    /**
     * 画面破棄時に呼び出されるメソッド.
     */
    public void onDestroy() {
        logger.trace("onDestroy() - start");

        // Only Intents flagged IS_TEMP_FILE have their files deleted when the screen is destroyed.
        if (isTempFile) {
            deleteTempFiles();
        }

        // Clears the JOB category of logged events when the screen is destroyed.
        FlurryLogger.clearEvent(EventCategory.JOB);

        logger.trace("onDestroy() - end");
    }

    /**
     * 画面停止時に呼び出される.
     */
    public void onPause() {
        logger.trace("onPause() - start");

        // このタイミングでキャッシュを完全クリアする
        if (bitmapCache != null) {
            synchronized(bitmapCache) {
                // Emptying the cache on pause frees bitmap memory, and onResume reloads the
                // visible page for this reason.
                bitmapCache.evictAll();
            }
        }
        // After this the @Subscribe handlers stop receiving events until onResume registers again.
        EventBus.getInstance().unregister(this);
        logger.trace("onPause() - end");
    }

    /**
     * 画面開始・再開時に呼び出される.
     */
    public void onResume() {

        logger.trace("onResume() - start");

        // Registration happens before the early return, so events are received even before an
        // adapter exists.
        EventBus.getInstance().register(this);
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        PhotoPagerAdapter adapter = (PhotoPagerAdapter)pager.getAdapter();
        int page = pager.getCurrentItem();
        // Gets the current page's view from the adapter, as a RelativeLayout, and re-enqueues its
        // image because onPause emptied the cache.
        RelativeLayout view = (RelativeLayout) adapter.instantiateItem(pager, page);

        PreviewImageLoader.enqueue((PhotoView) view.findViewById(R.id.photo_view),
                pageItems.get(page).path,
                pageItems.get(page).pageIndex,
                page,
                PreviewMode.PREVIEW_FILE,
                MyApplication.getAppContext(),
                bitmapCache,
                viewWidth,
                viewHeight);

        logger.trace("onResume() - end");
    }

    /**
     * 画面回転時の初期化・再設定を行う.
     */
    public void onScreenChanged() {
        logger.trace("onScreenChanged() - start");

        // The pager's top margin follows the header: header_height pixels while the header is
        // VISIBLE, 0 after onPhotoTap has set it to GONE.
        int visibility = bindBackBaseVisibility.get();
        ViewGroup.MarginLayoutParams layout = (ViewGroup.MarginLayoutParams) pager.getLayoutParams();
        if (visibility == View.VISIBLE) {
            Context context = MyApplication.getAppContext();
            layout.setMargins(layout.leftMargin,
                    context.getResources().getDimensionPixelSize(R.dimen.header_height),
                    layout.rightMargin, layout.bottomMargin);
        } else {
            layout.setMargins(layout.leftMargin, 0, layout.rightMargin,
                    layout.bottomMargin);
        }
        int page = pager.getCurrentItem();
        // The adapter is rebuilt because onPhotoTap removed all pager views; the saved page is
        // restored and the pager made visible again.
        pager.setAdapter(new PhotoPagerAdapter(pageItems.size()));
        refreshPageListener();
        pager.setCurrentItem(page);
        pager.setVisibility(View.VISIBLE);

        logger.trace("onScreenChanged() - end");
    }

}
