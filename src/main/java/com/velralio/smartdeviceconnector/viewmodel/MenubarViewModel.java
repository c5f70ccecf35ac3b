/*
 * Holds the bound title text and visibility of a menu bar and forwards a press of its back button
 * to a ViewListener as ON_CLICK_BACK.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.view.View;

import app.event.EventName;
import app.event.ViewListener;

import gueei.binding.Command;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MenubarViewModel {

    private static final Logger logger = LoggerFactory.getLogger(HomePagerViewModel.class);

    // メニューバーの表示内容
    public StringObservable bindMenubarText = new StringObservable();
    public IntegerObservable bindMenubarVisibility = new IntegerObservable();

    private ViewListener listener;

    /**
     * Must be set before the back button is pressed, because the click command calls the listener
     * without a null check.
     */
    public void setListener(ViewListener listener) {
        this.listener = listener;
    }

    /**
     * メニューバーの戻るボタンをクリックした時の処理
     */
    public Command bindOnClickMenubarButton = new Command() {
        public void Invoke(View v, Object... args) {
            logger.trace("$Command.Invoke(View, Object) - start");
            MenubarViewModel.this.listener.onEvent(EventName.ON_CLICK_BACK, null, null);
            logger.trace("$Command.Invoke(View, Object) - end");
        }
    };

    public void setMenubarVisibility(int visibility) {
        logger.trace("setMenubarVisibility(int) - start");
        // The int, e.g. View.GONE, is boxed into the IntegerObservable that the bar's visibility
        // is bound to.
        bindMenubarVisibility.set(Integer.valueOf(visibility));
        logger.trace("setMenubarVisibility(int) - end");
    }

    public void setTitleText(String title) {
        logger.trace("setTitleText(String) - start");
        bindMenubarText.set(title);
        logger.trace("setTitleText(String) - end");
    }

}
