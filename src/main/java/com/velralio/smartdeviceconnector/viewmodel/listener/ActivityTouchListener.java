/*
 * Turns vertical flings on a view into showing or hiding an Activity's control bars. onTouch feeds
 * every event to a GestureDetector. The detector calls the nested FlingListener, which looks up
 * the views with ids footer, applicaton_bar and indicator in the Activity. A fast downward fling
 * makes the footer view visible and animates all three views in. A fast upward fling animates them
 * out and sets the footer view to GONE once the animation ends.
 */
package com.velralio.smartdeviceconnector.viewmodel.listener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * タッチイベントをActivityで発生させるListenerです.
 */
public class ActivityTouchListener implements android.view.View.OnTouchListener {
    private static final Logger logger = LoggerFactory.getLogger(ActivityTouchListener.class);
    private GestureDetector gestureDetector;
    private GestureDetector.SimpleOnGestureListener gestureListener;

    /**
     * Activityを指定するコンストラクタです.
     *
     * @param activity
     *            ActivityのContext
     */
    public ActivityTouchListener(Activity activity) {
        // The Activity is kept only by the gesture listener, which needs it to find views and read
        // display metrics when a fling arrives.
        gestureListener = new FlingListener(activity);
        // The detector is built on the application context, while view lookups go through the
        // Activity held by the gesture listener.
        gestureDetector = new GestureDetector(MyApplication.getAppContext(), gestureListener);
    }

    /**
     * {@inheritDoc}
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        logger.trace("onTouch(View, MotionEvent) - start");
        // Whether the touch counts as consumed is left entirely to the detector's result.
        boolean result = gestureDetector.onTouchEvent(event);
        logger.trace("onTouch(View, MotionEvent) - end");
        return result;
    }

    /**
     * Reacts only to vertical velocity and ignores horizontal motion. The thresholds are compared
     * after the velocity is scaled by the display density, so the same physical swipe speed
     * triggers on any screen.
     */
    private static class FlingListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * The thresholds are symmetric: at or above +1000 units after scaling counts as a downward
         * fling, at or below -1000 as an upward one. Anything in between does nothing.
         */
        private static final float FLING_THRESHOLD = 1000;
        private static final float REVERSE_FLING_THRESHOLD = -1000;

        private Activity activity;

        public FlingListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            logger.trace("onFling(MotionEvent, MotionEvent, float, float) - start");
            // The visibility of the view with id footer decides both branches. The other two views
            // are only animated alongside it.
            final View control = activity.findViewById(R.id.footer);
            View topLayer = activity.findViewById(R.id.applicaton_bar);
            View footer = activity.findViewById(R.id.indicator);

            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // For example, velocityY 3000 px/s with scaledDensity 2 gives 1500, which exceeds 1000
            // and shows the controls. The same fling at scaledDensity 4 gives 750 and is ignored.
            float dpyVelocity = velocityY / metrics.scaledDensity;

            if (dpyVelocity > FLING_THRESHOLD) {
                // If the controls are already shown, the method returns without restarting the
                // animation.
                if (control.getVisibility() == View.VISIBLE) {
                    logger.trace("onFling(MotionEvent, MotionEvent, float, float) - end");
                    return false;
                }
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.show_controls);
                // The view is made visible before its show animation starts so that the animation
                // can be seen.
                control.setVisibility(View.VISIBLE);

                control.startAnimation(animation);
                topLayer.startAnimation(animation);
                footer.startAnimation(animation);
            } else if (dpyVelocity < REVERSE_FLING_THRESHOLD) {
                // If the controls are already gone, the method returns at once, so a repeated
                // upward fling does not replay the hide animation.
                if (control.getVisibility() == View.GONE) {
                    logger.trace("onFling(MotionEvent, MotionEvent, float, float) - end");
                    return false;
                }
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.hide_controls);
                // The view is set to GONE only after the animation finishes. Hiding it first would
                // cut the animation off.
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        logger.trace("$AnimationListener.onAnimationEnd(Animation) - start");
                        control.setVisibility(View.GONE);
                        logger.trace("$AnimationListener.onAnimationEnd(Animation) - end");
                    }
                });
                control.startAnimation(animation);
                topLayer.startAnimation(animation);
                footer.startAnimation(animation);
            }

            // The controls are animated whatever the result, and the return value comes from the
            // base class implementation.
            boolean result = super.onFling(e1, e2, velocityX, velocityY);
            logger.trace("onFling(MotionEvent, MotionEvent, float, float) - end");
            return result;
        }
    }
}
