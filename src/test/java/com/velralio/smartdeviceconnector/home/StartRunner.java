package com.velralio.smartdeviceconnector.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import androidx.viewpager.widget.ViewPager;

import com.velralio.mobilesdk.ShadowPictureCamera;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app from its launcher, as a user opens it, and prints what each screen shows (the texts
 * of its visible views) and saves a picture of it. Not part of the test suite; run it with
 * <pre>
 * mvn -DbuildDir=target-x test -Dtest=StartRunner [-Dstart.taps="Settings;Passcode"] [-Dstart.intent=...]
 * </pre>
 * start.taps: texts of the views to tap in turn, separated by ';' ("back" presses the back key;
 * "#name" taps the view with that id; ">" and "<" swipe the first pager on the screen to its next
 * or previous page).
 * start.intent: instead of the launcher, the intent to start with:
 * action[;type=mime][;data=uri][;extra.KEY=value]... (resolved against the manifest).
 * start.activity: instead of the launcher, the screen to start with, by class name.
 * start.out: folder for the pictures (default: java.io.tmpdir/sdc-start).
 * start.wait: ms that the main thread must stay quiet before a screen is shown (default 1000), so
 * that what background work posts (network, files) arrives.
 * start.features: features the phone has, separated by ';' (e.g. android.hardware.nfc).
 * start.qr: a picture file; the phone has a camera that looks at it (ShadowPictureCamera).
 * The tap "shortcut" taps, on the phone's home screen, the shortcut that the app pinned last.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowPictureCamera.class, ShadowPictureCamera.ShownSurfaceView.class})
public class StartRunner {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** For each started screen, the screen that waits for its result and what that one asked. */
    private final Map<Activity, Object[]> answerTo = new HashMap<>();
    private int shot = 0;

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (String feature : System.getProperty("start.features", "").split(";")) {
            if (!feature.trim().isEmpty()) {
                shadowOf(context.getPackageManager()).setSystemFeature(feature.trim(), true);
            }
        }
        if (!System.getProperty(ShadowPictureCamera.PICTURE, "").isEmpty()) {
            ShadowPictureCamera.install();
        }
        Intent intent = startIntent(context);
        launch(intent);
        settle();
        show();
        String taps = System.getProperty("start.taps", "");
        for (String tap : taps.split(";")) {
            if (tap.trim().isEmpty()) {
                continue;
            }
            tap(tap.trim());
            show();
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
        String[] parts = spec.split(";");
        Intent intent = new Intent(parts[0]);
        String type = null;
        Uri data = null;
        for (int i = 1; i < parts.length; i++) {
            String[] kv = parts[i].split("=", 2);
            if (kv[0].equals("type")) {
                type = kv[1];
            } else if (kv[0].equals("data")) {
                data = Uri.parse(kv[1]);
            } else if (kv[0].startsWith("extra.")) {
                String key = kv[0].substring("extra.".length());
                if (key.equals(Intent.EXTRA_STREAM)) {
                    intent.putExtra(key, Uri.parse(kv[1]));
                } else {
                    intent.putExtra(key, kv[1]);
                }
            }
        }
        intent.setDataAndType(data, type);
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            throw new AssertionError("no activity of the manifest takes " + spec);
        }
        intent.setComponent(new ComponentName(context, found.get(0).activityInfo.name));
        return intent;
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        stack.push(controller);
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what is queued, starts the screens that were asked for and returns from the finished. */
    private void settle() throws Exception {
        for (int round = 0; round < 20; round++) {
            idleAndWait();
            Activity top = stack.peek().get();
            Intent next = shadowOf(top).getNextStartedActivity();
            ShadowActivity.IntentForResult asked = shadowOf(top).getNextStartedActivityForResult();
            if (next != null && next.getComponent() != null) {
                // a screen started to forward its result answers in place of the screen that started it
                Object[] forward = (next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0 ? answerTo.put(top, null) : null;
                launch(next);
                answerTo.put(stack.peek().get(), forward != null ? forward : asked.requestCode >= 0 ? new Object[] {top, asked} : null);
                continue;
            }
            if (top.isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> done = stack.pop();
                // a screen that finished under another one was stopped already
                if (ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(top) == Stage.RESUMED) {
                    done.pause().stop();
                }
                done.destroy();
                Object[] asker = answerTo.remove(top);
                if (asker != null) {
                    shadowOf((Activity) asker[0]).receiveResult(((ShadowActivity.IntentForResult) asker[1]).intent,
                            shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                }
                if (!stack.peek().get().isFinishing()) {
                    stack.peek().restart().resume();
                }
                continue;
            }
            return;
        }
    }

    /**
     * Runs what the main thread has queued, then waits until it stays quiet for start.wait ms
     * (default 1000), so that the results of background work (network, files) reach the screen.
     */
    private static void idleAndWait() throws InterruptedException {
        long quiet = Long.getLong("start.wait", 1000L);
        shadowOf(Looper.getMainLooper()).idle();
        long since = System.currentTimeMillis();
        while (System.currentTimeMillis() - since < quiet) {
            Thread.sleep(50);
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                since = System.currentTimeMillis();
            }
        }
    }

    private void tap(String what) throws Exception {
        Activity top = stack.peek().get();
        System.out.println(">> tap " + what);
        if (what.equals("shortcut")) {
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
        if (what.equals("back") && shownDialog() == null) {
            top.onBackPressed();
            settle();
            return;
        }
        Dialog dialog = shownDialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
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
            swipe(root, pager, what.equals(">") ? -1 : 1);
            settle();
            return;
        }
        View target;
        if (what.startsWith("#")) {
            int id = top.getResources().getIdentifier(what.substring(1), "id", top.getPackageName());
            target = root.findViewById(id);
        } else {
            target = findText(root, what);
        }
        if (target == null) {
            throw new AssertionError("nothing shows \"" + what + "\" on " + top.getClass().getSimpleName());
        }
        click(target);
        settle();
    }

    private static void click(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable() || v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        view.performClick();
    }

    /**
     * Moves the pager to the next or previous page as a swipe does: it scrolls there and settles,
     * and so do the pagers that follow it.
     */
    private static void swipe(View root, ViewPager pager, int direction) {
        pager.setCurrentItem(pager.getCurrentItem() - direction, true);
        List<ViewPager> pagers = new ArrayList<>();
        findPagers(root, pagers);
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

    private static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())
                && text.contentEquals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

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
    }

    /** The dialog that is shown in front of the screen, if any. */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void picture(View root, String name) throws Exception {
        File folder = new File(System.getProperty("start.out", new File(System.getProperty("java.io.tmpdir"), "sdc-start").getPath()));
        folder.mkdirs();
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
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
            if (text != null && text.toString().trim().length() > 0 || !state.isEmpty()) {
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
