/*
 * Lists storage sources and, when one is picked, builds and starts the screen that handles it.
 * onCreate subscribes itemClickSubscriber to the menu-click event on the activity's
 * EventAggregator, binds TopMenuViewModel, and reads the EVENT_TYPE extra into eventType, which
 * later picks icons, titles, the clipboard target and the mail mode. The click handler starts most
 * targets for result so that onActivityResult can pass RESULT_OK, CODE_201 or CODE_203 back to its
 * own caller and close. The launching intent's extras are forwarded to the started screen.
 */
package com.velralio.smartdeviceconnector.view.activity;

import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.event.EventName;
import app.event.ExtraKey;

import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.DocumentSource;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.databinding.StorageListBaseBinding;
import com.velralio.smartdeviceconnector.flurry.FlurryJobParams;
import com.velralio.smartdeviceconnector.model.util.ActivityLauncher;
import com.velralio.smartdeviceconnector.model.webPage.GuidanceContent;
import com.velralio.smartdeviceconnector.model.webPage.WebPageUris;
import com.velralio.smartdeviceconnector.viewmodel.MailDetailViewModel;
import com.velralio.smartdeviceconnector.viewmodel.TopMenuViewModel;
import com.velralio.smartdeviceconnector.viewmodel.item.MainMenuItem;

import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import java.util.EnumMap;
import java.util.HashMap;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import printer.TransitionSource;

/**
 *
 * <pre>
 * クラウド、ローカルフォルダ等のストレージリストを表示する。
 * </pre>
 *
 */
public class StorageListActivity extends BaseActivity {

	/**
	 * ストレージ選択画面のリクエストコード
	 */
	private static final int REQUEST_SELECT_ITEM = 1;

	/** Logger */
	private static final Logger LOGGER = LoggerFactory.getLogger(StorageListActivity.class);

	/**
	 * Job実施種別
	 */
	public enum PrintFunction {
		/**
		 * These names are compared as strings against the EVENT_TYPE extra and passed to valueOf,
		 * so each name must match what callers put in that extra.
		 */
		PRINT, PJS, ADD_FILE, IWB, LF_PRINT_TENANT_FREE,KARACHI_PRINT
	}

	/**
	 * 画面毎のIntent
	 */
	private static final EnumMap<MainMenuItem, Intent> ACTIVITY_BY_STORAGE_TYPE =
			new EnumMap<MainMenuItem, Intent>(MainMenuItem.class) {
		{
			// Built once when the class loads, so MyApplication.getAppContext() must already
			// return a context by then; the entries are templates that the click handler copies
			// before use.
			put(MainMenuItem.FILES_ALUBM, new Intent(MyApplication.getAppContext(), AlbumListActivity.class));
			put(MainMenuItem.FILES_LOCAL, new Intent(MyApplication.getAppContext(), LocalFolderListActivity.class));
			// This fixed-URL view intent is copied but then replaced in the click handler with a
			// guidance-content URI before launch.
			put(MainMenuItem.WEB_BROWSER, new Intent(
					Intent.ACTION_VIEW,
					Uri.parse(MyApplication.getAppContext().getString(AppResources.StringIds.web_browser_url))));
			put(MainMenuItem.MAIL, new Intent(MyApplication.getAppContext(), MailSelectActivity.class));
		}
	};

	/**
	 * クラウド、ローカル等のストレージリストを表示するViewModel
	 */
	private TopMenuViewModel storageViewModel;

	/**
	 * 起動元から受け取ったJob実施種別
	 */
	private String eventType;

