/*
 * Backs the scan preview screen: it reads destination, file name and format from the scan
 * settings, shows page thumbnails in a ViewPager, polls the scan job while the screen is resumed,
 * and relays cancel, tap and send actions to the view. onResume creates the ScanJobManager, sends
 * the first status request, takes a wake lock and registers on the bus; onStateResponse sends the
 * next request only while isResumed holds, so onPause ends the loop. setViewPager must run before
 * onConfigurationChanged, onScreenChanged or a tap event, because they use viewPager without a
 * null check. Thumbnails come from the LRU cache, keyed by 1-based page number, or are fetched
 * through the manager and shown in onImageResponse. setEventAggregator must be called before any
 * event that publishes.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.LruCache;
import androidx.viewpager.widget.ViewPager;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.WakeLockHolder;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewImageLoader;
import com.velralio.smartdeviceconnector.model.mfp.job.scan.ScanJobCallback;
import com.velralio.smartdeviceconnector.model.mfp.job.scan.ScanJobInfo;
import com.velralio.smartdeviceconnector.model.mfp.job.scan.ScanJobManager;
import com.velralio.smartdeviceconnector.model.mfp.job.scan.ScanPage;
import com.velralio.smartdeviceconnector.model.mfp.job.scan.ScanJobGetStateResponse;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanFileFormatAttribute;
import com.velralio.smartdeviceconnector.model.util.DeviceConnector;
import com.velralio.smartdeviceconnector.model.util.FlashUtils;
import com.velralio.smartdeviceconnector.viewmodel.adapter.PhotoPagerAdapter;
import com.velralio.smartdeviceconnector.viewmodel.listener.PageSelectedListener;
import com.squareup.otto.Subscribe;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.event.BundleKey;
import app.events.ErrorEvent;
import app.events.EventBus;
import app.event.EventName;
import settings.ScanJobSetting;
import app.events.ShutdownEvent;
import app.events.StateEvent;
import app.events.ViewSelectionEvent;

import uk.co.senab.photoview.PhotoView;

/**
 * The ScanJobManager built in onResume receives this object as its callback, so job replies come
 * back through onJobResponse, onStateResponse and onImageResponse.
 */
public class ScanPreviewViewModel implements ScanJobCallback {

 /** 直前の状態に応答なし（スキャンプレビュー用) */
 private static final String NOT_REQUIRED_STATE = "not_required";
 /** ジョブステータス取得タイムアウト */
 private static final int JOB_TIMEOUT_MS = 10 * 1000; 
 /** キャンセル要求の直前の状態 */
 private static final String CANCEL_REQUEST_STATE = "cancel_request";

 /** ロガー */
 private static final Logger LOG = LoggerFactory.getLogger(ScanPreviewViewModel.class);

 /** ジョブクライアント */
 private ScanJobManager scanJobClient = null;

 /** 表示 Observable */
 // 送信先
 public StringObservable bindDestinationText = new StringObservable();
 // ファイル名
 public StringObservable bindFileNameText = new StringObservable();
 // ページ表示
 public StringObservable bindPageText = new StringObservable();
 // プレビュー上部ベース
 public IntegerObservable bindTopBaseVisibility = new IntegerObservable(View.VISIBLE);
 // プレビュー下部ベース
 public IntegerObservable bindBackBaseVisibility = new IntegerObservable(View.VISIBLE);
 // ページテキスト
 public IntegerObservable bindPageTextVisiblity = new IntegerObservable(View.VISIBLE);
 // 送信ボタン
 public BooleanObservable bindSendButtonEnabled = new BooleanObservable(true);

 /** ユースケースとViewをつなぐインタフェース */
 private EventAggregator eventAggregator;

 /** ViewPager  */
 private ViewPager viewPager = null;

 /** プレビュー表示幅 */
 private int viewWidth;

 /** プレビュー表示高さ */
 private int viewHeight;

 /** サムネイルキャッシュ用のLruCache */
 private LruCache<Integer, Bitmap> thumbnailCache = new LruCache<Integer, Bitmap>(AppConstants.CACHE_SIZE) {
  @Override
  protected int sizeOf(Integer key, Bitmap value) {
   LOG.trace("$LruCache<Integer,Bitmap>.sizeOf(Integer, Bitmap) - start");
   // サイズはKB単位で計算する
   final int units = 1024;
   // Sizes are counted in KB, so AppConstants.CACHE_SIZE is a KB budget. For example, a 1000x800
   // ARGB_8888 bitmap is 3,200,000 bytes and counts as 3125. Integer division truncates, so a
   // bitmap under 1024 bytes counts as 0.
   int bytes = value.getByteCount();
   int kBytes = bytes / units;
   LOG.trace("$LruCache<Integer,Bitmap>.sizeOf(Integer, Bitmap) - end");
   return kBytes;
     }
  
 };

