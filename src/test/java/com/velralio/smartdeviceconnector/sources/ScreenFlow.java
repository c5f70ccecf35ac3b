/*
 * Drives Robolectric activities the way a user would. It keeps its own stack of
 * ActivityControllers and, after every action, settles: it idles the main looper, follows screens
 * the app starts, records intents sent to other apps, and pops finished screens while delivering
 * their results to the screen that asked. Finding works on shown, visible TextViews, dialogs first
 * and the top screen last, by exact trimmed text or by hint. The constructor clears process-wide
 * static caches the app keeps, so it must run before the first screen of a test is built. start
 * must come before any other call, and end closes every screen.
 */
package com.velralio.smartdeviceconnector.sources;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Drives the app's screens as a user does: taps what a screen shows and follows the screens it starts. */
public class ScreenFlow {

    /**
     * The screens in start order with the top at the head: push and peek work on the top, getLast
     * on the first.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    /** For each screen started for a result, the screen that waits for it and the start it asked (a forwarding screen's goes on). */
    private final Map<Activity, Object[]> askedBy = new HashMap<>();

    /** The screens that are not followed when the app opens them. */
    private final Set<String> passedBy = new HashSet<>();

    /** What the screens asked of other apps (a browser, a picker), the last last. */
    private final List<Intent> sentOut = new ArrayList<>();

    /**
     * Each test has an app data folder of its own, but the app's statics live on between tests:
     * the storages and file lists it keeps for the process are dropped, as a new process has none.
     */
    public ScreenFlow() throws Exception {
        // Each pair names a class and a static Map field on it; the field is read by reflection
        // and cleared.
        for (String[] cache : new String[][] {
                {"com.velralio.smartdeviceconnector.model.storage.StorageService", "serviceCache"},
                {"com.velralio.smartdeviceconnector.model.storage.StorageService", "startedServices"},
                {"com.velralio.smartdeviceconnector.view.fragment.FileListFragment", "viewModelCache"},
                // and the FileProvider's folders, which are still those of the test before
                {"androidx.core.content.FileProvider", "sCache"}}) {
            // A class or field that does not exist throws here, so every test fails at
            // construction rather than running on stale caches.
            java.lang.reflect.Field field = Class.forName(cache[0]).getDeclaredField(cache[1]);
            field.setAccessible(true);
            ((java.util.Map<?, ?>) field.get(null)).clear();
        }
        // the home menus' items read and write the settings of this test's store, as in a new process
        for (com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem item
                : com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem.values()) {
            // ReflectionHelpers replaces the private settings fields of every NavigationMenuItem
            // constant, since an enum's constants live as long as the class loader.
            org.robolectric.util.ReflectionHelpers.setField(item, "navigationSetting",
                    com.velralio.smartdeviceconnector.model.setting.SettingFactory.createSetting(
                            com.velralio.smartdeviceconnector.model.setting.SettingType.NAVIGATION, null));
            org.robolectric.util.ReflectionHelpers.setField(item, "navigationOrderSetting",
                    com.velralio.smartdeviceconnector.model.setting.SettingFactory.createSetting(
                            com.velralio.smartdeviceconnector.model.setting.SettingType.NAVIGATION_ORDER, null));
        }
        // nor the result of a Dropbox sign-in
        com.dropbox.core.android.AuthActivity.result = null;
    }

    public ScreenFlow start(Intent intent) throws Exception {
        return start(intent, null);
    }

    /**
     * Pauses and stops the screen below as the platform does, pushes the new controller, and
     * records whom it answers before setup. Recording first matters: setup's create, start and
     * resume may already finish the screen, and settle then looks the screen up in askedBy.
     */
    @SuppressWarnings("unchecked")
    private ScreenFlow start(Intent intent, Object[] asked) throws Exception {
        // The intent must name an explicit component; an implicit intent has none and throws here.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        stack.push(controller);
        if (asked != null) {
            askedBy.put(controller.get(), asked);
        }
        controller.setup();
        settle();
        return this;
    }

    /** Leaves the screens, top first, as the user going home does (they let go of the bus and the tasks they hold). */
    public void end() {
        if (!stack.isEmpty()) {
            stack.pop().pause().stop().destroy();
        }
        while (!stack.isEmpty()) {
            stack.pop().destroy();
        }
    }

    /**
     * Throws NullPointerException once end has emptied the stack.
     */
    public Activity top() {
        return stack.peek().get();
    }

    /** The screen started first, under the others. */
    public Activity first() {
        return stack.getLast().get();
    }

    /** The last thing a screen asked of another app, or null. */
    public Intent lastSentOut() {
        return sentOut.isEmpty() ? null : sentOut.get(sentOut.size() - 1);
    }

    /** Screens of this kind that the app opens are not followed, as a user closes them at once. */
    public ScreenFlow passBy(Class<? extends Activity> screen) {
        passedBy.add(screen.getName());
        return this;
    }

