package com.velralio.smartdeviceconnector.view.activity;

import android.app.Activity;
import android.os.Bundle;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.viewmodel.MenuListScreen;

import gueei.binding.labs.EventAggregator;

/**
 * Customizes the home screen's top menus: which are shown (switches) and in what order (drag).
 * The home screen rebuilds its pagers when this screen returns.
 */
public class NavigationActivity extends BaseActivity {

    private MenuListScreen screen;

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected boolean isHomeEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_navigation);
        screen = new MenuListScreen();
        screen.setEventAggregator(EventAggregator.getInstance(this));
        screen.initView(this);
        setResult(Activity.RESULT_OK);
    }

    @Override
    protected void onResume() {
        super.onResume();
        screen.onResume();
    }

    @Override
    protected void onPause() {
        screen.onPause();
        super.onPause();
    }
}
