package com.velralio.smartdeviceconnector.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import androidx.viewpager.widget.ViewPager;

import com.box.androidsdk.content.BoxConfig;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.service.BackgroundService;
import com.velralio.smartdeviceconnector.view.activity.HomeActivity;
import com.velralio.smartdeviceconnector.view.activity.NfcWriteLockedPrintInfoActivity;
import com.velralio.smartdeviceconnector.view.activity.PasscodeInputActivity;
import com.velralio.smartdeviceconnector.viewmodel.EulaViewModel;

import gueei.binding.labs.EventAggregator;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.BoxStandIn;

/**
 * The settings screens, opened from the home screen's settings menu as a user does: a passcode set
 * there is asked for on the next start and a wrong one is refused; a changed setting is kept across
 * a restart of the application; the settings backed up to a cloud storage signed in from the home
 * screen come back on restore, and a damaged backup is refused; a shortcut made in the locked print
 * settings is pinned, and the launcher's start of it opens locked printing alone.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The screens started, the top one first. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    /** For each started screen, the screen its result goes to. */
    private final Map<Activity, Asked> answerTo = new HashMap<>();

    @Before
    public void agreeToEula() {
        // the agreement as the EULA screen records it (its store version lookup is left out)
        EulaViewModel eula = new EulaViewModel();
        eula.setEventAggregator(EventAggregator.getInstance(RuntimeEnvironment.getApplication()));
        eula.bindOnEulaAgree.Invoke(null);
    }

    @Test
    public void passcodeSetIsAskedOnTheNextStartAndAWrongOneRefused() throws Exception {
        startHome();
        menu("Passcode");
        top().findViewById(R.id.passcode_layout).performClick();
        settle();
        type("1234");
        type("1234");
        assertTrue(((CheckBox) top().findViewById(R.id.passcode_check)).isChecked());

        // the user leaves the app: its screens close and the screen goes off
        leaveApp();

        // the next start asks for the passcode before the home screen can be used
        startHome();
        assertTrue(top() instanceof PasscodeInputActivity);
        type("9999");
        assertTrue("a wrong passcode is refused", top() instanceof PasscodeInputActivity);
        type("1234");
        assertTrue(top() instanceof HomeActivity);
    }

    @Test
    public void aChangedSettingIsKeptAcrossARestart() throws Exception {
        startHome();
        menu("Other settings");
        CheckBox twoColour = top().findViewById(R.id.two_color_print_check);
        assertFalse(twoColour.isChecked());
        twoColour.performClick();
        leaveApp();

        restartApplication();

        startHome();
        menu("Other settings");
        assertTrue(((CheckBox) top().findViewById(R.id.two_color_print_check)).isChecked());
        assertEquals(View.VISIBLE, top().findViewById(R.id.two_color_print_text).getVisibility());
    }

    @Test
    public void aBackupSavedToACloudStorageRestoresAChangedSettingAndADamagedOneIsRefused() throws Exception {
        File cloud = tmp.newFolder("box");
        assertTrue(new File(cloud, "backup").mkdirs());
        try (BoxStandIn box = new BoxStandIn(cloud, "standin-box-token", "user@example.com")) {
            BoxConfig.API_URL = box.getUrl() + "/2.0";
            BoxConfig.UPLOAD_URL = box.getUrl() + "/api/2.0";
            startHome();
            // Box's page of the home screen, six before the printer's: the user signs in there
            for (int i = 0; i < 6; i++) {
                swipe(-1);
            }
            tap("Sign in");
            waitFor("backup");
            // the setting as backed up
            menu("Connection");
            tap(WARN);
            back();

            menu("Backup and restore");
            tap("Back up");
            tap("Box");
            tap("backup");
            tap("Save here");
            // the file name offered, then the amount to transfer
            tap("OK");
            tap("OK");
            waitFor("The backup file was saved.");
            tap("OK");
            File[] saved = new File(cloud, "backup").listFiles();
            assertEquals(1, saved.length);

            // the setting changed after the backup
            menu("Connection");
            tap(WARN);
            assertTrue(((CompoundButton) waitFor(WARN)).isChecked());
            back();

            restore(saved[0].getName());
            waitFor("The settings were restored.");
            tap("OK");
            menu("Connection");
            assertFalse("the setting is back as it was backed up", ((CompoundButton) waitFor(WARN)).isChecked());

            // a backup cut short on its way is refused, and nothing of it is restored
            byte[] whole = Files.readAllBytes(saved[0].toPath());
            Files.write(new File(cloud, "backup/damaged.connector").toPath(), Arrays.copyOf(whole, whole.length / 2));
            tap(WARN);
            back();
            restore("damaged.connector");
            waitFor("The backup failed.");
            tap("OK");
            back();
            back();
            menu("Connection");
            assertTrue(((CompoundButton) waitFor(WARN)).isChecked());
        }
    }

    private static final String WARN = "Warn when on mobile data";

    /** Restore, from Box's backup folder, of the file named; the restore confirmed and the amount to transfer too. */
    private void restore(String file) throws Exception {
        menu("Backup and restore");
        tap("Restore");
        tap("Box");
        tap("backup");
        tap(file);
        tap("OK");
        tap("OK");
    }

    @Test
    public void aLockedPrintShortcutIsCreatedAndStartsLockedPrinting() throws Exception {
        // a phone with NFC, where locked printing can be turned on among the menus
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        startHome();
        menu("Customize menus");
        tap("Locked print");
        back();

        // the locked print menu's settings: its password, then the shortcut, under the name offered
        show("Start");
        tap("Settings");
        tap("Print password");
        typeText("1234");
        tap("OK");
        tap("Create shortcut");
        tap("OK");
        tap("Add");
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Shortcut", pinned.get(0).getShortLabel().toString());
        leaveApp();

        // the launcher starts what the shortcut holds: the locked print menu alone, which waits for the device's touch
        start(pinned.get(0).getIntent());
        assertTrue(top().getClass().getSimpleName(), top() instanceof NfcWriteLockedPrintInfoActivity);
        // given up there, the shortcut's session ends
        Activity home = stack.getLast().get();
        back();
        assertTrue(home.isFinishing());
    }

    // --- the way through the screens, as a user goes

    private Activity top() {
        return stack.peek().get();
    }

    /** The launcher's start; what it opens over the home screen first (the version-up guidance) is not followed. */
    private void startHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), false);
        while (shadowOf(top()).peekNextStartedActivity() != null
                && !PasscodeInputActivity.class.getName().equals(
                        shadowOf(top()).peekNextStartedActivity().getComponent().getClassName())) {
            shadowOf(top()).getNextStartedActivity();
        }
        settle();
    }

    private void start(Intent intent) throws Exception {
        start(intent, true);
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, boolean follow) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.push(controller);
        controller.setup();
        idle();
        if (follow) {
            settle();
        }
    }

    /** Runs what is queued, starts the screens asked for and returns the results of the finished ones. */
    private void settle() throws Exception {
        for (int round = 0; round < 30; round++) {
            idle();
            Activity from = top();
            Intent next = shadowOf(from).getNextStartedActivity();
            ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(from.getPackageName())) {
                // a screen started to forward its result answers in place of the screen that started it
                Asked forward = (next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0 ? answerTo.put(from, null) : null;
                start(next, false);
                answerTo.put(top(), forward != null ? forward : asked.requestCode >= 0 ? new Asked(from, asked) : null);
                continue;
            }
            if (from.isFinishing() && stack.size() > 1) {
                // a screen that finished under another one was stopped already
                ActivityController<? extends Activity> done = stack.pop();
                if (ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(from) == Stage.RESUMED) {
                    done.pause().stop();
                }
                done.destroy();
                Asked asker = answerTo.remove(from);
                if (asker != null) {
                    shadowOf(asker.from).receiveResult(asker.asked.intent, shadowOf(from).getResultCode(),
                            shadowOf(from).getResultIntent());
                }
                if (!top().isFinishing()) {
                    stack.peek().restart().resume();
                }
                continue;
            }
            return;
        }
    }

    /** The screen that waits for a screen's result, and what it asked. */
    private static final class Asked {
        final Activity from;
        final ShadowActivity.IntentForResult asked;

        Asked(Activity from, ShadowActivity.IntentForResult asked) {
            this.from = from;
            this.asked = asked;
        }
    }

    /** Swipes the home screen's menus to the menu that shows the item (forward, then back), and taps it. */
    private void menu(String item) throws Exception {
        show(item);
        tap(item);
    }

    /** Swipes the home screen's menus to the menu that shows the text (forward, then back). */
    private void show(String text) throws Exception {
        int count = ((ViewPager) top().findViewById(R.id.thumbnail)).getAdapter().getCount();
        for (int i = 0; find(text) == null && i < 2 * count; i++) {
            swipe(i < count ? 1 : -1);
        }
    }

    /** A swipe to the next (1) or previous (-1) menu: the pager scrolls there, settles, and the other pagers follow. */
    private void swipe(int direction) {
        ViewPager pager = top().findViewById(R.id.thumbnail);
        pager.setCurrentItem(pager.getCurrentItem() + direction, true);
        List<ViewPager> pagers = new ArrayList<>();
        pagers(top().getWindow().getDecorView(), pagers);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            for (ViewPager each : pagers) {
                each.computeScroll();
            }
        }
    }

    private static void pagers(View view, List<ViewPager> found) {
        if (view instanceof ViewPager) {
            found.add((ViewPager) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pagers(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Taps what shows the text, in a dialog in front or on the screen, once it has come. */
    private void tap(String text) throws Exception {
        View target = waitFor(text);
        for (View v = target; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            if (v.isClickable() || v.hasOnClickListeners()) {
                v.performClick();
                settle();
                return;
            }
        }
        target.performClick();
        settle();
    }

    /** Waits, as a user does, until the text shows (work on other threads answers in its time). */
    private View waitFor(String text) throws Exception {
        View found = find(text);
        for (int i = 0; found == null && i < 500; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            settle();
            found = find(text);
        }
        assertNotNull("\"" + text + "\" on " + top().getClass().getSimpleName() + ": " + texts(), found);
        return found;
    }

    /** The windows in front: the shown dialog, then the screen. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(0, dialog.getWindow().getDecorView());
            }
        }
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    private View find(String text) {
        for (View root : windows()) {
            View found = shownText(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View shownText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())
                && text.contentEquals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) {
            texts(root, texts);
        }
        return texts;
    }

    private static void texts(View view, List<String> texts) {
        if (view.isShown() && view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Types into the field shown in front. */
    private void typeText(String text) throws Exception {
        for (View root : windows()) {
            EditText field = field(root);
            if (field != null) {
                field.setText(text);
                settle();
                return;
            }
        }
        throw new AssertionError("no field on " + top().getClass().getSimpleName() + ": " + texts());
    }

    private static EditText field(View view) {
        if (view instanceof EditText && view.isShown()) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the passcode keys. */
    private void type(String digits) throws Exception {
        for (char digit : digits.toCharArray()) {
            tap(String.valueOf(digit));
        }
    }

    /** The app's screens close and the phone's screen goes off, as the background service sees it. */
    private void leaveApp() {
        while (!stack.isEmpty()) {
            stack.pop().pause().stop().destroy();
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull("the app starts its background service", service);
        Robolectric.buildService(BackgroundService.class, service).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
    }

    /**
     * A new application object on the same files: what was kept in memory is dropped, and the
     * settings are read from their files again.
     */
    private static void restartApplication() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        MyApplication restarted = new MyApplication();
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, restarted, "attachBaseContext",
                ClassParameter.from(Context.class, app.getBaseContext()));
        restarted.onCreate();
    }

    private void back() throws Exception {
        top().onBackPressed();
        settle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
