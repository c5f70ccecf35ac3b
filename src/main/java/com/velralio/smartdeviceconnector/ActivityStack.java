/*
 * Keeps three separate stacks of Activity instances, one per StackType, and forType hands out the
 * shared stack for a given flow. Screens are pushed as they open and removed as they close.
 * finishAll and clearOthersAndPush pop entries and call finish on them, so a whole flow can be
 * closed at once.
 */
package com.velralio.smartdeviceconnector;

import android.app.Activity;

import java.util.EnumMap;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActivityStack {
    private static final Logger logger = LoggerFactory.getLogger(ActivityStack.class);

    public static enum StackType {
        NORMAL,
        SC_LOGIN_MFP, SC_LOCKED_PRINT
    }

    /**
     * These three must be declared above the map, because its initializer block reads them during
     * static initialization. If the map were declared first, it would store nulls.
     */
    private static ActivityStack normalStack = new ActivityStack();
    private static ActivityStack scLoginMfpStack = new ActivityStack();
    private static ActivityStack scLockedPrintStack = new ActivityStack();
    private static final EnumMap<StackType, ActivityStack> stacksByType = new EnumMap<StackType, ActivityStack>(StackType.class) {
        {
            put(StackType.NORMAL, normalStack);
            put(StackType.SC_LOGIN_MFP, scLoginMfpStack);
            put(StackType.SC_LOCKED_PRINT, scLockedPrintStack);
        }
    };

    private Stack<Activity> activities = new Stack<>();

    private ActivityStack() {

    }

    public static ActivityStack forType(StackType type) {
        return stacksByType.get(type);
    }

    public void finishAll() {
        while (!activities.isEmpty()) {
            // Pops from the top, so the most recently pushed Activity is finished first, and the
            // stack is empty on return.
            Activity activity = activities.pop();
            activity.finish();
            logger.info("Destroy " + activity.toString());
        }
    }

    public void clearOthersAndPush(Activity activity) {
        while (!activities.isEmpty()) {
            Activity remainedActivity = activities.pop();
            // Entries of the same class as the argument, including the argument itself, are
            // dropped from the stack without being finished. Pushing an instance that is already
            // stacked therefore leaves it there exactly once.
            if (remainedActivity.getClass() != activity.getClass()) {
                remainedActivity.finish();
                logger.info("Destroy " + remainedActivity.toString());
            }
        }
        push(activity);
    }

    public void remove(Activity activity) {
        if (null == activity) {
            return;
        }
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    public void push(Activity activity) {
        if (null == activity) {
            return;
        }
        activities.push(activity);
    }
}