    /** Runs what is queued, starts the screens asked for and returns from the finished ones. */
    public void settle() throws Exception {
        // Up to 30 rounds. Each round idles the main looper and then handles one event: a started
        // screen of this app is followed, or dropped when passed by; a started intent for another
        // app is recorded; or a finished screen is popped and its result delivered. A round with
        // nothing to handle returns. After 30 rounds it returns without error.
        for (int round = 0; round < 30; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Activity top = top();
            // getNextStartedActivity takes the intent off the shadow's queue, so each start is
            // handled only once.
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(top.getPackageName())) {
                if (!passedBy.contains(next.getComponent().getClassName())) {
                    // a screen started to forward its result answers in place of the screen that started it
                    start(next, (next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0 ? askedBy.remove(top)
                            : requestCode(next) >= 0 ? new Object[] {top, next} : null);
                }
                continue;
            }
            if (next != null) {
                // Starts of other packages or without a component are only kept for lastSentOut;
                // no screen is built for them.
                sentOut.add(next);
            }
            // stack.size() > 1 keeps the first screen on the stack even when it finishes, so top()
            // stays valid and a test can still read that screen's result.
            if (top.isFinishing() && stack.size() > 1) {
                ShadowActivity finished = shadowOf(top);
                Object[] asker = askedBy.remove(top);
                // and the oldest start asked is taken off the queue, as before (answer takes the last)
                shadowOf(top).getNextStartedActivityForResult();
                // a screen that finished under another one was stopped already
                ActivityController<? extends Activity> done = stack.pop();
                // The lifecycle monitor tells whether the finished screen is still resumed; only
                // then does it need pause and stop before destroy.
                if (androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(top)
                        == androidx.test.runner.lifecycle.Stage.RESUMED) {
                    done.pause().stop();
                }
                done.destroy();
                if (asker != null) {
                    // receiveResult with the intent the asker started calls the asker's
                    // onActivityResult with the finished screen's code and data.
                    shadowOf((Activity) asker[0]).receiveResult((Intent) asker[1], finished.getResultCode(), finished.getResultIntent());
                }
                // A screen below that has also finished is left stopped; the next round pops it in
                // turn.
                if (!top().isFinishing()) {
                    stack.peek().restart().resume();
                }
                continue;
            }
            return;
        }
    }

    /** The request code the app started this screen with (less than 0: it waits for no result). */
    private static int requestCode(Intent started) {
        List<ShadowActivity.IntentForResult> asked = org.robolectric.util.ReflectionHelpers.getField(
                shadowOf(androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()), "startedActivitiesForResults");
        int code = -1;
        for (ShadowActivity.IntentForResult each : asked) {
            code = each.intent.filterEquals(started) ? each.requestCode : code;
        }
        return code;
    }

