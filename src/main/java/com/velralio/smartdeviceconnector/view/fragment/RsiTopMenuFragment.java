/*
 * Drives the RSI top menu screen. onCreateView builds a RsiMenuViewModel, binds the layout,
 * attaches a bottom button bar and reads the sign-in endpoints. onResume asks the session for the
 * current sign-in state, then either refreshes the menu or signs out depending on the result. User
 * actions arrive in onEvent as EventName values; they launch a file-selection or mapped activity,
 * show or dismiss dialogs, start an OAuth authorization-code sign-in, sign out, or open a sign-up
 * page. The view model's event bus is registered in onResume and showChild and unregistered in
 * onPause and navigateBack, while the two callback fields carry asynchronous sign-in and sign-out
 * results back into the view model.
 */
package com.velralio.smartdeviceconnector.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.velralio.smartdeviceconnector.ByteUtils;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.databinding.ButtonBarBinding;
import com.velralio.smartdeviceconnector.databinding.TopMenuRsiFragmentBinding;
import com.velralio.smartdeviceconnector.flurry.FlurryRegistry.EventCategory;
import com.velralio.smartdeviceconnector.flurry.FlurryJobParams;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger.FlurryEventType;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams.JobStartedKey;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams.JobStartedOption;
import com.velralio.smartdeviceconnector.flurry.RsiEventParams.RsiEventKey;
import com.velralio.smartdeviceconnector.flurry.RsiEventParams.RsiEventOption;
import com.velralio.smartdeviceconnector.flurry.RsiEventParams.RsiEventValue;
import com.velralio.smartdeviceconnector.model.oauth.AuthorizationFragment;
import com.velralio.smartdeviceconnector.model.rsi.DataCenterLocation;
import com.velralio.smartdeviceconnector.model.rsi.RsiSession;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.util.DeviceConnector;
import com.velralio.smartdeviceconnector.view.activity.FileSelectActivity;
import com.velralio.smartdeviceconnector.view.activity.RSIBackUpActivity;
import com.velralio.smartdeviceconnector.view.activity.RSIRestoreActivity;
import com.velralio.smartdeviceconnector.view.activity.StorageListActivity;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.view.wiget.TopMenuRSIFragmentListView;
import com.velralio.smartdeviceconnector.viewmodel.RsiMenuViewModel;
import com.velralio.smartdeviceconnector.viewmodel.dialog.DialogViewModel;
import com.velralio.smartdeviceconnector.viewmodel.item.RsiFeatureItem;

import app.event.EventListener;
import app.event.EventName;
import app.event.ExtraKey;

import gueei.binding.labs.EventAggregator;

import java.util.ArrayList;
import java.util.EnumMap;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.RsiEventSettingKey;

import printer.TransitionSource;

/**
 * Extends AuthorizationFragment to use its startAuthorization flow, takes view model events
 * through EventListener and child navigation calls through ChildFragmentController.
 */
