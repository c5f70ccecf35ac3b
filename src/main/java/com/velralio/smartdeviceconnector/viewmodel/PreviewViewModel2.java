/*
 * Drives a paged preview of scanned files: setViewPager7 keeps the file paths, expands them into
 * PreviewInfo entries, derives one file name per path and waits for the first layout of the
 * container to learn its size before installing the pager adapter. While registered on the Otto
 * bus (between onResume25 and onPause25), subscriber methods load page bitmaps into an LRU cache
 * sized to the view, keep the "n/total" text and title in step with the selected page, toggle the
 * header and footer on photo taps and apply renamed file names. The save and rename commands and
 * several events reach the screen by publishing Bundles through the EventAggregator, which must be
 * set before any of them fire. onDestroy5 deletes the previewed files, and configuration or header
 * changes rebuild the adapter while keeping the current page.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.LruCache;
import androidx.viewpager.widget.ViewPager;

import com.velralio.mobilesdk.ConnectionRestorer.RestoreError;
import com.velralio.mobilesdk.ConnectionRestorer.RestoreListener;
import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.mobilesdk.SdkHelper;
import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewImageLoader;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewInfo;
import com.velralio.smartdeviceconnector.model.imagefile.PreviewInfoUtil;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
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

import java.io.File;
import java.util.ArrayList;

import org.slf4j.Logger;
import app.event.BundleKey;
import app.events.ErrorEvent;
import app.events.EventBus;
import app.event.EventName;
import settings.ScanJobSetting;
import app.events.SearchDeviceEvent;
import app.events.ShutdownEvent;
import app.events.StateEvent;
import app.events.ViewSelectionEvent;
import org.slf4j.LoggerFactory;

public class PreviewViewModel2 {

    private final static Logger logger = LoggerFactory.getLogger(PreviewViewModel2.class);
    public StringObservable bindPageText = new StringObservable();
    public StringObservable bindTitleText = new StringObservable();
    public IntegerObservable bindTopBaseVisibility = new IntegerObservable(View.VISIBLE);
    public IntegerObservable bindBackBaseVisibility = new IntegerObservable(View.VISIBLE);
    public IntegerObservable bindPageTextVisiblity = new IntegerObservable(View.VISIBLE);
    public BooleanObservable bindSaveButtonEnabled = new BooleanObservable(true);
    public Command bindOnClickSaveButton = new Command() {

        /**
         * 保存ボタンが押下された場合に呼び出されます。<br>
         */

        @Override
        public void Invoke(View view, Object... args) {
            logger.trace("$Command.Invoke(View, Object) - start");

            // 保存ボタン連打防止
            FlashUtils.preventRapidClicks(bindSaveButtonEnabled);

            Bundle outState = new Bundle();
            outState.putStringArrayList(BundleKey.FILE_PATH_LIST.name(), filePaths);
            outState.putStringArrayList(BundleKey.FILE_NAME_LIST.name(), fileNames);

            SettingInterface settingCreator = SettingFactory.createSetting(settingType, null);
            String storageType = (String) settingCreator.getValue(ScanJobSetting.STORAGE_TYPE.getKey());
            outState.putString(BundleKey.STORAGE_TYPE.name(), storageType);

            String folderId = (String) settingCreator.getValue(ScanJobSetting.FOLDER_ID.getKey());
            outState.putString(BundleKey.FOLDER_ID.name(), folderId);

            eventAggregator.publish(EventName.ON_CLICK_SAVE_BUTTON.name(), null, outState);

            logger.trace("$Command.Invoke(View, Object) - end");
        }
    };
    public Command bindOnClickEditFileNameButton = new Command() {

        /**
         * ファイル名変更ボタンが押下された場合に呼び出されます。<br>
         */

        @Override
        public void Invoke(View view, Object... args) {
            logger.trace("$Command.Invoke(View, Object) - start");

            Bundle outState = new Bundle();

            String currentFileName = fileNames.get(0);
            // A pager position with no matching file name keeps the first name as the one to
            // rename.
            if (viewPager.getCurrentItem() < fileNames.size()) {
                currentFileName = fileNames.get(viewPager.getCurrentItem());
            }

            // Always reads the scan settings here, whatever settingType the constructor chose.
            SettingInterface settingCreator = SettingFactory.createSetting(SettingType.SCAN, null);
            outState.putString(BundleKey.FILE_NAME.name(), currentFileName);
            String scantype = (String) settingCreator.getValue(ScanJobSetting.STORAGE_TYPE.getKey());
            outState.putString(BundleKey.STORAGE_TYPE.name(), scantype);
            String folderId = (String) settingCreator.getValue(ScanJobSetting.FOLDER_ID.getKey());
            outState.putString(BundleKey.FOLDER_ID.name(), folderId);

            eventAggregator.publish(EventName.EDIT_FILE_NAME.name(), null, outState);

            logger.trace("$Command.Invoke(View, Object) - end");
        }
    };
    private EventAggregator eventAggregator;
    private ViewPager viewPager = null;
    private int viewWidth;
    private int viewHeight;
    private ArrayList<String> filePaths = null;
    private ArrayList<String> fileNames = new ArrayList<String>();
    private ArrayList<PreviewInfo> imageFiles = null;
    /**
     * ImageViewのBitmapデータを保持するキャッシュ<br/>
     */
    private LruCache<Integer, Bitmap> bitmapCache = new LruCache<Integer, Bitmap>(AppConstants.PREVIEW_CACHE_SIZE) {

        @Override
        protected int sizeOf(Integer key, Bitmap value) {
            logger.trace("$LruCache<Integer,Bitmap>.sizeOf(Integer, Bitmap) - start");
            // Example: a bitmap whose getByteCount is 4,000,000 counts as 3906, the integer
            // division dropping the remainder.
            int result = value.getByteCount() / 1024;
            logger.trace("$LruCache<Integer,Bitmap>.sizeOf(Integer, Bitmap) - end");
            return result;
        }
    };
    /**
     * ViewPagerのページ変更を監視するリスナ
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new PageSelectedListener();
    private DeviceSearch.DeviceType connectionType;
    private SettingType settingType;
    private TextView titleView;
    private View titleDescriptionView;

    public PreviewViewModel2(String settingTypeName, String connectionTypeName) {
        // connectionTypeName must match a DeviceType constant exactly; valueOf throws for any
        // other name.
        connectionType = DeviceSearch.DeviceType.valueOf(connectionTypeName);
        // SCAN is the fallback only when no setting type name is passed; a non-null name must
        // match a SettingType constant.
        settingType = SettingType.SCAN;
        if (settingTypeName != null) {
            settingType = SettingType.valueOf(settingTypeName);
        }
    }

    public void setEventAggregator(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }

    public void bindViews(View view) {
        // A null view leaves both fields null, which makes updateTitleDescription do nothing.
        if (view == null) {
            return;
        }
        titleView = (TextView) view.findViewById(AppResources.IdIds.preview_title_text);
        titleDescriptionView = view.findViewById(AppResources.IdIds.preview_title_description);
    }

    public void setViewPager7(final ViewPager viewPager, ArrayList<String> filePaths, final RelativeLayout rl) {
        logger.trace("setViewPager(ViewPager, ArrayList<String>, RelativeLayout) - start");

        Context context = MyApplication.getAppContext();
        this.filePaths = filePaths;
        imageFiles = PreviewInfoUtil.buildPreviewInfoList(filePaths, context);
        // Names are appended in filePaths order, so index i of fileNames belongs to filePaths
        // index i.
        for (String filePath : this.filePaths) {
            fileNames.add(new File(filePath).getName());
        }

        this.viewPager = viewPager;

        // 画面サイズ情報を取得
        rl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                logger.trace("$OnGlobalLayoutListener.onGlobalLayout() - start");

                // The listener removes itself so the size is read and the adapter built only on
                // the first layout pass.
                rl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                viewWidth = rl.getWidth();
                viewHeight = rl.getHeight();
                // The adapter is created only here because page loading in onViewPagerInstantiate
                // scales bitmaps to viewWidth and viewHeight, which are zero until this layout
                // pass.
                PreviewViewModel2.this.viewPager.setAdapter(new PhotoPagerAdapter(imageFiles.size()));
                resetPageChangeListener();

                logger.trace("$OnGlobalLayoutListener.onGlobalLayout() - end");
            }
        });

        // Shows "1/total" and the first file name at once, before any page is selected.
        updatePageInfo(0);

        logger.trace("setViewPager(ViewPager, ArrayList<String>, RelativeLayout) - end");
    }

    public boolean returnsToPreConnection() {
        // The result is true only when the current SSID is not allowed; the reconnect below starts
        // in both cases.
        logger.trace("returnsToPreConnection() - start");
        boolean result = false;

        Context context = MyApplication.getAppContext();

        if (!SdkHelper.isSsidAllowed(context)) {
            result = true;
        }

        // 保存先の種別に応じて機器への再接続方法を切り替える
        SettingInterface scanSettingCreator = SettingFactory.createSetting(SettingType.SCAN, null);
        Object storageTypeObject = scanSettingCreator.getValue(ScanJobSetting.STORAGE_TYPE.getKey());
        // The stored storage type must be non-null, since toString is called on it.
        StorageService.StorageType storageType = StorageService.StorageType.fromString(storageTypeObject.toString());
        if (storageType.needsReconnection()) {
            // Save stays disabled until the restore listener reports success or failure, and a
            // failure also publishes SWITCH_NETWORK_FAILED.
            bindSaveButtonEnabled.set(false);
            DeviceConnector.wakeUpAndConnectDevice(new RestoreListener() {

                @Override
                public void onRestored() {
                    bindSaveButtonEnabled.set(true);
                }

                @Override
                public void onRestoreError(RestoreError error) {
                    bindSaveButtonEnabled.set(true);
                    eventAggregator.publish(EventName.SWITCH_NETWORK_FAILED.name(), null, null);
                }
            });
        } else {
            DeviceConnector.wakeUpAndConnect();
        }

        logger.trace("returnsToPreConnection() - end");
        return result;
    }

    /**
     * Deletes every previewed file, so filePaths must have been set by setViewPager7 first.
     */
    public void onDestroy5() {
        logger.trace("onDestroy() - start");

        deleteFiles();

        logger.trace("onDestroy() - end");
    }

    public void onResume25() {
        logger.trace("onResume() - start");

        // Must be paired with the unregister in onPause25; the subscriber methods below receive
        // events only in between.
        EventBus.getBus().register(this);

        logger.trace("onResume() - end");
    }

    public void onPause25() {
        logger.trace("onPause() - start");

        if (bitmapCache != null) {
            synchronized (bitmapCache) {
                // Dropping all bitmaps while paused frees their memory; pages instantiated later
                // are loaded again.
                bitmapCache.evictAll();
            }
        }

        EventBus.getBus().unregister(this);

        logger.trace("onPause() - end");
    }

    /**
     * onConfigurationChangedが呼び出された場合に呼び出されます。<br>
     * <ul>
     * <li>横幅、高さの再取得を行う。</li>
     * <li>画面回転に伴う再描画を行う。</li>
     * </ul>
     */
    public void onConfigurationChanged5(final RelativeLayout rl) {
        logger.trace("onConfigurationChanged(RelativeLayout) - start");

        // ページの初期表示位置を取得
        final int currentItem = viewPager.getCurrentItem();

        if (bitmapCache != null) {
            synchronized (bitmapCache) {
                bitmapCache.evictAll();
            }
        }

        // 画面サイズ情報を取得
        rl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                logger.trace("$OnGlobalLayoutListener.onGlobalLayout() - start");

                // 不要になったのでゴミ掃除
                rl.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // The rotated container has new dimensions, so the cached sizes are refreshed
                // before the new adapter loads pages.
                viewWidth = rl.getWidth();
                viewHeight = rl.getHeight();

                viewPager.setAdapter(new PhotoPagerAdapter(imageFiles.size()));
                resetPageChangeListener();
                // ページの再描画
                viewPager.setCurrentItem(currentItem);
                logger.trace("$OnGlobalLayoutListener.onGlobalLayout() - end");
            }
        });

        logger.trace("onConfigurationChanged(RelativeLayout) - end");
    }

    public void onScreenChanged5() {
        logger.trace("onScreenChanged() - start");
        final int visible = bindBackBaseVisibility.get();
        // The pager's top margin follows the header: when the back base is visible the pager
        // starts below it by preview_header_margin pixels, otherwise it starts at the top edge.
        ViewGroup.MarginLayoutParams pagerLayoutParams = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
        if (visible == View.VISIBLE) {
            Context context = MyApplication.getAppContext();
            pagerLayoutParams.setMargins(pagerLayoutParams.leftMargin, context.getResources().getDimensionPixelSize(AppResources.DimenIds.preview_header_margin), pagerLayoutParams.rightMargin, pagerLayoutParams.bottomMargin);
        } else {
            pagerLayoutParams.setMargins(pagerLayoutParams.leftMargin, 0, pagerLayoutParams.rightMargin, pagerLayoutParams.bottomMargin);
        }
        // The adapter is rebuilt so pages are laid out again with the new margins, and the saved
        // position is restored afterwards.
        final int currentItem = viewPager.getCurrentItem();
        viewPager.setAdapter(new PhotoPagerAdapter(imageFiles.size()));
        resetPageChangeListener();
        viewPager.setCurrentItem(currentItem);
        // Makes the pager visible again after onPhotoTap set it INVISIBLE.
        viewPager.setVisibility(View.VISIBLE);
        logger.trace("onScreenChanged() - end");
    }

    private void updateTitleDescription() {
        if (titleView != null && titleDescriptionView != null) {
            String title = (String) bindTitleText.get();
            // The label text and the file name are joined with no separator; for example a label
            // "Title" and file "scan001.jpg" give "Titlescan001.jpg".
            titleDescriptionView.setContentDescription(titleView.getText() + title);
        }
    }

    private void deleteFiles() {
        logger.trace("deleteFile() - start");

        int count = filePaths.size();
        for (int index = 0; index < count; index++) {
            // The result of each delete is not checked, so a file that cannot be deleted is passed
            // over without notice.
            new File(filePaths.get(index)).delete();
        }

        logger.trace("deleteFile() - end");
    }

    private void resetPageChangeListener() {
        // Does nothing until setViewPager7 has stored the pager.
        if (viewPager == null) {
            return;
        }
        viewPager.O(pageChangeListener);
        viewPager.c(pageChangeListener);
    }

    private void updatePageInfo(int position) {
        logger.trace("setTitleText(int) - start");

        int size = imageFiles.size();
        // Positions are zero-based and the text is one-based; for example position 2 of 5 entries
        // shows "3/5".
        bindPageText.set((position + 1) + "/" + size);

        // タイトル項目にタイトルを表示
        String title = fileNames.get(0);
        if (position < fileNames.size()) {
            title = fileNames.get(position);
        }
        bindTitleText.set(title);
        updateTitleDescription();

        logger.trace("setTitleText(int) - end");
    }

    /**
     * ViewPagerでページが選択された（表示位置が変わった）時に呼出されます。<br>
     * ページ番号の更新を行います。<br>
     *
     * @param event イベント通知
     */
    @Subscribe
    public void onViewPagerPageSelected(StateEvent event) {
        logger.trace("subscribe(ViewPagerOnPageSelectedEvent) - start");

        // The event state is the zero-based page position and is passed on unchanged.
        int index = event.getState();
        updatePageInfo(index);

        logger.trace("subscribe(ViewPagerOnPageSelectedEvent) - end");
    }

    /**
     * ViewPagerが初期化された場合に呼出されます。<br>
     *
     * @param event イベント通知
     */
    @Subscribe
    public void onViewPagerInstantiate(ViewSelectionEvent event) {
        logger.trace("subscribe(ViewPagerInstantiateEvent) - start");

        int position = event.getSelection();
        // The event selection indexes imageFiles; the entry's path and pageIndex pick the page to
        // load into the event's ImageView, using the shared cache and the last measured view size.
        PreviewImageLoader.enqueue((ImageView) event.getView(), imageFiles.get(position).path, imageFiles.get(position).pageIndex, event.getSelection(), PreviewImageLoader.PreviewMode.PREVIEW_SCAN_TO_DEVICE_OR_FAX, MyApplication.getAppContext(), bitmapCache, viewWidth, viewHeight);

        logger.trace("subscribe(ViewPagerInstantiateEvent) - end");
    }

    /**
     * PhotoViewのタップ処理で呼出されます。<br>
     * ヘッダー、フッターの表示・非表示を実施します。<br>
     *
     * @param event イベント通知
     */
    @Subscribe
    public void onPhotoTap(ShutdownEvent event) {
        logger.trace("subscribe(OnPhotoTapEvent) - start");

        int visible = View.VISIBLE;
        // The three bars always change together: if the back base is visible all three become
        // GONE, otherwise all become VISIBLE.
        if (bindBackBaseVisibility.get() == View.VISIBLE) {
            visible = View.GONE;
        }

        bindBackBaseVisibility.set(visible);
        bindTopBaseVisibility.set(visible);
        bindPageTextVisiblity.set(visible);
        Bundle outState = new Bundle();
        outState.putInt(BundleKey.VISIBILITY.name(), visible);

        // The pager is cleared and hidden until onScreenChanged5 rebuilds its pages for the new
        // layout.
        viewPager.removeAllViews();
        viewPager.setVisibility(View.INVISIBLE);
        // The new visibility goes into the Bundle so the receiver knows which state was chosen.
        eventAggregator.publish(EventName.ON_ITEM_CLICKED_PREVIEW_ITEM.name(), null, outState);

        logger.trace("subscribe(OnPhotoTapEvent) - end");
    }

    /**
     * 値設定ダイアログのPositiveボタン押下時に呼出されます。<br>
     * タイトルにファイル名に設定します。<br>
     *
     * @param event 値設定ダイアログ表示からのイベント通知
     */
    @Subscribe
    public void onValueInputOk(SearchDeviceEvent event) {
        logger.trace("subscribe(ValueInputDialogOnClickOkEvent) - start");

        // The event result must be a FileNameViewModel; any other type makes the cast throw.
        FileNameViewModel model = (FileNameViewModel) event.getResult();

        int currentItem = viewPager.getCurrentItem();
        // Renames the current page's file, or the first file when the position has no matching
        // name, so the save command later sends the new name.
        if (currentItem < fileNames.size()) {
            fileNames.set(currentItem, model.getFileName2());
        } else {
            fileNames.set(0, model.getFileName2());
        }
        bindTitleText.set(model.getFileName2());
        updateTitleDescription();

        logger.trace("subscribe(ValueInputDialogOnClickOkEvent) - end");
    }

    /**
     * 通知ダイアログOKボタン押下時に呼出されます。<br>
     *
     * @param event 通知ダイアログからのイベント通知
     */
    @Subscribe
    public void onDialogOkClicked(ErrorEvent event) {
        logger.trace("subscribe(DialogOnClickOkEvent) - start");

        final int messageId = event.getIndex();
        // Only the deleted-file message leads to DELETED_FILE; OK on any other dialog is ignored
        // here.
        if (messageId == AppResources.StringIds.deleted_file_message) {
            // ファイルが削除されたことを通知
            eventAggregator.publish(EventName.DELETED_FILE.name(), null, null);
        }

        logger.trace("subscribe(DialogOnClickOkEvent) - end");
    }
}