    /**
     * Searches each window, dialogs first and the screen last. From the found view it walks up to
     * the first list row or clickable view and clicks that, so a tap on a row's label selects the
     * row.
     */
    public ScreenFlow tap(String text) throws Exception {
        // lists fill from other threads: the text may come a moment later
        waitFor(text);
        View target = null;
        for (View root : windows()) {
            // a button that shows the text before a title or label that shows it
            target = target != null ? target : find(root, text, true);
            target = target != null ? target : find(root, text, false);
        }
        if (target == null) {
            throw new AssertionError("\"" + text + "\" is not on " + top().getClass().getSimpleName() + ": " + texts());
        }
        for (View v = target; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // A list row is clicked through performItemClick, so the list's item listener gets the
            // row's position and id, which a click on the row view itself would not call.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                settle();
                return this;
            }
            if (v.isClickable() || v.hasOnClickListeners()) {
                v.performClick();
                settle();
                return this;
            }
        }
        // With no clickable ancestor the view itself is clicked, which may do nothing.
        target.performClick();
        settle();
        return this;
    }

    /** A long press on the list row that shows this text. */
    ScreenFlow longTap(String text) throws Exception {
        waitFor(text);
        View row = find(top().getWindow().getDecorView(), text);
        while (row != null && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (row == null) {
            throw new AssertionError("no row \"" + text + "\" on " + top().getClass().getSimpleName() + ": " + texts());
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        settle();
        return this;
    }

    /** Another app's screen that the top screen started for a result answers it, as that app does. */
    public ScreenFlow answer(int resultCode, Intent data) throws Exception {
        // the screen asked for last, which the queue hands first (the screens under it asked before)
        ShadowActivity.IntentForResult asked = shadowOf(top()).getNextStartedActivityForResult();
        if (asked == null) {
            throw new AssertionError("nothing was started for a result from " + top().getClass().getSimpleName());
        }
        // The same asked intent is handed back, so the screen can tell which of its requests is
        // answered.
        shadowOf(top()).receiveResult(asked.intent, resultCode, data);
        settle();
        return this;
    }

    /** Turns on the switch of the row that shows this text, if it is off, as a user does. */
    public ScreenFlow switchOn(String text) throws Exception {
        // tap on the row's text toggles the switch, so the tap is skipped when the switch is
        // already on.
        return isOn(text) ? this : tap(text);
    }

    /** Whether the switch of the row that shows this text is on. */
    public boolean isOn(String text) throws Exception {
        waitFor(text);
        // Widens from the text's view to each ancestor in turn and reports the first switch in the
        // smallest subtree that holds one, which is the switch of that row.
        for (View row = find(top().getWindow().getDecorView(), text); row != null; row = (View) row.getParent()) {
            List<android.widget.CompoundButton> found = new ArrayList<>();
            switches(row, found);
            if (!found.isEmpty()) {
                return found.get(0).isChecked();
            }
        }
        throw new AssertionError("no switch by \"" + text + "\" on " + top().getClass().getSimpleName());
    }

    /**
     * Depth-first over every child, shown or not.
     */
    private static void switches(View view, List<android.widget.CompoundButton> found) {
        if (view instanceof android.widget.CompoundButton) {
            found.add((android.widget.CompoundButton) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            switches(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** Swipes the screen's first pager by this many pages (less than 0: back), as a user's swipes do. */
    public ScreenFlow swipe(int pages) throws Exception {
        // Only shown pagers are collected and the first in tree order is moved; with none on
        // screen, get(0) throws.
        List<androidx.viewpager.widget.ViewPager> pagers = new ArrayList<>();
        pagers(top().getWindow().getDecorView(), pagers);
        androidx.viewpager.widget.ViewPager pager = pagers.get(0);
        pager.setCurrentItem(pager.getCurrentItem() + pages, true);
        // A hundred 16 ms frames, about 1.6 seconds of looper time; computeScroll steps each
        // pager's scroller so the smooth scroll reaches its page and the page change runs.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            for (androidx.viewpager.widget.ViewPager each : pagers) {
                each.computeScroll();
            }
        }
        settle();
        return this;
    }

    private static void pagers(View view, List<androidx.viewpager.widget.ViewPager> found) {
        if (view instanceof androidx.viewpager.widget.ViewPager && view.isShown()) {
            found.add((androidx.viewpager.widget.ViewPager) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            pagers(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** Types into the field that shows this hint, as a user does. */
    public ScreenFlow type(String hint, String text) throws Exception {
        // The first shown field with the hint across the windows, dialogs first, is used.
        EditText field = null;
        for (View root : windows()) {
            field = field != null ? field : findHint(root, hint);
        }
        if (field == null) {
            throw new AssertionError("no field \"" + hint + "\" on " + top().getClass().getSimpleName());
        }
        // setText replaces the whole text at once and runs the field's text watchers; no key
        // events are sent.
        field.setText(text);
        settle();
        return this;
    }

    /** Settles until the top screen shows the text (work on other threads answers in its time). */
    public ScreenFlow waitFor(String text) throws Exception {
        // At most 500 polls. Each sleeps 20 ms of real time for other threads, advances the looper
        // clock by 20 ms and settles, about 10 seconds in all. The text list is read again on
        // every poll.
        for (int i = 0; i < 500 && !texts().contains(text); i++) {
            Thread.sleep(20);
            // the screen's clock goes on with the real one, so what it posted for later runs too
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            settle();
        }
        if (!texts().contains(text)) {
            throw new AssertionError("\"" + text + "\" does not come on " + top().getClass().getSimpleName() + ": " + texts());
        }
        return this;
    }

    private static EditText findHint(View view, String hint) {
        CharSequence shown = view instanceof EditText ? ((EditText) view).getHint() : null;
        // A field without a hint counts as having an empty one, which is how type with "" finds an
        // unhinted field.
        if (view instanceof EditText && view.isShown() && hint.contentEquals(shown == null ? "" : shown)) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findHint(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts that the top screen shows. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) {
            collect(root, texts);
        }
        return texts;
    }

    /** The shown dialogs of the top screen, then the screen. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        // DialogFragments' dialogs come first, then other shown dialogs not already added, then
        // the screen, so searches see a dialog's text before the same text underneath it.
        if (top() instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) top()).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                        && ((DialogFragment) fragment).getDialog().isShowing()) {
                    roots.add(((DialogFragment) fragment).getDialog().getWindow().getDecorView());
                }
            }
        }
        // and those it shows itself
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // getShownDialogs also keeps dialogs that have since closed, so isShowing filters
            // those out.
            if (dialog.isShowing() && !roots.contains(dialog.getWindow().getDecorView())) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    /** The back key, as the device hands it to the screen's focused view and then to the screen. */
    ScreenFlow back() throws Exception {
        // A down and an up event, so the screen sees a whole press; onBackPressed runs on the up
        // event.
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
        return this;
    }

    private static View find(View view, String text) {
        return find(view, text, false);
    }

    /**
     * A match needs the view and its ancestors shown, some area visible on screen, and text equal
     * to the target after trimming; with button true, only Buttons match. It returns the first
     * match depth-first.
     */
    private static View find(View view, String text, boolean button) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && (!button || view instanceof android.widget.Button) && view.getGlobalVisibleRect(new Rect())
                && text.contentEquals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, button);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        // The same visibility rules as find, so every text listed here can also be tapped; texts
        // empty after trimming are left out.
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
