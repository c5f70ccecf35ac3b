package com.velralio.smartdeviceconnector.model.util;

import android.app.Activity;
import android.content.Intent;

import com.velralio.smartdeviceconnector.MyApplication;

/**
 * Starts activities in a common way. Before an activity is started, the pending restart flag,
 * the launching activity class and the debug flag are stored in MyApplication.
 */
public final class ActivityLauncher {

    /**
     * A utility class with static methods only, so it is never instantiated.
     */
    private ActivityLauncher() {
    }

    /**
     * Starts an activity from another activity which does not expect any return from the activity
     * being started.
     * 
     * @param activity activity
     * @param intent intent
     */
    public static void startActivity(final Activity activity, final Intent intent) {
        startActivityWithFlag(activity, intent, false);
    }

    /**
     * Starts an activity from another activity and expects a return from the activity being
     * started. This method allows an integer request code to distinguish the results if more than
     * one activity is called
     * 
     * @param activity activity
     * @param intent intent
     * @param requestCode requestCode
     */
    public static void startActivityForResult(final Activity activity,
            final Intent intent, final int requestCode) {
        startActivityForResultWithFlag(activity, intent, requestCode, false);
    }

    /**
     * Starts an activity from another activity and expects a return from the activity being
     * started. This method allows an integer request code to distinguish the results if more than
     * one activity is called. The debug flag is stored in MyApplication.
     * 
     * @param activity activity
     * @param intent intent
     * @param requestCode requestCode
     * @param isDebuggable isDebuggable
     */
    public static void startActivityForResultWithFlag(final Activity activity,
            final Intent intent,
            final int requestCode, final boolean isDebuggable) {
        // The application state is updated before the launch, so the started activity already sees
        // the pending-restart flag and the caller's class.
        prepareLaunch(activity, isDebuggable);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts an activity from another activity which does not expect any return from the activity
     * being started. The debug flag is stored in MyApplication.
     * 
     * @param activity activity
     * @param intent intent
     * @param isDebuggable isDebuggable
     */
    public static void startActivityWithFlag(final Activity activity, final Intent intent,
            final boolean isDebuggable) {
        prepareLaunch(activity, isDebuggable);
        activity.startActivity(intent);
    }

    /**
     * Prepares the application for launch: sets the pending restart to true and stores the
     * activity class and the debug flag.
     * 
     * @param activity
     * @param isDebuggable
     */
    private static void prepareLaunch(final Activity activity,
            final boolean isDebuggable) {
        MyApplication app = (MyApplication) activity.getApplication();
        app.setPendingRestart(true);
        app.setActivityClass(activity.getClass());
        app.setDebugEnabled(isDebuggable);
    }
}
