package com.velralio.smartdeviceconnector;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import androidx.multidex.MultiDex;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.mobilesdk.SdkHelper;
import com.velralio.mobilesdk.LogRouter;
import com.velralio.smartdeviceconnector.log.LogFileManager;
import com.velralio.smartdeviceconnector.model.customize.CustomizeSettings;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentCache;
import com.velralio.smartdeviceconnector.model.mail.MailTask;
import com.velralio.smartdeviceconnector.model.mail.MessageSummary;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper;
import com.velralio.smartdeviceconnector.model.util.StorageServiceMappings;
import com.velralio.smartdeviceconnector.view.activity.StorageListActivity;
import com.velralio.smartdeviceconnector.viewmodel.customize.CustomizeItemMapper;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem;
import com.velralio.smartdeviceconnector.viewmodel.item.ServiceMenuItem;
import com.velralio.smartdeviceconnector.viewmodel.item.SettingCategory;

import analytics.FlurryConsent;

import gueei.binding.Binder;

import java.lang.ref.WeakReference;
import java.security.Security;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nonnull;

import auth.credentials.AuthInfo;

import org.acra.annotation.ReportsCrashes;
import org.conscrypt.Conscrypt;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.DeviceConnectionSetting;
import settings.PasscodeSettingKey;
import settings.ServerSetting;

/**
 * Application class holding state which is common for the whole application.
 * It initializes the libraries and settings used by the application and
 * installs a top-level exception handler.
 */
@ReportsCrashes(formKey = "")
public class MyApplication extends Application {

	/**
	 * Fixed at true, so isDebugBuild always reports a debug build and the exact package name check
	 * is used.
	 */
	private static final boolean IS_DEBUG = true;

	private volatile boolean talkBackEnabled = false;

	/**
	 * The instance of this application.
	 */
	private static MyApplication instance;

	/**
	 * The context for this application.
	 */
	private static Context appContext;

	/**
	 * The application specific session.
	 */
	private NetworkConnection scanSession;

	/**
	 * The application specific session.
	 */
	private DocumentSource appSession;

	private DeviceSearch sessionHandle;

	/**
	 * The customize settings which are common for the application.
	 */
	private CustomizeSettings customizeSettings;

	/**
	 * The common mail settings for whole application.
	 */
	private MessageSummary mailSettings;

	/**
	 * The common mail account settings for whole application.
	 */
	private MailTask mailCredentials;

	/**
	 * The storage currently selected.
	 */
	private StorageListActivity.PrintFunction selectedStorage = null;

	/**
	 * The current device type for scan.
	 */
	private FileTypeMapper.FileType deviceType;

	/**
	 * The current appMode for the application. Set to Normal on creation.
	 */
	private ActivityStack.StackType appMode;

	/**
	 * The current activity class.
	 */
	private Class<? extends Activity> activityClass;

	/**
	 * Flag indicating a pending restart. It is cleared when consumed.
	 */
	private boolean pendingRestart;

	/**
	 * Flag indicating that debug mode is enabled.
	 */
	private boolean debugEnabled;

	private AppState appState;

	public enum AppState {
		/**
		 * Indicates that the application is in the background.
		 */
		BACKGROUND,

		/**
		 * Indicates that the application is in the foreground.
		 */
		FOREGROUND
	}

	private long lastStateChangeTime;

	private Logger logger;