 /** ViewPagerのPageChangeListener */
 private final ViewPager.OnPageChangeListener pageChangeListener = new PageSelectedListener();

 /** スキャンジョブセッション */
 private WakeLockHolder wakeLockHolder;
 
 /** プレビューページ数 */
 private int pageCount;
 
 /** ファイル名から拡張子を除いたもの */
 private String fileNameBase;
 
 /** 拡張子 */
 private String fileExtension;
 
 /** タイトルのテキスト */
 private TextView titleLabel;
 
 /** タイトルのView */
 private View titleView;
 
 /** ファイル名のテキスト */
 private TextView fileNameLabel;
 
 /** ファイル名のView */
 private View fileNameView;

 /** アプリが実行中かどうか */
 private volatile boolean isResumed;
 
 /**
  * Only a JPEG format or a multi-page PDF format sets fileExtension; for any other format the
  * field keeps its default.
  */
 public ScanPreviewViewModel() {
  SettingInterface settings = SettingFactory.createSetting(SettingType.SCAN, null);
  // 保持しているScanJobSettingから送信先名を取得する
  this.bindDestinationText.set((String) settings.getValue(ScanJobSetting.ADDRESS_NAME.getKey()));
  // ファイル名の保持
  this.fileNameBase = (String) settings.getValue(ScanJobSetting.FILE_NAME.getKey());
  // ファイル拡張子の保持
  Object scanFileFormat = settings.getValue(ScanJobSetting.FORMAT.getKey());
  if (scanFileFormat.equals(ScanFileFormatAttribute.JPEG.getValue())) {
   this.fileExtension = ".jpg";
  } else if (scanFileFormat.equals(ScanFileFormatAttribute.PDF_MULTI_PAGE.getValue())) {
   this.fileExtension = ".pdf";
  }
 }

 /**
  * ViewPagerの変更リスナーを解除する。<br>
  * 再登録する。<br>
  */
 private void unregisterPageListeners() {
  // Nothing to rebind before setViewPager has stored a pager.
  if (viewPager == null) return;
  viewPager.removeOnPageChangeListener(pageChangeListener);
  viewPager.addOnPageChangeListener(pageChangeListener);
 }
 
 /**
  * タイトルテキストを設定する。<br>
  * @param position obtain viewPager position
  */
 private void setTitleText(int position) {
  LOG.trace("setTitleText(int) - start");
  // ページ表示
  bindPageText.set((position + 1) + "/" + pageCount);
  // Example: position 2 with pageCount 5 shows "3/5". For JPEG, a base of "scan" gives
  // "scan_0003.jpg", one file per page. For PDF no page suffix is added, giving "scan.pdf" for
  // every page.
  String fileNameMid = "";
  int pageIndex = position + 1;
  if (this.fileExtension.equals(".jpg")) {
   fileNameMid = "_" + String.format("%04d", pageIndex);
  }
  bindFileNameText.set(this.fileNameBase + fileNameMid + this.fileExtension);
  updateContentDescriptions();
  LOG.trace("setTitleText(int) - end");
 }

 /**
  * Viewの内容が変更された場合に、AccessiblityServiceの読み上げ用ContentDescriptionも更新する。<br>
  */
 private void updateContentDescriptions() {
  // Until findViews has stored both views of a pair, that pair is skipped. The spoken text is the
  // label text followed directly by the bound value.
  if (titleLabel != null && titleView != null) {
   titleView.setContentDescription(titleLabel.getText() + (String) bindDestinationText.get());
  }
  if (fileNameLabel != null && fileNameView != null) {
   fileNameView.setContentDescription(fileNameLabel.getText() + (String) bindFileNameText.get());
  }
 }

