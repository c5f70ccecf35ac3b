/*
 * Shows the pages of a fax job in a ViewPager and loads each page image from a FaxJobController
 * when the pager builds that page's view. Loaded bitmaps are cached under 1-based page numbers.
 * While the screen is resumed, one job-status request is kept outstanding: each status response
 * sends the next request, and a wake lock and Otto bus registration are held. The container's
 * measured size is read in a one-shot global layout callback before any adapter is installed,
 * because that width and height feed image scaling. A photo tap toggles the overlay bars and hides
 * the pager until onScreenChanged rebuilds it.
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
import com.velralio.smartdeviceconnector.model.mfp.job.fax.FaxJobCallback;
import com.velralio.smartdeviceconnector.model.mfp.job.fax.FaxJobController;
import com.velralio.smartdeviceconnector.model.mfp.job.fax.FaxThumbnailResponse;
import com.velralio.smartdeviceconnector.model.mfp.job.fax.FaxJobAttributesResponse;
import com.velralio.smartdeviceconnector.model.mfp.job.fax.FaxJobResponse;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.util.DeviceConnector;
import com.velralio.smartdeviceconnector.model.util.FlashUtils;
import com.velralio.smartdeviceconnector.viewmodel.adapter.PhotoPagerAdapter;
import com.velralio.smartdeviceconnector.viewmodel.listener.PageSelectedListener;
import com.squareup.otto.Subscribe;

import app.event.BundleKey;
import app.event.EventName;

import app.events.BusProvider;
import app.events.ErrorEvent;
import app.events.ShutdownEvent;
import app.events.ViewSelectionEvent;
import app.events.StateEvent;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.FaxSetting;

import uk.co.senab.photoview.PhotoView;

/**
 * Implements FaxJobCallback so the controller created in onResume delivers status, job-result and
 * image responses to this object.
 */
public class FaxPreviewViewModel implements FaxJobCallback {

    private static final Logger LOG = LoggerFactory
            .getLogger(FaxPreviewViewModel.class);

    /** ジョブキャンセル要求時のリクエストタグ */
    private static final String CANCEL_REQUEST = "cancel_request";

    /** ジョブ状態取得時のリクエストタグ */
    private static final String NOT_REQUIRED = "not_required";

    /** ジョブ状態取得の待ち時間(ms) */
    private static final int REQUEST_TIMEOUT_MS = 10000;

    /** 表示に関する共有イベント処理を行うイベントアグリゲータ */
    private EventAggregator eventAggregator;

    /** FAX状態通知を受け取っているかのフラグ */
    private volatile boolean resumed;

    /** ジョブ状態取得の応答待ちかのフラグ */
    private volatile boolean statusRequestPending;

    /** ウェイクロック保持 */
    private WakeLockHolder wakeLockHolder;
    /** タイトル領域 */
    private View titleContainer;

    /** タイトル文字列 */
    private TextView titleView;

    /**
     * Filled once by the constructor and appended to the title container's content description.
     */
    public StringObservable bindDestinationText = new StringObservable();
    /**
     * Holds the "current/total" page label built by setTitleText.
     */
    public StringObservable bindPageText = new StringObservable();
    /**
     * Toggled together with bindBackBaseVisibility and bindPageTextVisiblity by onPhotoTap, so all
     * three are always either VISIBLE or GONE together.
     */
    public IntegerObservable bindTopBaseVisibility = new IntegerObservable(
            View.VISIBLE);
    public IntegerObservable bindBackBaseVisibility = new IntegerObservable(
            View.VISIBLE);
    public IntegerObservable bindPageTextVisiblity = new IntegerObservable(
            View.VISIBLE);
    /**
     * Starts true and is only flashed here, never set false, so the send button stays enabled.
     */
    public BooleanObservable bindSendButtonEnabled = new BooleanObservable(true);

    /**
     * Bound to the send button; this class does no sending itself and only announces the click
     * through the aggregator.
     */
    public Command bindOnClickSend = new Command() {

        @Override
        public void Invoke(View view, Object... args) {
            LOG.trace("$Command.Invoke(View, Object) - start"); //$NON-NLS-1$

            // バインドに対応する変数を更新してビューをフラッシュ
            FlashUtils.flashBooleanObservables(bindSendButtonEnabled);

            // eventAggregator must already be set through setEventAggregator, or this publish
            // fails on a null reference.
            eventAggregator.publish(EventName.ON_CLICK_SEND_BUTTON.name(), null, null);
            LOG.trace("$Command.Invoke(View, Object) - end"); //$NON-NLS-1$
        }
    };

