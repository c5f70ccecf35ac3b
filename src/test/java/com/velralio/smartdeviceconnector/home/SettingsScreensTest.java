package com.velralio.smartdeviceconnector.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dropbox.core.oauth.DbxCredential;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.backup.BackupCallback;
import com.velralio.smartdeviceconnector.model.backup.BackupController;
import com.velralio.smartdeviceconnector.model.backup.BackupErrorType;
import com.velralio.smartdeviceconnector.model.backup.TransferPhase;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.storage.dropbox.DropboxStrageService;
import com.velralio.smartdeviceconnector.service.BackgroundService;
import com.velralio.smartdeviceconnector.view.activity.BackupRestoreActivity;
import com.velralio.smartdeviceconnector.view.activity.CreateShortcutActivity;
import com.velralio.smartdeviceconnector.view.activity.HomeActivity;
import com.velralio.smartdeviceconnector.view.activity.OtherSettingActivity;
import com.velralio.smartdeviceconnector.view.activity.PasscodeInputActivity;
import com.velralio.smartdeviceconnector.view.activity.PasscodeSettingActivity;
import com.velralio.smartdeviceconnector.viewmodel.EulaViewModel;

import gueei.binding.labs.EventAggregator;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import settings.PrintSetting;
import standin.DropboxStandIn;

