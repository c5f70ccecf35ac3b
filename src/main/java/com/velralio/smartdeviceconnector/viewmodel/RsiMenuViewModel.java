/*
 * Backs a menu screen tied to an RsiSession. It fills the menu item list according to sign-in
 * state and supported features, sends clicks to a navigator as named events, and fades an overlay
 * layout in or out. The navigator and the list, image, button and layout views are supplied by
 * setters after construction. Click handlers need the navigator, and showMenu and hideMenu need
 * the list, image and button once the layout is set. While registered on the bus, it forwards
 * IndexEvents to the menu dialog created by onMenuButtonClicked.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.customize.CustomizeSettings;
import com.velralio.smartdeviceconnector.model.rsi.PrintJobFactory;
import com.velralio.smartdeviceconnector.model.rsi.PrintJobInfo;
import com.velralio.smartdeviceconnector.model.rsi.RsiSession;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.view.activity.StorageListActivity;
import com.velralio.smartdeviceconnector.view.wiget.TopMenuRSIFragmentListView;
import com.velralio.smartdeviceconnector.viewmodel.dialog.DialogViewModel;
import com.velralio.smartdeviceconnector.viewmodel.item.RsiFeatureItem;
import com.squareup.otto.Subscribe;

import app.events.IndexEvent;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.ObjectObservable;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RsiMenuViewModel implements RsiViewModel {

    private static final Logger logger = LoggerFactory.getLogger(HomePagerViewModel.class);
    private Context context;
    public ObservableField<String> titleText = new ObservableField<String>();
    public ObservableInt selectedIndex = new ObservableInt();

    public ObjectObservable bindClickedItem = new ObjectObservable();

    /**
     * Menu一覧要素
     */
    public ObservableArrayList<IconItemViewModel> menuItems = new ObservableArrayList<IconItemViewModel>();

    /**
     * サインイン促進Description
     */
    public ObservableField<String> descriptionText = new ObservableField<String>();

    /**
     * サインイン促進SubDescription
     */
    public ObservableField<String> secondaryText = new ObservableField<String>();

    /**
     * サインイン促進画像リソース
     */
    public ObservableInt subtitleVisibility = new ObservableInt();

    /**
     * Menu一覧Visiblity
     */
    public ObservableInt menuVisibility = new ObservableInt(View.VISIBLE);

    /**
     * Receives every click event; null until setNavigator is called.
     */
    private Keys.ViewListener navigator;

    /**
     * Session created in the constructor; its signed-in state selects the menu content and gates
     * the menu button and sign-out.
     */
    private RsiSession rsiService;

    /**
     * Null until the menu button is pressed while signed in; a new dialog replaces it on each such
     * press.
     */
    private DialogViewModel menuDialog = null;

    private RelativeLayout menuLayout;

    private TopMenuRSIFragmentListView listView = null;

    private ImageView imageView = null;

    private Button actionButton = null;

    private EventAggregator eventAggregator;

    public RsiMenuViewModel(Context context) {
        rsiService = new RsiSession(context);
        this.context = context;
    }

    /**
     * Dereferences all three views, so setMenuViews and setActionButton must have been called
     * first.
     */
    private void setControlsEnabled(boolean enabled) {
        listView.setEnabled(enabled);
        imageView.setEnabled(enabled);
        actionButton.setEnabled(enabled);
    }

    /**
     * For a signed-in user, the list is rebuilt from RsiFeatureItem values and menuVisibility is
     * hidden.
     */
    private void populateSignedInMenu() {
        menuItems.clear();
        menuVisibility.set(View.GONE);

        PrintJobFactory features = rsiService.getFeatures();
        for (RsiFeatureItem item : RsiFeatureItem.values()) {
            // When the session reports no feature set (null), every item is added; otherwise only
            // supported features are added.
            if (features == null || features.supportsFeature(item.getFeature())) {
                menuItems.add(new IconItemViewModel(item));
            }
        }
        titleText.set(context.getString(StringIds.rsi_menu_title));
    }

    private void populateSignedOutMenu() {
        // This field receives a drawable id here, not a View visibility constant.
        subtitleVisibility.set(DrawableIds.sign_in_promotion_image);
        descriptionText
                .set(TextUtil.getFormattedString(StringIds.sign_in_description_format,
                        getMenuItemLabel(StringIds.sign_in_label)));
        CustomizeSettings customizeSettings = MyApplication.getInstance().getCustomizeSettings();
        String message = context.getString(StringIds.rsi_menu_title);
        // The sub-description format depends on whether customize settings are loaded; the menu
        // title is its argument in both cases.
        secondaryText.set(TextUtil.getFormattedString(
                customizeSettings.isLoaded() ? StringIds.sign_in_sub_description_customized
                        : StringIds.sign_in_sub_description_default, message));
        // Signed-out state is the inverse of signed-in: an empty list and a visible
        // menuVisibility.
        menuItems.clear();
        menuVisibility.set(View.VISIBLE);
        titleText.set(context.getString(StringIds.rsi_menu_title));
    }

    /**
     * RsiSessionにコールバックを設定します。
     *
     * @param callback RsiSession.SignInCallback
     */
    public void setRsiCallback(@Nonnull RsiSession.SignInCallback callback) {
        // Calls signIn directly with the callback, unlike requestSignedInCallback, which checks
        // sign-in state first.
        rsiService.signIn(callback);
    }

    /**
     * ダイアログViewModelを取得します。
     *
     * @return ダイアログViewModel
     */
    public DialogViewModel getDialog() {
        return menuDialog;
    }

    /**
     * Signin/Out処理用のRsiSessionを取得します。
     *
     * @return RsiSession
     */
    public RsiSession getRsiService() {
        return rsiService;
    }

    /**
     * Menuアイテムのラベルを取得します。
     *
     * @param resourceId Menuアイテムのラベル文字列のResourceID
     * @return Menuアイテムのラベル
     */
    public String getMenuItemLabel(int resourceId) {
        // Only the account label gets a suffix. For label "Account" and a user value "x", the
        // result is "Account(x)". The value comes from getMimeType on the user info and stays
        // empty when the session or user info is null, which leaves the bare label.
        String label = MyApplication.getAppContext().getString(resourceId);
        String subLabel = "";
        if (resourceId == StringIds.account_menu_label) {
            String email = "";
            if (rsiService != null) {
                PrintJobInfo userInfo = rsiService.getUserInfo();
                if (userInfo != null) {
                    email = userInfo.getMimeType();
                }
            }
            subLabel = "";
            if (!email.isEmpty()) {
                subLabel = "(" + email + ")";
            }
        }
        return label + subLabel;
    }

    public void hideMenu() {
        // No-op when no layout is set or it is not visible. Otherwise it clears any pending
        // animation, fades out over 250 ms, sets the layout INVISIBLE, and re-enables the
        // controls.
        if (menuLayout == null) {
            return;
        }
        if (menuLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        menuLayout.setAnimation(null);
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(250);
        menuLayout.startAnimation(fadeOut);
        menuLayout.setVisibility(View.INVISIBLE);
        setControlsEnabled(true);
    }

    public void signOut() {
        Bundle args = new Bundle();
        navigator.onEvent(Keys.EventName.ON_CLICK_SIGNOUT, null, args);
    }

    public void onMenuButtonClicked() {
        // Ignored when signed out. Otherwise a fresh dialog is built before the navigator is told,
        // so the dialog exists when the navigator handles the event.
        if (rsiService == null || !rsiService.isSignedIn()) {
            return;
        }
        Bundle args = new Bundle();
        menuDialog = DialogViewModel.createRsiMenu(this, DialogViewModel.DialogType.RSI_MENU);
        navigator.onEvent(Keys.EventName.ON_CLICK_MENU_BUTTON, null, args);
    }

    public void onSignInClicked() {
        Bundle args = new Bundle();
        navigator.onEvent(Keys.EventName.ON_CLICK_SIGNIN, null, args);
    }

    public void onSignUpClicked() {
        Bundle args = new Bundle();
        navigator.onEvent(Keys.EventName.ON_CLICK_SIGNUP, null, args);
    }

    public void onItemClicked(AdapterView<?> parent, View view, int pos, long id) {
        // The clicked row must hold an IconItemViewModel wrapping an RsiFeatureItem. Only LF_PRINT
        // adds an EVENT_TYPE; other features send an empty bundle.
        IconItemViewModel item = (IconItemViewModel) parent.getItemAtPosition(pos);
        RsiFeatureItem feature = (RsiFeatureItem) item.getItem();
        Bundle args = new Bundle();
        switch (feature) {
            case LF_PRINT:
                args.putString(Keys.BundleKey.EVENT_TYPE.name(), StorageListActivity.PrintFunction.LF_PRINT_TENANT_FREE.name());
                break;
            default:
                break;
        }
        navigator.onEvent(Keys.EventName.ON_ITEM_CLICKED_MEMU_LIST_ITME, feature, args);
    }

    @Subscribe
    public void onDeviceRegisterEvent(IndexEvent event) {
        // IndexEvents reach the dialog only after a menu button press has created it.
        if (menuDialog != null) {
            menuDialog.onSelect(event);
        }
    }

    /**
     * An IllegalArgumentException from registration is caught and ignored.
     */
    public void registerBus() {
        try {
            BusEvents.EventBus.getInstance().register(this);
        } catch (IllegalArgumentException e) {
            // 無視する
        }
    }

    public void setMenuViews(TopMenuRSIFragmentListView listView, ImageView imageView) {
        this.listView = listView;
        this.imageView = imageView;
    }

    /**
     * Keys.ViewListener
     */
    public void setNavigator(Keys.ViewListener navigator) {
        this.navigator = navigator;
    }

    public void setMenuLayout(RelativeLayout menuLayout) {
        this.menuLayout = menuLayout;
    }

    public void setActionButton(Button actionButton) {
        this.actionButton = actionButton;
    }

    /**
     * Acts on the button passed in, not on the stored actionButton field.
     */
    public void hideButton(Button actionButton) {
        actionButton.setVisibility(View.INVISIBLE);
    }
    public void showMenu() {
        if (menuLayout == null) {
            return;
        }
        if (menuLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        // Controls are disabled before the overlay fades in and re-enabled by hideMenu.
        setControlsEnabled(false);
        menuLayout.setAnimation(null);
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(250);
        menuLayout.startAnimation(fadeIn);
        menuLayout.setVisibility(View.VISIBLE);
    }

    public void applyRsiOption(RsiSession.SignOutCallback callback) {

        // When signed out, signOut is not called, so the callback is never invoked.
        if (rsiService == null || !rsiService.isSignedIn()) {
            return;
        }
        rsiService.signOut(callback);
    }

    public void unregisterBus() {
        try {
            BusEvents.EventBus.getInstance().unregister(this);
        } catch (IllegalArgumentException e) {
            // 無視する
        }
    }

    public void requestSignedInCallback(@Nonnull RsiSession.SignInCallback callback) {
        // When not signed in, the callback immediately gets RSI_SESSION_NO_SIGN_IN and signIn is
        // not called.
        if (!rsiService.isSignedIn()) {
            callback.onResult(RsiSession.SessionResult.RSI_SESSION_NO_SIGN_IN);
            return;
        }
        rsiService.signIn(callback);
    }

    public void refreshMenu() {
        // Chooses between the two populate methods on each refresh, so a change in sign-in state
        // shows up here.
        if (rsiService == null || !rsiService.isSignedIn()) {
            populateSignedOutMenu();
        } else {
            populateSignedInMenu();
        }
    }
}
