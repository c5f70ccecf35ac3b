// Stand-in for Android-Binding's labs EventAggregator (gueei.binding; the runtime is not served by a registry).
package gueei.binding.labs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * An event bus per context (one per activity): publish hands the event to each subscriber of its
 * name, on the main thread (at once when published there).
 */
public class EventAggregator {

    private static final Map<Context, EventAggregator> INSTANCES = new WeakHashMap<>();

    private final Map<String, List<EventSubscriber>> subscribers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EventAggregator() {
    }

    /** The aggregator of the given context, made on first use. */
    public static EventAggregator getInstance(Context context) {
        synchronized (INSTANCES) {
            EventAggregator instance = INSTANCES.get(context);
            if (instance == null) {
                instance = new EventAggregator();
                INSTANCES.put(context, instance);
                if (context instanceof Activity) {
                    forgetOnDestroy((Activity) context);
                }
            }
            return instance;
        }
    }

    /** Drops an activity's aggregator (and its subscribers, which hold the activity) when it ends. */
    private static void forgetOnDestroy(final Activity activity) {
        final Application application = activity.getApplication();
        if (application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == activity) {
                    synchronized (INSTANCES) {
                        INSTANCES.remove(activity);
                    }
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
    }

    public void subscribe(String eventName, EventSubscriber subscriber) {
        synchronized (subscribers) {
            List<EventSubscriber> list = subscribers.get(eventName);
            if (list == null) {
                list = new ArrayList<>();
                subscribers.put(eventName, list);
            }
            if (!list.contains(subscriber)) {
                list.add(subscriber);
            }
        }
    }

    public void publish(final String eventName, final Object publisher, final Bundle data) {
        final List<EventSubscriber> targets;
        synchronized (subscribers) {
            List<EventSubscriber> list = subscribers.get(eventName);
            if (list == null || list.isEmpty()) {
                return;
            }
            targets = new ArrayList<>(list);
        }
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                for (EventSubscriber subscriber : targets) {
                    subscriber.onEventTriggered(eventName, publisher, data);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            mainHandler.post(deliver);
        }
    }
}
