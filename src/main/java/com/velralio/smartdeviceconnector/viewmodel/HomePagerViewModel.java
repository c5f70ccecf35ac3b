/*
 * Drives a home screen built from three ViewPagers: a thumbnail tab strip, a text tab strip and a
 * pager of content fragments, all indexed by the same list of navigation menu items. setViewPager
 * must run first. It resolves the item list for the pager mode, picks and persists the initial
 * item, and attaches adapters and page-change listeners to all three pagers. Later page changes
 * come back through setCurrentPage and syncPage, which keep the positions equal and show or hide
 * child fragments. The class also writes device feature flags and default job methods into stored
 * settings, decides whether guidance screens should appear, and exposes observables for the
 * add-file button.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.velralio.smartdeviceconnector.ActivityStack;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.customize.CustomizeSettings;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.util.SmartPrintAppHelper;
import com.velralio.smartdeviceconnector.view.fragment.ChildFragmentController;
import com.velralio.smartdeviceconnector.view.fragment.FileListFragment;
import com.velralio.smartdeviceconnector.viewmodel.adapter.MainFragmentPagerAdapter;
import com.velralio.smartdeviceconnector.viewmodel.adapter.TabSelectorPagerAdapter;
import com.velralio.smartdeviceconnector.viewmodel.customize.CustomizeItemMapper;
import com.velralio.smartdeviceconnector.viewmodel.device.JobMethodUtil;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem;
import com.velralio.smartdeviceconnector.viewmodel.listener.PageChangeListener;
import com.velralio.smartdeviceconnector.viewmodel.listener.ThumbnailPageTransformer;

import app.events.EventBus;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.ConnectionMethod;
import settings.ServiceSetting;
import settings.GuidanceSetting;
import settings.JobMethodSetting;
import settings.PjsSettingKey;
import settings.PreviousItem;
import settings.PreviousVersion;

/**
 * ホーム画面のViewModelクラスです。<br>
 */
public class HomePagerViewModel {

	private static final Logger LOGGER = LoggerFactory.getLogger(HomePagerViewModel.class);

	/**
	 * The tab pagers keep five pages on each side alive so neighbouring tabs stay drawn; the
	 * fragment pager uses a limit of 1 instead.
	 */
	private static final int OFFSCREEN_PAGE_LIMIT = 5;

	/** ページの余白モード=1 */
	private static final int PAGER_MARGIN_MODE_ONE = 1;

	/** ページの余白倍率=2分の1 */
	private static final float HALF_MARGIN_RATIO = 0.5f;

	/** ページの余白倍率=4分の3 */
	private static final float THREE_QUARTER_MARGIN_RATIO = 0.75f;

	/**
	 * Set in the constructor and changed by setMode or setMenuItems; every call to
	 * resolveMenuItems reads it, so a change affects the next adapter rebuild.
	 */
	private PagerMode mode;

	private TabSelectorPagerAdapter firstAdapter;
	private TabSelectorPagerAdapter secondAdapter;
	private MainFragmentPagerAdapter fragmentAdapter;
	/**
	 * Caller-supplied list stored by setMenuItems; resolveMenuItems returns it only in
	 * NORMAL_LIMIT and FORCED_LIMIT modes.
	 */
	private ArrayList<NavigationMenuItem> menuItems;
	private EventAggregator eventAggregator;
	private ViewPager firstPager;
	private ViewPager secondPager;
	private ViewPager fragmentPager;

	/**
	 * Starts hidden; only setAddButtonVisibility changes it.
	 */
	public IntegerObservable bindAddFileButtonVisibility = new IntegerObservable(View.GONE);

	/**
	 * Posts the add-file event on the shared bus instead of calling a fragment directly, so
	 * whichever subscriber is registered for that event handles the click.
	 */
	public Command bindOnAddButtonClicked = new Command() {

		@Override
		public void Invoke(View arg0, Object... arg1) {
			LOGGER.trace("bindOnAddButtonClicked.Invoke(View, Object...) - start");

			EventBus.getBus().post(FileListFragment.FragmentEvent.ON_CLICK_ADD_FILE_BUTTON);

			LOGGER.trace("bindOnAddButtonClicked.Invoke(View, Object...) - end");
		}
	};
	public BooleanObservable bindAddButtonEnabled = new BooleanObservable();
	public IntegerObservable bindAddButtonImage = new IntegerObservable();
	public IntegerObservable bindAddButtonBackground = new IntegerObservable();
	/**
	 * Starts with the same RGB value that setAddButtonState uses for the enabled colour.
	 */
	public IntegerObservable bindAddFileTextColor = new IntegerObservable(0x3399ff);

