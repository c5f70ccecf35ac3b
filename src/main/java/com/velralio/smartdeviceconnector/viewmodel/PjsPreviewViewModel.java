/*
 * Drives the projection preview screen: pages through preview images, sends the current page's
 * image to every connected projector location and reports the outcome. setViewPager builds the
 * page list and one ResponseCounter per page, then each page selection runs loadPreview, which
 * sends a cached bitmap or polls via PageLoadTask until one is cached. onByteArrayEntityCreated
 * fans the entity out to each location, and onByteArrayEntitySent gathers the replies. Ending
 * projection fans deleteJob out the same way, and onJobDeleted tallies the replies. Otto
 * subscriptions and the flashing animation are live only between onResume and onPause.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.collection.LruCache;
import androidx.viewpager.widget.ViewPager;

import app.events.BusProvider;
import app.events.ErrorEvent;
import app.events.MenuItemEvent;
import app.events.StateEvent;
import app.events.ViewSelectionEvent;
import app.event.BundleKey;
import app.event.EventName;
import settings.DeviceInfoKey;

import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.flurry.FlurryJobParams;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams;
import com.velralio.smartdeviceconnector.model.http.entity.ByteArrayEntity;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewImageLoader;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewInfo;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewInfoUtil;
import com.velralio.smartdeviceconnector.model.pjs.job.ByteArrayEntityCreatedListener;
import com.velralio.smartdeviceconnector.model.pjs.job.JobDeletedListener;
import com.velralio.smartdeviceconnector.model.pjs.job.PjsRequests;
import com.velralio.smartdeviceconnector.model.pjs.job.SendByteArrayEntityListener;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.viewmodel.adapter.ImagePagerAdapter;
import com.velralio.smartdeviceconnector.viewmodel.device.JobMethodUtil;
import com.velralio.smartdeviceconnector.viewmodel.listener.MenuItemClickListener;
import com.velralio.smartdeviceconnector.viewmodel.listener.PageSelectedListener;
import com.squareup.otto.Subscribe;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.StringObservable;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The three listener interfaces are the callbacks that PjsRequests calls back into, with this
 * instance passed as the listener.
 */