 @Override
 public void onJobResponse(String key, ScanJobInfo info) {
  LOG.trace("onRequestResponse(String, ScanJobResponse) - start");
  // Only the reply to cancelJob from onDialogOkEvent leads to the cancel notification; other keys
  // are ignored.
  if (CANCEL_REQUEST_STATE.equals(key)) {
      // The cancel notification is published only after this call, once the device reports the
      // cancel reply.
      DeviceConnector.wakeUpAndConnect();
      // キャンセル通知
      eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);
  }
  LOG.trace("onRequestResponse(String, ScanJobResponse) - end");
 }
 
 @Override
 public void onStateResponse(String key, ScanJobGetStateResponse settings) {
  // Every reply starts the next request with the same 10-second timeout, whatever its key or
  // content, so polling repeats until onPause clears the flag.
  LOG.trace("onGetStateResponse(String, ScanJobGetStateResponse) - start");
  // Polls the job status repeatedly. The loop stops once onPause clears isResumed.
  if (isResumed && scanJobClient != null) {
   // 再度ステータス取得を実行する
   scanJobClient.getJobStatus(NOT_REQUIRED_STATE, JOB_TIMEOUT_MS);
  }
  LOG.trace("onGetStateResponse(String, ScanJobGetStateResponse) - end");
 }

 @Override
 public void onImageResponse(String key, ScanPage page) {
  LOG.trace("onGetImageResponse(String, ScanJobGetImageResponse) - start");
  // A null page means there is nothing to draw.
  if (page == null) {
   LOG.trace("onGetImageResponse(String, ScanJobGetImageResponse) - end");
   return;
  }
  Bitmap thumbnail = page.getThumbnail();
  // The tag is cast to PhotoView, the same type of view that onViewPagerInstantiateEvent passes to
  // getThumbnail.
  PhotoView photoView = (PhotoView) page.getTag();
  if(thumbnail != null && photoView != null){
   // サイズ調整して表示
   float minScale =
   PreviewImageLoader.computeScale(thumbnail,
     PreviewImageLoader.PreviewMode.PREVIEW_SCAN_TO_MAIL, viewWidth, viewHeight);
   // The scale depends on viewWidth and viewHeight, which are set only in the layout callbacks.
   // Before the first layout they are still 0.
   new ThumbnailLoadTask(photoView, thumbnail, minScale).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }
  LOG.trace("onGetImageResponse(String, ScanJobGetImageResponse) - end");
 }

 /**
  * <p>
  * 構成変更されたときに、プレビューの表示幅・フレーム幅を再計算し、アダプタを再設定する。
  * </p>
  * 
  * @param parent プレビューのレイアウト
  */
 public void onConfigurationChanged(final RelativeLayout parent) {
  LOG.trace("onConfigurationChanged(RelativeLayout) - start");

  // The page is captured now because the new adapter set later starts the pager from its first
  // page. setCurrentItem then restores it.
  final int currentItem = viewPager.getCurrentItem();
  parent.getViewTreeObserver().addOnGlobalLayoutListener(
    new ViewTreeObserver.OnGlobalLayoutListener() {
     @Override
     public void onGlobalLayout() {
      LOG.trace("$OnGlobalLayoutListener.onGlobalLayout() - start");
      // The listener removes itself on its first call, so each configuration change rebuilds the
      // adapter once rather than on every later layout pass.
      parent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      viewWidth = parent.getWidth();
      viewHeight = parent.getHeight();
      viewPager.setAdapter(new PhotoPagerAdapter(pageCount));
      unregisterPageListeners();
      viewPager.setCurrentItem(currentItem);
      LOG.trace("$OnGlobalLayoutListener.onGlobalLayout() - end");
     }
    });
  
  LOG.trace("onConfigurationChanged(RelativeLayout) - end");
 }

 /**
  * リソースの解放を行う。<br>
  * <ul>
  * <li>busの解除</li>
  * </ul>
  */
 public void onPause() {
  LOG.trace("onPause() - start");
  // The flag is cleared first, so a status reply that arrives after this point does not start
  // another request.
  this.isResumed = false;
  if (wakeLockHolder != null) {
   wakeLockHolder.release();
  }
  // メモ化しているサムネイルを開放する
  if (thumbnailCache != null) {
   // This locks on the cache object, the same lock onViewPagerInstantiateEvent takes while reading
   // from it.
   synchronized (thumbnailCache) {
    thumbnailCache.evictAll();
   }
  }
  // busの解除
  EventBus.getBus().unregister(this);
  LOG.trace("onPause() - end");
 }

 /**
  * busの登録を行う。<br>
  * <ul>
  * <li>状態取得処理を始める。</li>
  * </ul>
  */
 public void onResume() {
  LOG.trace("onResume() - start");
  // The flag is set before the first request, so its reply keeps the polling loop going. Each
  // resume replaces the previous manager with a new one.
  this.isResumed = true;
  // ジョブ実行
  scanJobClient = new ScanJobManager(this);
  scanJobClient.getJobStatus(NOT_REQUIRED_STATE, JOB_TIMEOUT_MS);
  // wakelock取得
  wakeLockHolder = new WakeLockHolder();
  wakeLockHolder.acquire();
  // busの登録
  EventBus.getBus().register(this);
  LOG.trace("onResume() - end");
 }

 /**
  * <p>
  * プレビュー画面の構成変更を行う。
  * </p>
  */
 public void onScreenChanged() {
  LOG.trace("onScreenChanged() - start");
  // The bottom bar visibility, switched by onPhotoTapEvent, decides whether the pager leaves room
  // for the bottom button height or fills to the bottom edge.
  boolean visible = bindBackBaseVisibility.get() == View.VISIBLE;
  ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
  if (visible) {
   // 下部ボタンの高さを拾ってきてプレビューの下部に適用する
   Context context = MyApplication.getAppContext();
   int buttonHeight = context.getResources().getDimensionPixelSize(AppResources.DimenIds.bottom_button_height);
   param.setMargins(param.leftMargin, param.topMargin, param.rightMargin, buttonHeight);
  } else {
   param.setMargins(param.leftMargin, param.topMargin, param.rightMargin, 0);
  }
  
  // The same save, rebuild and restore sequence as onConfigurationChanged keeps the current page
  // across the adapter swap.
  int currentItem = viewPager.getCurrentItem();
  viewPager.setAdapter(new PhotoPagerAdapter(pageCount));
  unregisterPageListeners();
  viewPager.setCurrentItem(currentItem);
  // This reverses the INVISIBLE state set by onPhotoTapEvent.
  viewPager.setVisibility(View.VISIBLE);
  LOG.trace("onScreenChanged() - end");
 }

 /**
  * Set EventAggregator<br>
  * 
  * @param eventAggregator EventAggregator(not null)
  */
 public void setEventAggregator(EventAggregator eventAggregator) {
  this.eventAggregator = eventAggregator;
 }
 
 /**
  * viewを取得する
  * @param parent 親View
  */
 public void findViews(View parent) {
  // With a null parent, all four views stay unset and updateContentDescriptions does nothing.
  if (parent == null) {
   return;
  }
  // タイトルのビューを取得
  this.titleLabel = (TextView) parent.findViewById(AppResources.IdIds.destination_label);
  this.titleView = parent.findViewById(AppResources.IdIds.destination_area);
  // ファイル名のビューを取得
  this.fileNameLabel = (TextView) parent.findViewById(AppResources.IdIds.file_name_label);
  this.fileNameView = parent.findViewById(AppResources.IdIds.file_name_area);
 }

 /**
  * <p>
  * プレビューを開く。
  * </p>
  * 
  * @param pager ViewPager
  * @param pageCount ページ数
  * @param parent プレビューのレイアウト
  */
 public void setViewPager(ViewPager pager, int pageCount, final RelativeLayout parent) {
  LOG.trace("setViewPager(ViewPager, int, RelativeLayout) - start");

  // pageCount is stored before setTitleText(0), so the first title reads "1/N".
  this.viewPager = pager;
  // ページ数の保持
  this.pageCount = pageCount;
  
  // The adapter is set only after layout, because thumbnail scaling needs the real width and
  // height of the frame.
  parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

   @Override
   public void onGlobalLayout() {
    LOG.trace("$OnGlobalLayoutListener.onGlobalLayout() - start");
    parent.getViewTreeObserver().removeGlobalOnLayoutListener(this);

    // プレビューが表示される枠の幅を取得し、保存する
    viewWidth = parent.getWidth();
    viewHeight = parent.getHeight();

    // ViewPagerとアダプタをセット
    viewPager.setAdapter(new PhotoPagerAdapter(ScanPreviewViewModel.this.pageCount));
    unregisterPageListeners();
    LOG.trace("$OnGlobalLayoutListener.onGlobalLayout() - end");
   }
  });
  
  // The title is set at once and does not wait for the layout callback.
  setTitleText(0);
  LOG.trace("setViewPager(ViewPager, int, RelativeLayout) - end");
 }

 /**
  * ダイアログのOKボタン押下イベントのハンドラ<br>
  * 
  * @param ev ダイアログOKボタン押下イベント
  */
 @Subscribe
 public void onDialogOkEvent(ErrorEvent ev) {
  LOG.trace("subscribe(DialogOnClickOkEvent) - start");
  // With no manager there is no job to cancel, so the cancel event is published right away.
  // Otherwise it is published in onJobResponse when the cancel reply arrives.
  if(scanJobClient == null) {
      // 存在しない場合、キャンセル通知を実施
      eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);
      LOG.trace("subscribe(DialogOnClickOkEvent) - end");
      return;
  }
  scanJobClient.cancelJob(CANCEL_REQUEST_STATE);
  LOG.trace("subscribe(DialogOnClickOkEvent) - end");
     }

 /**
  * <p>
  * 画面のタップイベントを処理する。
  * </p>
  * 
  * @param ev 写真タップイベント
  */
 @Subscribe
 public void onPhotoTapEvent(ShutdownEvent ev) {
  LOG.trace("subscribe(OnPhotoTapEvent) - start");
  // 表示・非表示を切り替える
  int visibility = bindBackBaseVisibility.get() == View.VISIBLE ? View.GONE : View.VISIBLE;
  bindBackBaseVisibility.set(visibility);
  bindTopBaseVisibility.set(visibility);
  bindPageTextVisiblity.set(visibility);
  // プレビュー部のサイズを調整する
  Bundle bundle = new Bundle();
  bundle.putInt(BundleKey.VISIBILITY.name(), visibility);
  // イベント通知
  viewPager.removeAllViews();
  viewPager.setVisibility(View.INVISIBLE);
  eventAggregator.publish(EventName.ON_ITEM_CLICKED_PREVIEW_ITEM.name(), null, bundle);
  LOG.trace("subscribe(OnPhotoTapEvent) - end");
 }

 /**
  * ViewPagerインスタンス化イベントのハンドラ<br>
  * 
  * @param ev ViewPagerインスタンス化イベント
  */
 @Subscribe
 public void onViewPagerInstantiateEvent(ViewSelectionEvent ev) {
  LOG.trace("subscribe(ViewPagerInstantiateEvent) - start");
  // The event's selection is a 0-based pager position, while cache keys and thumbnail requests use
  // 1-based page numbers: position 0 reads key 1.
  PhotoView view = (PhotoView) ev.getView();
  int position = ev.getSelection();
  // インデックスは1オリジン
  position += 1;

  if (thumbnailCache != null) {
   synchronized (thumbnailCache) {
    // キャッシュから取り出し
    Bitmap bitmap = thumbnailCache.get(position);
    float minScale = PreviewImageLoader.computeScale(bitmap, PreviewImageLoader.PreviewMode.PREVIEW_SCAN_TO_MAIL,
      viewWidth, viewHeight);
    if (bitmap != null) {
     new ThumbnailLoadTask(view, bitmap, minScale).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
     LOG.trace("subscribe(ViewPagerInstantiateEvent) - end");
     return;
    }
   }
  }
  // キャッシュに無い場合、サムネイルを取得しに行く
  if (scanJobClient != null) {
   LOG.info("getThumbnail");
   scanJobClient.getThumbnail(NOT_REQUIRED_STATE, position, view,
     thumbnailCache, viewWidth, viewHeight);
  }
  LOG.trace("subscribe(ViewPagerInstantiateEvent) - end");
 }

 /**
  * ViewPagerページ選択イベントのハンドラ<br>
  * 
  * 選択したページに合わせてタイトルを更新する。
  * 
  * @param ev ViewPagerページ選択イベント
  */
 @Subscribe
 public void onViewPagerPageSelectedEvent(StateEvent ev) {
  LOG.trace("subscribe(ViewPagerOnPageSelectedEvent) - start");

  // getState is a 0-based page index; setTitleText adds 1 for display.
  setTitleText(ev.getState());
  LOG.trace("subscribe(ViewPagerOnPageSelectedEvent) - end");
 }

 /**
  * 送信ボタン押下時のイベント処理Command
  */
 public Command bindOnClickSend = new Command() {
  @Override
  public void Invoke(View view, Object... args) {
   LOG.trace("$Command.Invoke(View, Object) - start");

   // 送信ボタンタップ時にボタンを点滅させる
   FlashUtils.flashBooleanObservables(bindSendButtonEnabled);
   eventAggregator.publish(EventName.ON_CLICK_SEND_BUTTON.name(), null, null);

   LOG.trace("$Command.Invoke(View, Object) - end");
  }
 };
}
