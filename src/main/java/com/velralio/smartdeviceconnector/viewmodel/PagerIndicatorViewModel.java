/*
 * Drives the page indicator of a three-dot tutorial pager. setViewPager installs the adapter,
 * registers this object for page changes and applies page 0, so the indicator is right before any
 * swipe. Each page selection updates the bound icon and visibility observables. Back handling
 * steps the pager one page back, and the OK command asks, through the event aggregator, for the
 * activity to finish.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.util.SparseArray;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import app.event.EventName;
import com.velralio.smartdeviceconnector.viewmodel.adapter.TutorialPagerAdapter;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.IntegerObservable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PagerIndicatorViewModel implements ViewPager.OnPageChangeListener{

	private static final Logger logger = LoggerFactory.getLogger(PagerIndicatorViewModel.class);

	private EventAggregator eventAggregator;

	private ViewPager viewPager;

	public IntegerObservable bindPositionIcon1 = new IntegerObservable();
	public IntegerObservable bindPositionIcon2 = new IntegerObservable();
	public IntegerObservable bindPositionIcon3 = new IntegerObservable();

	public IntegerObservable bindPagePositionLayoutVisibility = new IntegerObservable();

	public IntegerObservable bindOkButtonLayoutVisibility = new IntegerObservable();

	/**
	 * setEventAggregator must have been called before the button is tapped.
	 */
	public Command bindOnClickOkButton = new Command() {

		@Override
		public void Invoke(View view, Object... args) {
			logger.trace("$Command.Invoke(View, Object) - start");

			eventAggregator.publish(EventName.REQUEST_FINISH_ACTIVITY.name(), null, null);

			logger.trace("$Command.Invoke(View, Object) - end");
		}
	};

	public void setEventAggregator(EventAggregator eventAggregator) {
		this.eventAggregator = eventAggregator;
	}

	/**
	 * Returns true when it moved back a page. On page 0 it returns false so the caller handles
	 * back itself. Needs setViewPager first.
	 */
	public boolean dispatchKeyEventBack() {
		logger.trace("dispatchKeyEventBack() - start");

		int page = viewPager.getCurrentItem();

		boolean handled = true;
		if (page != 0) {
			viewPager.setCurrentItem(--page);
		} else {
			handled = false;
		}

		logger.trace("dispatchKeyEventBack() - end");
		return handled;
	}

	public void setViewPager(ViewPager viewPager) {
		logger.trace("setViewPager(ViewPager) - start");

		this.viewPager = viewPager;
		TutorialPagerAdapter adapter = new TutorialPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(this);
		onPageSelected(0);

		logger.trace("setViewPager(ViewPager) - end");
	}

	@SuppressWarnings("serial")
	@Override
	public void onPageSelected(int position) {
		logger.trace("onPageSelected(int) - start");

		// Positions 0 to 2 map to the three indicator icons. Any other position has no entry.
		final SparseArray<IntegerObservable> resourceIdMap = new SparseArray<IntegerObservable>()
		{
			{
				put(0, bindPositionIcon1);
				put(1, bindPositionIcon2);
				put(2, bindPositionIcon3);
			}
		};

		IntegerObservable selectedResource = resourceIdMap.get(position);

		// A position past the third, e.g. 3, hides the dots and shows the OK button instead.
		if (selectedResource == null) {
			bindPagePositionLayoutVisibility.set(View.INVISIBLE);
			bindOkButtonLayoutVisibility.set(View.VISIBLE);
		} else {
			bindPagePositionLayoutVisibility.set(View.VISIBLE);
			bindOkButtonLayoutVisibility.set(View.INVISIBLE);
			// All three icons are reset before the selected one is marked, so exactly one shows as
			// selected.
			bindPositionIcon1.set(DrawableIds.ICON_UNSELECTED);
			bindPositionIcon2.set(DrawableIds.ICON_UNSELECTED);
			bindPositionIcon3.set(DrawableIds.ICON_UNSELECTED);
			selectedResource.set(DrawableIds.ICON_SELECTED);
		}

		logger.trace("onPageSelected(int) - end");
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		//NOP
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		//NOP
	}
}