public class RsiTopMenuFragment
		extends AuthorizationFragment
		implements EventListener, ChildFragmentController {

	/**
	 * Base request code for the print items started for a result; it is passed through
	 * ByteUtils.setHighByte before use, and onActivityResult here only logs whatever code comes
	 * back.
	 */
	private static final int REQUEST_CODE = 115;
	/**
	 * Logger
	 */
	private static final Logger LOG = LoggerFactory.getLogger(RsiTopMenuFragment.class);

	/**
	 * Created anew in every onCreateView; onResume, onEvent and both callback fields use it
	 * without a null check, so they rely on onCreateView having run first.
	 */
	private RsiMenuViewModel viewModel = null;
	/**
	 * Button List
	 */
	private FrameLayout buttonContainer = null;

	/**
	 * Rsi Info
	 */
	private DataCenterLocation rsiConfig;
	/**
	 * Activity by {@link RsiFeatureItem}
	 */
	private static final EnumMap<RsiFeatureItem, Class<?>> activityByMenuItem = new EnumMap<RsiFeatureItem, Class<?>>(RsiFeatureItem.class) {

		{
			// Only these three items map to an activity; any other key gives null from get, which
			// startActivityWithBundle treats as nothing to launch.
			put(RsiFeatureItem.LF_PRINT, StorageListActivity.class);
			put(RsiFeatureItem.RSI_BACKUP, RSIBackUpActivity.class);
			put(RsiFeatureItem.RSI_RESTORE, RSIRestoreActivity.class);
		}
	};

	/**
	 * Default constructor.
	 */
	public RsiTopMenuFragment() {
		// Required empty public constructor
	}

	/**
	 * Register EventBus (ViewModel).
	 */
	private void clearViewModel() {
		// Registers, rather than clears, the view model on the event bus; the null check makes it
		// a no-op when showChild comes before onCreateView has created the view model.
		if (viewModel != null) {
			viewModel.registerBus();
		}
	}

	/**
	 * set up Bottom Button Layout(ViewModel).
	 */
	private void setupBottomButtons(LayoutInflater inflater, ViewGroup container) {
		// Inflated unattached so the root can be added to buttonContainer by hand; container only
		// supplies layout parameters.
		ButtonBarBinding buttonBinding = DataBindingUtil.inflate(inflater,
																 R.layout.parts_rsi_unauthorize_float, container, false);
		buttonBinding.setViewModel(viewModel);
		// Renew button view
		buttonContainer.removeAllViews();
		// The removeAllViews call just before makes repeated calls replace the bar instead of
		// stacking a second one, which matters because onConfigurationChanged runs this method
		// again.
		buttonContainer.addView(buttonBinding.getRoot());

		// Register button action
		viewModel.setActionButton((Button)buttonBinding.getRoot().findViewById(R.id.action_button));

		// Hide second button
		if (!MyApplication.matchesAppPackage()) {
			// A new binding is made on every call, so this hide is reapplied after each
			// configuration change whenever matchesAppPackage is false.
			viewModel.hideButton((Button)buttonBinding.getRoot().findViewById(R.id.second_button));
		}
	}

	/**
	 * Start Activity(ViewModel)
	 *
	 * @param activityClass
	 * 		Start activity
	 * @param bundle
	 * 		Bundle related to activity to be start
	 */
	private void startActivityWithBundle(Class<?> activityClass, @Nonnull Bundle bundle) {
		// A null class comes from activityByMenuItem having no entry for the clicked item, and is
		// ignored instead of building an Intent with no target.
		if (activityClass == null) {
			return;
		}

		// The application context only names the component; startActivity on the fragment still
		// launches through the host activity.
		Context context = MyApplication.getInstance().getApplicationContext();
		Intent intent = new Intent(context, activityClass);
		// Caller extras go in first, so the two fixed extras below overwrite any same-named keys
		// from the bundle.
		if (!bundle.isEmpty()) {
			intent.putExtras(bundle);
		}
		intent.putExtra("CallNfcActivityType", 0);
		// Every mapped item, backup and restore included, is tagged with the RSI_LF_PRINT
		// transition source.
		intent.putExtra(ExtraKey.TRANSITION_SOURCE_SCREEN.name(), TransitionSource.RSI_LF_PRINT);
		startActivity(intent);
	}

	/**
	 * Unregister EventBus (ViewModel).
	 */
	private void pauseViewModel() {
		// The null check lets onPause or navigateBack run before any view model exists.
		if (viewModel != null) {
			viewModel.unregisterBus();
		}
	}

	@Override
	public void navigateBack() {
		// Leaving this child screen only unregisters the view model from the event bus; showChild
		// registers it again.
		pauseViewModel();
	}

	@Override
	public void onEvent(EventName eventName, Object data, @Nonnull Bundle bundle) {
		// A null name is ignored here because switching on a null enum would throw a
		// NullPointerException.
		if (eventName == null) {
			return;
		}

		switch (eventName) {
			case ON_ITEM_CLICKED_MEMU_LIST_ITME:
				RsiFeatureItem rsiItem;
				// Data that is not an RsiFeatureItem skips both special cases and reaches the map
				// lookup, where EnumMap.get gives null and nothing is launched.
				if (data instanceof RsiFeatureItem) {
					rsiItem = (RsiFeatureItem)data;
					// PRINT_CLOUD and KARACHI_PRINT open FileSelectActivity instead of a mapped
					// activity, and each break leaves the whole switch, so startActivityWithBundle
					// is skipped for them; for example LF_PRINT matches neither test and is
					// launched as StorageListActivity.
					if (rsiItem.name() == RsiFeatureItem.PRINT_CLOUD.name()) {
						Intent intent = new Intent(getActivity().getApplicationContext(), FileSelectActivity.class);
						// The caller's bundle is changed in place to carry the print function,
						// then copied into the intent.
						bundle.putString(ExtraKey.EVENT_TYPE.name(), StorageListActivity.PrintFunction.PRINT.name());
						intent.putExtra(ExtraKey.STORAGE_TYPE.name(), StorageService.StorageType.RENVEMEX.getScheme());
						intent.putExtras(bundle);
						FlurryLogger.logEvent(EventCategory.JOB, JobStartedKey.SOURCE, JobStartedOption.SOURCE_RENVEMEX);
						// Started from the host activity rather than the fragment, so the result
						// is delivered to the activity's onActivityResult.
						getActivity().startActivityForResult(intent, ByteUtils.setHighByte(REQUEST_CODE));
						break;
					} else if (rsiItem.name() == RsiFeatureItem.KARACHI_PRINT.name()) {
                        Intent intent = new Intent(getActivity().getApplicationContext(), FileSelectActivity.class);
                        bundle.putString(ExtraKey.EVENT_TYPE.name(), StorageListActivity.PrintFunction.KARACHI_PRINT.name());
                        intent.putExtra(ExtraKey.STORAGE_TYPE.name(), StorageService.StorageType.KARACHI.getScheme());
                        // Unlike the PRINT_CLOUD branch, this one logs no analytics event and sets
                        // its own transition source.
                        intent.putExtra(ExtraKey.TRANSITION_SOURCE_SCREEN.name(),
                                TransitionSource.KARACHI);
                        intent.putExtras(bundle);
                        getActivity().startActivityForResult(intent, ByteUtils.setHighByte(REQUEST_CODE));
                        break;
                    }
				}
				startActivityWithBundle(activityByMenuItem.get(data), bundle);
				break;
			case ON_CLICK_MENU_BUTTON:
				// The dialog's button text and selectable items both come from the view model.
				DialogViewModel dialogViewModel = viewModel.getDialog();
				DialogHelper.showSelectScanMethodDialog(getActivity().getSupportFragmentManager(),
														 dialogViewModel.getOkButtonResId(), dialogViewModel.getSelectItems());
				break;
			case SHOW_PROGRESS_DIALOG:
				DialogHelper.showProgressDialog(getActivity().getSupportFragmentManager(),
												 R.string.progress_message, true);
				break;
			case DISMISS_PROGRESS_DIALOG:
				DialogHelper.dismissProgressDialog(getActivity().getSupportFragmentManager());
				// Both this branch and OCCURED_ERROR call DeviceConnector.wakeUpAndConnect once
				// the progress dialog is gone.
				DeviceConnector.wakeUpAndConnect();
				break;
			case OCCURED_ERROR:
				// The progress dialog is dismissed first so it does not stay open behind the error
				// dialog.
				DialogHelper.dismissProgressDialog(getActivity().getSupportFragmentManager());
				DialogHelper.showErrorDialog(getActivity().getSupportFragmentManager(),
											  R.string.error_message);
				DeviceConnector.wakeUpAndConnect();
				break;
			case ON_CLICK_SIGNIN:
				// showMenu here is paired with a later hideMenu; on an unknown region the pair
				// closes at once and no authorization starts.
				viewModel.showMenu();
				if (RsiSession.detectRegion() == RsiSession.Region.UNKNOWN) {
					DialogHelper.showErrorDialog(getActivity().getSupportFragmentManager(),
												  R.string.rsi_sign_in_error);
					viewModel.hideMenu();
					return;
				}
				// Create auth configuration
				ArrayList<String> scope = new ArrayList<>();
				// Scopes requested for the sign-in; under OpenID Connect, offline_access asks for
				// a refresh token alongside the identity scopes.
				scope.add("openid");
				scope.add("profile");
				scope.add("email");
				scope.add("aut:me:write");
				scope.add("aut:tenant:read");
				scope.add("offline_access");

				// rsiConfig is only set in onCreateView, which must have run before this click;
				// response type "code" selects the authorization code flow, and the outcome
				// arrives in signInListener.
				super.startAuthorization(rsiConfig.getAuthorizeUrl(),
										 rsiConfig.getTokenUrl(),
										 rsiConfig.getRedirectUri(),
										 rsiConfig.getClientSecret(),
										 rsiConfig.getClientKey(),
										 scope,
										 "code",
										 signInListener,
										 viewModel.getRsiService().getAuthType());
				break;
			case ON_CLICK_SIGNOUT:
				viewModel.showMenu();
				// Sign-out reports through signOutListener, whose refreshMenu and hideMenu close
				// the showMenu just above.
				viewModel.applyRsiOption(signOutListener);
				break;
			case ON_CLICK_SIGNUP:
				final String key = RsiEventSettingKey.SENT_SIGNUP.getKey();
				SettingInterface setting = SettingFactory.createSetting(SettingType.SENT_RSI_EVENT, null);
				// A stored value below 1 means the event was not yet sent; for example, with
				// analytics enabled the first tap reads 0, stores 1 and logs the device id and
				// SIGN_UP, and later taps read 1 and skip logging, while with analytics disabled
				// nothing is stored.
				int value = (int)setting.getValue(key);

				if (FlurryLogger.isEnabled() && value < 1) {
					setting.setValue(key, 1);
					String deviceUuid = FlurryJobParams.getDeviceUuid();
					FlurryLogger.logEvent(EventCategory.RSI_EVENT, RsiEventKey.DEVICE_ID, new RsiEventValue(deviceUuid));
					FlurryLogger.logEvent(EventCategory.RSI_EVENT, RsiEventKey.EVENT, RsiEventOption.SIGN_UP);
					FlurryLogger.reportEvent(FlurryEventType.RSI_EVENT);
				}
				// The page is opened through ACTION_VIEW whether or not the sign-up event was
				// logged.
				String url = "https://www.vendor.example/software/utility/smartdevice/kantan_io/";
				startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)));
				break;
		}
	}

	@Override
	public void showChild() {
		// Becoming the visible child registers the view model on the bus again, balancing
		// navigateBack.
		clearViewModel();

		// Hide the add file button
		EventAggregator.getInstance(getActivity()).publish(EventName.CHANGE_VISIBILITY_ADD_FILE_BUTTON.name(), View.GONE, null);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are only logged; the print activities are started from the host activity, so
		// their results reach it first.
		super.onActivityResult(requestCode, resultCode, data);

		LOG.info("onActivityResult - requestCode is " + requestCode +
						 ". resultCode is " + resultCode + ".");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		LayoutInflater inflater = (LayoutInflater)getActivity().getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflater comes from the application context, and getView() serves only as the parent
		// for layout parameters while the bar goes into buttonContainer.
		setupBottomButtons(inflater, (ViewGroup)getView());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstancseState) {
		Context context = inflater.getContext();
		// A fresh view model per view creation; the button bar, menu views and endpoints set up
		// below all read from it.
		viewModel = new RsiMenuViewModel(context);
		TopMenuRsiFragmentBinding binding = DataBindingUtil.inflate(inflater,
																	R.layout.fragment_top_menu_rsi, container, false);
		binding.setViewModel(viewModel);
		// Must be found before setupBottomButtons, which writes the bar into it.
		buttonContainer = (FrameLayout)binding.getRoot().findViewById(R.id.button_container);

		// Bottom
		setupBottomButtons(inflater, container);

		viewModel.setMenuLayout((RelativeLayout)binding.getRoot().findViewById(R.id.menu_layout));
		viewModel.setMenuViews((TopMenuRSIFragmentListView)binding.getRoot().findViewById(R.id.menu_list),
				(ImageView)binding.getRoot().findViewById(R.id.menu_image));

		// Kept for ON_CLICK_SIGNIN, which passes these endpoints to startAuthorization.
		rsiConfig = viewModel.getRsiService().getEndpoints();
		return binding.getRoot();
	}

	@Override
	public void onPause() {
		// Unregisters before super.onPause, mirroring onResume, which registers after
		// super.onResume.
		pauseViewModel();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		clearViewModel();
		viewModel.setNavigator(this);

		// Closed by the hideMenu call at the start of both callback methods below.
		viewModel.showMenu();
		viewModel.requestSignedInCallback(
				new RsiSession.SignInCallback() {

					@Override
					public void onResult(RsiSession.SessionResult result) {
						viewModel.hideMenu();
						// No sign-in and OK only refresh; any other result shows a connection
						// error, then refreshes on a network error, and for every other result
						// calls applyRsiOption with signOutListener as ON_CLICK_SIGNOUT does.
						switch (result) {
							case RSI_SESSION_NO_SIGN_IN: //fall thru
							case RSI_SESSION_OK:
								viewModel.refreshMenu();
								break;
							default:
								DialogHelper.showErrorDialog(getActivity().getSupportFragmentManager(),
															  R.string.rsi_connection_error);
								switch (result) {
									case RSI_SESSION_ERROR_NETWORK:
										viewModel.refreshMenu();
										break;
									default:
										viewModel.showMenu();
										viewModel.applyRsiOption(signOutListener);
										break;
								}
								break;
						}

					}

					@Override
					public void onOAuthError(RsiSession.OAuthError error) {
						viewModel.hideMenu();
						DialogHelper.showErrorDialog(getActivity().getSupportFragmentManager(),
													  R.string.rsi_connection_error);
						// After the dialog, cancel and network errors only refresh the menu; any
						// other OAuth error takes the sign-out path.
						switch (error) {
							case RSI_SESSION_OAUTH_ERROR_CANCEL:
							case RSI_SESSION_OAUTH_ERROR_NETWORK:
								viewModel.refreshMenu();
								break;
							default:
								viewModel.showMenu();
								viewModel.applyRsiOption(signOutListener);
								break;
						}
					}
				});
	}

	/**
	 * Shared by sign-out clicks and every error path that signs out; as a field initialiser it is
	 * built with the fragment, but it reads viewModel only when the callback fires.
	 */
	private RsiSession.SignOutCallback signOutListener = new RsiSession.SignOutCallback() {
		@Override
		public void onResult(RsiSession.SignOutResult signOutResult) {
			viewModel.refreshMenu();
			viewModel.hideMenu();
		}
	};
    /**
     * Passed to startAuthorization; onAuthorized closes the first showMenu, opens a new one and
     * gives the view model a SignInCallback whose two methods both begin with hideMenu.
     */
    private AuthorizationCallback signInListener = new AuthorizationCallback() {
        @Override
        public void onAuthorized() {
            viewModel.hideMenu();
            viewModel.showMenu();
            viewModel.setRsiCallback(new RsiSession.SignInCallback() {
                @Override
                public void onResult(RsiSession.SessionResult result) {
                    viewModel.hideMenu();
                    switch (result) {
                        case RSI_SESSION_OK:
                            final String key = RsiEventSettingKey.SENT_SIGNIN.getKey();
                            SettingInterface setting = SettingFactory.createSetting(SettingType.SENT_RSI_EVENT, null);
                            // Same once-only pattern as sign-up, keyed by SENT_SIGNIN and logging
                            // SIGN_IN; the menu is refreshed whether or not the event is sent.
                            int value = (int)setting.getValue(key);

                            if (FlurryLogger.isEnabled() && value < 1) {
                                setting.setValue(key, 1);
                                String deviceUuid = FlurryJobParams.getDeviceUuid();
                                FlurryLogger.logEvent(EventCategory.RSI_EVENT, RsiEventKey.DEVICE_ID, new RsiEventValue(deviceUuid));
                                FlurryLogger.logEvent(EventCategory.RSI_EVENT, RsiEventKey.EVENT, RsiEventOption.SIGN_IN);
                                FlurryLogger.reportEvent(FlurryEventType.RSI_EVENT);
                            }
                            viewModel.refreshMenu();
                            break;
                        // A network error after authorization only shows the dialog, with no menu
                        // refresh and no sign-out.
                        case RSI_SESSION_ERROR_NETWORK:
                            DialogHelper.showErrorDialog(getActivity().getSupportFragmentManager(),
                                                          R.string.rsi_connection_error);
                            break;
                        default:
                            DialogHelper.showErrorDialog(getActivity().getSupportFragmentManager(),
                                                          R.string.rsi_sign_in_error);
                            viewModel.showMenu();
                            viewModel.applyRsiOption(signOutListener);
                            break;
                    }
                }

                @Override
                public void onOAuthError(RsiSession.OAuthError error) {
                    viewModel.hideMenu();
                    // A cancel returns before any dialog, so in the switch below only network
                    // errors avoid the sign-out.
                    if (error == RsiSession.OAuthError.RSI_SESSION_OAUTH_ERROR_CANCEL) {
                        return;
                    }
                    DialogHelper.showErrorDialog(getActivity().getSupportFragmentManager(),
                                                  R.string.rsi_sign_in_error);
                    switch (error) {
                        case RSI_SESSION_OAUTH_ERROR_CANCEL:
                        case RSI_SESSION_OAUTH_ERROR_NETWORK:
                            break;
                        default:
                            viewModel.showMenu();
                            viewModel.applyRsiOption(signOutListener);
                            break;
                    }
                }
            });
        }

        @Override
        public void onAuthorizationFailed(@Nonnull OAuthError error) {
            viewModel.hideMenu();
            // A failure before authorization completes shows a connection error unless the user
            // cancelled, and never applies a sign-out.
            if (error != OAuthError.WEB_SERVICE_OAUTH_ERROR_CANCEL) {
                DialogHelper.showErrorDialog(getActivity().getSupportFragmentManager(),
                        R.string.rsi_connection_error);
            }
        }
    };

}