	/**
	 * EventSubscriber for handling item click events
	 * When an item is clicked, a new activity will be started based on the item's type
	 */
	private EventSubscriber itemClickSubscriber = new EventSubscriber() {

		@Override
		public void onEventTriggered(String eventType, Object data, @Nonnull Bundle ignored) {
			Intent newActivity;
			MainMenuItem item = (MainMenuItem) data;
			// Every cloud item goes to FileSelectActivity, which is told which storage to browse
			// through the storage's scheme string.
			if (item.isCloudStorage()) {
				newActivity = new Intent(MyApplication.getAppContext(), FileSelectActivity.class);
				newActivity.putExtra(ExtraKey.STORAGE_TYPE.name(), item.getStorage().getScheme());
			}
			else {
				if (item == MainMenuItem.CLIPBOARD) {
					// Clipboard printing goes to the tenant-free setting screen only when the
					// launcher's EVENT_TYPE is LF_PRINT_TENANT_FREE; any other or missing type
					// goes to MfpPrintSettingActivity.
					if (PrintFunction.LF_PRINT_TENANT_FREE.name().equals(StorageListActivity.this.eventType)) {
						newActivity = new Intent(MyApplication.getAppContext(), RSITenantUserFreePrintSettingActivity.class);
					}// end if
					else {
						newActivity = new Intent(MyApplication.getAppContext(), MfpPrintSettingActivity.class);
					}// end else
				} else {
					// Copying with new Intent(Intent) keeps the shared static template free of the
					// extras added below; an item with no template gets null.
					newActivity = ACTIVITY_BY_STORAGE_TYPE.containsKey(item) ? new Intent(ACTIVITY_BY_STORAGE_TYPE.get(item)) : null;
				}
				switch (item) {
					case FILES_LOCAL:
						newActivity.putExtra(ExtraKey.EVENT_TYPE_SELECT_FOLDER_OR_FILE.name(), LocalFolderListActivity.SelectMode.SELECT_FILE.name());
						break;
					case MAIL:
						// Maps the launcher's function to a mail screen mode; ADD_FILE and
						// KARACHI_PRINT have no entry, so get returns null for them and a null
						// mode is put.
						EnumMap<PrintFunction, MailDetailViewModel.MailScreenMode> modeByFunction = new EnumMap<PrintFunction, MailDetailViewModel.MailScreenMode>(PrintFunction.class) {
							{
								put(PrintFunction.PRINT, MailDetailViewModel.MailScreenMode.PRINT);
								put(PrintFunction.PJS, MailDetailViewModel.MailScreenMode.PJS);
								put(PrintFunction.IWB, MailDetailViewModel.MailScreenMode.IWB);
								put(PrintFunction.LF_PRINT_TENANT_FREE, MailDetailViewModel.MailScreenMode.LF_PRINT_TENANT_FREE);
							}
						};
						// valueOf throws if the EVENT_TYPE extra is missing or is not a
						// PrintFunction name.
						PrintFunction function = PrintFunction.valueOf(getIntent().getStringExtra(ExtraKey.EVENT_TYPE.name()));
						newActivity.putExtra(ExtraKey.EVENT_TYPE.name(), modeByFunction.get(function));
						break;
					case CLIPBOARD:
						ClipboardManager clipBoardManager = (ClipboardManager) getSystemService(
								Context.CLIPBOARD_SERVICE);
						// The clipboard contents become the application session document; if
						// nothing usable is found, an error dialog is shown and no screen starts.
						DocumentSource source = DocumentSource.fromClipboard(clipBoardManager);
						if (source == null) {
							DialogHelper.showErrorDialog(getSupportFragmentManager(), AppResources.StringIds.error_clipboard_no_data);
							return;
						}
						MyApplication app =  (MyApplication) getApplication();
						app.setAppSession(source);
						Bundle bundle = new Bundle();
						// IS_DC_DATA set to true marks that the document was just placed in the
						// application session.
						bundle.putBoolean(ExtraKey.IS_DC_DATA.name(), true);
						newActivity.putExtras(bundle);
						break;
					case WEB_BROWSER:
						// Replaces the copied template with a view intent for the URI that
						// WebPageUris serves for the guidance content.
						newActivity = new Intent(
								Intent.ACTION_VIEW,
								WebPageUris.serveContent(new GuidanceContent()));
						// URIを受け付けるPackageが存在しなければエラーを表示する
						if (!canHandleIntent(newActivity)) {
							DialogHelper.showErrorDialog(getSupportFragmentManager(), AppResources.StringIds.error_browser_not_found);
							return;
						}
						// Records the current function as the selected storage; eventType must
						// hold a PrintFunction name here, or valueOf throws.
						MyApplication.getInstance().setSelectedStorage(PrintFunction.valueOf(StorageListActivity.this.eventType));
						break;
					default:
						break;
				}
			}

			// Log report for Flurry
			FlurryJobParams.setJobSourceParam(item);

			// Without a launching intent or its extras, the click is dropped after logging and no
			// screen starts.
			if(getIntent() == null) {
                LOGGER.warn("getIntent result null.");
                return;
            }
			if (getIntent().getExtras() == null){
                LOGGER.warn("getExtras result null.");
                return;
            }
			// The launcher's extras are copied last, so any key also set above takes the
			// launcher's value; this carries over EVENT_TYPE and the TRANSITION_SOURCE_SCREEN
			// written in onCreate.
			newActivity.putExtras(getIntent().getExtras());
			// The browser is launched without a result; other targets are started under
			// REQUEST_SELECT_ITEM so onActivityResult can relay their outcome.
			switch (item) {
			case WEB_BROWSER:
				ActivityLauncher.startActivity(StorageListActivity.this, newActivity);
				break;
			default:
				startActivityForResult(newActivity, REQUEST_SELECT_ITEM);
			}
		}
	};

