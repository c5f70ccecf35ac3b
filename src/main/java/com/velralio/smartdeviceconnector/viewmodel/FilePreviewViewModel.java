/*
 * Backs a file preview screen. The constructor reads the file paths, the temp-file flag and any
 * PDF password from the launching Intent, resolves the document type, and hides navigation button
 * areas according to the customize settings. attachViews then either builds a paged image preview
 * or hands Office documents to an external app. Otto bus handlers drive page loading, titles and
 * dialog results, and every outgoing request goes through the EventAggregator, so that must be set
 * first. onResume registers with the bus and onPause unregisters, and a bitmap cache shared with
 * the image loader is cleared on pause, rotation and password entry.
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
import com.velralio.smartdeviceconnector.AppResources.DimenIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.AppResources.IdIds;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.app.AppStoreHelper;
import com.velralio.smartdeviceconnector.model.app.OfficeAppInfo;
import com.velralio.smartdeviceconnector.model.customize.CustomizeSettings;
import com.velralio.smartdeviceconnector.model.documentconverter.ConverterFactory;
import com.velralio.smartdeviceconnector.model.documentconverter.ConversionProvider;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentConverter.ConvertCallback;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentConverter.ConvertJob;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource.SourceType;
import com.velralio.smartdeviceconnector.model.imagefile.ImageFileHelper;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewImageLoader;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewInfo;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewInfoUtil;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.storage.StorageService.StorageType;
import com.velralio.smartdeviceconnector.model.util.AppInstallChecker;
import com.velralio.smartdeviceconnector.model.util.FlashUtils;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.log.LogMessages;
import com.velralio.smartdeviceconnector.view.dialog.DialogManager.DialogArgumentKey;
import com.velralio.smartdeviceconnector.viewmodel.adapter.PhotoPagerAdapter;
import com.velralio.smartdeviceconnector.viewmodel.customize.CustomizeItemMapper;
import com.velralio.smartdeviceconnector.viewmodel.listener.PageSelectedListener;
import com.squareup.otto.Subscribe;

import settings.ServiceSetting;
import app.events.CountEvent;
import app.events.ErrorEvent;
import app.events.EventBus;
import app.events.ValueInputDialogOnClickOkEvent;
import app.events.ShutdownEvent;
import app.events.StateEvent;
import app.events.ViewSelectionEvent;
import app.event.BundleKey;
import app.event.EventName;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.co.senab.photoview.PhotoView;

public class FilePreviewViewModel {

  private static final Logger LOG = LoggerFactory.getLogger(FilePreviewViewModel.class);

  /**
   * Set through setEventAggregator; every publish dereferences it, so it must be set before
   * attachViews, any button command or any bus handler runs.
   */
  private EventAggregator eventAggregator;

  // ------- databinding -------
  public StringObservable bindPageText = new StringObservable();
  /**
   * Toggled between VISIBLE and GONE by onPhotoTap; onScreenChanged reads it to choose the pager's
   * top margin.
   */
  public IntegerObservable bindBackBaseVisibility = new IntegerObservable(View.VISIBLE);
  public IntegerObservable bindPageTextVisiblity = new IntegerObservable(View.VISIBLE);
  /**
   * These three button areas start VISIBLE, and only the constructor changes them, and only to
   * GONE.
   */
  public IntegerObservable bindMfpButtonAreaVisibility = new IntegerObservable(View.VISIBLE);
  public IntegerObservable bindPjsButtonAreaVisibility = new IntegerObservable(View.VISIBLE);
  public IntegerObservable bindIwbButtonAreaVisibility = new IntegerObservable(View.VISIBLE);
  /**
   * All three enabled flags are handed to FlashUtils together whenever any of the three buttons is
   * clicked.
   */
  public BooleanObservable bindPrintButtonEnabled = new BooleanObservable(true);
  public BooleanObservable bindPjsButtonEnabled = new BooleanObservable(true);
  public BooleanObservable bindIwbButtonEnabled = new BooleanObservable(true);
  
  /**
   * Flashes the enabled state of all three buttons, then publishes the MFP action with the current
   * source info.
   */
  public Command bindOnClickPrint = new Command() {
    
    @Override
    public void Invoke(View arg0, Object... arg1) {      
      
      FlashUtils.flashBooleanObservables(bindPrintButtonEnabled, bindPjsButtonEnabled, bindIwbButtonEnabled);
      
      publishAction(EventName.ON_CLICK_MFP);
    }
  }; 
  
  /**
   * Same sequence as the print command, but publishes the PJS action.
   */
  public Command bindOnClickPjs = new Command() {
    
    @Override
    public void Invoke(View arg0, Object... arg1) {      
      FlashUtils.flashBooleanObservables(bindPrintButtonEnabled, bindPjsButtonEnabled, bindIwbButtonEnabled);
      
      publishAction(EventName.ON_CLICK_PJS);
    }
  }; 
  
  /**
   * Same sequence as the print command, but publishes the IWB action.
   */
  public Command bindOnClickIwb = new Command() {
    
    @Override
    public void Invoke(View arg0, Object... arg1) {      
        
      FlashUtils.flashBooleanObservables(bindPrintButtonEnabled, bindPjsButtonEnabled, bindIwbButtonEnabled);
      publishAction(EventName.ON_CLICK_IWB);
    }
  }; 
   
  // ------- View -------
  private ViewPager viewPager = null;

  /**
   * Null when the Intent carried neither a FILE_PATH_LIST extra nor a send action. Methods that
   * call get(0) assume at least one entry.
   */
  private ArrayList<String> filePathList = null;

  /**
   * One PreviewInfo per displayed page, built in setupPreview. Its size is the adapter page count,
   * and pager positions index into it. It can be longer than filePathList, for example several
   * pages of one PDF, which is why name lookups fall back to index 0.
   */
  private ArrayList<PreviewInfo> imageFileList = null;
  
  /**
   * Measured size of the preview layout, passed to the loader as the target size. These are zero
   * until the first layout callback has run.
   */
  private int viewWidth;
  private int viewHeight;

  /**
   * Keyed by page position and shared with PreviewImageLoader through enqueue. Because sizeOf
   * reports kilobytes, CACHE_SIZE is read as a kilobyte budget.
   */
  private LruCache<Integer, Bitmap> bitmapCache = new LruCache<Integer, Bitmap>(AppConstants.CACHE_SIZE) {
    @Override
    protected int sizeOf(Integer key, Bitmap bitmap) {
      LOG.trace("$LruCache<Integer,Bitmap>.sizeOf(Integer, Bitmap) - start");

      // Integer division truncates. A 1000x1000 ARGB_8888 bitmap is 4,000,000 bytes and counts as
      // 3906; a bitmap under 1024 bytes counts as 0.
      final int calSize = (bitmap.getByteCount()) / 1024;

      LOG.trace("$LruCache<Integer,Bitmap>.sizeOf(Integer, Bitmap) - end");
      return calSize;
    }
  };

  /**
   * Read from the Intent. When true, onDestroy deletes every path in filePathList.
   */
  private boolean isTempFile = false;
  /**
   * Set only by getPathListFromIntent when paths came from ACTION_SEND or ACTION_SEND_MULTIPLE.
   */
  private boolean fromSendIntent = false;
  /**
   * Both this and folderId start as defaults. onFolderSelected overwrites them, and they are sent
   * with ON_CLICK_OK_BUTTON.
   */
  private String storageType = StorageType.UNKNOWN.getScheme();
  private String folderId = null;
  /**
   * setupPreview appends one base name per source path. The file-name dialog replaces entries at
   * the current position.
   */
  private ArrayList<String> fileNameList = new ArrayList<String>();
  /**
   * Comes from the Intent extra or from a password the dialog accepted. It is attached to action
   * bundles only for PDF sources.
   */
  private String pdfPassword = null;
  /**
   * Kept so cancelConversion can stop a running conversion. It stays null until convertDocument
   * starts one.
   */
  private ConvertJob documentConversionTask = null;
  /**
   * Null when the path list was invalid at construction. attachViews uses it to choose between
   * local preview and Office handoff.
   */
  private DocumentSource documentType = null;
  private RelativeLayout previewLayout = null;
  
  /**
   * A single instance, so reattachPageListener can remove it before adding it and never register
   * it twice.
   */
  private final ViewPager.OnPageChangeListener pageChangeListener = new PageSelectedListener();
  
  /**
   * Built from the first path only, and only when the path list is valid.
   */
  private OfficeAppInfo appInfo;

  public FilePreviewViewModel(Activity view) {

    // VIEWモード
    // ファイルパスは引数から取得する
    // 一時ファイルかどうかも引数から取得する
    Intent intent = view.getIntent();
    // Defaults to false, so files are kept unless the caller marks them as temporary.
    isTempFile = intent.getBooleanExtra(BundleKey.IS_TEMP_FILE.name(), false);

    // Also sets fromSendIntent as a side effect when the paths came from a send action.
    filePathList = getPathListFromIntent(view);
    
    if (isValidFilePathList()) {
      // Uses the fully qualified DocumentSource to inspect the files, then keeps its
      // converter-side DocumentSource.
      documentType = com.velralio.smartdeviceconnector.DocumentSource.fromFiles(filePathList).getConverterData();
    }

    // Checked with hasExtra, so pdfPassword stays null rather than empty when no password was
    // passed.
    if (intent.hasExtra(BundleKey.PDF_PASSWORD.name())) {
      pdfPassword = intent.getStringExtra(BundleKey.PDF_PASSWORD.name());
    }
    
    // 表示する項目を設定する
    CustomizeSettings customizeSettings = MyApplication.getInstance().getCustomizeSettings();
    final SettingInterface settingNavi = CustomizeItemMapper.getSetting(customizeSettings, SettingType.NAVIGATION);
    final List<ServiceSetting> navigationCustomItems = CustomizeItemMapper.getFunctions(customizeSettings, false);

    // Ties each service to the observable that controls its button area, so one loop can handle
    // all three.
    Map<ServiceSetting, IntegerObservable> map = new HashMap<ServiceSetting, IntegerObservable>() {{
      put(ServiceSetting.MFP, bindMfpButtonAreaVisibility);
      put(ServiceSetting.PJS, bindPjsButtonAreaVisibility);
      put(ServiceSetting.IWB, bindIwbButtonAreaVisibility);
    }};
    
    for (Map.Entry<ServiceSetting, IntegerObservable> entry : map.entrySet()) {
      ServiceSetting key = entry.getKey();
      // When settings are loaded, a service is visible only if it is absent from the returned
      // function list. For example, a list of [PJS] hides only the PJS area. Otherwise the
      // navigation setting's value under key.getKey() decides, and it must be a non-null Boolean
      // to unbox.
      boolean isVisible = customizeSettings.isLoaded() 
          ? !navigationCustomItems.contains(key) 
          : (Boolean) settingNavi.getValue(key.getKey());
      // Only hides an area; an area already GONE is never made visible here.
      if (!isVisible) {
        entry.getValue().set(View.GONE);
      }
    }
    
    if (isValidFilePathList()) {
      // documentType and appInfo are both set only under this same condition, so a non-null
      // documentType implies a non-null appInfo.
      appInfo = new OfficeAppInfo(filePathList.get(0));
    }
  }

  /**
   * Must be called before attachViews and before the bus delivers events, because every publish
   * uses this aggregator.
   */
  public void setEventAggregator(EventAggregator eventAggregator) {
    this.eventAggregator = eventAggregator;
  }

  /**
   * 通信中ダイアログを閉じる.
   */
  private void dismissProgressDialog() {
    // Closes the dialog opened by showProgressDialog. Both conversion callbacks call this.
    eventAggregator.publish(EventName.DISMISS_PROGRESS_DIALOG.name(), null, null);
  }

  /**
   * イベントを発行する.
   */
  private void publishAction(EventName eventName) {
    // Rebuilds the source info from filePathList on every click instead of reusing documentType.
    com.velralio.smartdeviceconnector.DocumentSource srcInfo = com.velralio.smartdeviceconnector.DocumentSource.fromFiles(filePathList);
    DocumentSource conv = srcInfo.getConverterData();
    
    // PDF sources get a bundle with the path list and the password, if one is known. Every other
    // type is published with a null bundle.
    switch (conv.getType()) {
      case PDF: {
        Bundle bundleData = new Bundle();
        bundleData.putStringArrayList(BundleKey.FILE_PATH_LIST.name(), filePathList);
        if (pdfPassword != null) {
          bundleData.putString(BundleKey.PDF_PASSWORD.name(), pdfPassword);
        }
        eventAggregator.publish(eventName.name(), srcInfo, bundleData);
        break;
      }
      default:
        eventAggregator.publish(eventName.name(), srcInfo, null);
        break;
    }
  }

  /**
   * 通信中ダイアログを表示する.
   */
  private void showProgressDialog() {
    // Passes string resource ids as ints so the receiver builds a converting message with a cancel
    // button.
    Bundle bundle = new Bundle();
    bundle.putInt(DialogArgumentKey.MESSAGE.name(), StringIds.dialog_converting);
    bundle.putInt(DialogArgumentKey.NEGATIVE_BUTTON_TEXT.name(), StringIds.btn_cancel);
    eventAggregator.publish(EventName.SHOW_PROGRESS_DIALOG.name(), null, bundle);
  }
  
  /**
   * ViewPagerのページ変更リスナを再設定する
   */
  private void reattachPageListener() {
    // Returns without doing anything before attachViews has supplied a pager.
    if (viewPager == null) {
      return;
    }
    // Removing first keeps exactly one registration even though this runs after every adapter
    // replacement.
    viewPager.removeOnPageChangeListener(pageChangeListener);
    viewPager.addOnPageChangeListener(pageChangeListener);
  }

  /**
   * ページ番号と共通ファイル名を設定する
   * @param position ページポジション
   */
  private void updateTitleText(int position) {

    LOG.trace("setTitleText(int) - start");

    // Builds the "position of count" label. For example, position 2 with 5 pages gives "3/5".
    int pageCount = imageFileList.size();

    // 画像ファイルの枚数に応じたページ番号を画面下のTextViewに指定する
    bindPageText.set(position + 1 + "/" + pageCount);


    String filePath = null;
    // With one 4-page PDF, position 3 is past filePathList, so the first file's name is used.
    if (position < filePathList.size()) {
      filePath = filePathList.get(position);
    } else {
      // ページ位置がファイル数を超える場合は1つ目のファイルを使う
      filePath = filePathList.get(0);
    }
    String fileName = new File(filePath).getName();
    Bundle bundle = new Bundle();
    bundle.putString(BundleKey.FILE_NAME.name(), fileName);
    // Publishes the name of the file at this page so the selected page's file name reaches the
    // receiver.
    eventAggregator.publish(EventName.ON_PAGE_SELECTED.name(), null, bundle);

    LOG.trace("setTitleText(int) - end");
  }

  /**
   * ImageFileListを作成しViewPagerを設定する.
   *  
   * @param fileList 変換後ファイルリスト
   */
  private void setupPreview(ArrayList<String> fileList) {
    // Names come from the source paths, while the images come from fileList, which may be the
    // converted output.
    for (String file : filePathList) {
      fileNameList.add(new File(file).getName());
    }

    imageFileList = PreviewInfoUtil.buildPreviewInfoList(fileList, MyApplication.getAppContext());
    
    // On an empty or null result, publishes the error and returns. No layout listener is added and
    // the title is not set.
    if (!hasValidImages()) {
      eventAggregator.publish(EventName.OCCURED_ERROR.name(), StringIds.error_cannot_open_file, null);
      return;
    }

    // Waits for layout so the width and height are non-zero before the adapter and loader use
    // them.
    ViewTreeObserver viewTreeObserver = previewLayout.getViewTreeObserver();
    viewTreeObserver.addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        LOG.trace("$OnGlobalLayoutListener.onGlobalLayout() - start");
        // Removes itself on the first callback so the adapter is built once per setup.
        previewLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        viewWidth = previewLayout.getWidth();
        viewHeight = previewLayout.getHeight();

        viewPager.setAdapter(new PhotoPagerAdapter(imageFileList.size()));
        reattachPageListener();
        
        LOG.trace("$OnGlobalLayoutListener.onGlobalLayout() - end");
      }
    });
    // Runs immediately for page 0, before the layout callback installs the adapter.
    updateTitleText(0);
  }

  /**
   * 画像リストがNULLまたは空ではないか確認する.
   * @return NULLまたは空の場合はfalse、それ以外の場合はtrue
   * */
  private boolean hasValidImages() {
    return imageFileList != null && imageFileList.size() != 0;
  }

  /** 画像ファイル削除.*/
  private void deleteFiles() {
    LOG.trace("deleteFile() - start");

    int fileSize = filePathList.size();

    // Deletes each source path. File.delete returns false for a missing file and the loop just
    // continues.
    for (int i = 0; i < fileSize; i++) {
      File tempFile = new File(filePathList.get(i));
      tempFile.delete();
    }

    LOG.trace("deleteFile() - end");
  }

  /**
   * ViewPagerのアダプタをセットする
   */
  public void refreshViewPagerAdapter() {
    LOG.trace("setViewPagerAdapter() - start");

    // Installs a fresh adapter only when both the pager and the page list exist; otherwise nothing
    // changes.
    if (viewPager != null && imageFileList != null) {
      PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter(imageFileList.size());
      viewPager.setAdapter(photoPagerAdapter);
    } else {
      LOG.trace("setViewPagerAdapter() - end");
      return;
    }
    LOG.trace("setViewPagerAdapter() - end");
  }  
  
  /**
   * ビューリソースを取得する.
   */
  public void attachViews(@Nonnull ViewPager viewPager, @Nonnull RelativeLayout previewLayout, @Nonnull Context context) {
    this.viewPager = viewPager;
    this.previewLayout = previewLayout;
    
    // A null or non-Office type is previewed directly from the original paths. Office documents
    // are handed to an external app instead.
    if (documentType == null || documentType.getType() != SourceType.OFFICE) {
      setupPreview(filePathList);
    } else {
      String appName = appInfo.getAppName();
      String packageName = appInfo.getPackageName();
      
      // When the app name or package is empty, the file-cannot-open error is published instead of
      // opening an app.
      if (filePathList == null 
          || filePathList.isEmpty() 
          || TextUtils.isEmpty(packageName)
          || TextUtils.isEmpty(appName)) {
        eventAggregator.publish(EventName.OCCURED_ERROR.name(), StringIds.error_cannot_open_file, null);
      } else {
        // When the app is installed, publishes OPEN_OFFICE_APP with the keys "appName" and "path";
        // only the first file is passed.
        if (AppInstallChecker.isInstalled(context, appInfo)) {
          String appPath = filePathList.get(0);
          Bundle bundle = new Bundle();
          bundle.putString("appName", appName);
          bundle.putString("path", appPath);
          eventAggregator.publish(EventName.OPEN_OFFICE_APP.name(), null, bundle);
        } else {
          // Formats the app name into the not-installed message and sends it as the error data.
          String errorMessage = TextUtil.getFormattedString(StringIds.error_office_app_not_installed, appName);
          eventAggregator.publish(EventName.OPEN_OFFICE_ERROR.name(), errorMessage, null);
        }
      }
    }
  }
  
  /**
   * DialogOnClickCancelEventを受け取る.
   */
  @Subscribe
  public void onDialogCancel(CountEvent e) {
    LOG.trace("subscribe(DialogOnClickCancelEvent) - start");

    // The event's count carries the cancelled dialog's message id. Only cancelling the PDF
    // password dialog finishes the activity; other cancels are ignored.
    if (e.getCount() == StringIds.dialog_pdf_password) {
      eventAggregator.publish(EventName.REQUEST_FINISH_ACTIVITY.name(), null, null);
    }

    LOG.trace("subscribe(DialogOnClickCancelEvent) - end");
  }

  /**
   * DialogOnClickOkEventを受け取る.
   */
  @Subscribe
  public void onDialogOk(ErrorEvent e) {

    LOG.trace("subscribe(DialogOnClickOkEvent) - start");
    // Confirming deletion publishes DELETED_FILE. OK on any of the five listed errors finishes the
    // activity, and other ids are ignored.
    if (e.getMessageId() == StringIds.dialog_delete_file) {
      eventAggregator.publish(EventName.DELETED_FILE.name(), null, null);
    } else if (e.getMessageId() == StringIds.error_preview_failed
        || e.getMessageId() == StringIds.error_pdf_password
        || e.getMessageId() == StringIds.error_cannot_open_file
        || e.getMessageId() == StringIds.error_conversion_failed
        || e.getMessageId() == StringIds.error_document_failed) {
      eventAggregator.publish(EventName.REQUEST_FINISH_ACTIVITY.name(), null, null);
    }

    LOG.trace("subscribe(DialogOnClickOkEvent) - end");
  }

  /**
   * OnPhotoTapEventを受け取る.
   */
  @Subscribe
  public void onPhotoTap(ShutdownEvent e) {
    LOG.trace("subscribe(OnPhotoTapEvent) - start");
    
    // Flips the current value, so VISIBLE becomes GONE and GONE or INVISIBLE becomes VISIBLE. The
    // page text follows the same value.
    int visibleValue = bindBackBaseVisibility.get() == View.VISIBLE ? View.GONE : View.VISIBLE;

    bindBackBaseVisibility.set(visibleValue);
    bindPageTextVisiblity.set(visibleValue);
    
    Bundle bundle = new Bundle();
    bundle.putInt(BundleKey.VISIBILITY.name(), visibleValue);
    // Clears the pages and hides the pager. It stays hidden until onScreenChanged installs a new
    // adapter and makes it VISIBLE.
    viewPager.removeAllViews();
    viewPager.setVisibility(View.INVISIBLE);    
    eventAggregator.publish(EventName.ON_ITEM_CLICKED_PREVIEW_ITEM.name(), null, bundle);

    LOG.trace("subscribe(OnPhotoTapEvent) - end");
  }

  /**
   * OKをクリックしたら通る.
   */
  @Subscribe
  public void onValueInputOk(ValueInputDialogOnClickOkEvent e) {
    LOG.trace("subscribe(ValueInputDialogOnClickOkEvent) - start");

    if (e.getEventType() == StringIds.dialog_file_name) {
      FileNameViewModel viewModel = (FileNameViewModel) e.getViewModel();

      int position = viewPager.getCurrentItem();
      // If the current page is past the name list, as with a multi-page PDF, the first name is
      // edited instead.
      if (position < fileNameList.size()) {
        fileNameList.set(position, viewModel.getFileName());
      } else {
        fileNameList.set(0, viewModel.getFileName());
      }
      
      Bundle bundle = new Bundle();
      bundle.putStringArrayList(BundleKey.FILE_PATH_LIST.name(), filePathList);
      bundle.putStringArrayList(BundleKey.FILE_NAME_LIST.name(), fileNameList);
      bundle.putString(BundleKey.STORAGE_TYPE.name(), storageType);
      // Sends the storage type and folder most recently chosen in onFolderSelected.
      bundle.putString(BundleKey.FOLDER_ID.name(), folderId);

      eventAggregator.publish(EventName.ON_CLICK_OK_BUTTON.name(), null, bundle);
    } else if (e.getEventType() == StringIds.dialog_pdf_password) {
      ValueInputViewModel viewModel = (ValueInputViewModel) e.getViewModel();
      String password = viewModel.getValueText();
      // The password is given to the helper before the openability check of the first file runs.
      ImageFileHelper.setPassword(password);
      if (ImageFileHelper.isPdfOpenable(filePathList.get(0), MyApplication.getAppContext())) {
        pdfPassword = password;
        // On success, cached bitmaps are dropped and a new adapter is installed, so every page is
        // loaded again. This requires imageFileList to be non-null.
        bitmapCache.evictAll();
        viewPager.setAdapter(new PhotoPagerAdapter(imageFileList.size()));
      } else {
        eventAggregator.publish(EventName.OCCURED_ERROR.name(), StringIds.error_pdf_password, null);
      }
    }
    LOG.trace("subscribe(ValueInputDialogOnClickOkEvent) - end");
  }

  /**
   * ViewPagerInstantiateEvent を受け取る.
   */
  @Subscribe
  public void onViewPagerInstantiate(ViewSelectionEvent e) {
    LOG.trace("subscribe(ViewPagerInstantiateEvent) - start");

    // The selection is the page position. The loader gets that page's path and page index, the
    // shared cache and the measured size.
    PreviewImageLoader.enqueue((ImageView) e.getView(),
        imageFileList.get(e.getSelection()).path,
        imageFileList.get(e.getSelection()).pageIndex,
        e.getSelection(),
        PreviewImageLoader.PreviewMode.PREVIEW_FILE,
        MyApplication.getAppContext(),
        bitmapCache,
        viewWidth,
        viewHeight);

    LOG.trace("subscribe(ViewPagerInstantiateEvent) - end");
  }

  /**
   * ViewPagerOnPageSelectedEvent を受け取る.
   */
  @Subscribe
  public void onViewPagerPageSelected(StateEvent e) {
    LOG.trace("subscribe(ViewPagerOnPageSelectedEvent) - start");

    // The state value is used as the newly selected page position.
    updateTitleText(e.getState());

    LOG.trace("subscribe(ViewPagerOnPageSelectedEvent) - end");
  }

  /**
   * 変換中止.
   */
  public void cancelConversion() {
    // Does nothing when no conversion has been started.
    if (documentConversionTask != null) {
      documentConversionTask.cancel();
    }
  }

  /**
   * ドキュメントを変換する.
   */
  public void convertDocument() {
    // The type is only used for logging; it reads UNKNOWN when documentType is null.
    SourceType type = SourceType.UNKNOWN;
    if (documentType != null) {
      type = documentType.getType();
    }
    LOG.info(LogMessages.formatStart("Document conversion, type: " + type));

    // The factory receives documentType, which may be null. A null provider leads to the
    // file-cannot-open error.
    final ConversionProvider printable = ConverterFactory.createPrintable(documentType);
    if (printable != null) {
      LOG.info(LogMessages.formatInput(LogMessages.describeFileType(documentType)));
      // The dialog is shown before the conversion starts, and both callbacks dismiss it.
      showProgressDialog();
      documentConversionTask = printable.startConversion(new ConvertCallback() {
        @Override
        public void onSuccess(ArrayList<String> fileList) {
          dismissProgressDialog();
          // setupPreview uses previewLayout and viewPager, so attachViews must have run before the
          // conversion succeeds.
          setupPreview(fileList);
        }

        @Override
        public void onError() {
          dismissProgressDialog();
          eventAggregator.publish(EventName.OCCURED_ERROR.name(), StringIds.error_conversion_failed, null);
        }
      });
    } else {
      eventAggregator.publish(EventName.OCCURED_ERROR.name(), StringIds.error_cannot_open_file, null);
    }
  }

  /**
   * PDFファイルのパスワードが必要かを確認する.
   * @return PDFファイルがパスワードで保護されている場合、true
   * @see ImageFileHelper#isPdfEncrypted(String, Context)
   */
  public boolean isPasswordRequired() {
    // Checks the first path only; the list must be non-empty.
    return ImageFileHelper.isPdfEncrypted(filePathList.get(0), MyApplication.getAppContext());
  }

  /**
   * ACTION_SEND / ACTION_SEND_MULTIPLE のIntentで起動されたものか否かを示す.
   * @return ACTION_SEND / ACTION_SEND_MULTIPLE で起動されたものならtrue
   */
  public boolean isSendIntent() {
    // The value is fixed when the constructor reads the Intent.
    return fromSendIntent;
  }

  /**
   * ファイルパスリストが有効か確認する.
   *  
   * @return NULLでも空でもない場合はtrue
   */
  public boolean isValidFilePathList() {
    LOG.trace("isValidFilePathList() - start");
    
    boolean ret = true;
    // A null list and an empty list are both reported as invalid.
    if (filePathList == null || filePathList.isEmpty()) {
      ret = false;
    }
    
    LOG.trace("isValidFilePathList() - end");
    return ret;
  }

  /**
   * ガイダンス表示に利用する、対応形式判定を行う. 
   */
  public boolean isSupportedFileType() {
    // Uses the first path only, so the list must be non-empty.
    String filePath = filePathList.get(0);
    return AppStoreHelper.shouldShowGuidance(filePath);
  }

  /**
   * 変換ファイル保存の結果、フォルダ選択のActivityが返る.
   * 
   * @param intent フォルダ選択からの戻り値
   */
  public void onFolderSelected(Intent intent) {
    LOG.trace("onActivityResultSelectFolder(Intent) - start");
    
    Bundle bundle = new Bundle();
    bundle.putString(BundleKey.FILE_NAME.name(), new File(filePathList.get(0)).getName());
    // Stores the folder choice for the later ON_CLICK_OK_BUTTON bundle, then asks for a file name
    // prefilled with the first file's name.
    storageType = intent.getStringExtra(BundleKey.STORAGE_TYPE.name());
    bundle.putString(BundleKey.STORAGE_TYPE.name(), storageType);
    folderId = intent.getStringExtra(BundleKey.FOLDER_ID.name());
    bundle.putString(BundleKey.FOLDER_ID.name(), folderId);
    eventAggregator.publish(EventName.EDIT_FILE_NAME.name(), null, bundle);
    
    LOG.trace("onActivityResultSelectFolder(Intent) - end");
  }

  public void onConfigurationChanged(final RelativeLayout layout) {
    LOG.trace("onConfigurationChanged(RelativeLayout) - start");

    // Does nothing while no pages exist, so the pager and page list are never touched before
    // setup.
    if (!hasValidImages()) {
      return;
    }

    // キャッシュをクリアする
    if (bitmapCache != null) {
      // Bitmaps sized for the old layout are dropped, since the view size is about to change.
      synchronized (bitmapCache) {
        bitmapCache.evictAll();
      }
    }

    // The position is captured before the layout pass and restored after the new adapter is set,
    // so the same page stays shown.
    final int currentItem = viewPager.getCurrentItem();
    ViewTreeObserver viewTreeObserver = layout.getViewTreeObserver();
    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        LOG.trace("$OnGlobalLayoutListener.onGlobalLayout() - start");
        // Runs once, then reads the new size that later loads will use.
        layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        // アプリのプレビュー画面の縦幅、横幅を取得
        viewWidth = layout.getWidth();
        viewHeight = layout.getHeight();

        // ViewPagerの準備
        viewPager.setAdapter(new PhotoPagerAdapter(imageFileList.size()));
        reattachPageListener();
        viewPager.setCurrentItem(currentItem);
        
        LOG.trace("$OnGlobalLayoutListener.onGlobalLayout() - end");
      }
    });

    LOG.trace("onConfigurationChanged(RelativeLayout) - end");
  }

  /**
   * ビューが終了してから、ファイルの削除をする.
   */
  public void onDestroy() {
    LOG.trace("onDestroy() - start");

    // 一時ファイルの削除
    if (isTempFile) {
      // Non-temporary files are never deleted.
      deleteFiles();
    }

    LOG.trace("onDestroy() - end");
  }

  /**
   * キャッシュをクリアし、Otto購読を解除する
   */
  public void onPause() {
    LOG.trace("onPause() - start");

    if (bitmapCache != null) {
      // Empties the cache so bitmaps are not held while paused. onResume reloads the current page.
      synchronized (bitmapCache) {
        bitmapCache.evictAll();
      }
    }
    // Otto購読解除
    EventBus.getInstance().unregister(this);

    LOG.trace("onPause() - end");
  }

  /**
   * Otto購読を開始し、ViewPagerの現在ページを再表示する．
   */
  public void onResume() {
    LOG.trace("onResume() - start");

    // Otto購読開始
    EventBus.getInstance().register(this);

    // Skips the reload until an adapter exists, for example before the first layout pass.
    if (viewPager != null && viewPager.getAdapter() != null) {
      PhotoPagerAdapter adapter = (PhotoPagerAdapter) viewPager.getAdapter();
      // ViewPagerの現在選択しているページを取得する。
      int position = viewPager.getCurrentItem();

      // ViewPagerの現在選択しているposition先から、予め用意したレイアウトファイルを読み込む。
      RelativeLayout relativeLayout = (RelativeLayout) adapter.instantiateItem(viewPager, 
              position);

      // レイアウトからPhotoViewを取得する
      PhotoView photoView = (PhotoView) relativeLayout.findViewById(IdIds.photo_view);

      // PreviewImageLoaderを用い、読み込み完了後にPhotoViewへセットする処理を実行する。
      PreviewImageLoader.enqueue(photoView, 
          imageFileList.get(position).path, 
          imageFileList.get(position).pageIndex, 
          position, 
          PreviewImageLoader.PreviewMode.PREVIEW_FILE, 
          MyApplication.getAppContext(), 
          bitmapCache,
          viewWidth, 
          viewHeight);

      LOG.trace("onResume() - end");
    }
  }

  /**
   * ViewPagerの余白とアダプタを再設定し、表示する.
   */
  public void onScreenChanged() {
    LOG.trace("onScreenChanged() - start");

    // A VISIBLE back base gives the pager the preview_margin_top dimension as its top margin; any
    // other value gives 0. Other margins keep their current values.
    int visibile = bindBackBaseVisibility.get();
    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)viewPager.getLayoutParams();
    if (visibile == View.VISIBLE) {
      Context context = MyApplication.getAppContext(); 
      marginLayoutParams.setMargins(
          marginLayoutParams.leftMargin, 
          context.getResources().getDimensionPixelSize(DimenIds.preview_margin_top), 
          marginLayoutParams.rightMargin, 
          marginLayoutParams.bottomMargin);
    } else {
      marginLayoutParams.setMargins(
          marginLayoutParams.leftMargin, 
          0,
          marginLayoutParams.rightMargin,
          marginLayoutParams.bottomMargin);
    }

    // ViewPagerの準備
    int currentItem = viewPager.getCurrentItem();
    // Rebuilds the adapter and reattaches the listener, then restores the page. imageFileList must
    // be non-null.
    viewPager.setAdapter(new PhotoPagerAdapter(imageFileList.size()));
    reattachPageListener();
    viewPager.setCurrentItem(currentItem);
    // Undoes the INVISIBLE state set by onPhotoTap.
    viewPager.setVisibility(View.VISIBLE);

    LOG.trace("onScreenChanged() - end");
  }
  
  private ArrayList<String> getPathListFromIntent(Activity view) {
    LOG.trace("getPathListFromIntent(Activity) - start");

    // A null activity or Intent yields null, which isValidFilePathList then treats as invalid.
    if (view == null) {
      LOG.trace("getPathListFromIntent(Activity) - end");
      return null;
    }

    Intent intent = view.getIntent();
    if (intent == null) {
      LOG.trace("getPathListFromIntent(Activity) - end");
      return null;
    }

    ArrayList<String> filePathList = null;
    // An explicit FILE_PATH_LIST extra takes precedence over a send action, and only the send path
    // sets fromSendIntent.
    if (intent.hasExtra(BundleKey.FILE_PATH_LIST.name())) {
      filePathList = intent.getExtras().getStringArrayList(BundleKey.FILE_PATH_LIST.name());
    } else if (Intent.ACTION_SEND.equals(intent.getAction()) 
        || Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
      filePathList = ImageFileHelper.getPathsFromIntent(intent, view);
      fromSendIntent = true;
    }

    LOG.trace("getPathListFromIntent(Activity) - end");
    return filePathList;
  }
  
}
