/*
 * The launcher first sets the app mode from the shortcut extras and builds a HomePagerViewModel,
 * limited to one menu for a shortcut start. It then subscribes to pager, add-button and finish
 * events, binds the layout and wires the icon, menu and title pagers. On a fresh start it shows
 * the EULA or a guidance screen. onActivityResult ends the app if the EULA is refused, rebuilds
 * the pagers after navigation settings and forwards other codes to the menu fragments. onPause
 * saves the current page, and configuration changes recompute the pager margins.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.velralio.smartdeviceconnector.ActivityStack;
import com.velralio.smartdeviceconnector.ByteUtils;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.fragment.ChildFragmentController;
import com.velralio.smartdeviceconnector.view.fragment.SettingsMenuFragment;
import com.velralio.smartdeviceconnector.viewmodel.EulaViewModel;
import com.velralio.smartdeviceconnector.viewmodel.HomePagerViewModel;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem;

import app.event.ExtraKey;
import app.event.EventName;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import java.util.ArrayList;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The launcher: the home screen, whose pagers of top menus (a row of icons, a row of titles and
 * the menu pages under them) move together, each menu page being a fragment.
 */
public class HomeActivity extends BaseActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(HomeActivity.class);

    /** Request code of the EULA shown at the first start. */
    private static final int REQUEST_EULA = 1;

    /** Margin of the icon and title pagers: half a screen each side. */
    private static final int PAGER_MARGIN_MODE = 1;

    private HomePagerViewModel viewModel;

    private EventAggregator eventAggregator;

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOGGER.trace("onCreate(Bundle) - start");
        super.onCreate(savedInstanceState);

        // a start from the locked print (or printer login) shortcut runs the app in its mode, on that menu only
        boolean lockedPrint = getIntent().getBooleanExtra(ExtraKey.IS_CALL_FROM_LOCKED_PRINT_SHORTCUT.name(), false);
        boolean login = getIntent().getBooleanExtra(ExtraKey.IS_CALL_FROM_LOGIN_SHORTCUT.name(), false);
        // Locked print takes priority. Both flags set gives SC_LOCKED_PRINT, only the login flag
        // gives SC_LOGIN_MFP, and neither gives NORMAL.
        MyApplication.getInstance().setAppMode(lockedPrint ? ActivityStack.StackType.SC_LOCKED_PRINT
                : login ? ActivityStack.StackType.SC_LOGIN_MFP : ActivityStack.StackType.NORMAL);
        viewModel = new HomePagerViewModel(lockedPrint || login ? HomePagerViewModel.PagerMode.FORCED_LIMIT : HomePagerViewModel.PagerMode.NORMAL);
        if (lockedPrint || login) {
            // The single menu is copied into an ArrayList so the view model receives a modifiable
            // list and not the fixed-size singleton.
            viewModel.setMenuItems(new ArrayList<>(Collections.singletonList(lockedPrint ? NavigationMenuItem.LOCKED_PRINT : NavigationMenuItem.CERTIFICATION_NO_IC)));
        }

        // The aggregator is kept in a field because setViewPager below also receives it.
        eventAggregator = EventAggregator.getInstance(this);
        eventAggregator.subscribe(EventName.ON_PAGE_SELECTED.name(), pageSelectedSubscriber);
        eventAggregator.subscribe(EventName.CHANGE_VISIBILITY_ADD_FILE_BUTTON.name(), addButtonVisibilitySubscriber);
        eventAggregator.subscribe(EventName.CHANGE_ENABLED_ADD_FILE_BUTTON.name(), addButtonEnabledSubscriber);
        // a shortcut's menu ends its session (locked printing or login done or given up) by closing the app
        eventAggregator.subscribe(EventName.REQUEST_FINISH_ACTIVITY.name(), finishSubscriber);

        View rootView = Binder.bindView(this, Binder.inflateView(this, R.layout.activity_home, null, false), viewModel);
        setContentView(rootView);

        viewModel.checkSupportFeature(this);
        // The window size is measured now so the icon and title pagers can get their half-screen
        // side margins (PAGER_MARGIN_MODE).
        viewModel.setViewPager((ViewPager) findViewById(R.id.thumbnail), eventAggregator, getWindowSize(),
                (ViewPager) findViewById(R.id.menu_pager), getSupportFragmentManager(), PAGER_MARGIN_MODE,
                (ViewPager) findViewById(R.id.title_pager));

        // Only a fresh start shows the EULA or guidance; after a recreation, when the saved state
        // is non-null, they are not started again.
        if (savedInstanceState == null) {
            if (new EulaViewModel().isAgreementRequired()) {
                // the EULA must be agreed to before the app is used
                startActivityForResult(new Intent(this, EulalActivity.class), REQUEST_EULA);
            } else {
                showGuidance();
            }
        }
        LOGGER.trace("onCreate(Bundle) - end");
    }

    /** After an update the version-up guidance, otherwise the settings take-over guidance. */
    private void showGuidance() {
        // Version-up guidance wins over take-over guidance. The current version is saved before
        // that screen starts, and guidance is marked suppressed before the take-over screen
        // starts, so at most one guidance screen opens per call.
        if (viewModel.shouldShowVersionUpGuidance(this)) {
            viewModel.saveCurrentVersion(this);
            startActivity(new Intent(this, VersionUpGuidanceActivity.class));
        } else if (viewModel.shouldShowTakeOverGuidance()) {
            viewModel.setGuidanceSuppressed(true);
            startActivity(new Intent(this, TakeOverSettingsGuidanceActivity.class));
        }
    }

    private Point getWindowSize() {
        Point size = new Point();
        // getSize fills the Point with the default display's size in pixels.
        getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * A menu page registers here when it starts; it is shown at once if it is the current page.
     */
    public void registerShowHideListener(ChildFragmentController fragment) {
        // A page that registers while it is not the current page is left to the view model to show
        // later.
        viewModel.showFragmentIfCurrent(fragment);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page is saved on every pause, so leaving the screen in any way keeps the last menu
        // page.
        viewModel.saveCurrentPage();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The margins depend on the window width, so they are recomputed with the new size after a
        // rotation.
        viewModel.resetPagersWithMargin(getWindowSize(), PAGER_MARGIN_MODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EULA) {
            // Any result other than RESULT_OK, including back, counts as refusal and closes the
            // launcher, because the app must not be used without agreement.
            if (resultCode == RESULT_OK) {
                showGuidance();
            } else {
                finish();
            }
        } else if (requestCode == SettingsMenuFragment.REQUEST_NAVIGATION) {
            // the menus shown may have changed: rebuild the pagers on the settings page
            viewModel.updateView(getSupportFragmentManager());
        } else if (requestCode <= 0xFFFF) {
            // a menu fragment's request comes back with the high byte that its start set; a code
            // above 16 bits is the fragment library's own, whose result has reached its fragment
            viewModel.dispatchActivityResult(ByteUtils.hasHighByte(requestCode) ? ByteUtils.lowByte(requestCode) : requestCode, resultCode, data);
        }
    }

    /** A pager has settled on a page, or reports the page it moved to. */
    private final EventSubscriber pageSelectedSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object sender, Bundle data) {
            // The publisher must be the ViewPager itself, since the view model needs to know which
            // of the three pagers moved.
            ViewPager pager = (ViewPager) sender;
            // A POSITION extra means another pager must follow to that position; without it the
            // pager has settled and becomes the current one.
            if (data != null && data.containsKey(ExtraKey.POSITION.name())) {
                viewModel.syncPage(pager, data.getInt(ExtraKey.POSITION.name()));
            } else {
                viewModel.setCurrentPage(pager);
            }
        }
    };

    private final EventSubscriber addButtonVisibilitySubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object visibility, Bundle data) {
            // The publisher sends a View visibility constant as an Integer in place of a sender
            // object.
            viewModel.setAddButtonVisibility((Integer) visibility);
        }
    };

    private final EventSubscriber finishSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object sender, Bundle data) {
            finish();
        }
    };

    private final EventSubscriber addButtonEnabledSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object enabled, Bundle data) {
            // The publisher sends the enabled state as a Boolean in place of a sender object.
            viewModel.setAddButtonState((Boolean) enabled);
        }
    };
}
