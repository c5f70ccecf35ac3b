/*
 * Reports ViewPager page changes to an EventAggregator under EventName.ON_PAGE_SELECTED. When
 * scrolling settles, it publishes the pager with no options. When a page is selected, it publishes
 * the pager with a Bundle holding the position. Before the first of those, it publishes one extra
 * option-less event. When a drag begins on the pager with id thumbnail, it also publishes
 * View.GONE under CHANGE_VISIBILITY_ADD_FILE_BUTTON.
 */
package com.velralio.smartdeviceconnector.viewmodel.listener;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.velralio.smartdeviceconnector.R;

import app.event.EventName;
import app.event.ExtraKey;

import gueei.binding.labs.EventAggregator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 画面の変更を通知するListenerです.
 *
 */
public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private static final Logger logger = LoggerFactory.getLogger(PageChangeListener.class);

    /** 初回フラグ(初回作成時のみ通知をEventAggregatorに送信する) */
    private boolean initialSelection = true;
    private EventAggregator eventAggregator;
    private ViewPager viewPager;

    /**
     * EventAggregatorを指定するコンストラクタです.
     *
     * @param eventAggregator
     *            イベントアグリゲータ
     * @param viewPager
     *            イベントを送信するView
     */
    public PageChangeListener(EventAggregator eventAggregator, ViewPager viewPager) {
        this.eventAggregator = eventAggregator;
        this.viewPager = viewPager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // A null options Bundle here lets subscribers tell a settled scroll apart from a
                // selection, which always carries the position.
                eventAggregator.publish(EventName.ON_PAGE_SELECTED.name(),
                        viewPager, null);
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                // The id check limits this publish to the thumbnail pager, so other pagers sharing
                // this listener never hide the button.
                if (viewPager.getId() == R.id.thumbnail) {
                    // サムネイル画面のページ変更時のみ通知
                    eventAggregator.publish(EventName.CHANGE_VISIBILITY_ADD_FILE_BUTTON.name(),
                            View.GONE, null);
                }
                break;
            default:
            break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageSelected(int position) {
        logger.trace("onPageSelected(int) - start");
        // 初回(画面作成時)はViewPager引数1つで通知
        if (initialSelection) {
            // The flag is cleared before publishing, so the option-less event goes out only on the
            // first selection this listener sees.
            initialSelection = false;
            eventAggregator.publish(EventName.ON_PAGE_SELECTED.name(), viewPager, null);
        }
        // The position is stored under the name of ExtraKey.POSITION, so subscribers read it with
        // that same key.
        Bundle options = new Bundle();
        options.putInt(ExtraKey.POSITION.name(), position);

        eventAggregator.publish(EventName.ON_PAGE_SELECTED.name(), viewPager, options);
        logger.trace("onPageSelected(int) - end");
    }
}
