package com.velralio.smartdeviceconnector.home;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import androidx.viewpager.widget.ViewPager;

import com.velralio.encryptutil.EncryptNative;
import com.velralio.mobilesdk.ShadowPictureCamera;
import com.velralio.mobilesdk.ShadowSdkPdlConverter;
import com.velralio.smartdeviceconnector.iwb.ShadowHPdfJni;
import com.velralio.smartdeviceconnector.printer.ShadowPdlConvJni;
import com.velralio.smartdeviceconnector.rsi.RsiSignInTest;
import com.velralio.smartdeviceconnector.sources.CloudStorageSourceTest;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app from its launcher, as a user opens it, and prints what each screen shows (the texts
 * of its visible views) and saves a picture of it. Not part of the test suite; run it with
 * <pre>
 * mvn -DbuildDir=target-x test -Dtest=StartRunner [-Dstart.taps="Settings;Passcode"] [-Dstart.intent=...]
 * </pre>
 * start.taps: texts of the views to tap in turn, separated by ';' ("back" presses the back key;
 * "#name" taps the view with that id; ">" and "<" swipe the first pager on the screen to its next
 * or previous page; "=TEXT" types TEXT into the first empty text field of the dialog in front (else
 * its only field) or of the screen, "#name=TEXT" into the field with that id, and "SHOWN=TEXT" into
 * the field that shows SHOWN as its text or hint, each over what the field holds; "$name" stands
 * for the address of the stand-in of that name; "restart" leaves the app and opens it again from
 * the launcher). A view below or above the visible part of a list is scrolled to first; a disabled
 * one does nothing; a drop-down's shown choice opens its choices, and the next tap picks one.
 * start.intent: instead of the launcher, the intent to start with:
 * action[;type=mime][;data=uri][;extra.KEY=value]... (resolved against the manifest).
 * start.activity: instead of the launcher, the screen to start with, by class name.
 * start.out: folder for the pictures (default: java.io.tmpdir/sdc-start).
 * start.wait: ms that the main thread must stay quiet before a screen is shown (default 1000), so
 * that what background work posts (network, files) arrives.
 * start.features: features the phone has, separated by ';' (e.g. android.hardware.nfc).
 * start.qr: a picture file; the phone has a camera that looks at it (ShadowPictureCamera).
 * The tap "shortcut" taps, on the phone's home screen, the shortcut that the app pinned last.
 * start.files: a folder whose files are the user's, with its subfolders: they are put in the app's
 * folder and in the phone's shared storage (mounted), and the phone's file and photo pickers offer
 * them (by their paths in it); its folder NAME holds the files of the stand-in NAME.
 * start.standins: the stand-ins to start before the app opens, separated by ',' (see
 * StartStandIns; a second of a kind is "$name2"); what each received is printed when the taps end.
 * start.contacts: the phone's contacts, separated by ';', each NAME=NUMBER[,NUMBER...].
 * start.clipboard: the text on the phone's clipboard, as copied in another app.
 * start.tag: a text file; the NFC tag that the tap "tag" holds to the phone holds its text (with
 * "$name" replaced), else nothing (StartNfcTag); what a screen writes to it is printed at the end.
 * The phone's shared storage is mounted before the app starts (StartPhone.MountedApplication), so
 * that the app writes its log files. Web pages load in ShadowPageWebView.
 * The native libraries are the tests' stand-ins for them (ShadowPdlConvJni, ShadowHPdfJni,
 * ShadowSdkPdlConverter), so that print jobs and whiteboard sends run.
 * After each tap it prints the Toasts that the app showed.
 * The phone's other apps answer what the app asks of them (its screen paused and stopped until
 * then): the browser follows a sign-in page to its redirect back to the app, the account picker
 * gives the Google account (standin.google.account, default user@example.com), Docs Connect gives
 * the Lynx stand-in's device account, the print app of the settings' take-over gives the settings
 * in start.files/smartprint.json; the file, photo and contacts pickers show their choices, and the
 * next tap picks one by its name ("back" cancels), or several joined by '+' ("a.jpg+b.jpg") where
 * the app's picker allows several, answered as a ClipData of their items. No screen of the app
 * reads the media store, so the user's files are not put there. The browser shows a page that the
 * app opens, and the next tap "=ADDRESS" shares that address to the app ("back" leaves it); the
 * share app prints the files it is handed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowPictureCamera.class, ShadowPictureCamera.ShownSurfaceView.class, ShadowPdlConvJni.class, ShadowHPdfJni.class,
        ShadowSdkPdlConverter.class, ShadowPageWebView.class, StartRunner.ShadowStarter.class}, application = StartPhone.MountedApplication.class)