	/**
	 * Installs a top-level exception handler which logs the exception and
	 * then passes it on to the previous handler.
	 */
	private void installCrashHandler() {
		// Captured before installing the new handler so every crash is still passed on to it.
		final Thread.UncaughtExceptionHandler defaultHandler = Thread
				.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			private volatile boolean reported;

			@Override
			public void uncaughtException(Thread thread, final Throwable e) {
				try {
					// The flag is set but never read, so each uncaught exception is logged.
					if (!reported) {
						reported = true;
					}

					// Report the exception before dying
					Logger logger = LoggerFactory
							.getLogger(MyApplication.class);
					logger.error("uncaughtException", e);
				} finally {
					// Invoke previous handler
					defaultHandler.uncaughtException(thread, e);
				}
			}
		});
	}

	private boolean isAccessibilityServiceEnabled() {
		try {
			// Spoken feedback services or touch exploration count as a screen reader; any
			// exception counts as disabled.
			AccessibilityManager am = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
			if (am == null || !am.isEnabled())
				return false;

			List<AccessibilityServiceInfo> svcList = am
					.getEnabledAccessibilityServiceList(
							AccessibilityServiceInfo.FEEDBACK_SPOKEN);
			if (svcList != null && !svcList.isEmpty()) {
				return true;
			}

			if (am.isTouchExplorationEnabled()) {
				return true;
			}

			return false;
		} catch (Throwable t) {
			return false;
		}
	}

	/**
	 * Gets the instance of this application.
	 * 
	 * @return the instance of the application.
	 */
	public static MyApplication getInstance() {
		// Null until onCreate has run.
		return MyApplication.instance;
	}

	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * Loads and enables state of all customization items.
	 */
	private void applyCustomizeSettings() {
		// Nothing is started or changed when the customize settings failed to load.
		if (!customizeSettings.isLoaded()) {
			return;
		}

		List<NavigationMenuItem> serviceItems = CustomizeItemMapper.getServiceItems(
				customizeSettings, false);
		List<ServiceMenuItem> functionItems = CustomizeItemMapper
				.getFunctionItems(customizeSettings, false);
		List<SettingCategory> settingItems = CustomizeItemMapper
				.getSettingItems(customizeSettings, false);

		// start the enabled storage services
		for (NavigationMenuItem item : serviceItems) {
			StorageService.StorageType storage = StorageServiceMappings.toStorageService(item);
			if (storage != null && storage.isRemote()) {
				StorageService service = StorageService.getService(appContext,
						storage);
				service.start();
			}
		}

		// initialize AuthInfo
		if (serviceItems.contains(NavigationMenuItem.MFP_PRINTER)
				|| functionItems.contains(ServiceMenuItem.AUTH)) {
			new AuthInfo().initialize();
		}

		// adjust print connection setting (copy mfp connection)
		boolean adjustPrintConnection = serviceItems
				.contains(NavigationMenuItem.MFP_PRINTER)
				|| functionItems
						.contains(ServiceMenuItem.SETTING_PRINT_SERVER);
		if (adjustPrintConnection) {
			// Turns off the print server before the MFP connection values are copied to the
			// printer settings, key by key over every DeviceConnectionSetting.
			SettingInterface serverSetting = SettingFactory.createSetting(
					SettingType.PRINT_SERVER, null);
			serverSetting.setValue(ServerSetting.USE_SERVER.getKey(), false);
			SettingInterface mfpSetting = SettingFactory.createSetting(
					SettingType.MFP_METHOD, null);
			SettingInterface printerSetting = SettingFactory.createSetting(
					SettingType.PRINTER_METHOD, null);
			for (DeviceConnectionSetting key : DeviceConnectionSetting
					.values()) {
				printerSetting.setValue(key.getKey(), mfpSetting.getValue(key.getKey()));
			}
		}

		// initialize passcode
		if (settingItems.contains(SettingCategory.PASSCODE)) {
			SettingInterface passcodeSetting = SettingFactory.createSetting(
					SettingType.PASSCODE, null);
			// Writes the value each PasscodeSettingKey carries, so existing passcode settings are
			// overwritten at every start.
			for (PasscodeSettingKey key : PasscodeSettingKey.values()) {
				passcodeSetting.setValue(key.getKey(), key.getValue());
			}
		}
	}

	/**
	 * Check if we have started correct package.
	 * 
	 * @return true if acceptable package, false otherwise
	 */
	public static boolean matchesAppPackage() {
		final String reqAppBaseName = appContext
				.getString(AppResources.StringIds.app_package_base_name);
		final String appBaseName = appContext.getPackageName();

		boolean result;
		// A debug build needs the exact package name; otherwise any name containing the base name
		// is accepted.
		if (MyApplication.isDebugBuild()) {
			result = appBaseName.equals(reqAppBaseName);
		} else {
			result = appBaseName.contains(reqAppBaseName);
		}

		return result;
	}

	/**
	 * Indicates if a debug build is running or not.
	 * 
	 * @return true if a debug build is running, false otherwise.
	 */
	public static boolean isDebugBuild() {
		return IS_DEBUG;
	}

	/**
	 * Initializes the SDK with the application context.
	 */
	private void initLibraries() {
		SdkHelper.enableWifiIfNeeded(getApplicationContext());
	}

	/**
	 * Gets the common mail settings for all the application.
	 * 
	 * @return the mailSettings the mail settings for the application.
	 */
	public MessageSummary getMailSettings() {
		return mailSettings;
	}

	/**
	 * Sets the common mail settings for all the application.
	 * 
	 * @param mailSettings
	 *            the mailSettings to set
	 */
	public void setMailSettings(MessageSummary mailSettings) {
		this.mailSettings = mailSettings;
	}

	/**
	 * Sets the common Session handle for all the application.
	 * 
	 * @param sessionHandle
	 *            the sessionHandle to set
	 */
	public void setSessionHandle(DeviceSearch sessionHandle) {
		this.sessionHandle = sessionHandle;
	}

	/**
	 * Gets the common Session handle for all the application.
	 * 
	 * @return the sessionHandle.
	 */
	public DeviceSearch getSessionHandle() {
		return sessionHandle;
	}

	/**
	 * Gets the common Session handle for all the application.
	 * 
	 * @return the scanSession.
	 */
	public NetworkConnection getScanSession() {
		return scanSession;
	}

	/**
	 * Gets the application specific Session handle for all the application.
	 * 
	 * @return the appSession.
	 */
	public DocumentSource getAppSession() {
		return appSession;
	}

	/**
	 * Gets the mail credentials for all the application.
	 * 
	 * @return the mailCredentials.
	 */
	public MailTask getMailCredentials() {
		return mailCredentials;
	}

	/**
	 * Sets the mail credentials for all the application.
	 * 
	 * @param mailCredentials
	 *            the mailCredentials to set
	 */
	public void setMailCredentials(MailTask mailCredentials) {
		this.mailCredentials = mailCredentials;
	}

	/**
	 * Gets the common customize settings for all the application.
	 * 
	 * @return the customize settings for the application.
	 */
	@Nonnull
	public CustomizeSettings getCustomizeSettings() {
		return customizeSettings;
	}

	/**
	 * Gets the current storage selected for all the application.
	 * 
	 * @return the selected storage
	 */
	public StorageListActivity.PrintFunction getSelectedStorage() {
		return selectedStorage;
	}

	/**
	 * Sets the current storage selected for all the application.
	 * 
	 * @param storage
	 *            the storage to set
	 */
	public void setSelectedStorage(StorageListActivity.PrintFunction storage) {
		selectedStorage = storage;
	}

	/**
	 * Gets the current deviceType for scan
	 * 
	 * @return the deviceType
	 */
	public FileTypeMapper.FileType getDeviceType() {
		// Null is replaced by UNKNOWN on read, so this never returns null.
		if (deviceType == null) {
			deviceType = FileTypeMapper.FileType.UNKNOWN;
		}
		return deviceType;
	}

	/**
	 * Sets the current deviceType for scan
	 * 
	 * @param deviceType
	 *            the deviceType to set
	 */
	public void setDeviceType(FileTypeMapper.FileType deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * Gets the current activity class.
	 * 
	 * @return the activity class.
	 */
	public Class<? extends Activity> getActivityClass() {
		return activityClass;
	}

	/**
	 * Gets the current appMode for the application
	 * 
	 * @return the app mode.
	 */
	public ActivityStack.StackType getAppMode() {
		return appMode;
	}

	/**
	 * Sets the current app mode.
	 * 
	 * @param mode
	 *            the app mode to set.
	 */
	public void setAppMode(ActivityStack.StackType mode) {
		appMode = mode;
	}

	/**
	 * Sets the current activity class.
	 * 
	 * @param activityClass
	 *            the activity class to set.
	 */
	public void setActivityClass(Class<? extends Activity> activityClass) {
		this.activityClass = activityClass;
	}

	/**
	 * Returns the flag and clears it, so only the first caller after setPendingRestart sees true.
	 */
	public boolean consumePendingRestart() {
		boolean afterState = pendingRestart;
		pendingRestart = false;
		return afterState;
	}

	public void setPendingRestart(boolean pendingRestart) {
		this.pendingRestart = pendingRestart;
	}

	public boolean isDebugEnabled() {
		return debugEnabled;
	}

	public void setDebugEnabled(boolean debugEnabled) {
		this.debugEnabled = debugEnabled;
	}

	public boolean isTalkBackEnabled() {
		return talkBackEnabled;
	}

	public void setTalkBackEnabled(boolean on) {
		this.talkBackEnabled = on;
		// Cleared references are pruned here; a listener that throws is logged and the others
		// still run. The copy-on-write list allows removal during the loop.
		for (WeakReference<TalkBackListener> ref : talkBackListeners) {
			TalkBackListener listener = ref.get();
			if (listener != null) {
				try {
					listener.onTalkBackChanged(on);
				} catch (Throwable t) {
					if (logger != null) {
						logger.warn(
								"Exception occurred in TalkBackListener.onTalkBackChanged",
								t);
					}
				}
			} else {
				talkBackListeners.remove(ref);
			}
		}
	}

	public interface TalkBackListener {
		void onTalkBackChanged(boolean enabled);
	}

	private final CopyOnWriteArrayList<WeakReference<TalkBackListener>> talkBackListeners = new CopyOnWriteArrayList<WeakReference<TalkBackListener>>();

	/**
	 * Null and an already registered listener are ignored. Only a weak reference is held, so the
	 * caller must keep the listener alive.
	 */
	public void addTalkBackListener(TalkBackListener listener) {
		if (listener == null)
			return;
		for (WeakReference<TalkBackListener> ref : talkBackListeners) {
			if (ref.get() == listener)
				return;
		}
		talkBackListeners
				.add(new WeakReference<TalkBackListener>(listener));
	}

	/**
	 * Also drops any references whose listener was collected.
	 */
	public void removeTalkBackListener(TalkBackListener listener) {
		if (listener == null)
			return;
		for (WeakReference<TalkBackListener> ref : talkBackListeners) {
			TalkBackListener current = ref.get();
			if (current == null || current == listener) {
				talkBackListeners.remove(ref);
			}
		}
	}

	/**
	 * 必要な場合にマルチデックスをインストールします。
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);

		// MultiDex must be installed here, before any class from a secondary dex is loaded.
		if (!getResources().getBoolean(AppResources.BoolIds.skip_multidex)) {
			MultiDex.install(this);
		}
	}

	public AppState getAppState() {
		return appState;
	}

	public void setAppState(AppState state) {
		if (appState != state) {
			// The cache is checked only when entering the foreground at least one second after the
			// last change, e.g. a return at 1500 ms triggers it, one at 800 ms does not. Any
			// change resets the timer.
			if (System.currentTimeMillis() - lastStateChangeTime > 1000
					&& AppState.FOREGROUND.ordinal() == state.ordinal()) {
				// logger is set in onCreate; a call before that would fail here.
				logger.info("setAppState(AppState), change to : " + state);

				// the app state changed to foreground
				DocumentCache.getInstance().validateCache();
			}

			lastStateChangeTime = System.currentTimeMillis();
		}

		appState = state;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance and getAppContext work for everything below.
		MyApplication.instance = this;
		MyApplication.appContext = getApplicationContext();

		FlurryConsent.init(this);

		installCrashHandler();

		registerActivityLifecycleCallbacks(new PasscodeLifecycleCallbacks());

		Binder.init(this);

		// The logger must exist before customize settings are applied and before the logger
		// adapter is set.
		logger = LogFileManager.getLogger(this);

		appMode = ActivityStack.StackType.NORMAL;
		customizeSettings = new CustomizeSettings();
		customizeSettings.load();

		// Runs after load, which gives applyCustomizeSettings its isLoaded state.
		applyCustomizeSettings();

		// initialize logger
		LogRouter.setLogListener(new LoggerAdapter(logger),
				MyApplication.isDebugBuild() ? LogRouter.LogLevel.INFO : LogRouter.LogLevel.DEBUG);

		try {
			// Conscrypt goes first in the provider list; if Play Services is missing or needs
			// repair it is only logged, and the Conscrypt insert is skipped.
			ProviderInstaller.installIfNeeded(appContext);
			Security.insertProviderAt(
					Conscrypt.newProvider("GmsCore_OpenSSL"), 1);
		} catch (GooglePlayServicesRepairableException ex) {
			logger.warn("GooglePlayServicesRepairableException", ex);
		} catch (GooglePlayServicesNotAvailableException ex) {
			logger.warn("GooglePlayServicesNotAvailableException", ex);
		}

		// Read once at start; later changes arrive through setTalkBackEnabled.
		talkBackEnabled = isAccessibilityServiceEnabled();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public void setScanSession(NetworkConnection scanSession) {
		this.scanSession = scanSession;
	}

	public void setAppSession(DocumentSource appSession) {
		this.appSession = appSession;
	}

	/**
	 * Forwards SDK log output to the application logger.
	 */
	private static class LoggerAdapter implements LogRouter.LogListener {
		private final org.slf4j.Logger logger;

		LoggerAdapter(org.slf4j.Logger logger) {
			this.logger = logger;
		}

		@Override
		public void onLog(LogRouter.LogLevel level, String tag, String message,
				Throwable t) {
			// Levels other than these four are dropped.
			switch (level) {
			case INFO: {
				logger.info("<" + tag + ">" + message, t);
				break;
			}
			case DEBUG: {
				logger.debug("<" + tag + ">" + message, t);
				break;
			}
			case WARN: {
				logger.warn("<" + tag + ">" + message, t);
				break;
			}
			case ERROR: {
				logger.error("<" + tag + ">" + message, t);
				break;
			}
			default:
				break;
			}
		}
	}

}