public class PjsPreviewViewModel implements ByteArrayEntityCreatedListener, JobDeletedListener,
        SendByteArrayEntityListener {

    /**
     * Package-private so that FlashingRunnable and FlashingPostRunnable log through the same
     * logger.
     */
    static final Logger LOGGER = LoggerFactory.getLogger(PjsPreviewViewModel.class);

    /**
     * Must be set through setEventAggregator before any command, callback or subscriber here
     * publishes, since each of them dereferences it without a null check.
     */
    private EventAggregator eventAggregator;

    /**
     * Passed to PreviewImageLoader.enqueue as the target size for each page's preview bitmap.
     */
    private final static int THUMBNAIL_WIDTH = 1024;
    private final static int THUMBNAIL_HEIGHT = 768;

    /**
     * With 4 locations already connected, the add button shows an error instead of the popup; with
     * 3, the popup opens.
     */
    private static final int MAX_PROJECTED_DEVICES = 4;

    /**
     * A last failure with this status picks the "processing limit" messages in
     * onByteArrayEntitySent; any other failure code picks the generic projection-error messages.
     */
    private static final int HTTP_STATUS_BAD_REQUEST = 400;

    /**
     * Set by addDeviceName to either the single device name or the device count.
     */
    public StringObservable bindActionbarTitleText = new StringObservable();

    /**
     * Holds "current/total" with a 1-based page number, for example "2/5".
     */
    public StringObservable bindPageText = new StringObservable();

    public StringObservable bindTitleText = new StringObservable();

    /**
     * Only publishes FINISH_PROJECTION; jobs are deleted later, in onDialogOkClick, when the
     * confirm-finish dialog id comes back.
     */
    public Command bindOnClickPjsFinish = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            LOGGER.trace("$Command.Invoke(View, Object) - start");

            // イベント発行
            eventAggregator.publish(EventName.FINISH_PROJECTION.name(), null, null);

            LOGGER.trace("$Command.Invoke(View, Object) - end");
        };
    };

    /**
     * Requires setPopupMenu to have run first, because popupMenu is dereferenced here with no null
     * check.
     */
    public Command bindOnClickAddButton = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            LOGGER.trace("$Command.Invoke(View, Object) - start");

            // 「機器を追加」ボタン押下時のポップアップ表示
            // 許可されている追加方法の取得
            List<JobMethodAttribute> list = JobMethodUtil.getJobMethodAttributes(
                    MyApplication.getInstance().getCustomizeSettings());
            // 許可されていない追加方法(QR,NFC)の項目を削除
            Menu menu = popupMenu.getMenu();
            // Maps each restrictable add method to its menu item; the manual-selection item is not
            // in the map, so it is never removed.
            Map<JobMethodAttribute, Integer> radioMap = new HashMap<JobMethodAttribute, Integer>() {
                {
                    put(JobMethodAttribute.NFC, AppResources.IdIds.menu_add_nfc);
                    put(JobMethodAttribute.QR, AppResources.IdIds.menu_add_qr);
                }
            };
            // Removal acts on the popup's own Menu, so an item removed on one click stays removed
            // on later clicks.
            for (Map.Entry<JobMethodAttribute, Integer> radio : radioMap.entrySet()) {
                if (!list.contains(radio.getKey())) {
                    menu.removeItem(radio.getValue());
                }
            }

            // 接続可能な最大プロジェクション接続数（最大４台）以内かチェック
            if (projectedLocations.size() < MAX_PROJECTED_DEVICES) {
                // ポップアップメニュー表示
                popupMenu.show();
            } else {
                // エラーメッセージ表示
                Bundle bundle = new Bundle();
                // Sent as a string resource id, unlike showToast, which sends an already-resolved
                // string.
                bundle.putInt(BundleKey.ERROR_STRING_ID.name(), AppResources.StringIds.ids_err_msg_projection_max_devices);
                eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
            }

            LOGGER.trace("$Command.Invoke(View, Object) - end");
        };
    };

    /**
     * Stays null until setViewPager runs; loadPreview's task, onByteArrayEntityCreated and
     * addDevice all read it.
     */
    private ViewPager viewPager = null;

    // プロジェクション対象のファイル(パス,ファイル名あり)
    private ArrayList<String> imagePaths = null;

    /**
     * One PreviewInfo per pager position, so its indices line up with responseCounters and with
     * the keys of bitmapCache.
     */
    private ArrayList<PreviewInfo> imageFiles = null;

    // プレビュー画像キャッシュ
    private LruCache<Integer, Bitmap> bitmapCache = new LruCache<Integer, Bitmap>(
            AppConstants.CACHE_SIZE) {
        // Sizes are counted in kilobytes, so AppConstants.CACHE_SIZE is a KB budget: a 1024×768
        // bitmap at 4 bytes per pixel is 3,145,728 bytes and counts as 3072. Integer division
        // makes any bitmap under 1 KB count as 0.
        @Override
        protected int sizeOf(Integer key, Bitmap value) {
            LOGGER.trace("$LruCache<Integer,Bitmap>.sizeOf(Integer, Bitmap) - start");

            // 1KB毎にサイズを格納
            int bytes = value.getByteCount() / 1024;

            LOGGER.trace("$LruCache<Integer,Bitmap>.sizeOf(Integer, Bitmap) - end");
            return bytes;
        }
    };

    // 接続中のプロジェクター情報
    private ArrayList<String> projectedLocations = null;

    // 機器名一覧
    private ArrayList<String> deviceNames = new ArrayList<String>();

    /**
     * Supplied by setPopupMenu; the add button filters and shows this same instance.
     */
    private PopupMenu popupMenu = null;

    /**
     * Non-null only while the flashing timer runs; onPause shuts it down and sets it back to null.
     */
    private ScheduledExecutorService flashingExecutor = null;

    /**
     * Remembered so that onResume can restart flashing on the same view after onPause stopped it.
     */
    private View flashingView = null;

    /**
     * Tallies the replies to one fan-out of requests, one request per projector location, so that
     * the result is judged only after every reply has arrived.
     */
    private static class ResponseCounter {
        private int responseCount = 0;

        private int errorCount = 0;

        private String errorMessage = null;

        private int errorCode = 0;

        /**
         * Called after each completed round so that the next send of the same page starts again
         * from zero.
         */
        private void reset() {
            responseCount = 0;
            errorCount = 0;
            errorMessage = null;
            errorCode = 0;
        }

        /**
         * 最後に発生したエラーを保持する。
         */
        private void countResponse(boolean isSuccess, String errorMessage, int statusCode) {
            LOGGER.trace("countResponse(boolean, String, int) - start");

            // Every reply is counted, whether it succeeded or failed; the completion checks
            // compare this count with the number of locations.
            responseCount++;
            if (!isSuccess) {
                errorCount++;
                // Each failure overwrites the previous one, so with a 400 from one device and then
                // a 500 from another, errorCode ends as 500 and the generic message is chosen.
                this.errorMessage = errorMessage;
                this.errorCode = statusCode;
            }

            LOGGER.trace("countResponse(boolean, String, int) - end");
        }
    }

    /**
     * One counter per page, because replies for different pages can be in flight at once; each is
     * indexed by the pageIndex that the callbacks carry.
     */
    private ResponseCounter[] responseCounters;

    /**
     * Replaced with a fresh counter each time finishing is confirmed in onDialogOkClick.
     */
    private ResponseCounter deleteCounter = null;

    /**
     * Used as a polling step: when a page's bitmap is not cached yet, it waits briefly and then
     * tries loadPreview again for that page.
     */
    private class PageLoadTask extends AsyncTask<Void, Void, Void> {
        private int pageIndex;

        private static final int DELAY_MILLIS = 100;

        public PageLoadTask(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        protected Void doInBackground(Void... params) {
            LOGGER.trace("doInBackground(Void) - start");

            try {
                // The sleep runs on the AsyncTask background thread, so the UI thread is not
                // blocked while waiting.
                Thread.sleep(DELAY_MILLIS);
            } catch (InterruptedException e) {
                // 割り込みが発生した場合の処理
                LOGGER.warn("doInBackground(Void)", e);

                e.printStackTrace();
            }

            LOGGER.trace("doInBackground(Void) - end");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            LOGGER.trace("onPostExecute(Void) - start");

            // onPostExecute runs on the UI thread; if the user moved to another page during the
            // wait, this page's retry is dropped.
            if (pageIndex != viewPager.getCurrentItem()) {
                // タスク実行中にページ選択が変わった場合、該当ページのリクエストは中止する。
                LOGGER.trace("onPostExecute(Void) - end");
                return;
            }

            // Re-enters loadPreview, which either sends the now-cached bitmap or starts another
            // PageLoadTask, so polling repeats every 100 ms until the bitmap appears or the page
            // changes.
            loadPreview(pageIndex);

            LOGGER.trace("onPostExecute(Void) - end");
        }
    }

    /**
     * コンストラクタ
     */
    public PjsPreviewViewModel(Activity activity) {
        // 接続済みデバイス一覧格納リストを受け取る
        projectedLocations = activity.getIntent().getStringArrayListExtra(
                BundleKey.PJS_LOCATION_LIST.name());
    }

    /**
     * Package-private for FlashingPostRunnable: it plays a 1000 ms fade-in followed by a 600 ms
     * fade-out, leaving the view at alpha 0. A new AnimatorSet is built on every call.
     */
    final void animateAlpha(View target) {
        LOGGER.trace("animateAlpha(View) - start");

        // フェードイン
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(target, "alpha", 0.0f, 1.0f);
        oa1.setDuration(1000L);

        // フェードアウト
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(target, "alpha", 1.0f, 0.0f);
        oa2.setDuration(600L);
        List<Animator> animatorList = new ArrayList<Animator>();
        animatorList.add(oa1);
        animatorList.add(oa2);

        // アニメーションをセットする。
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animatorList);
        animatorSet.start();

        LOGGER.trace("animateAlpha(View) - end");
    }

    private void loadPreview(int pageIndex) {
        LOGGER.trace("createByteArrayEntity(int) - start");

        Bitmap bitmap;
        // Locked because the same cache object is also handed to PreviewImageLoader.enqueue.
        synchronized (bitmapCache) {
            bitmap = bitmapCache.get(pageIndex);
        }
        if (bitmap != null) {
            // The created entity comes back asynchronously through onByteArrayEntityCreated with
            // the same pageIndex.
            PjsRequests.createByteArrayEntity(bitmap, pageIndex, PjsPreviewViewModel.this);
        } else {
            new PageLoadTask(pageIndex).execute();
        }

        LOGGER.trace("createByteArrayEntity(int) - end");
    }

    /**
     * Matches by exact, case-sensitive comparison with the host part of each location URI; the
     * port and path are ignored. URI.create throws IllegalArgumentException for a malformed
     * location.
     */
    private boolean isProjectedAlreadyCommon(String ipAddress) {
        LOGGER.trace("isProjectedAlreadyCommon(String) - start");

        for (String jobLocation : projectedLocations) {
            URI uri = URI.create(jobLocation);
            if (ipAddress.equals(uri.getHost())) {
                LOGGER.trace("isProjectedAlreadyCommon(String) - end");
                return true;
            }
        }

        LOGGER.trace("isProjectedAlreadyCommon(String) - end");
        return false;
    }

    /**
     * Sends an already-resolved message string, while OCCURED_ERROR elsewhere carries a resource
     * id.
     */
    private void showToast(String errorMessage) {
        Bundle bundle = new Bundle();
        bundle.putString(BundleKey.ERROR_STRING.name(), errorMessage);
        eventAggregator.publish(EventName.SHOW_TOAST.name(), null, bundle);
    }

    @Override
    public void onByteArrayEntityCreated(ByteArrayEntity byteArrayEntity, int pageIndex) {
        LOGGER.trace("onByteArratEntityCreated(ByteArrayEntity, int) - start");

        // Entity creation is asynchronous, so an entity for a page that is no longer shown is
        // discarded instead of being projected.
        if (viewPager.getCurrentItem() != pageIndex) {
            LOGGER.trace("onByteArratEntityCreated(ByteArrayEntity, int) - end");
            return;
        }

        // Records one analytics job event per page send, not one per device.
        FlurryJobParams.setJobBaseParams(SettingType.PJS_METHOD, JobStartedParams.JobStartedOption.JOB_PJS);
        FlurryLogger.reportEvent(FlurryLogger.FlurryEventType.JOB);

        // Each send reports back through onByteArrayEntitySent; the counter for pageIndex then
        // expects exactly projectedLocations.size() replies.
        for (String location : projectedLocations) {
            PjsRequests.sendByteArrayEntity(this, MyApplication.getAppContext(), location,
                    byteArrayEntity, pageIndex);
        }

        LOGGER.trace("onByteArratEntityCreated(ByteArrayEntity, int) - end");
    }

    private void setTitleText(int position) {
        LOGGER.trace("setTitleText(int) - start");

        int total = imageFiles.size();
        // Position 0 with 5 pages gives "1/5".
        bindPageText.set((position + 1) + "/" + total);

        String[] pathArray;
        try {
            // split treats File.separator as a regex; with "/" nothing needs escaping, and only a
            // backslash separator would raise PatternSyntaxException.
            pathArray = imageFiles.get(position).path.split(File.separator);
        } catch (PatternSyntaxException e) {
            // "\"のエスケープに失敗した場合の処理
            LOGGER.warn("setTitleText(int)", e);
            LOGGER.trace("setTitleText(int) - end");
            return;
        }
        // The last path segment is the file name, so "/dir/sub/doc.pdf" becomes "doc.pdf".
        String pageText = pathArray[pathArray.length - 1];
        bindTitleText.set(pageText);

        LOGGER.trace("setTitleText(int) - end");
    }

    @Override
    public void onByteArrayEntitySent(boolean b, String s, String errorMessage, int pageIndex, int httpStatusCode) {
        LOGGER.trace("onSentByteArrayEntity(boolean, String, String, int, int) - start");

        // Indexes the per-page counter directly, so pageIndex must be within the range built in
        // setViewPager.
        responseCounters[pageIndex].countResponse(b, errorMessage, httpStatusCode);

        // Nothing is reported until every location has replied; with 3 devices, the third reply
        // triggers the evaluation.
        if (responseCounters[pageIndex].responseCount != projectedLocations.size()) {
            // すべてのレスポンス待ち
            return;
        }

        // All replies succeeded, so the counter is cleared silently for the next send of this
        // page.
        if (responseCounters[pageIndex].errorCount == 0) {
            // エラーなし
            responseCounters[pageIndex].reset();
            return;
        }

        // The choice rests on the status code of the last failure only, as kept by countResponse.
        if (HTTP_STATUS_BAD_REQUEST == responseCounters[pageIndex].errorCode) {
            // 全てのデバイスでエラー と 一部もしくは１台のみエラー でメッセージを切り分ける。
            if (projectedLocations.size() == responseCounters[pageIndex].errorCount) {
                showToast(MyApplication.getAppContext().getString(
                        AppResources.StringIds.ids_err_msg_processing_limit));
            } else {
                showToast(TextUtil.getFormattedString(AppResources.StringIds.ids_err_msg_processing_limit_some,
                        responseCounters[pageIndex].errorCount));
            }
        } else {
            // 全てのデバイスでエラー と 一部もしくは１台のみエラー でメッセージを切り分ける。
            if (projectedLocations.size() == responseCounters[pageIndex].errorCount) {
                showToast(MyApplication.getAppContext().getString(
                        AppResources.StringIds.ids_err_msg_exception_response_projection));
            } else {
                showToast(TextUtil.getFormattedString(
                        AppResources.StringIds.ids_err_msg_exception_response_projection_some,
                        responseCounters[pageIndex].errorCount));
            }
        }
        // Cleared after reporting so that a later resend of this page, such as from addDevice,
        // starts a new round.
        responseCounters[pageIndex].reset();

        LOGGER.trace("onSentByteArrayEntity(boolean, String, String, int, int) - end");
    }

    /**
     * プロジェクション対象を追加する。
     * 
     * @param pjsDeviceLocations 追加されたプロジェクター情報
     */
    public void addDevice(ArrayList<String> pjsDeviceLocations) {
        LOGGER.trace("addDevice(ArrayList<String>) - start");

        if (pjsDeviceLocations == null) {
            LOGGER.trace("addDevice(ArrayList<String>) - end");
            return;
        }

        for (String addedIp : pjsDeviceLocations) {
            // No duplicate check is made here; callers are expected to filter with
            // isProjectedAlready or isProjectedAlreadyByDevice.
            projectedLocations.add(addedIp);
        }

        // Resends the current page to every location, including those already connected, so that
        // new projectors show it at once.
        loadPreview(viewPager.getCurrentItem());

        LOGGER.trace("addDevice(ArrayList<String>) - end");
    }

    public void addDeviceName(ArrayList<String> pjsNameList) {
        LOGGER.trace("addDeviceNameList(ArrayList<String>) - start");

        if (pjsNameList == null) {
            LOGGER.trace("addDeviceNameList(ArrayList<String>) - end");
            return;
        }

        for (String deviceName : pjsNameList) {
            deviceNames.add(deviceName);
        }
        // Names accumulate across calls; with 1 name, the title shows that name, with 3 it shows
        // the count 3, and with 0 it is left unchanged.
        int size = deviceNames.size();
        if (size == 1) {
            // 1台の場合は機器名を表示
            bindActionbarTitleText.set(TextUtil.getFormattedString(AppResources.StringIds.ids_title_projection_single,
                    deviceNames.get(0)));
        } else if (size > 1) {
            // 複数台の場合は台数を表示
            bindActionbarTitleText.set(TextUtil.getFormattedString(AppResources.StringIds.ids_title_projection_multiple,
                    size));
        }

        LOGGER.trace("addDeviceNameList(ArrayList<String>) - end");
    }

    /**
     * ネットワーク接続情報から、すでに接続済みのデバイスかどうかを判断する。
     * 
     * @param nc 判定対象
     * @return 接続済みの場合true,そうでない場合false
     */
    public boolean isProjectedAlreadyByDevice(NetworkConnection nc) {
        // Checks the host name of the connection's network against the hosts of the connected
        // locations.
        return isProjectedAlreadyCommon(nc.getNetwork().getHostName());
    }

    /**
     * すでに接続済みのデバイスかどうかを判断する。
     * 
     * @param deviceInfo 判定対象
     * @return 接続済みの場合true, そうでない場合false
     */
    public boolean isProjectedAlready(String deviceInfo) {
        LOGGER.trace("isProjectedAlready(String) - start");

        // Returning true makes the caller treat the device as already connected, so nothing is
        // added.
        if (deviceInfo == null) {
            // 本来あり得ないが、NullPointerExceptionとなるため念のため
            LOGGER.trace("isProjectedAlready(String) - end");
            return true;
        }

        // JSON形式でIPアドレスを取得
        JSONObject deviceInfoObject;
        String ipAddress;
        try {
            deviceInfoObject = new JSONObject(deviceInfo);
            // A JSONException is thrown for malformed JSON or a missing IP_HOST key, and either
            // case is reported as already connected.
            ipAddress = deviceInfoObject.getString(DeviceInfoKey.IP_HOST.getKey());
        } catch (JSONException e) {
            // Trueを返すことで、「追加」されない（エラーにする）ようにする
            LOGGER.warn("isProjectedAlready(String)", e);
            LOGGER.trace("isProjectedAlready(String) - end");
            return true;
        }

        boolean result = isProjectedAlreadyCommon(ipAddress);
        LOGGER.trace("isProjectedAlready(String) - end");
        return result;
    }

    public void onPause() {
        LOGGER.trace("onPause() - start");

        // EventBus登録解除
        BusProvider.getBus().unregister(this);

        if (flashingExecutor != null) {
            // shutdownNow stops further scheduling; flashingView is kept so that onResume can
            // start flashing again.
            flashingExecutor.shutdownNow();
            flashingExecutor = null;
        }

        LOGGER.trace("onPause() - end");
    }

    public void onResume() {
        LOGGER.trace("onResume() - start");

        // EventBus登録
        BusProvider.getBus().register(this);

        // Restarts flashing only if a view was set before and no timer is running now.
        if (flashingView != null && flashingExecutor == null) {
            setFlashingAnimation(flashingView);
        }

        LOGGER.trace("onResume() - end");
    }

    public void setEventAggregator(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }

    /**
     * Each call shuts down the previous executor before creating a new one; onPause stops it and
     * onResume starts it again. The 1700 ms delay equals the 1000 ms fade-in plus the 600 ms fade-out.
     */
    public void setFlashingAnimation(View view) {
        LOGGER.trace("setFlasingAnimation(View) - start");

        // フェードイン・フェードアウトの繰り返し処理
        // タイマー処理のためのスレッドプール生成
        if (flashingExecutor != null) {
            flashingExecutor.shutdownNow();
        }
        flashingView = view;
        // A fresh pool is built on every call; the previous one has already been shut down above.
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);
        flashingExecutor = executor;

        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the UI thread, which is then where the animation runs.
        Handler handler = new Handler();
        // An initial delay of 0 starts the first flash at once; the fixed delay is counted from
        // the end of each run, which only posts to the Handler.
        executor.scheduleWithFixedDelay(
                new FlashingRunnable(this, handler, view), 0L,
                1700L, TimeUnit.MILLISECONDS);

        LOGGER.trace("setFlasingAnimation(View) - end");
    }

    /**
     * PopupMenu用インスタンスのセット
     * 
     * @param popupMenu
     */
    public void setPopupMenu(PopupMenu popupMenu) {
        LOGGER.trace("setPopupMenu(PopupMenu) - start");

        this.popupMenu = popupMenu;
        // Must be called before bindOnClickAddButton can be invoked, because the button uses this
        // popup.
        popupMenu.setOnMenuItemClickListener(new MenuItemClickListener());

        LOGGER.trace("setPopupMenu(PopupMenu) - end");
    }

    /**
     * 選択メニュー項目イベントの発行
     * 
     * @param Event
     */
    @Subscribe
    public void onMenuItemClickEvent(MenuItemEvent Event) {
        LOGGER.trace("subscribe(OnMenuItemClickEvent) - start");

        // Only the three add-method items are handled; any other item id publishes nothing.
        final int itemId = Event.getMenuItem().getItemId();
        if (itemId == AppResources.IdIds.menu_add_nfc) {
            // 「NFCで機器を追加」
            eventAggregator.publish(EventName.REQUEST_DEVICE_REGISTER_NFC.name(), null, null);
        } else if (itemId == AppResources.IdIds.menu_add_qr) {
            // 「QRコードで機器を追加」
            eventAggregator.publish(EventName.REQUEST_DEVICE_REGISTER_QR.name(), null, null);
        } else if (itemId == AppResources.IdIds.menu_add_manual) {
            // 「一覧から選択」
            Bundle bundle = new Bundle();
            // The manual route is the only one that passes the currently connected locations along
            // with its request.
            bundle.putStringArrayList(BundleKey.PJS_LOCATION_LIST.name(), projectedLocations);
            eventAggregator.publish(EventName.REQUEST_DEVICE_REGISTER_MANUAL.name(), null, bundle);
        }
        LOGGER.trace("subscribe(OnMenuItemClickEvent) - end");
    }

    /**
     * 選択ページ変更時イベント
     * 
     * @param Event
     */
    @Subscribe
    public void onViewPagerPageSelected(StateEvent Event) {
        LOGGER.trace("subscribe(ViewPagerOnPageSelectedEvent) - start");

        // The event state is the newly selected page position, used first for the title and then
        // for sending that page.
        setTitleText(Event.getState());
        loadPreview(Event.getState());

        LOGGER.trace("subscribe(ViewPagerOnPageSelectedEvent) - end");
    }

    /**
     * アダプタインスタンス化時イベント
     * 
     * @param Event
     */
    @Subscribe
    public void onViewPagerInstantiate(ViewSelectionEvent Event) {
        LOGGER.trace("subscribe(ViewPagerInstantiateEvent) - start");

        // loadPreview reads this same bitmapCache by page position, so a page can be sent only
        // once an entry exists for its index.
        PreviewImageLoader.enqueue((ImageView)Event.getView(), imageFiles.get(Event.getSelection()).path,
                imageFiles.get(Event.getSelection()).pageIndex, Event.getSelection(),
                PreviewImageLoader.PreviewMode.PREVIEW_SCAN_TO_DEVICE_OR_FAX, MyApplication.getAppContext(),
                bitmapCache, PjsPreviewViewModel.THUMBNAIL_WIDTH, PjsPreviewViewModel.THUMBNAIL_HEIGHT);

        LOGGER.trace("subscribe(ViewPagerInstantiateEvent) - end");
    }

    /**
     * ViewPager初期化
     * 
     * @param viewPager ViewPager
     * @param imagePaths 画像ファイル一覧
     */
    public void setViewPager(ViewPager viewPager, ArrayList<String> imagePaths) {
        LOGGER.trace("setViewPager(ViewPager, ArrayList<String>) - start");

        Context context = MyApplication.getAppContext();

        this.imagePaths = imagePaths;
        // Counters and the adapter are sized from imageFiles rather than imagePaths, since each
        // PreviewInfo carries its own path and pageIndex.
        this.imageFiles = PreviewInfoUtil.buildPreviewInfoList(imagePaths, context);

        // Each page gets its own counter up front, so the reply callbacks can index the array
        // without null checks.
        responseCounters = new ResponseCounter[this.imageFiles.size()];
        for (int i = 0; i < responseCounters.length; i++) {
            responseCounters[i] = new ResponseCounter();
        }

        this.viewPager = viewPager;
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(this.imageFiles.size());
        viewPager.setAdapter(pagerAdapter);
        // ページ選択時イベントリスナーを設定
        viewPager.addOnPageChangeListener(new PageSelectedListener());

        // 初回のみページ更新処理が動かないので、ここで明示的に処理を行う。
        setTitleText(0);
        // Sends the first page right away, because no page-selected event fires for the initial
        // page.
        loadPreview(0);

        LOGGER.trace("setViewPager(ViewPager, ArrayList<String>) - end");
    }

    @Override
    public void onJobDeleted(boolean b, String s) {
        LOGGER.trace("onJobDeleted(boolean, String) - start");

        // Deletion replies store no message or code; only the success and error counts matter
        // here.
        deleteCounter.countResponse(b, null, 0);
        if (deleteCounter.responseCount < projectedLocations.size()) {
            // すべてのレスポンス待ち
            LOGGER.trace("onJobDeleted(boolean, String) - end");
            return;
        }

        // The selected ids are cleared once every reply is in, whether or not any deletion failed.
        PjsAdditionViewModel.clearSelectedIds();
        if (deleteCounter.errorCount > 0) {
            // エラーメッセージを表示する。
            Bundle bundle = new Bundle();
            // The message depends on the number of devices, not on the number of errors: 2 devices
            // with 2 failures still get the "some" message, formatted with the count 2.
            if (projectedLocations.size() == 1) {
                bundle.putInt(BundleKey.ERROR_STRING_ID.name(),
                        AppResources.StringIds.ids_err_msg_finish_projection);
            } else {
                bundle.putString(BundleKey.ERROR_STRING.name(),
                        TextUtil.getFormattedString(AppResources.StringIds.ids_err_msg_finish_projection_some,
                                deleteCounter.errorCount));
            }

            eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
            LOGGER.trace("onJobDeleted(boolean, String) - end");
            return;
        }

        // エラーメッセージがなければ画面遷移させる。
        eventAggregator.publish(EventName.REQUEST_FINISH_ACTIVITY.name(), null, null);

        LOGGER.trace("onJobDeleted(boolean, String) - end");
    }

    /**
     * プロジェクションを終了する
     * 
     * @param Event
     */
    @Subscribe
    public void onDialogOkClick(ErrorEvent Event) {
        LOGGER.trace("subscribe(DialogOnClickOkEvent) - start");

        // Confirming the finish dialog starts one deleteJob per location, and a fresh counter
        // tallies their replies.
        if (Event.getIndex() == AppResources.StringIds.ids_msg_confirm_finish_projection) {
            deleteCounter = new ResponseCounter();
            for (String location : projectedLocations) {
                PjsRequests.deleteJob(this, location);
            }
        } else if (Event.getIndex() == AppResources.StringIds.ids_err_msg_finish_projection_some
                || Event.getIndex() == AppResources.StringIds.ids_err_msg_finish_projection) {
            // After either finish-error dialog is acknowledged, the activity is finished anyway.
            eventAggregator.publish(EventName.REQUEST_FINISH_ACTIVITY.name(), null, null);
        }

        LOGGER.trace("subscribe(DialogOnClickOkEvent) - end");
    }
}