    /** FAXジョブコントローラー */
    private FaxJobController faxJobController = null;

    /** プレビュー表示用ViewPager */
    private ViewPager viewPager = null;
    /** プレビュー一覧のページ数 */
    private int pageCount = 0;
    /** プレビューイメージを読み込む領域の横幅 */
    private int viewWidth;
    /** プレビューイメージを読み込む領域の縦幅 */
    private int viewHeight;

    /** サムネイルのキャッシング */
    private LruCache<Integer, Bitmap> thumbnailCache = new LruCache<Integer, Bitmap>(
            AppConstants.CACHE_SIZE) {
        // Sizes entries in kilobytes, so AppConstants.CACHE_SIZE is read as a KB budget; for
        // example, a 1024x768 ARGB_8888 bitmap has 3,145,728 bytes and counts as 3072.
        @Override
        protected int sizeOf(Integer key, Bitmap value) {
            LOG.trace("$LruCache<Integer,Bitmap>.sizeOf(Integer, Bitmap) - start"); //$NON-NLS-1$
            // 単位をKBとする。
            int sizeInKb = value.getByteCount() / 1024;
            LOG.trace("$LruCache<Integer,Bitmap>.sizeOf(Integer, Bitmap) - end"); //$NON-NLS-1$
            return sizeInKb;
        }
    };
    /** ページ変更リスナー */
    private final ViewPager.OnPageChangeListener pageChangeListener = new PageSelectedListener();

    /**
     * コンストラクタ
     */
    public FaxPreviewViewModel() {
        // Reads the destination name from the FAX setting and casts it to String; the value is
        // captured once and not refreshed on later resumes.
        SettingInterface setting = SettingFactory.createSetting(
                SettingType.FAX, null);
        String destination = (String) setting.getValue(FaxSetting.ADDRESS_NAME.getKey());
        bindDestinationText.set(destination);
    }

