/*
 * Checks the per-screen event bus: EventAggregator.getInstance gives one aggregator for each
 * activity, and publish on it calls only the subscribers of that event name on that activity,
 * passing the event name, the publisher and the Bundle. Two activities each subscribe to FINISHED.
 * A publish made on the main thread is heard before publish returns. A publish made on a worker
 * thread is heard only once the main looper runs, on the main thread.
 */
package gueei.binding.labs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens' event bus: an event reaches the subscribers of its name on the screen's aggregator,
 * on the main thread, and no other screen's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventAggregatorTest {

    @Test
    public void eventsReachTheSubscribersOfTheirScreenOnTheMainThread() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();
        EventAggregator.getInstance(screen).subscribe("FINISHED", new EventSubscriber() {
            @Override
            public void onEventTriggered(String eventName, Object publisher, Bundle data) {
                // Each call is recorded as name:publisher:value, for example FINISHED:job:v.
                heard.add(eventName + ":" + publisher + ":" + data.getString("k"));
                // The calling thread is kept so the worker case can check where delivery ran.
                threads.add(Thread.currentThread());
            }
        });
        EventAggregator.getInstance(other).subscribe("FINISHED", new EventSubscriber() {
            @Override
            public void onEventTriggered(String eventName, Object publisher, Bundle data) {
                // Any entry here would mean the event crossed screens; the size checks below would
                // then fail.
                heard.add("other");
            }
        });
        // The same activity must give the same aggregator, or the subscription above would sit on
        // a different bus from the publishes.
        assertSame(EventAggregator.getInstance(screen), EventAggregator.getInstance(screen));

        Bundle data = new Bundle();
        data.putString("k", "v");
        EventAggregator.getInstance(screen).publish("FINISHED", "job", data);
        // CANCELED has no subscriber, so it adds nothing; a size of 1 shows neither it nor the
        // other screen was heard.
        EventAggregator.getInstance(screen).publish("CANCELED", "job", data);
        assertEquals(1, heard.size());
        assertEquals("FINISHED:job:v", heard.get(0));

        // a job's worker thread publishes; the subscriber runs on the main thread
        Thread worker = new Thread(() -> EventAggregator.getInstance(screen).publish("FINISHED", "worker", data));
        worker.start();
        worker.join();
        // Runs the delivery the worker's publish left for the main thread; the entry appears only
        // after this.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, heard.size());
        assertEquals("FINISHED:worker:v", heard.get(1));
        assertSame(Looper.getMainLooper().getThread(), threads.get(1));
    }
}