	/**
	 * ユーザがタブをスワイプした結果、表示されているタブを示します。
	 */
	private Integer lastSelectedPage = null;

	/**
	 * Created once per instance; shouldShowVersionUpGuidance reads and saveCurrentVersion writes
	 * this same object.
	 */
	private SettingInterface versionSettings = SettingFactory.createSetting(SettingType.VERSION_UP_GUIDANCE, null);

	/**
	 * Set through setGuidanceSuppressed; when true, shouldShowTakeOverGuidance returns false
	 * without reading any setting.
	 */
	private boolean guidanceSuppressed = false;

	/**
	 * This starts at -1 so that the first real page always passes the check in setCurrentPage.
	 */
	private int lastUpdatedPage = -1;

	/**
	 * Selects how resolveMenuItems builds the list. NORMAL derives it from customize settings or
	 * defaults. NORMAL_LIMIT accepts the stored list only if every item is a default item.
	 * FORCED_LIMIT uses the stored list as is. ACCESSIBILITY_PRIORITY shows MFP_PRINTER alone.
	 */
	public static enum PagerMode {

		/** 項目数制限なし */
		NORMAL,
		/** 項目数制限あり */
		NORMAL_LIMIT,
		/** 項目数強制制限あり */
		FORCED_LIMIT,
		/** アクセシビリティ優先 */
		ACCESSIBILITY_PRIORITY,
	}

	/**
	 * Only stores the mode; no pager is attached until setViewPager, so the page methods must not
	 * be called before it.
	 */
	public HomePagerViewModel(PagerMode mode) {
		this.mode = mode;
	}

	/**
	 * 前回表示していた項目を初期表示項目として選択し、保存します。<br>
	 * 前回の項目が一覧にない場合はMFP_PRINTER、それもない場合は先頭の項目を選択します。<br>
	 *
	 * @return 初期表示する項目
	 */
	private @Nonnull NavigationMenuItem selectInitialMenuItem(@Nonnull List<NavigationMenuItem> menuItems) {
		CustomizeSettings cs = MyApplication.getInstance().getCustomizeSettings();
		SettingInterface topMenuPositionSetting = CustomizeItemMapper.getSetting(cs, SettingType.TOP_MENU_POSITION);
		PreviousItem previousItemEnum = PreviousItem.PREVIOUS_ITEM_NAME;
		String previousItemName = (String)topMenuPositionSetting.getValue(previousItemEnum.getKey());

		// The name stored by saveCurrentPage or an earlier call is mapped back to an item. If that
		// item is not in the list, MFP_PRINTER is tried, then the first entry, so the list must
		// not be empty. Example: a remembered item removed by customization, with MFP_PRINTER also
		// absent, yields menuItems.get(0).
		NavigationMenuItem supposedItem = NavigationMenuItem.fromName(previousItemName);

		if (!menuItems.contains(supposedItem)) {
			supposedItem = NavigationMenuItem.MFP_PRINTER;
		}
		if (!menuItems.contains(supposedItem)) {
			supposedItem = menuItems.get(0);
		}
		// Writes the chosen name back so a fallback choice becomes the remembered item for the
		// next start.
		topMenuPositionSetting.setValue(previousItemEnum.getKey(), supposedItem.name());

		return supposedItem;
	}

	private ArrayList<NavigationMenuItem> resolveMenuItems() {
		LOGGER.trace("getHomeMenuItems() - start");

		ArrayList<NavigationMenuItem> ret;
		// A null result means the stored list is rejected; setMenuItems relies on that to fall
		// back to NORMAL.
		switch (mode) {
		case NORMAL:
			// Once customize settings are loaded, the list is rebuilt from them, which also
			// rewrites the NAVIGATION setting flags as a side effect.
			if (MyApplication.getInstance().getCustomizeSettings().isLoaded()) {
				ret = buildNavigationMenuItems();
			} else {
				ret = getDefaultMenuItems();
			}
			break;
		case NORMAL_LIMIT:
			// Example: defaults [A, B, C] and stored [B, C] return the stored list; stored [B, D],
			// with D not a default, yields null.
			if (getDefaultMenuItems().containsAll(menuItems)) {
				ret = menuItems;
			} else {
				ret = null;
			}
			break;
		case FORCED_LIMIT:
			ret = menuItems;
			break;
		case ACCESSIBILITY_PRIORITY:
			ret = new ArrayList<>();
			ret.add(NavigationMenuItem.MFP_PRINTER);
			break;
		default:
			ret = null;
		}

		LOGGER.trace("getHomeMenuItems() - end");

		return ret;
	}

