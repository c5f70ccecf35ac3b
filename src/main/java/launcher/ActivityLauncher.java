package launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Bundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts a screen of the app with its data: a target class is started at once; a target name
 * (text the user typed) becomes a home screen shortcut of that name, which starts the app with the
 * data when tapped.
 */
public class ActivityLauncher {

    private static final Logger LOGGER = LoggerFactory.getLogger(ActivityLauncher.class);

    /** What the launch is for. */
    public enum LaunchType {
        /** Login to a printer, from the login shortcut. */
        MFP_LOGIN,
        /** Locked printing, from its shortcut. */
        LOCKED_PRINT,
    }

    private final Object target;
    private final Context context;
    private final Bundle data;
    private final LaunchType type;

    /**
     * @param target the screen's class, or the name of the shortcut to make
     * @param context a context
     * @param data the extras the screen is started with
     * @param type what the launch is for
     */
    public ActivityLauncher(Object target, Context context, Bundle data, LaunchType type) {
        this.target = target;
        this.context = context;
        this.data = data;
        this.type = type;
    }

    public void launch() {
        // A Class target starts that screen now; any other target, null included, becomes a
        // shortcut named by String.valueOf.
        if (target instanceof Class) {
            Intent intent = new Intent(context, (Class<?>) target);
            if (data != null) {
                intent.putExtras(data);
            }
            // Needed when context is not an Activity; starting a screen from another context
            // without it fails.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        String name = String.valueOf(target);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ShortcutManager shortcuts = context.getSystemService(ShortcutManager.class);
        // If any of these is missing no shortcut is made, and only a log line is left.
        if (intent == null || shortcuts == null || !shortcuts.isRequestPinShortcutSupported()) {
            LOGGER.info("shortcut not supported: " + name);
            return;
        }
        // A shortcut's intent must carry an action, which ShortcutInfo.Builder checks.
        intent.setAction(Intent.ACTION_MAIN);
        // The system keeps shortcut extras, so data may hold only values a PersistableBundle
        // takes.
        if (data != null) {
            intent.putExtras(data);
        }
        // The id joins type and name, e.g. "MFP_LOGIN:Office", so the same pair asks for the same
        // shortcut; type must not be null here.
        ShortcutInfo shortcut = new ShortcutInfo.Builder(context, type.name() + ":" + name)
                .setShortLabel(name)
                .setIcon(Icon.createWithResource(context, context.getApplicationInfo().icon))
                .setIntent(intent)
                .build();
        shortcuts.requestPinShortcut(shortcut, null);
    }
}
