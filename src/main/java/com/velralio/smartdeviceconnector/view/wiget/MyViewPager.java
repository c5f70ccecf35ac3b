/*
 * A ViewPager that reports no collection information to accessibility services and swallows
 * exceptions raised while deciding whether to intercept touch events. Both constructors install
 * the accessibility delegate right after the superclass constructor, so every instance built
 * through them carries it.
 */
package com.velralio.smartdeviceconnector.view.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.viewpager.widget.ViewPager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * タッチイベントの例外を無視するViewPagerのカスタムView
 */
public class MyViewPager extends ViewPager {

    /**
     * ロガー
     */
    private static final Logger logger = LoggerFactory.getLogger(MyViewPager.class);

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public MyViewPager(Context context) {
        super(context);
        initAccessibility();
    }

    /**
     * アクセシビリティ初期化
     */
    private void initAccessibility() {
        setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                // The default node info is filled in first, so clearing it afterwards removes only
                // the collection info and keeps everything else the pager reports.
                super.onInitializeAccessibilityNodeInfo(host, info);

                // CollectionInfoを設定しない
                info.setCollectionInfo(null);
            }
        });
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs AttributeSet
     */
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAccessibility();
    }

    /**
     * OnInterceptTouchEvent
     *
     * @param ev MotionEvent
     * @return boolean
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        logger.trace("onInterceptTouchEvent(MotionEvent) - start");

        // Any Exception thrown by ViewPager's own interception logic is caught and logged at warn
        // level instead of propagating out of touch dispatch.
        try {
            boolean onInterceptTouchEvent = super.onInterceptTouchEvent(ev);
            logger.trace("onInterceptTouchEvent(MotionEvent) - end");
            return onInterceptTouchEvent;
        } catch (Exception e) {
            logger.warn("onInterceptTouchEvent(MotionEvent) - exception ignored", e);
            logger.trace("onInterceptTouchEvent(MotionEvent) - end");
            // Returning false means the pager does not take over this event, so the touch stays
            // with the child views.
            return false;
        }
    }
}