    /**
     * Requires setViewPager to have run first, because viewPager is read right away; the rebuild
     * waits for the next layout pass so the new width and height are measured.
     */
    public void onConfigurationChanged(final RelativeLayout layout) {
        LOG.trace("onConfigurationChanged(RelativeLayout) - start"); //$NON-NLS-1$

        // Read before the layout pass because installing a new adapter returns the pager to its
        // first page; the saved index is restored after the rebuild.
        final int currentItem = viewPager.getCurrentItem();

        // View領域のサイズを取得
        layout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        LOG.trace("$OnGlobalLayoutListener.onGlobalLayout() - start"); //$NON-NLS-1$

                        // Removing the listener inside its own callback makes it run once;
                        // otherwise every later layout would replace the adapter again and jump
                        // back to the saved page.
                        layout.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        // These sizes are read by the thumbnail scale computation in
                        // subscribe(ViewSelectionEvent) and onImageReceived.
                        viewWidth = layout.getWidth();
                        viewHeight = layout.getHeight();

                        // ページ数をセット
                        viewPager.setAdapter(new PhotoPagerAdapter(pageCount));

                        // ページリスナー登録
                        resetPageListener();
                        // 遷移前のアイテムを表示
                        viewPager.setCurrentItem(currentItem);
                        LOG.trace("$OnGlobalLayoutListener.onGlobalLayout() - end"); //$NON-NLS-1$
                    }
                });

        LOG.trace("onConfigurationChanged(RelativeLayout) - end"); //$NON-NLS-1$
    }

    /**
     * Undoes onResume: the polling chain stops at its next response, the wake lock is released,
     * cached bitmaps are dropped, and bus events stop arriving.
     */
    public void onPause() {
        LOG.trace("onPause() - start"); //$NON-NLS-1$

        // onJobStateReceived checks this flag and stops issuing status requests once it is false.
        resumed = false;

        if (wakeLockHolder != null) {
            wakeLockHolder.release();
        }

        if (thumbnailCache != null) {
            // Locks on the same cache object that subscribe(ViewSelectionEvent) holds while
            // reading, so eviction cannot interleave with a lookup.
            synchronized (thumbnailCache) {
                // After eviction, every page shown again is requested from the controller instead
                // of being served from the cache.
                thumbnailCache.evictAll();
            }
        }

        BusProvider.getBus().unregister(this);

        LOG.trace("onPause() - end"); //$NON-NLS-1$
    }

    /**
     * Each resume creates a new controller and starts a polling chain unless a status request is
     * still pending, in which case that response continues the chain. The chain continues
     * for as long as resumed stays true.
     */
    public void onResume() {
        LOG.trace("onResume() - start"); //$NON-NLS-1$

        resumed = true;

        // A new controller replaces any earlier one on each resume; the cancel, thumbnail and
        // polling calls all go to whichever controller is current.
        faxJobController = new FaxJobController(this);
        if (!statusRequestPending) {
            statusRequestPending = true;
            faxJobController
                    .getJobStatus(NOT_REQUIRED, REQUEST_TIMEOUT_MS);
        }
        // A new holder is created each time and released in onPause, so acquire and release stay
        // paired per resume.
        wakeLockHolder = new WakeLockHolder();
        wakeLockHolder.acquire();

        // Registered last, after the controller exists, so bus handlers that check
        // faxJobController see the new instance.
        BusProvider.getBus().register(this);
        LOG.trace("onResume() - end"); //$NON-NLS-1$
    }

    /**
     * 表示切替後にViewPagerの余白とページを再設定します。
     */
    public void onScreenChanged() {
        // Runs after onPhotoTap has hidden the pager; it sets the top margin to match the bars'
        // new visibility, rebuilds the adapter and shows the pager again.
        LOG.trace("onScreenChanged() - start"); //$NON-NLS-1$

        int backBaseVisibility = bindBackBaseVisibility.get();

        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();

        // With the back bar showing, the pager is pushed down by the previewTopMargin dimension;
        // with it gone, the top margin is 0 and the pager uses the full height.
        if (backBaseVisibility == View.VISIBLE) {
            Context context = MyApplication.getAppContext();
            // Only the top margin changes; the left, right and bottom margins are copied from the
            // current params.
            marginParams.setMargins(marginParams.leftMargin,
                    context.getResources().getDimensionPixelSize(AppResources.DimenIds.previewTopMargin),
                    marginParams.rightMargin, marginParams.bottomMargin);
        } else {
            // 上余白なし
            marginParams.setMargins(marginParams.leftMargin, 0,
                    marginParams.rightMargin, marginParams.bottomMargin);
        }

        // Saved before setAdapter, which would otherwise leave the pager on its first page.
        final int currentItem = viewPager.getCurrentItem();
        // ページ数をセット、リスナー登録
        viewPager.setAdapter(new PhotoPagerAdapter(pageCount));
        resetPageListener();
        // 遷移前のアイテムを表示
        viewPager.setCurrentItem(currentItem);

        // Reverses the INVISIBLE state set in onPhotoTap.
        viewPager.setVisibility(View.VISIBLE);

        LOG.trace("onScreenChanged() - end"); //$NON-NLS-1$

    }

    /**
     * Must be called before any command or bus handler publishes; every event this class sends
     * goes through this aggregator.
     */
    public void setEventAggregator(EventAggregator Aggregator) {
        this.eventAggregator = Aggregator;
    }

    /**
     * With a null parent, or IDs that are not found, the title views stay null and
     * updateContentDescription does nothing.
     */
    public void initViews(View parentView) {
        if (parentView == null) {
            return;
        }
        titleView = (TextView) parentView.findViewById(AppResources.IdIds.titleText);
        titleContainer = parentView.findViewById(AppResources.IdIds.titleContainer);
    }

    /**
     * Stores the pager and page count right away but installs the adapter only on the container's
     * first global layout, when viewWidth and viewHeight hold real sizes rather than 0.
     */
    public void setViewPager(final ViewPager ViewPager, int pageSize, final RelativeLayout view) {
        LOG.trace("setViewPager(ViewPager, int, RelativeLayout) - start"); //$NON-NLS-1$
        viewPager = ViewPager;
        pageCount = pageSize;

        // View領域を取得
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        LOG.trace("$OnGlobalLayoutListener.onGlobalLayout() - start"); //$NON-NLS-1$
                        // One-shot listener, so the adapter is installed only on the first layout
                        // after this call.
                        view.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);

                        viewWidth = view.getWidth();
                        viewHeight = view.getHeight();

                        viewPager
                                .setAdapter(new PhotoPagerAdapter(pageCount));
                        // ページリスナー登録
                        resetPageListener();
                        LOG.trace("$OnGlobalLayoutListener.onGlobalLayout() - end"); //$NON-NLS-1$
                    }
                });
        // Sets the page label immediately, before the adapter exists; for example, a pageSize of 5
        // gives "1/5".
        setTitleText(0);
        LOG.trace("setViewPager(ViewPager, int, RelativeLayout) - end"); //$NON-NLS-1$
    }

    /**
     * OKボタンをクリックした場合の処理です。
     *
     * @param event
     *        OKボタンをクリックイベント
     */
    @Subscribe
    public void subscribe(ErrorEvent event) {
        LOG.trace("subscribe(DialogOnClickOkEvent) - start"); //$NON-NLS-1$

        // Before the first onResume there is no controller, so CANCELED_JOB is published at once;
        // otherwise a cancel is sent, and CANCELED_JOB is published later by onJobResultReceived
        // when the CANCEL_REQUEST result arrives.
        if (faxJobController == null) {
            eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);
            LOG.trace("subscribe(DialogOnClickOkEvent) - end"); //$NON-NLS-1$
            return;
        }

        faxJobController
                .cancelJob(CANCEL_REQUEST);

        LOG.trace("subscribe(DialogOnClickOkEvent) - end"); //$NON-NLS-1$
    }

    /**
     * ViewPagerの画像をタップした場合の処理です。
     *
     * @param event
     *        ViewPager画像タップイベント
     */
    @Subscribe
    public void onPhotoTap(ShutdownEvent event) {
        LOG.trace("subscribe(OnPhotoTapEvent) - start"); //$NON-NLS-1$
        // 画面の状態制御
        int visibility;
        // VISIBLE becomes GONE, and any other value becomes VISIBLE, so repeated taps alternate
        // between the two.
        if (bindBackBaseVisibility.get() == View.VISIBLE) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }
        bindBackBaseVisibility.set(visibility);
        bindTopBaseVisibility.set(visibility);
        bindPageTextVisiblity.set(visibility);

        // バインドに関するイベントを発行
        Bundle data = new Bundle();
        // The new visibility travels under the VISIBILITY key so aggregator subscribers can lay
        // out the bars to match.
        data.putInt(BundleKey.VISIBILITY.name(), visibility);

        // 表示切替の間、ViewPagerを非表示にする
        viewPager.removeAllViews();
        // Page views are removed and the pager stays hidden until onScreenChanged installs a fresh
        // adapter and sets it VISIBLE.
        viewPager.setVisibility(View.INVISIBLE);

        eventAggregator.publish(EventName.ON_ITEM_CLICKED_PREVIEW_ITEM.name(), null, data);

        LOG.trace("subscribe(OnPhotoTapEvent) - end"); //$NON-NLS-1$
    }

    /**
     * ViewPagerで表示するViewをインスタンス化した場合の処理です。
     *
     * @param event
     *        ViewPager表示View生成イベント
     */
    @Subscribe
    public void subscribe(ViewSelectionEvent event) {
        LOG.trace("subscribe(ViewPagerInstantiateEvent) - start"); //$NON-NLS-1$
        PhotoView view = (PhotoView) event.getView();
        // Pager positions start at 0, while cache keys and controller page numbers start at 1; for
        // example, selection 0 is page 1.
        int position = event.getSelection() + 1;

        if (thumbnailCache != null) {
            synchronized (thumbnailCache) {
                Bitmap bitmap = thumbnailCache.get(position);

                float scale = PreviewImageLoader.computeScale(bitmap,
                        PreviewImageLoader.PreviewMode.PREVIEW_SCAN_TO_DEVICE_OR_FAX, viewWidth, viewHeight);

                // On a cache hit, the bitmap is applied by a ThumbnailLoadTask on the thread pool
                // and no controller request is made.
                if (bitmap != null) {
                    new ThumbnailLoadTask(view, bitmap, scale)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    LOG.trace("subscribe(ViewPagerInstantiateEvent) - end"); //$NON-NLS-1$
                    return;
                }
            }
        }

        // On a cache miss before the first onResume there is no controller, so the page view is
        // left without an image.
        if (faxJobController == null) {
            LOG.trace("subscribe(ViewPagerInstantiateEvent) - end"); //$NON-NLS-1$
            return;
        }
        LOG.info("getThumbnail");

        // The PhotoView is passed along and comes back as the response extra in onImageReceived,
        // which is how the image reaches the right page; the cache and the current view size are
        // passed as well.
        faxJobController
                .getThumbnail(NOT_REQUIRED, position, view, thumbnailCache, viewWidth, viewHeight);

        LOG.trace("subscribe(ViewPagerInstantiateEvent) - end"); //$NON-NLS-1$
    }


    /**
     * ページリスナーをリセットします
     */
    private void resetPageListener() {
        // Removing before adding keeps exactly one registration of the shared listener; ViewPager
        // keeps a plain list, so without the removal each adapter rebuild would add another copy
        // and page events would fire several times.
        if (viewPager == null) {
            return;
        }
        // リスナーを再登録
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * ViewPagerでページを選択された場合の処理です。
     *
     * @param event
     *        ページ選択通知イベント
     */
    @Subscribe
    public void subscribe(StateEvent event) {
        LOG.trace("subscribe(ViewPagerOnPageSelectedEvent) - start"); //$NON-NLS-1$

        // 先頭を0とすると、カウントはpositionと一致する
        int position = event.getState();
        // The 0-based position goes to setTitleText, which adds one for display.
        setTitleText(position);

        LOG.trace("subscribe(ViewPagerOnPageSelectedEvent) - end"); //$NON-NLS-1$
    }

    /**
     * ページ番号を更新します。
     *
     * @param position
     *        位置
     */
    private void setTitleText(int position) {
        // Builds "position+1/pageCount"; for example, position 2 with pageCount 5 gives "3/5".
        LOG.trace("setTitleText(int) - start"); //$NON-NLS-1$

        // ページ表示
        bindPageText.set(position + 1 + "/" + pageCount); //$NON-NLS-1$
        // コンテンツ説明
        updateContentDescription();
        LOG.trace("setTitleText(int) - end"); //$NON-NLS-1$
    }

    /**
     * コンテンツ説明を更新します。
     */
    private void updateContentDescription() {
        // Does nothing until initViews has found both views.
        if (titleView == null || titleContainer == null) {
            return;
        }

        // Joins the title text and the destination with no separator and sets the result as the
        // container's content description, which accessibility services read.
        StringBuilder description = new StringBuilder();
        description.append(titleView.getText());
        description.append(bindDestinationText.get());
        titleContainer.setContentDescription(description.toString());
    }

    /**
     * The response content is not used; each status response only keeps the polling chain going.
     */
    @Override
    public void onJobStateReceived(String requestTag, FaxJobAttributesResponse response) {
        LOG.trace("onGetStateResponse(String, FaxJobGetStateResponse) - start"); //$NON-NLS-1$
        // Cleared first, so that when the chain stops (paused or no controller) the next onResume
        // sees no pending request and starts a new chain.
        statusRequestPending = false;
        // Responses from a controller replaced in onResume also arrive here, and the next request
        // always goes to the current controller.
        if (resumed && faxJobController != null) {
            statusRequestPending = true;
            faxJobController
                    .getJobStatus(NOT_REQUIRED, REQUEST_TIMEOUT_MS);
        }
        LOG.trace("onGetStateResponse(String, FaxJobGetStateResponse) - end"); //$NON-NLS-1$
    }

    @Override
    public void onJobResultReceived(String requestTag,
            FaxJobResponse response) {
        LOG.trace("onRequestResponse(String, FaxJobResponse) - start"); //$NON-NLS-1$
        // Only the cancel result is acted on: the device is woken and reconnected, then
        // CANCELED_JOB is published. Results with any other tag are ignored.
        if (CANCEL_REQUEST.equals(requestTag)) {
            DeviceConnector.wakeUpAndConnect();
            eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);
        }
        LOG.trace("onRequestResponse(String, FaxJobResponse) - end"); //$NON-NLS-1$
    }

    @Override
    public void onImageReceived(String requestTag, FaxThumbnailResponse response) {
        LOG.trace("onGetImageResponse(String, FaxJobGetImageResponse) - start"); //$NON-NLS-1$
        // A null response, a null bitmap, or a response without a view as its extra leaves the
        // page unchanged.
        if (response == null) {
            LOG.trace("onGetImageResponse(String, FaxJobGetImageResponse) - end"); //$NON-NLS-1$
            return;
        }
        Bitmap bitmap = response.getBitmap();
        // The extra is the PhotoView that subscribe(ViewSelectionEvent) passed to getThumbnail.
        PhotoView view = (PhotoView) response.getExtra();
        if (bitmap == null || view == null) {
            LOG.trace("onGetImageResponse(String, FaxJobGetImageResponse) - end"); //$NON-NLS-1$
            return;
        }
        // The scale uses the view size at the time the response arrives, which can differ from the
        // size when the request was made if the layout changed in between.
        float scale = PreviewImageLoader.computeScale(bitmap,
                PreviewImageLoader.PreviewMode.PREVIEW_SCAN_TO_DEVICE_OR_FAX, viewWidth, viewHeight);
        // Applied off the main thread on the parallel thread pool, so several pages can load at
        // once.
        new ThumbnailLoadTask(view, bitmap, scale)
                .executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
        LOG.trace("onGetImageResponse(String, FaxJobGetImageResponse) - end"); //$NON-NLS-1$
    }
}