/**
 * The settings screens, opened from the home screen's settings menu as a user does: a passcode set
 * there is asked for on the next start and a wrong one is refused; a changed setting is kept across
 * a restart of the application; a backup of the settings to a storage restores them into an
 * emptied store, and a damaged backup is refused; the launcher's request for a shortcut is answered.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Before
    public void agreeToEula() {
        // the agreement as the EULA screen records it (its store version lookup is left out)
        EulaViewModel eula = new EulaViewModel();
        eula.setEventAggregator(EventAggregator.getInstance(RuntimeEnvironment.getApplication()));
        eula.bindOnEulaAgree.Invoke(null);
    }

    @Test
    public void passcodeSetIsAskedOnTheNextStartAndAWrongOneRefused() {
        HomeActivity home = startHome();
        PasscodeSettingActivity setting = open(home, "Passcode", PasscodeSettingActivity.class);
        setting.findViewById(R.id.passcode_layout).performClick();
        Intent asked = shadowOf(setting).getNextStartedActivity();
        PasscodeInputActivity input = start(asked, PasscodeInputActivity.class);
        type(input, "1234");
        type(input, "1234");
        assertTrue(input.isFinishing());
        shadowOf(setting).receiveResult(asked, Activity.RESULT_OK, null);
        assertTrue(((CheckBox) setting.findViewById(R.id.passcode_check)).isChecked());

        // the user leaves the app: its screens close and the screen goes off
        leaveApp();

        // the next start asks for the passcode before the home screen can be used
        home = startHome();
        Intent check = shadowOf(home).getNextStartedActivity();
        assertEquals(PasscodeInputActivity.class.getName(), check.getComponent().getClassName());
        input = start(check, PasscodeInputActivity.class);
        type(input, "9999");
        assertFalse("a wrong passcode is refused", input.isFinishing());
        type(input, "1234");
        assertTrue(input.isFinishing());
    }

    @Test
    public void aChangedSettingIsKeptAcrossARestart() throws Exception {
        HomeActivity home = startHome();
        OtherSettingActivity other = open(home, "Other settings", OtherSettingActivity.class);
        CheckBox twoColour = other.findViewById(R.id.two_color_print_check);
        assertFalse(twoColour.isChecked());
        twoColour.performClick();
        leaveApp();

        restartApplication();

        home = startHome();
        other = open(home, "Other settings", OtherSettingActivity.class);
        assertTrue(((CheckBox) other.findViewById(R.id.two_color_print_check)).isChecked());
        assertEquals(View.VISIBLE, other.findViewById(R.id.two_color_print_text).getVisibility());
    }

    @Test
    public void aBackupRestoresTheSettingsIntoAnEmptiedStoreAndADamagedOneIsRefused() throws Exception {
        File cloud = tmp.newFolder("dropbox");
        assertTrue(new File(cloud, "backup").mkdirs());
        try (DropboxStandIn dropbox = new DropboxStandIn(cloud, "token-1")) {
            RuntimeEnvironment.getApplication().getSharedPreferences("StorageService", Context.MODE_PRIVATE).edit()
                    .putString(DropboxStrageService.API_URL_KEY, dropbox.getUrl())
                    .putString("DropboxCredentialJson", new DbxCredential("token-1").toString()).commit();
            SettingFactory.createSetting(SettingType.PRINT, null).setValue(PrintSetting.COPIES.getKey(), "3");
            Activity screen = start(new Intent(RuntimeEnvironment.getApplication(), BackupRestoreActivity.class),
                    BackupRestoreActivity.class);
            String scheme = StorageService.StorageType.DROPBOX.getScheme();

            // backup: what the file saving screen starts with the folder and file name chosen
            Outcome backup = run(c -> c.backup(screen, "/backup", scheme, "settings"));
            assertNull(backup.error);
            File[] saved = new File(cloud, "backup").listFiles();
            assertEquals(1, saved.length);

            SettingInterface emptied = SettingFactory.createSetting(SettingType.PRINT, null);
            emptied.reset();
            assertEquals("1", emptied.getValue(PrintSetting.COPIES.getKey()));

            Outcome restore = run(c -> c.restore(screen, "/backup/" + saved[0].getName(), saved[0].length(), scheme));
            assertNull(restore.error);
            restartApplication();
            assertEquals("3", SettingFactory.createSetting(SettingType.PRINT, null).getValue(PrintSetting.COPIES.getKey()));

            // a backup cut short on its way
            byte[] whole = Files.readAllBytes(saved[0].toPath());
            Files.write(new File(cloud, "backup/damaged.zip").toPath(), Arrays.copyOf(whole, whole.length / 2));
            SettingFactory.createSetting(SettingType.PRINT, null).setValue(PrintSetting.COPIES.getKey(), "2");
            Outcome damaged = run(c -> c.restore(screen, "/backup/damaged.zip", whole.length / 2, scheme));
            assertEquals(BackupErrorType.OTHER, damaged.error);
            assertEquals("2", SettingFactory.createSetting(SettingType.PRINT, null).getValue(PrintSetting.COPIES.getKey()));
        }
    }

    @Test
    public void theLauncherAskingForAShortcutGetsItOnOk() {
        // the launcher's request, resolved through the manifest as the launcher does
        Intent ask = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(ask, 0);
        assertEquals(1, found.size());
        ask.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name));
        CreateShortcutActivity shortcut = start(ask, CreateShortcutActivity.class);
        shownText(shortcut.getWindow().getDecorView(), "OK").performClick();
        assertTrue(shortcut.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shortcut).getResultCode());
    }

    /** What a backup or restore reports to its screen. */
    private static final class Outcome implements BackupCallback {
        volatile boolean done;
        BackupErrorType error;

        @Override
        public void onSuccess() {
            done = true;
        }

        @Override
        public void onCancel() {
            done = true;
        }

        @Override
        public void onError(BackupErrorType errorType) {
            error = errorType;
            done = true;
        }

        @Override
        public void onProgress(long xferred, long total, TransferPhase phase) {
        }
    }

    private static Outcome run(Consumer<BackupController> job) throws InterruptedException {
        Outcome outcome = new Outcome();
        BackupController controller = new BackupController();
        controller.setCallback(outcome);
        job.accept(controller);
        for (int i = 0; i < 1500 && !outcome.done; i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("no answer", outcome.done);
        return outcome;
    }

    // --- the way through the screens

    private HomeActivity startHome() {
        HomeActivity home = start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class), HomeActivity.class);
        // what the start opens over the home screen (the version-up guidance) is not followed
        while (shadowOf(home).peekNextStartedActivity() != null
                && !PasscodeInputActivity.class.getName().equals(
                        shadowOf(home).peekNextStartedActivity().getComponent().getClassName())) {
            shadowOf(home).getNextStartedActivity();
        }
        return home;
    }

    private <T extends Activity> T start(Intent intent, Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    /** Swipes the home screen's menus to the settings menu, taps the item and opens its screen. */
    private <T extends Activity> T open(HomeActivity home, String item, Class<T> type) {
        View root = home.getWindow().getDecorView();
        ViewPager thumbnails = home.findViewById(R.id.thumbnail);
        View row = shownText(root, item);
        for (int i = 0; row == null && i < thumbnails.getAdapter().getCount(); i++) {
            swipe(root, thumbnails);
            row = shownText(root, item);
        }
        assertNotNull("the settings menu shows " + item, row);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(next, type);
    }

    /** A swipe to the next menu: the pager scrolls there, settles, and the other pagers follow. */
    private static void swipe(View root, ViewPager pager) {
        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        List<ViewPager> pagers = new ArrayList<>();
        pagers(root, pagers);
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

    private static View shownText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())
                && text.contentEquals(((TextView) view).getText())) {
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

    /** Taps the passcode keys. */
    private static void type(Activity input, String digits) {
        for (char digit : digits.toCharArray()) {
            View key = shownText(input.getWindow().getDecorView(), String.valueOf(digit));
            assertNotNull("key " + digit, key);
            key.performClick();
            idle();
        }
    }

    /** The app's screens close and the phone's screen goes off, as the background service sees it. */
    private void leaveApp() {
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).pause().stop().destroy();
        }
        started.clear();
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

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