public class StartRunner {

    // The screen in front is on top. launch() pushes a screen, and settle() pops the finished
    // ones.
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** For each started screen, the screen that waits for its result and what that one asked. */
    private final Map<Activity, Object[]> answerTo = new HashMap<>();
    /** The answers that wait for the screen that asked to come to the front: the asking intent, the result code and data. */
    private final Map<Activity, List<Object[]>> answers = new HashMap<>();
    /** What "$name" in a tap stands for: the started stand-ins' addresses. */
    private Map<String, String> standIns = new HashMap<>();
    /** The user's files (start.files), or null. */
    private File files;
    /** A picker of another app in front: the screen that asked, what it asked, the picker's name, its choices and whether it takes several. */
    private Object[] picker;
    /** The phone's browser in front: the address it shows, or null. */
    private String browser;
    // Numbers the pictures, so that their file names sort in the order they were taken.
    private int shot = 0;
    /** How many of the app's Toasts were printed. */
    private int toastsShown = 0;

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Empty entries are skipped, so "a;;b" and a trailing ';' are allowed.
        for (String feature : System.getProperty("start.features", "").split(";")) {
            if (!feature.trim().isEmpty()) {
                shadowOf(context.getPackageManager()).setSystemFeature(feature.trim(), true);
            }
        }
        // This comes after the features, so NFC is turned on only when android.hardware.nfc was
        // given.
        StartNfcTag.turnOn(context);
        if (!System.getProperty("start.clipboard", "").isEmpty()) {
            // what the user copied in another app
            context.getSystemService(android.content.ClipboardManager.class)
                    .setPrimaryClip(ClipData.newPlainText("copied", System.getProperty("start.clipboard")));
        }
        if (!System.getProperty(ShadowPictureCamera.PICTURE, "").isEmpty()) {
            ShadowPictureCamera.install();
        }
        files = System.getProperty("start.files", "").isEmpty() ? null : new File(System.getProperty("start.files"));
        // Always called: the shared storage is mounted even without start.files.
        putFiles(context);
        if (!System.getProperty("start.standins", "").isEmpty()) {
            standIns = StartStandIns.start(context, System.getProperty("start.standins"), files);
        }
        installApps(context);
        try {
            Intent intent = startIntent(context);
            launch(intent);
            settle();
            show();
            String taps = System.getProperty("start.taps", "");
            for (String tap : taps.split(";")) {
                if (tap.trim().isEmpty()) {
                    continue;
                }
                // "$name" is replaced in each tap before it is read, so an address may stand in
                // any kind of tap.
                tap(withAddresses(tap.trim()));
                show();
            }
            StartStandIns.report();
            StartNfcTag.report();
        } finally {
            StartStandIns.stop();
        }
    }

    /** The text with each "$name" of a started stand-in replaced by its address. */
    private String withAddresses(String text) {
        // the longer names first, so that "$projector2" is not read as "$projector" and a 2
        List<String> names = new ArrayList<>(standIns.keySet());
        // For example, "$projector2" is replaced before "$projector".
        names.sort((a, b) -> b.length() - a.length());
        for (String name : names) {
            text = text.replace("$" + name, standIns.get(name));
        }
        return text;
    }

    /** Puts the user's files where the phone keeps them: the app's folder and the shared storage, mounted. */
    private void putFiles(Context context) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        for (String path : userFiles()) {
            for (File folder : new File[] {context.getFilesDir(), Environment.getExternalStorageDirectory()}) {
                // Files in subfolders need their parent folders created first.
                new File(folder, path).getParentFile().mkdirs();
                Files.copy(new File(files, path).toPath(), new File(folder, path).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** The user's files by their paths in start.files, those in its subfolders too, but not the stand-ins' folders. */
    private List<String> userFiles() throws Exception {
        List<String> sorted = new ArrayList<>();
        if (files != null) {
            try (java.util.stream.Stream<java.nio.file.Path> walk = Files.walk(files.toPath())) {
                walk.filter(Files::isRegularFile).map(path -> files.toPath().relativize(path))
                        .filter(path -> path.getNameCount() == 1 || !StartStandIns.holdsStandIn(path.getName(0).toString()))
                        .forEach(path -> sorted.add(path.toString()));
            }
        }
        // Sorted, so that the pickers offer the files in a fixed order.
        sorted.sort(null);
        return sorted;
    }

    /**
     * The phone's other apps that the app hands over to: a browser, the contacts, Docs Connect (the
     * Lynx storage's sign-in) with the Lynx stand-in, the print app whose settings the take-over
     * reads with start.files/smartprint.json.
     */
    private void installApps(Context context) {
        RsiSignInTest.installBrowser(context);
        // The contacts picker's answers are read from this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        if (standIns.containsKey("lynx")) {
            CloudStorageSourceTest.installDocsConnect(context);
        }
        // The print app is installed only when smartprint.json is there.
        if (files == null || !new File(files, "smartprint.json").isFile()) {
            return;
        }
        PackageInfo print = new PackageInfo();
        print.packageName = "com.velralio.smartprint";
        print.versionCode = 2200090;
        shadowOf(context.getPackageManager()).installPackage(print);
        ComponentName main = new ComponentName(print.packageName, print.packageName + ".activity.MainActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        // With a launcher filter, the print app's package has a main screen to launch.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /** The phone's contacts (start.contacts), by their place in it (from 1), and their numbers. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // a contact by its id, or the phone numbers of the contact that the selection names
            boolean numbers = !uri.getPathSegments().get(0).equals("contacts");
            // For the numbers query, the first selection argument holds the contact's id.
            String id = numbers ? args[0] : uri.getLastPathSegment();
            // An id beyond the list, or one that is not a number, throws.
            String[] contact = System.getProperty("start.contacts", "").split(";")[Integer.parseInt(id) - 1].split("=", 2);
            MatrixCursor cursor = new MatrixCursor(projection);
            // The numbers query gives one row per number. A contact by its id gives a single row
            // without a number.
            for (String number : numbers ? contact[1].split(",") : new String[] {null}) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Every column other than _ID and DISPLAY_NAME gets the number.
                    row[i] = projection[i].equals(ContactsContract.Contacts._ID) ? id
                            : projection[i].equals(ContactsContract.Contacts.DISPLAY_NAME) ? contact[0].trim() : number.trim();
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The phone's record of which screen started each screen, so that an answer goes back to the screen that asked. */
    @Implements(Instrumentation.class)
    public static class ShadowStarter extends ShadowInstrumentation {
        /**
         * Keyed by the Intent object itself, as settle() later looks it up.
         */
        static final Map<Intent, Activity> startedBy = new IdentityHashMap<>();

        @Implementation
        @Override
        protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder thread, IBinder token, Activity target,
                Intent intent, int requestCode, Bundle options) {
            // Recorded for every start, for result or not, before Robolectric records the start.
            startedBy.put(intent, target);
            return super.execStartActivity(who, thread, token, target, intent, requestCode, options);
        }
    }

    private Intent startIntent(Context context) throws Exception {
        String screen = System.getProperty("start.activity", "");
        if (!screen.isEmpty()) {
            // a screen of the app by its class name (simple names are looked up in view.activity)
            String name = screen.contains(".") ? screen : context.getPackageName() + ".view.activity." + screen;
            return new Intent().setComponent(new ComponentName(context, name));
        }
        String spec = System.getProperty("start.intent", "");
        if (spec.isEmpty()) {
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launcher == null) {
                throw new AssertionError("no launcher activity in the manifest");
            }
            return launcher;
        }
        // the phone's /sdcard is its shared storage
        String[] parts = spec.replace("file:///sdcard/", Uri.fromFile(Environment.getExternalStorageDirectory()) + "/").split(";");
        Intent intent = new Intent(parts[0]);
        String type = null;
        Uri data = null;
        for (int i = 1; i < parts.length; i++) {
            // The split is at the first '=' only, so a value may hold '='. A part with no '='
            // other than these keys is ignored.
            String[] kv = parts[i].split("=", 2);
            if (kv[0].equals("type")) {
                type = kv[1];
            } else if (kv[0].equals("data")) {
                data = Uri.parse(kv[1]);
            } else if (kv[0].startsWith("extra.")) {
                String key = kv[0].substring("extra.".length());
                // EXTRA_STREAM is put as a Uri, and every other extra as a string.
                if (key.equals(Intent.EXTRA_STREAM)) {
                    intent.putExtra(key, Uri.parse(kv[1]));
                } else {
                    intent.putExtra(key, kv[1]);
                }
            }
        }
        // Data and type are set together, since setData and setType each clear the other.
        intent.setDataAndType(data, type);
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            throw new AssertionError("no activity of the manifest takes " + spec);
        }
        // The first activity that matches is named, so the intent starts it.
        intent.setComponent(new ComponentName(context, found.get(0).activityInfo.name));
        return intent;
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        // The screen in front is paused and stopped before the new one is created, as on the
        // phone.
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        stack.push(controller);
        // setup() brings the screen up to resumed and visible. The idle runs what it posted.
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what is queued, starts the screens that were asked for and returns from the finished. */
    private void settle() throws Exception {
        // At most 20 rounds, so a screen that keeps starting screens cannot hold the run. Each
        // round handles one start or one finish.
        for (int round = 0; round < 20; round++) {
            idleAndWait();
            Activity top = stack.peek().get();
            // Both calls take the start off Robolectric's queues, so it is handled only once.
            Intent next = shadowOf(top).getNextStartedActivity();
            ShadowActivity.IntentForResult asked = shadowOf(top).getNextStartedActivityForResult();
            // the screen that started it, which its answer goes back to (not always the one on top)
            Activity starter = asked == null ? null : ShadowStarter.startedBy.remove(asked.intent);
            // When the starter is unknown, the screen on top is taken as the starter.
            starter = starter == null ? top : starter;
            // A start with no component, a start in another package, or a start of the sign-in
            // library's screen goes to another app.
            if (next != null && (next.getComponent() == null || !next.getComponent().getPackageName().equals(top.getPackageName())
                    || next.getComponent().getClassName().startsWith("net.openid.appauth."))) {
                // another app of the phone (the sign-in library's screen stands for the browser it opens)
                otherApp(starter, next, asked);
                continue;
            }
            if (next != null && next.getComponent() != null) {
                // a screen started to forward its result answers in place of the screen that started it
                Object[] forward = (next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0 ? answerTo.put(starter, null) : null;
                launch(next);
                // A request code below 0 is a plain start, which answers no one.
                answerTo.put(stack.peek().get(), forward != null ? forward : asked.requestCode >= 0 ? new Object[] {starter, asked} : null);
                continue;
            }
            // The last screen is never popped. Settling ends with it in front even when it is
            // finishing.
            if (top.isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> done = stack.pop();
                // a screen that finished under another one was stopped already
                if (ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(top) == Stage.RESUMED) {
                    done.pause().stop();
                }
                done.destroy();
                Object[] asker = answerTo.remove(top);
                if (asker != null) {
                    // The result waits until the screen that asked comes to the front.
                    answers.computeIfAbsent((Activity) asker[0], screen -> new ArrayList<>()).add(new Object[] {
                            ((ShadowActivity.IntentForResult) asker[1]).intent, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent()});
                }
                // A screen below that is finishing too is not brought to the front. The next round
                // pops it.
                if (!stack.peek().get().isFinishing()) {
                    toFront();
                }
                continue;
            }
            // Nothing was started or finished, so the app has settled.
            return;
        }
    }

    /** The screen that comes to the front takes the answers that wait for it before it resumes, as on the phone. */
    private void toFront() {
        // The screen restarts, receives its results, and only then resumes, so onActivityResult
        // runs before onResume.
        stack.peek().restart();
        for (Object[] answer : answers.getOrDefault(stack.peek().get(), new ArrayList<>())) {
            shadowOf(stack.peek().get()).receiveResult((Intent) answer[0], (Integer) answer[1], (Intent) answer[2]);
        }
        // Each answer is delivered once.
        answers.remove(stack.peek().get());
        stack.peek().resume();
    }

    /** Another app's answer waits for the screen that asked, and the app's screen, stopped while that app was in front, comes back. */
    private void answer(Activity asker, Intent asked, Intent data) {
        // No data counts as cancelled, and data counts as RESULT_OK.
        answers.computeIfAbsent(asker, screen -> new ArrayList<>()).add(new Object[] {asked, data != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data});
        toFront();
    }

    /** Another app of the phone, which a screen started, answers it as that app does, or shows its choices (a picker). */
    private void otherApp(Activity top, Intent intent, ShadowActivity.IntentForResult asked) throws Exception {
        // A chooser is answered as the intent it wraps.
        Intent asks = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
        String app = asks.getComponent() != null ? asks.getComponent().getClassName() : String.valueOf(asks.getAction());
        System.out.println("   to the phone's " + app + (asks.getData() != null ? " (" + asks.getData() + ")" : ""));
        Map<String, Intent> choices = new LinkedHashMap<>();
        Intent answer = null;
        if (app.equals("net.openid.appauth.AuthorizationManagementActivity")) {
            answer = RsiSignInTest.browse(asks);
        } else if (app.equals("android.accounts.ChooseTypeAndAccountActivity")) {
            answer = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, System.getProperty("standin.google.account", "user@example.com"))
                    .putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google");
        } else if (app.startsWith("jp.co.velralio.zenrifen.android.")) {
            // Docs Connect hands over its Lynx device's account: the stand-in's, as StartStandIns starts it
            String account = "{\"e_sharing_box\":{\"hostname\":\"" + standIns.get("lynx")
                    + "\",\"user_id\":\"user\",\"password\":\"secret\",\"device_id\":\"phone-1\"}}";
            answer = new Intent().putExtra("PARAMETERS", EncryptNative.encrypt(account.getBytes(StandardCharsets.UTF_8)));
        } else if (app.startsWith("com.velralio.smartprint.")) {
            // the print app hands over its settings
            String settings = withAddresses(new String(Files.readAllBytes(new File(files, "smartprint.json").toPath()), StandardCharsets.UTF_8));
            answer = new Intent().putExtra("encrypted_app_data", EncryptNative.encrypt(settings.getBytes(StandardCharsets.UTF_8)));
        } else if (app.equals(Intent.ACTION_PICK) && ContactsContract.Contacts.CONTENT_URI.equals(asks.getData())) {
            String[] contacts = System.getProperty("start.contacts", "").split(";");
            for (int i = 0; i < contacts.length; i++) {
                if (!contacts[i].trim().isEmpty()) {
                    choices.put(contacts[i].split("=")[0].trim(), new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, i + 1)));
                }
            }
        } else if (app.equals(Intent.ACTION_GET_CONTENT) || app.equals(Intent.ACTION_OPEN_DOCUMENT)) {
            // the user's files of the types asked for, in the shared storage
            String[] types = asks.hasExtra(Intent.EXTRA_MIME_TYPES) ? asks.getStringArrayExtra(Intent.EXTRA_MIME_TYPES) : String.valueOf(asks.getType()).split(",");
            for (String file : userFiles()) {
                String type = String.valueOf(URLConnection.guessContentTypeFromName(file));
                for (String taken : types) {
                    if (taken.equals(type) || taken.endsWith("/*") && type.startsWith(taken.substring(0, taken.length() - 1)) || taken.equals("*/*")) {
                        choices.put(file, new Intent().setData(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), file))));
                    }
                }
            }
        } else if (app.equals(Intent.ACTION_VIEW) && String.valueOf(asks.getScheme()).startsWith("http")) {
            // the browser shows the page; the next tap "=ADDRESS" shares that address to the app
            browser = asks.getDataString();
            for (String line : ShadowPageWebView.browse(browser)) {
                System.out.println("      " + line);
            }
        } else if (app.equals(Intent.ACTION_SEND) || app.equals(Intent.ACTION_SEND_MULTIPLE)) {
            StartPhone.share(top, asks);
        }
        // A plain start gets no answer. The app's screen stays in front.
        if (asked.requestCode < 0) {
            return;
        }
        // the other app in front of the app's screen until it answers
        stack.peek().pause().stop();
        if (!choices.isEmpty()) {
            // The picker stays in front until the next tap picks from it.
            picker = new Object[] {top, asked.intent, app, choices, asks.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)};
            return;
        }
        // An app that hands nothing back, such as one unknown here, answers cancelled.
        answer(top, asked.intent, answer);
    }

    /**
     * Runs what the main thread has queued, then waits until it stays quiet for start.wait ms
     * (default 1000), so that the results of background work (network, files) reach the screen.
     */
    private static void idleAndWait() throws InterruptedException {
        long quiet = Long.getLong("start.wait", 1000L);
        shadowOf(Looper.getMainLooper()).idle();
        long since = System.currentTimeMillis();
        // The wait starts over each time something was queued, so only a quiet of start.wait ms
        // ends it.
        while (System.currentTimeMillis() - since < quiet) {
            Thread.sleep(50);
            // the app's clock keeps pace, so that what it posted with a delay runs
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                since = System.currentTimeMillis();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void tap(String what) throws Exception {
        Activity top = stack.peek().get();
        System.out.println(">> tap " + what);
        // The order of these checks matters: a picker or the browser in front takes the tap before
        // any other meaning of it.
        if (picker != null) {
            // the picker in front takes the tap: a choice by its name, several joined by '+' where it takes several, or back
            Object[] shown = picker;
            picker = null;
            Map<String, Intent> offered = (Map<String, Intent>) shown[3];
            Intent choice = offered.get(what);
            // An exact name wins over a split at '+', and several names are taken only where the
            // picker allows several.
            if (choice == null && (Boolean) shown[4] && what.contains("+")) {
                ClipData picked = null;
                for (String name : what.split("\\+")) {
                    Uri uri = offered.containsKey(name) ? offered.get(name).getData() : null;
                    if (uri == null) {
                        throw new AssertionError("the picker offers no \"" + name + "\"");
                    }
                    if (picked == null) {
                        // The first name labels the ClipData, and each name adds one item.
                        picked = ClipData.newRawUri(name, uri);
                    } else {
                        picked.addItem(new ClipData.Item(uri));
                    }
                }
                choice = new Intent();
                choice.setClipData(picked);
            }
            // "back" leaves the choice null, which answers cancelled.
            if (choice == null && !what.equals("back")) {
                throw new AssertionError("the picker offers no \"" + what + "\"");
            }
            answer((Activity) shown[0], (Intent) shown[1], choice);
            settle();
            return;
        }
        if (browser != null) {
            // the browser in front: "=ADDRESS" shares that address to the app, "back" returns to the app
            browser = null;
            if (what.startsWith("=")) {
                // The shared address starts the app's screen that takes shared text, on top of the
                // app's stack.
                launch(ShadowPageWebView.share(top, what.substring(1)));
                settle();
            } else if (!what.equals("back")) {
                throw new AssertionError("the browser takes \"=ADDRESS\" or \"back\", not \"" + what + "\"");
            }
            return;
        }
        if (what.equals("tag")) {
            // the NFC tag held to the phone
            StartNfcTag.present(stack.peek(), this::withAddresses);
            settle();
            return;
        }
        if (what.equals("restart")) {
            // the app is left, its screens closed, and the service that it started finds it in the
            // background; then it is opened again from the launcher
            while (!stack.isEmpty()) {
                ActivityController<? extends Activity> screen = stack.pop();
                Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(screen.get());
                // Each screen is taken only through the steps its stage still needs, so a stopped
                // screen is not paused or stopped again.
                if (stage == Stage.RESUMED) {
                    screen.pause();
                }
                if (stage == Stage.RESUMED || stage == Stage.PAUSED) {
                    screen.stop();
                }
                screen.destroy();
            }
            // Only the first started service is run. The rest are cleared.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
            if (started != null) {
                ServiceController<? extends Service> service = Robolectric.buildService(
                        (Class<? extends Service>) Class.forName(started.getComponent().getClassName()), started).create().startCommand(0, 1);
                // The service is waited on for up to 200 × 50 ms = 10 s until it stops itself.
                for (int i = 0; i < 200 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                service.destroy();
            }
            // The screens that waited for answers are gone.
            answerTo.clear();
            answers.clear();
            // top was taken before the stack was emptied and serves only as a Context here.
            launch(top.getPackageManager().getLaunchIntentForPackage(top.getPackageName()));
            settle();
            return;
        }
        if (what.equals("shortcut")) {
            // The shortcut pinned last is the last one in the list.
            List<ShortcutInfo> pinned = top.getSystemService(ShortcutManager.class).getPinnedShortcuts();
            if (pinned.isEmpty()) {
                throw new AssertionError("no shortcut pinned");
            }
            System.out.println("   shortcut \"" + pinned.get(pinned.size() - 1).getShortLabel() + "\": "
                    + pinned.get(pinned.size() - 1).getIntent().toUri(0));
            launch(pinned.get(pinned.size() - 1).getIntent());
            settle();
            return;
        }
        // "back" goes to the screen only when no drop-down or dialog is shown. Otherwise the
        // drop-down closes first, then the dialog.
        if (what.equals("back") && shownDialog() == null && shownDropDown() == null) {
            top.onBackPressed();
            settle();
            return;
        }
        Dialog dialog = shownDialog();
        ListPopupWindow dropDown = shownDropDown();
        // The tap looks in what is in front: a drop-down before a dialog, and a dialog before the
        // screen.
        View root = dropDown != null ? dropDown.getListView().getRootView()
                : dialog != null ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
        if (what.equals("back") && dropDown != null) {
            dropDown.dismiss();
            settle();
            return;
        }
        if (what.equals("back") && dialog != null) {
            dialog.onBackPressed();
            settle();
            return;
        }
        if (what.equals(">") || what.equals("<")) {
            // a swipe of the first pager on the screen to its next or previous page
            ViewPager pager = findPager(root);
            if (pager == null) {
                throw new AssertionError("no pager on " + top.getClass().getSimpleName());
            }
            // ">" passes -1, which moves to the current page + 1.
            swipe(root, pager, what.equals(">") ? -1 : 1);
            settle();
            return;
        }
        String[] field = what.split("=", 2);
        // "=TEXT" has an empty name, which looks for the first empty field. "#name=TEXT" is found
        // by id below.
        EditText named = field.length < 2 || field[0].startsWith("#") ? null : shownField(root, field[0], dialog != null);
        // A tap with '=' that names no shown field, and is neither "=TEXT" nor "#name=TEXT", is
        // tapped as a view's text, such as a button "a=b".
        if (what.matches("(#\\w+)?=.*") || named != null) {
            // typing into a field, over what it holds, as a user selects it and types: the one with that id, the one that
            // shows that text or hint, or the first empty one, else the only one of the dialog in front
            View input = !field[0].startsWith("#") ? named
                    : root.findViewById(top.getResources().getIdentifier(field[0].substring(1), "id", top.getPackageName()));
            if (!(input instanceof TextView)) {
                throw new AssertionError("no field to type \"" + field[1] + "\" into on " + top.getClass().getSimpleName());
            }
            ((TextView) input).setText(field[1]);
            settle();
            return;
        }
        // An id name that the app does not have gives 0, and then the view is looked for by the
        // text "#name".
        int id = what.startsWith("#") ? top.getResources().getIdentifier(what.substring(1), "id", top.getPackageName()) : 0;
        View target = id != 0 ? root.findViewById(id) : findText(root, what);
        // a row below (or above) the visible part of a list: the list is scrolled to it first, as a user does
        for (int direction : new int[] {1, -1}) {
            for (int i = 0; target == null && i < 100 && scroll(root, direction); i++) {
                target = id != 0 ? root.findViewById(id) : findText(root, what);
            }
        }
        if (target == null) {
            throw new AssertionError("nothing shows \"" + what + "\" on " + top.getClass().getSimpleName());
        }
        click(target);
        settle();
    }

    /**
     * Taps the view as a finger does: the innermost view that takes taps, else the list row it is in; a drop-down's
     * shown choice opens its choices. A disabled one takes the tap and does nothing.
     */
    private static void click(View view) {
        // Walks up from the view to the first one that takes taps.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // a list row that has no click listener of its own is tapped through its list
            AdapterView<?> list = v.getParent() instanceof AdapterView && !(v.getParent() instanceof Spinner) && !v.hasOnClickListeners()
                    ? (AdapterView<?>) v.getParent() : null;
            if (list == null && !v.isClickable() && !v.hasOnClickListeners() && !(v instanceof Spinner)) {
                continue;
            }
            int position = list == null ? -1 : list.getPositionForView(v);
            // A disabled view, or a row that its adapter disables, takes the tap and nothing more.
            if (!v.isEnabled() || list != null && list.getAdapter() instanceof ListAdapter && !((ListAdapter) list.getAdapter()).isEnabled(position)) {
                System.out.println("   disabled: the tap does nothing");
            } else if (list != null) {
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
            } else {
                v.performClick();
            }
            return;
        }
        // When nothing above takes taps, the view itself is clicked.
        view.performClick();
    }

    /** Scrolls the first list or scroll view on the screen that can go that way (1 down, -1 up) by most of its height. */
    private static boolean scroll(View view, int direction) {
        // Views that are hidden or off the screen are not scrolled.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return false;
        }
        if (view.canScrollVertically(direction) && view.getHeight() > 0) {
            if (view instanceof AbsListView) {
                ((AbsListView) view).scrollListBy(direction * view.getHeight() * 3 / 4);
            } else {
                view.scrollBy(0, direction * view.getHeight() * 3 / 4);
            }
            shadowOf(Looper.getMainLooper()).idle();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (scroll(((ViewGroup) view).getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Moves the pager to the next or previous page as a swipe does: it scrolls there and settles,
     * and so do the pagers that follow it.
     */
    private static void swipe(View root, ViewPager pager, int direction) {
        // A direction of -1 moves to the next page.
        pager.setCurrentItem(pager.getCurrentItem() - direction, true);
        List<ViewPager> pagers = new ArrayList<>();
        findPagers(root, pagers);
        // 100 frames of 16 ms are 1.6 s on the looper's clock. computeScroll moves each pager
        // along its scroll.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            for (ViewPager each : pagers) {
                each.computeScroll();
            }
        }
    }

    private static void findPagers(View view, List<ViewPager> pagers) {
        if (view instanceof ViewPager) {
            pagers.add((ViewPager) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findPagers(group.getChildAt(i), pagers);
            }
        }
    }

    private static ViewPager findPager(View view) {
        // A pager that is not shown is passed over.
        if (view instanceof ViewPager && view.isShown()) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager found = findPager(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown text field that shows that text or hint; for "" the first empty one, else the only one of a dialog. */
    private static EditText shownField(View root, String name, boolean dialog) {
        List<EditText> fields = new ArrayList<>();
        fields(root, fields);
        for (EditText field : fields) {
            if (name.isEmpty() ? field.getText().length() == 0
                    : name.equals(field.getText().toString()) || field.getHint() != null && name.equals(field.getHint().toString())) {
                return field;
            }
        }
        // A dialog's only field is taken even if it holds text, and only for "=TEXT".
        return name.isEmpty() && dialog && fields.size() == 1 ? fields.get(0) : null;
    }

    private static void fields(View view, List<EditText> fields) {
        // Only fields that are shown and on the screen are taken.
        if (view instanceof EditText && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            fields.add((EditText) view);
        }
        if (view instanceof ViewGroup && view.isShown()) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fields(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        // Children are searched before the view itself, so the innermost view that shows the text
        // is found.
        if (view instanceof ViewGroup) {
            // the innermost view that shows it, as a finger lands on it: a row described by its title is tapped on the title
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // a text, else (an icon, also an action bar's icon button) its content description
        CharSequence shown = view instanceof TextView && ((TextView) view).length() > 0 ? ((TextView) view).getText() : view.getContentDescription();
        // The text must match the shown text, trimmed, exactly.
        return shown != null && view.getGlobalVisibleRect(new Rect()) && text.contentEquals(shown.toString().trim()) ? view : null;
    }

    @SuppressWarnings("unchecked")
    private void show() throws Exception {
        Activity top = stack.peek().get();
        View root = top.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + top.getClass().getSimpleName() + " (" + top.getTitle() + ")");
        for (String text : texts) {
            System.out.println("   " + text);
        }
        picture(root, top.getClass().getSimpleName());
        Dialog dialog = shownDialog();
        if (dialog != null) {
            // a dialog in front of the screen: its texts and picture too
            View dialogRoot = dialog.getWindow().getDecorView();
            texts.clear();
            collect(dialogRoot, texts);
            System.out.println("== dialog on " + top.getClass().getSimpleName());
            for (String text : texts) {
                System.out.println("   " + text);
            }
            picture(dialogRoot, top.getClass().getSimpleName() + "-dialog");
        }
        // the Toasts that the app showed since the last screen was shown
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // toastsShown counts across calls, so each Toast is printed once.
        for (; toastsShown < toasts.size(); toastsShown++) {
            // The Toast's text is read from its shadow's "text" field.
            System.out.println("== toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsShown)), "text"));
        }
        if (shownDropDown() != null) {
            texts.clear();
            collect(shownDropDown().getListView(), texts);
            System.out.println("== drop-down on " + top.getClass().getSimpleName() + " (the next tap picks)");
            for (String text : texts) {
                System.out.println("   " + text);
            }
        }
        if (picker != null) {
            System.out.println("== the phone's " + picker[2] + ", over " + top.getClass().getSimpleName() + ((Boolean) picker[4] ? " (takes several)" : ""));
            for (String choice : ((Map<String, Intent>) picker[3]).keySet()) {
                System.out.println("   " + choice);
            }
        }
        if (browser != null) {
            System.out.println("== the phone's browser, at " + browser + " (\"=ADDRESS\" shares a page's address to the app)");
        }
    }

    /** The drop-down list (a Spinner's choices) that is shown in front, if any. */
    private static ListPopupWindow shownDropDown() {
        ListPopupWindow dropDown = ShadowListPopupWindow.getLatestListPopupWindow();
        return dropDown != null && dropDown.isShowing() ? dropDown : null;
    }

    /** The dialog that is shown in front of the screen, if any. */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void picture(View root, String name) throws Exception {
        File folder = new File(System.getProperty("start.out", new File(System.getProperty("java.io.tmpdir"), "sdc-start").getPath()));
        folder.mkdirs();
        // At least 1 px each way, as createBitmap takes no zero size, such as for a view not laid
        // out.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, "03-MainActivity.png".
        File file = new File(folder, String.format("%02d-%s.png", shot++, name));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getAbsolutePath());
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            CharSequence text = ((TextView) view).getText();
            // a check box or switch shows its state: [x] checked, [ ] not
            String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
            // A check box with no text still shows its state.
            if (text != null && text.toString().trim().length() > 0 || !state.isEmpty()) {
                // Line breaks become spaces, so each view prints on one line.
                texts.add(state + (text == null ? "" : text.toString().trim().replace('\n', ' ')));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