	/**
	 * カスタマイズ設定が未ロードの状態で使われる、ナビゲーション有効なメニュー項目を返却します。
	 */
	private ArrayList<NavigationMenuItem> getDefaultMenuItems() {
		// Items come in position order, and only those with navigation enabled are kept.
		NavigationMenuItem[] allMenuItems = NavigationMenuItem.sortedByPosition();
		ArrayList<NavigationMenuItem> ret = new ArrayList<>();
		for (NavigationMenuItem menu : allMenuItems) {
			switch (menu) {
			// When the app package does not match, an enabled FILES_LYNX is switched off on the
			// shared enum constant and skipped. The change persists, so later calls see it
			// disabled, fall through, and skip it again in the enabled check.
			case FILES_LYNX:
				if (!MyApplication.matchesAppPackage() && menu.isNavigationEnabled()) {
					menu.setNavigationEnabled(false);
					break;
				}
				// fall through
			default:
				if (menu.isNavigationEnabled()) {
					ret.add(menu);
				}
			}
		}
		return ret;
	}

	@Nonnull
	private ArrayList<NavigationMenuItem> buildNavigationMenuItems() {
		// NAVIGATION項目を構築
		ArrayList<NavigationMenuItem> menuItems = new ArrayList<>(Arrays.asList(NavigationMenuItem.sortedByOrder()));
		CustomizeSettings cs = MyApplication.getInstance().getCustomizeSettings();
		// Items returned by getServiceItems with the false flag are removed from the order-sorted
		// full list, and FILES_LYNX is also removed when the package check fails.
		menuItems.removeAll(CustomizeItemMapper.getServiceItems(cs, false));
		if (!MyApplication.matchesAppPackage()) {
			menuItems.remove(NavigationMenuItem.FILES_LYNX);
		}
		SettingInterface setting = CustomizeItemMapper.getSetting(cs, SettingType.NAVIGATION);
		// Every ServiceSetting key is cleared first, then only items still in the list are marked
		// true. An item removed by customization therefore ends with its NAVIGATION flag false
		// instead of keeping an older true.
		for (ServiceSetting key : ServiceSetting.values()) {
			setting.setValue(key.getKey(), false);
		}
		for (NavigationMenuItem item : menuItems) {
			if (item.getSettingKey() != null) {
				setting.setValue(item.getSettingKey().getKey(), true);
			}
		}
		return menuItems;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private boolean isBleSupported(Context context) {
		LOGGER.trace("isSupportBle() - start");

		boolean ret = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);

		LOGGER.trace("isSupportBle() - end");

		return ret;
	}

	private boolean isNfcSupported(Context context) {
		LOGGER.trace("isSupportNfc(Context) - start");

		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
	}

