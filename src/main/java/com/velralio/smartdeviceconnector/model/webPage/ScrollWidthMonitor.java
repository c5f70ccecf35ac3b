/*
 * Holds a process-wide flag that is set when page JavaScript reports a scroll width through
 * onScrollWidth and is read back with consumeScrollWidth. Both go through synchronized methods
 * because JavaScript interface calls arrive on a WebView thread, not on the caller's thread.
 */
package com.velralio.smartdeviceconnector.model.webPage;

import android.webkit.JavascriptInterface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * スクロール幅の受信状態を管理します。
 */
public final class ScrollWidthMonitor {

    private static final Logger LOG = LoggerFactory.getLogger(ScrollWidthMonitor.class);

    /**
     * インスタンス
     */
    private static final ScrollWidthMonitor INSTANCE = new ScrollWidthMonitor();

    private boolean scrollWidthReceived = false;

    private ScrollWidthMonitor() {}

    public static ScrollWidthMonitor getInstance() {
        return INSTANCE;
    }

    private synchronized void setScrollWidthReceived(boolean value) {
        scrollWidthReceived = value;
    }

    public String getClassName() {
        return ScrollWidthMonitor.class.getSimpleName();
    }

    /**
     * Returns the flag and clears it in one step, so each report is seen as true only once.
     */
    public synchronized boolean consumeScrollWidth() {
        boolean result = scrollWidthReceived;
        scrollWidthReceived = false;
        return result;
    }

    @JavascriptInterface
    public void onScrollWidth(String w) {

        LOG.info("onScrollWidth : " + w);
        setScrollWidthReceived(true);
    }
}
