package com.velralio.smartdeviceconnector.view.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.passcode.PasscodeManager;
import com.velralio.smartdeviceconnector.view.dialog.DialogCallbacks;
import com.velralio.smartdeviceconnector.viewmodel.listener.MenuItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base of the app's screens: sets up the action bar from the screen's choices, lets the screen
 * refuse the back key, receives the results of its dialogs, and runs the passcode auto-lock timer while the screen is in front.
 */
public abstract class BaseActivity extends FragmentActivity implements DialogCallbacks.DialogResultListener {

    /** Whether a screen lets the device read NFC tags while it is shown. */
    public enum ReadableType {
        /** Tags are read on this screen. */
        READABLE,
        /** Tags are not read on this screen. */
        UNREADABLE,
        /** The screen takes no part in tag reading. */
        UNINVOLVED,
    }

    /** Request code of requestRequiredPermissions. */
    private static final int REQUEST_PERMISSIONS = 0x7f00;

    /** Restarts the auto-lock countdown on resume and on each user operation. */
    private final PasscodeManager passcodeManager = new PasscodeManager();

    /**
     * Screens override this to take part in NFC tag reading; by default a screen keeps out of it.
     */
    protected ReadableType getReadableType() {
        return ReadableType.UNINVOLVED;
    }

    /**
     * Only READABLE turns reading on; UNREADABLE and UNINVOLVED both give false.
     */
    protected boolean isNfcReadingEnabled() {
        return getReadableType() == ReadableType.READABLE;
    }

    /** Whether the action bar shows the screen's title. */
    protected boolean isTitleVisible() {
        return true;
    }

    /** Whether the action bar's home button closes the screen. */
    protected boolean isHomeEnabled() {
        return false;
    }

    /**
     * Decides whether the home button and its up arrow are shown, and whether the home item closes
     * the screen.
     */
    protected boolean shouldShowHomeAsUp() {
        return isHomeEnabled();
    }

    /** Whether the back key closes the screen. */
    protected boolean isBackPressEnabled() {
        return true;
    }

    /**
     * onBackPressed checks this; override isBackPressEnabled to keep the screen open on back.
     */
    protected boolean shouldAllowBack() {
        return isBackPressEnabled();
    }

    /** Whether the screen works with a connected device (print settings, printing, print servers). */
    protected boolean isConnectionRequired() {
        return false;
    }

    /** The options menu resource that setOptionsMenu gave, 0 when the screen has none of its own. */
    private int optionsMenuId;

    /** The device the app works with now (the one last found, read or chosen). */
    protected DeviceSearch getCurrentDevice() {
        // The application holds the device, so every screen shares it and it outlives any one
        // screen.
        return MyApplication.getInstance().getSessionHandle();
    }

    /** Makes the found or chosen device the app's current device. */
    protected void setSelectedDevice(DeviceSearch device) {
        MyApplication.getInstance().setSessionHandle(device);
    }

    /** The network connection of the current device. */
    protected NetworkConnection getMobileSdk() {
        // The application holds it, and every screen shares it.
        return MyApplication.getInstance().getScanSession();
    }

    /** Whether the screen keeps its state when it is made again; search screens start over. */
    protected boolean shouldRetainState() {
        return true;
    }

    /**
     * Shows the menu resource as the screen's options menu. A chosen item goes on the bus as a
     * MenuItemEvent, which the view model receives.
     */
    protected void setOptionsMenu(int menuId, Object viewModel) {
        // Stored first, so the menu rebuilt next inflates this resource.
        optionsMenuId = menuId;
        // Makes the framework call onCreateOptionsMenu again.
        invalidateOptionsMenu();
    }

    /** Window flags the screen sets on its window when it is made (a sign-in screen: FLAG_SECURE). */
    protected int[] getWindowFlags() {
        // No flags by default; a new empty array on each call.
        return new int[0];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added right after super.onCreate, before a subclass sets its content.
        for (int flag : getWindowFlags()) {
            getWindow().addFlags(flag);
        }
        // getActionBar is null under a theme without an action bar; the title and home settings
        // are then skipped.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(isTitleVisible());
            actionBar.setHomeButtonEnabled(shouldShowHomeAsUp());
            actionBar.setDisplayHomeAsUpEnabled(shouldShowHomeAsUp());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the auto-lock countdown each time the screen comes to the front.
        passcodeManager.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onActivityResume in onResume.
        passcodeManager.onActivityPause();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Runs on each touch or key the screen receives, so any use restarts the countdown.
        passcodeManager.onOperate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the screen only when the home button is shown; otherwise it goes on
        // to the menu handling below.
        if (item.getItemId() == android.R.id.home && shouldShowHomeAsUp()) {
            finish();
            return true;
        }
        // With a menu from setOptionsMenu, every chosen item goes to MenuItemClickListener,
        // whatever it returns, and super never sees it.
        if (optionsMenuId != 0) {
            return new MenuItemClickListener().onMenuItemClick(item);
        }
        return super.onOptionsItemSelected(item);
    }

    /** Whether the screen has an options menu. */
    protected boolean isOptionsMenuEnabled() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflated even when isOptionsMenuEnabled is false; returning false then keeps the menu
        // from showing.
        if (optionsMenuId != 0) {
            getMenuInflater().inflate(optionsMenuId, menu);
        }
        return isOptionsMenuEnabled() && super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // When back is refused, the key is swallowed and super does not run.
        if (shouldAllowBack()) {
            super.onBackPressed();
        }
    }

    /**
     * A dialog shown under a request code was closed; screens that show dialogs handle their
     * codes and pass the others here.
     */
    @Override
    public void handleDialogResult(int requestCode, int resultCode, HashMap<String, Object> data) {
    }

    /**
     * Asks again for the permissions of the manifest that are not granted, as when the app comes
     * back from the background.
     */
    public void requestRequiredPermissions() {
        String[] requested;
        try {
            // GET_PERMISSIONS fills requestedPermissions with the manifest's uses-permission
            // entries.
            requested = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for this app's own package; if it fails, nothing is requested.
            return;
        }
        // requestedPermissions is null when the manifest declares no permissions.
        if (requested == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : requested) {
            // Only permissions not granted are asked for, so when all are granted no prompt is
            // shown.
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // requestPermissions is never called with an empty array.
        if (!missing.isEmpty()) {
            // The answer comes to onRequestPermissionsResult with REQUEST_PERMISSIONS as its
            // request code.
            requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    /** This screen, for code that is written as if in a fragment. */
    protected Activity getActivity() {
        return this;
    }

    /** Starts the auto-lock countdown again, with the auto-lock time now set. */
    protected void resetPasscodeLock() {
        // The same call as in onResume, so a changed auto-lock time takes effect at once.
        passcodeManager.onActivityResume(this);
    }

    /**
     * The action bar's title view inside the window's decor view, or null when there is none.
     */
    protected View findActionBarTitle(View decorView) {
        // Looks up the framework's own title view id by name; getIdentifier gives 0 when the
        // platform has none.
        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        View title = titleId == 0 ? null : decorView.findViewById(titleId);
        if (title != null) {
            return title;
        }
        // Fallback: the first TextView whose text equals the screen's title.
        CharSequence text = getTitle();
        return findTextView(decorView, text);
    }

    private static View findTextView(View view, CharSequence text) {
        // contentEquals compares the characters whatever CharSequence type the view holds; a null
        // title matches nothing.
        if (view instanceof TextView && text != null && text.toString().contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth first, children in order; the first match wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findTextView(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