	private boolean isQrCodeSupported() {
		LOGGER.trace("isSupportQrcode() - start");

		// Returns true as soon as any back- or front-facing camera is found; with zero cameras the
		// loop is skipped and false is returned.
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; i++) {
			CameraInfo cameraInfo = new CameraInfo();
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK
					|| cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
				LOGGER.trace("isSupportQrcode() - end");
				return true;
			}
		}

		LOGGER.trace("isSupportQrcode() - end");
		return false;
	}

	/**
	 * Example: with lastSelectedPage 1 and current page 3, the fragment at 1 gets navigateBack,
	 * the fragment at 3 gets showChild, and 3 is stored. When the page is unchanged, nothing is
	 * hidden and showChild runs again on the current fragment.
	 */
	private void updateFragmentVisibility() {
		int currentPosition = fragmentPager.getCurrentItem();
		ChildFragmentController fragment = fragmentAdapter.findFragmentByPosition(currentPosition);
		ChildFragmentController lastFragment = null;
		if (lastSelectedPage != null && lastSelectedPage != currentPosition) {
			lastFragment = fragmentAdapter.findFragmentByPosition(lastSelectedPage);
		}
		// Recorded before the callbacks so that the next call compares against this page.
		lastSelectedPage = currentPosition;

		// 前fragmentの非表示
		if (lastFragment != null) {
			lastFragment.navigateBack();
		}

		if (fragment != null) {
			fragment.showChild();
		}
	}

	public void setPagerMargin(Point windowSize, int mode) {
		LOGGER.trace("setPagerMargin(Point, int) - start");

		// Each tab pager gets a negative margin equal to a fraction of the window width, which
		// pulls neighbouring pages inward. Example: a width of 1080 gives -540 for mode 1 or any
		// unknown mode, and -810 for mode 2; the int cast truncates toward zero.
		switch (mode) {
		case PAGER_MARGIN_MODE_ONE:
			// ページャーの余白調整を行う
			firstPager.setPageMargin((int) (-(windowSize.x * HALF_MARGIN_RATIO)));
			secondPager.setPageMargin((int) (-(windowSize.x * HALF_MARGIN_RATIO)));
			break;
		case 2:
			// 余白をさらに広げる
			firstPager.setPageMargin((int) (-(windowSize.x * THREE_QUARTER_MARGIN_RATIO)));
			secondPager.setPageMargin((int) (-(windowSize.x * THREE_QUARTER_MARGIN_RATIO)));
			break;
		default:
			// ページャーの余白調整を行う
			firstPager.setPageMargin((int) (-(windowSize.x * HALF_MARGIN_RATIO)));
			secondPager.setPageMargin((int) (-(windowSize.x * HALF_MARGIN_RATIO)));
			break;
		}
		LOGGER.trace("setPagerMargin(Point, int) - end");
		return;
	}

	public void setViewPager(ViewPager thumPager, EventAggregator ea, Point windowSize, ViewPager pager,
			FragmentManager childFragmentManager, int mode, ViewPager textPager) {
		LOGGER.trace("setViewPager(ViewPager, EventAggregator, Point, ViewPager, FragmentManager, int, ViewPager) - start");

		// Returns early without setting any field when a required argument is null.
		if (thumPager == null
				|| ea == null
				|| windowSize == null
				|| pager == null
				|| childFragmentManager == null) {
			// パラメータチェック
			LOGGER.trace("setViewPager(ViewPager, EventAggregator, Point, ViewPager, FragmentManager, int, ViewPager) - end");
			return;
		}
		// フィールドにセット
		eventAggregator = ea;

		// ホーム画面の項目を取得
		ArrayList<NavigationMenuItem> menuItems = resolveMenuItems();
		// 初期表示位置を特定して保存
		NavigationMenuItem initialItem = selectInitialMenuItem(menuItems);

		// サムネイルとテキストのViewPagerを組み合わせるためのAdapterを生成
		firstPager = thumPager;
		// Both tab adapters get the same initial item and list, so an index means the same item in
		// each tab pager and in the fragment adapter.
		firstAdapter = new TabSelectorPagerAdapter(AppResources.LayoutIds.thumbnail_tab_item, initialItem, menuItems, firstPager);
		firstPager.setAdapter(firstAdapter);
		// ページチェンジのリスナーを設定
		firstPager.setOnPageChangeListener(new PageChangeListener(eventAggregator, firstPager));
		// ViewPagerのアニメーションを設定
		firstPager.setPageTransformer(false, new ThumbnailPageTransformer());
		// 保持するページ数を設定
		firstPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);

		secondPager = textPager;
		secondAdapter = new TabSelectorPagerAdapter(AppResources.LayoutIds.text_tab_item, initialItem, menuItems, secondPager);
		// Adapterのリンク
		secondPager.setAdapter(secondAdapter);
		// ページチェンジのリスナーを設定
		secondPager.setOnPageChangeListener(new PageChangeListener(eventAggregator, secondPager));
		// ViewPagerのアニメーションを設定
		secondPager.setPageTransformer(false, new ThumbnailPageTransformer());
		// 保持するページ数を設定
		secondPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);

		// Margins are applied only after both tab pager fields are assigned, because
		// setPagerMargin dereferences both.
		setPagerMargin(windowSize, mode);

		// フラグメント (ページャー) を選択時に表示する
		this.fragmentPager = pager;
		fragmentAdapter = new MainFragmentPagerAdapter(childFragmentManager, menuItems);
		this.fragmentPager.setAdapter(fragmentAdapter);
		this.fragmentPager.setOnPageChangeListener(new PageChangeListener(eventAggregator, this.fragmentPager));
		this.fragmentPager.setOffscreenPageLimit(1);

		// ページャーにタブを表示
		this.fragmentPager.setCurrentItem(firstAdapter.indexOf(initialItem));
		// Seeding lastSelectedPage means the first page-change callback at this position hides no
		// fragment.
		lastSelectedPage = this.fragmentPager.getCurrentItem();

		LOGGER.trace("setViewPager(ViewPager, EventAggregator, Point, ViewPager, FragmentManager, int, ViewPager) - end");
	}

	/**
	 * Rebuilds all three adapters on the pagers attached earlier, starting at SETTING instead of
	 * the remembered item, so setViewPager must have run. Each adapter gets its own
	 * resolveMenuItems result; in NORMAL mode with loaded customize settings, the list and the
	 * NAVIGATION flags are therefore rebuilt three times.
	 */
	public void updateView(FragmentManager childFragmentManager) {
		LOGGER.trace("updateView(FragmentManager) - start");

		// 初期表示する項目
		NavigationMenuItem initialItem = NavigationMenuItem.SETTING;

		// サムネイルとテキストのViewPagerを組み合わせるためのAdapterを生成
		firstAdapter = new TabSelectorPagerAdapter(AppResources.LayoutIds.thumbnail_tab_item, initialItem, resolveMenuItems(), firstPager);
		firstPager.setAdapter(firstAdapter);

		secondAdapter = new TabSelectorPagerAdapter(AppResources.LayoutIds.text_tab_item, initialItem, resolveMenuItems(), secondPager);
		// Adapterのリンク
		secondPager.setAdapter(secondAdapter);

		// フラグメント (ページャー) を選択時に表示する

		fragmentAdapter = new MainFragmentPagerAdapter(childFragmentManager, resolveMenuItems());
		this.fragmentPager.setAdapter(fragmentAdapter);

		// ページャーにタブを表示
		int page = firstAdapter.indexOf(initialItem);
		firstPager.setCurrentItem(page);
		fragmentPager.setCurrentItem(page);
		lastSelectedPage = page;
		// Setting lastUpdatedPage here makes the page-change callback for this position a no-op in
		// setCurrentPage.
		lastUpdatedPage = page;

		LOGGER.trace("updateView(FragmentManager) - end");
	}

	/**
	 * BLE and NFC flags are refreshed on every call. QR code detection, customized job method
	 * import and default job method derivation run only when the two IS_SET flags are not both
	 * true, or when customize settings are loaded.
	 */
	public void checkSupportFeature(Context context) {
		LOGGER.trace("checkSupportFeature(Context) - start");

		CustomizeSettings customizeSettings = MyApplication.getInstance().getCustomizeSettings();

		// サポート機能の確認を行う
		SettingInterface supportFeatureSetting = SettingFactory.createSetting(SettingType.SUPPORT_FEATURE, null);
		SettingInterface defaultDeviceMethodSetting = SettingFactory.createSetting(SettingType.DEFAULT_DEVICE_METHOD, null);

		ConnectionMethod connectionMethodEnum = ConnectionMethod.IS_SET;
		boolean connectionMethodSetting = (Boolean)supportFeatureSetting.getValue(connectionMethodEnum.getKey());
		JobMethodSetting jobMethodSettingEnum = JobMethodSetting.IS_SET;
		boolean jobMethodSetting = (Boolean)defaultDeviceMethodSetting.getValue(jobMethodSettingEnum.getKey());
		// Trace: on first launch both flags are false, so alreadySet is false. After the flags are
		// written true below, a later call without loaded customize settings returns right after
		// the NFC check. Loaded customize settings always force the full path.
		boolean alreadySet = connectionMethodSetting && jobMethodSetting && !customizeSettings.isLoaded();

		// BLE接続の設定判断を行う
		boolean bleSupportFeature = isBleSupported(context);
		supportFeatureSetting.setValue(ConnectionMethod.BLE.getKey(), bleSupportFeature);

		// NFC接続の設定判断を行う
		boolean nfcSupportFeature = isNfcSupported(context);
		supportFeatureSetting.setValue(ConnectionMethod.NFC.getKey(), nfcSupportFeature);

		if (alreadySet) {
			// 設定項目があるかつカスタマイズ済みでない場合は以降を処理しない
			LOGGER.trace("checkSupportFeature(Context) - end");
			return;
		}

		// QRcode接続の設定判断を行う
		boolean qrCodeSupportFeature = isQrCodeSupported();
		supportFeatureSetting.setValue(ConnectionMethod.QR_CODE.getKey(), qrCodeSupportFeature);

		// 初回、またはカスタマイズ設定を解析済みの場合
		if (!connectionMethodSetting || customizeSettings.isLoaded()) {
			SettingInterface mfp = SettingFactory.createSetting(SettingType.MFP_METHOD, null);
			SettingInterface pjs = SettingFactory.createSetting(SettingType.PJS_METHOD, null);
			SettingInterface iwb = SettingFactory.createSetting(SettingType.IWB_METHOD, null);
			JobMethodAttribute mfpJobMethodType = JobMethodAttribute.stringOf((String)mfp.getValue(PjsSettingKey.METHOD_TYPE.getKey()));
			JobMethodAttribute pjsJobMethodType = JobMethodAttribute.stringOf((String)pjs.getValue(PjsSettingKey.METHOD_TYPE.getKey()));
			JobMethodAttribute iwbJobMethodType = JobMethodAttribute.stringOf((String)iwb.getValue(PjsSettingKey.METHOD_TYPE.getKey()));
			if (mfpJobMethodType != null) {
				// MFP印刷ジョブ方式のカスタマイズ対象値が取得できた場合のみ設定
				JobMethodUtil.setMfpAndPrinterJobMethod(mfpJobMethodType, customizeSettings);
			}
			if (pjsJobMethodType != null) {
				// PJS印刷ジョブ方式のカスタマイズ対象値が取得できた場合のみ設定
				JobMethodUtil.setPjsJobMethod(pjsJobMethodType, customizeSettings);
			}
			if (iwbJobMethodType != null) {
				// IWB印刷ジョブ方式のカスタマイズ対象値が取得できた場合のみ設定
				JobMethodUtil.setJobMethod(iwbJobMethodType, customizeSettings);
			}
		}
		// 設定済状態を更新する（カスタマイズ設定を解析済みの場合は未設定とする）
		supportFeatureSetting.setValue(connectionMethodEnum.getKey(), customizeSettings.isLoaded() ? false : true);
		defaultDeviceMethodSetting.setValue(jobMethodSettingEnum.getKey(), customizeSettings.isLoaded() ? false : true);

		// 各ジョブ方式を取得する
		JobMethodAttribute mfpJobMethod = JobMethodUtil.getDefaultJobMethodWithBle(customizeSettings);
		JobMethodAttribute pjsJobMethod = JobMethodUtil.getDefaultJobMethodWithInputDeviceCode(customizeSettings);
		JobMethodAttribute iwbJobMethod = JobMethodUtil.getDefaultJobMethod(customizeSettings);
		// 設定項目に取得ジョブ方式を設定する
		defaultDeviceMethodSetting.setValue(JobMethodSetting.MFP_METHOD_TYPE.getKey(),
				mfpJobMethod.getValue());
		defaultDeviceMethodSetting.setValue(JobMethodSetting.PJS_METHOD_TYPE.getKey(),
				pjsJobMethod.getValue());
		defaultDeviceMethodSetting.setValue(JobMethodSetting.IWB_METHOD_TYPE.getKey(),
				iwbJobMethod.getValue());

		LOGGER.trace("checkSupportFeature(Context) - end");
	}

	/**
	 * Returns true only when guidance is not suppressed, the show-again flag is on, settings have
	 * not yet been taken over, and SmartPrint is installed; every other combination gives false.
	 */
	public boolean shouldShowTakeOverGuidance() {
		// SmartPrint設定引継ぎガイダンスがスキップされている
		if (guidanceSuppressed) {
			return false;
		}

		SettingInterface takeOverGuidance = SettingFactory.createSetting(SettingType.TAKE_OVER_SETTINGS, null);

		// 次回以降も表示設定がONになっている
		if ((Boolean)takeOverGuidance.getValue(GuidanceSetting.IS_SHOW_GUIDANCE_AGAIN.getKey())) {
			// SmartPrint PCとの設定引継ぎを未実施 設定引継ぎ済みがOFF
			if (!(Boolean)takeOverGuidance.getValue(GuidanceSetting.IS_ALREADY_TAKE_OVER_SETTINGS.getKey())) {
				// SmartPrintがインストール済みか判定
				boolean isSmartPrintInstall = SmartPrintAppHelper.isSmartPrintInstalled();
				if (isSmartPrintInstall) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Compares the stored previous version with the version_code resource. Example: stored 41 and
	 * resource 42 give true; once saveCurrentVersion stores 42, the result stays false until the
	 * resource grows.
	 */
	public boolean shouldShowVersionUpGuidance(Context context) {
		LOGGER.trace("isShowVersionUpGuidance(Context) - start");

		int previousUseVersion = (Integer) versionSettings.getValue(PreviousVersion.PREVIOUS_USE_VERSION.getKey());
		int currentUseVersion = context.getResources().getInteger(
				AppResources.IntegerIds.version_code);

		LOGGER.trace("isShowVersionUpGuidance(Context) - end");

		return (currentUseVersion > previousUseVersion);
	}

	/**
	 * In NORMAL mode, returns false without storing the list.
	 */
	public boolean setMenuItems(ArrayList<NavigationMenuItem> menuItems) {
		if (mode == PagerMode.NORMAL) {
			// 通常モードでは使えない
			return false;
		}

		// A null or empty list resets the mode to NORMAL and is rejected.
		if (menuItems == null || menuItems.size() <= 0) {
			mode = PagerMode.NORMAL;
			return false;
		}
		// The list is stored before resolveMenuItems runs, because that method reads the field. A
		// null result, as in NORMAL_LIMIT with a non-default item, switches to NORMAL. In
		// ACCESSIBILITY_PRIORITY the result is non-null, so true is returned even though only
		// MFP_PRINTER is shown.
		this.menuItems = menuItems;
		if (resolveMenuItems() == null) {
			mode = PagerMode.NORMAL;
			return false;
		}
		return true;
	}

	// 表示中のフラグメントのonActivityResultを呼び出す
	public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		LOGGER.trace("onActivityResult(int, int, Intent) - start");

		// The index is checked against the adapter count before instantiateItem asks the adapter
		// for the fragment at that position; only that one fragment receives the result.
		int currentPagerIndex = fragmentPager.getCurrentItem();
		if (currentPagerIndex < fragmentAdapter.getCount() && currentPagerIndex >= 0) {
			Fragment readyFragment = (Fragment) fragmentAdapter.instantiateItem(fragmentPager, currentPagerIndex);
			readyFragment.onActivityResult(requestCode, resultCode, data);
		}

		LOGGER.trace("onActivityResult(int, int, Intent) - end");
	}

	/**
	 * タブページャーを非表示状態にして余白を再設定し、200ms後に元のページに戻して再表示します。
	 * @param winSize
	 * @param pagerMode
	 */
	public void resetPagersWithMargin(Point winSize, int pagerMode) {
		final int page = firstPager.getCurrentItem();

		firstPager.setVisibility(View.INVISIBLE);
		secondPager.setVisibility(View.INVISIBLE);

		if (page == 0) {
			firstPager.setCurrentItem(1, false);
		} else {
			firstPager.setCurrentItem(0, false);
		}
		setPagerMargin(winSize, pagerMode);
		// 元のページに戻してから再表示する
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The return uses the default animated setCurrentItem, unlike the jump away above.
				firstPager.setCurrentItem(page);
				firstPager.setVisibility(View.VISIBLE);
				secondPager.setVisibility(View.VISIBLE);
			}
		}, 200);

	}

	/**
	 * Compares by identity with the fragment at the current position, so a fragment created for a
	 * neighbouring page does not get showChild.
	 */
	public void showFragmentIfCurrent(ChildFragmentController fragment) {
		LOGGER.trace("onStart(OnShowHideInterface) - start");

		int currentPagerIndex = fragmentPager.getCurrentItem();
		ChildFragmentController readyFragment = fragmentAdapter.findFragmentByPosition(currentPagerIndex);
		if (fragment == readyFragment) {
			readyFragment.showChild();
		}

		LOGGER.trace("onStart(OnShowHideInterface) - end");
	}

	public void saveCurrentPage() {
		LOGGER.trace("saveCurrentPage() - start");

		// Saves only when the app stack type is NORMAL; the item name written here is what
		// selectInitialMenuItem reads on the next setViewPager.
		if (MyApplication.getInstance().getAppMode() == ActivityStack.StackType.NORMAL) {
			// 通常モードの場合のみ保存する
			int lastPositionPage = firstPager.getCurrentItem();
			NavigationMenuItem mainMenuItem = firstAdapter.getItemAt(lastPositionPage);
			SettingInterface topMenuPositionSetting = CustomizeItemMapper.getSetting(MyApplication.getInstance()
					.getCustomizeSettings(), SettingType.TOP_MENU_POSITION);
			topMenuPositionSetting.setValue(PreviousItem.PREVIOUS_ITEM_NAME.getKey(),
					mainMenuItem.name());
		}

		LOGGER.trace("saveCurrentPage() - end");
	}

	/**
	 * The enabled flag sets the image, background and text colour together; the enabled colour
	 * matches the RGB of the field's initial value.
	 */
	public void setAddButtonState(boolean enabled) {
		bindAddButtonEnabled.set(enabled);

		int drawableId;
		if (enabled) {
			drawableId = AppResources.DrawableIds.add_file_button_enabled;
		} else {
			drawableId = AppResources.DrawableIds.add_file_button_disabled;
		}
		bindAddButtonImage.set(drawableId);

		int backgroundId;
		if (enabled) {
			backgroundId = AppResources.DrawableIds.add_button_background_enabled;
		} else {
			backgroundId = AppResources.DrawableIds.add_button_background_disabled;
		}
		bindAddButtonBackground.set(backgroundId);

		String textColor;
		if (enabled) {
			textColor = "#3399ff";
		} else {
			textColor = "#143d66";
		}
		bindAddFileTextColor.set(Color.parseColor(textColor));
	}

	public void setAddButtonVisibility(int visibility) {
		bindAddFileButtonVisibility.set(visibility);
	}

	/**
	 * Called with whichever pager changed page. For the fragment pager, visibility updates run
	 * before the duplicate check. A page that differs from lastUpdatedPage is stored, and the
	 * other pagers are moved to it; any repeat call for the same page returns early. Example:
	 * swiping the thumbnails from 1 to 3 stores 3 and moves the text and fragment pagers to 3.
	 */
	public void setCurrentPage(ViewPager viewPager) {
		LOGGER.trace("setCurrentPage(ViewPager) - start");

		int currentPage = viewPager.getCurrentItem();

		if (viewPager == fragmentPager) {
			updateFragmentVisibility();
		}

		if (lastUpdatedPage == currentPage) {
			LOGGER.trace("setCurrentPage(ViewPager) - end");
			return;
		}
		lastUpdatedPage = currentPage;

		if (currentPage != firstPager.getCurrentItem()) {
			firstPager.setCurrentItem(currentPage);
		}

		if (currentPage != secondPager.getCurrentItem()) {
			secondPager.setCurrentItem(currentPage);
		}

		if (currentPage != fragmentPager.getCurrentItem()) {
			fragmentPager.setCurrentItem(currentPage);
		}

		LOGGER.trace("setCurrentPage(ViewPager) - end");
	}

	/**
	 * Mirrors the position only between the two tab pagers; the fragment pager and any other view
	 * are left untouched.
	 */
	public void syncPage(ViewPager view, int page) {
		LOGGER.trace("setCurrentPage(ViewPager, int) - start");

		if (view == firstPager) {
			secondPager.setCurrentItem(page);
		} else if (view == secondPager) {
			firstPager.setCurrentItem(page);
		}

		LOGGER.trace("setCurrentPage(ViewPager, int) - end");
	}

	/**
	 * The stored value is what shouldShowVersionUpGuidance compares against.
	 */
	public void saveCurrentVersion(Context context) {
		LOGGER.trace("setCurrentVersion(Context) - start");
		int currentVersion = context.getResources().getInteger(AppResources.IntegerIds.version_code);

		versionSettings.setValue(PreviousVersion.PREVIOUS_USE_VERSION.getKey(), currentVersion);

		LOGGER.trace("setCurrentVersion(Context) - end");
	}

	/**
	 * Changes only the mode; the adapters keep their items until setViewPager or updateView
	 * rebuilds them.
	 */
	public void setMode(PagerMode mode){
		this.mode = mode;
	}

	public void setGuidanceSuppressed(boolean suppressed) {
		guidanceSuppressed = suppressed;
	}
}