    /**
     * True when at least one installed activity resolves the intent, queried with no flags.
     */
    private boolean canHandleIntent(Intent intent) {
        PackageManager pm = getPackageManager();
        return !pm.queryIntentActivities(intent, 0).isEmpty();
    }

	@Override
	protected boolean shouldAllowBack() {
		return true;
	}

	@Override
	protected ReadableType getReadableType() {
		return ReadableType.UNREADABLE;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LOGGER.info("onActivityResult - requestCode is " + requestCode + ". resultCode is " + resultCode + ".");
		switch (requestCode) {
			case REQUEST_SELECT_ITEM :
				switch (resultCode) {
					// These three codes are handed unchanged, with their data, to this screen's
					// caller and the list closes; any other code, such as a cancel, leaves the
					// list open.
					case RESULT_OK :
					case AppConstants.CODE_203 :
					case AppConstants.CODE_201 :
						// 結果を呼び出し元に返して終了する
						setResult(resultCode, data);
						finish();
					default :
						break;
				}
			default :
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The subscription is made before the view model is built on the same aggregator, so it is
		// already in place when menu clicks are published.
		EventAggregator eventAggregator = EventAggregator.getInstance(this);
		eventAggregator.subscribe(EventName.ON_ITEM_CLICKED_MEMU_LIST_ITME.name(), itemClickSubscriber);
		// setup view model + view
		storageViewModel = new TopMenuViewModel(this, eventAggregator);
		StorageListBaseBinding binding = DataBindingUtil.setContentView(this, AppResources.LayoutIds.activity_storage_list);
		binding.setViewModel(storageViewModel);

		// Icon and title resources keyed by function name; only four functions have entries.
		HashMap<String, Integer> drawableByFunction = new HashMap<String, Integer>()
		{
			{
				put(PrintFunction.PRINT.name(), AppResources.DrawableIds.icon_print);
				put(PrintFunction.PJS.name(), AppResources.DrawableIds.icon_pjs);
				put(PrintFunction.IWB.name(), AppResources.DrawableIds.icon_iwb);
				put(PrintFunction.LF_PRINT_TENANT_FREE.name(), AppResources.DrawableIds.icon_print);
			}
		};

		HashMap<String, Integer> stringByFunction = new HashMap<String, Integer>()
		{
			{
				put(PrintFunction.PRINT.name(), AppResources.StringIds.title_print);
				put(PrintFunction.PJS.name(), AppResources.StringIds.title_pjs);
				put(PrintFunction.IWB.name(), AppResources.StringIds.title_iwb);
				put(PrintFunction.LF_PRINT_TENANT_FREE.name(), AppResources.StringIds.title_lf_print_tenant_free);
			}
		};
		Intent startIntent = getIntent();
		eventType = startIntent.getStringExtra(ExtraKey.EVENT_TYPE.name());
		// For ADD_FILE, KARACHI_PRINT or a missing type, the action bar keeps its default icon and
		// title.
		if (drawableByFunction.containsKey(eventType)) {
			getActionBar().setIcon(drawableByFunction.get(eventType));
			getActionBar().setTitle(stringByFunction.get(eventType));
		}

		if (PrintFunction.PRINT.name().equals(eventType)) {
			setTitle(stringByFunction.get(eventType));
			final View decorView = getWindow().getDecorView();
			// Posting to the decor view delays the lookup until the view tree is attached, so the
			// action bar title view can be found; if it is not found, nothing changes.
			decorView.post(new Runnable() {
				public void run() {
					View title = findActionBarTitle(decorView);
					if(title != null){
						title.setContentDescription(getString(AppResources.StringIds.description_print_title));
						title.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
						title.setFocusable(true);
					}
				}
			});
		}
		// LF_PRINT_TENANT_FREE以外では画面遷移元をOTHERとする
		if (!PrintFunction.LF_PRINT_TENANT_FREE.name().equals(eventType)) {
			// Written into the launching intent itself so the extras later copied into the started
			// screen carry the transition source OTHER.
			startIntent.putExtra(ExtraKey.TRANSITION_SOURCE_SCREEN.name(), TransitionSource.OTHER);
		}

	}

}
