/*
 * Inflates two of the app's layouts with Binder.inflateView, binds each with Binder.bindView to a
 * plain model whose public observable fields carry the names those layouts bind, and checks both
 * directions of the binding. Model values show on the views when bound and when later set, and a
 * click on a view either writes the new state back into an observable or invokes a Command. A set
 * made on a worker thread reaches the view only after the main looper has run.
 */
package gueei.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.velralio.smartdeviceconnector.R;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Binder on the app's own layouts: the values of the view model show in the views, and a click or
 * a change by the user reaches the view model.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BinderTest {

    /** The members that connection_setting binds. */
    public static class ConnectionModel {
        /**
         * Left at its default; the test expects the priority-guest switch to start unchecked.
         */
        public BooleanObservable bindPriorityGuestChecked = new BooleanObservable();
        /**
         * Starts GONE, so the switch is hidden when bound.
         */
        public IntegerObservable bindPriorityGuestSwitchVisibility = new IntegerObservable(View.GONE);
        /**
         * Starts true, so the switch starts checked and the click in the test turns the model's
         * value to false.
         */
        public BooleanObservable bindReturnsToPreConnectionChecked = new BooleanObservable(true);
        /**
         * This field and the next two are not asserted; they give the layout's remaining bindings
         * a member to bind to.
         */
        public IntegerObservable bindReturnsToPreConnectionVisibility = new IntegerObservable();
        public BooleanObservable bindShowMobileDataFuncAlertChecked = new BooleanObservable();
        public IntegerObservable bindShowMobileDataFuncAlertVisibility = new IntegerObservable();
    }

    /** The members that the add-file button of activity_home binds. */
    public static class AddButtonModel {
        public IntegerObservable bindAddFileButtonVisibility = new IntegerObservable(View.VISIBLE);
        public BooleanObservable bindAddButtonEnabled = new BooleanObservable(true);
        /**
         * An ARGB value, checked against the text view's current color right after binding.
         */
        public IntegerObservable bindAddFileTextColor = new IntegerObservable(0xff112233);
        /**
         * Counts the command's invocations; one performClick must add exactly one.
         */
        public int clicks;
        public Command bindOnAddButtonClicked = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
                clicks++;
            }
        };
    }

    /**
     * JUnit builds a new test instance for each test, so every test gets its own activity, and the
     * factory that clickReachesCommand sets goes onto an inflater that has none yet.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void valuesShowAndChangesGoBack() throws InterruptedException {
        ConnectionModel model = new ConnectionModel();
        // Inflated with no parent and not attached, then bound; bindView returns the root used for
        // the lookups below.
        View root = Binder.bindView(activity, Binder.inflateView(activity, R.layout.connection_setting, null, false), model);
        Switch priorityGuest = root.findViewById(R.id.priority_guest_switch);
        Switch returnsToPre = root.findViewById(R.id.returns_to_pre_connection_switch);

        assertEquals(View.GONE, priorityGuest.getVisibility());
        assertFalse(priorityGuest.isChecked());
        assertTrue(returnsToPre.isChecked());

        // Both sets show on the views at once, without running the looper.
        model.bindPriorityGuestSwitchVisibility.set(View.VISIBLE);
        model.bindPriorityGuestChecked.set(true);
        assertEquals(View.VISIBLE, priorityGuest.getVisibility());
        assertTrue(priorityGuest.isChecked());

        // The click toggles the switch, and the binding writes the unchecked state back into the
        // model.
        returnsToPre.performClick();
        assertFalse(model.bindReturnsToPreConnectionChecked.get());

        // a change made on a worker thread shows once the main thread runs
        Thread worker = new Thread(() -> model.bindPriorityGuestSwitchVisibility.set(View.GONE));
        worker.start();
        // Joining first makes sure the set has run before the looper is idled, so idling runs any
        // work it posted.
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, priorityGuest.getVisibility());
    }

    @Test
    public void clickReachesCommand() {
        // The activity's own view factory (as AppCompat's) makes the pagers of activity_home, which
        // are not under test, as plain frames; Binder keeps to that factory.
        activity.getLayoutInflater().setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                // Names ending in ViewPager become frames built from the same attributes, keeping
                // their ids; returning null lets the inflater create every other view as usual.
                return name.endsWith("ViewPager") ? new FrameLayout(context, attrs) : null;
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                // The parentless variant forwards with a null parent, so both inflater paths give
                // the same views.
                return onCreateView(null, name, context, attrs);
            }
        });
        AddButtonModel model = new AddButtonModel();
        View root = Binder.bindView(activity, Binder.inflateView(activity, R.layout.activity_home, null, false), model);
        View button = root.findViewById(R.id.add_file_button);
        TextView text = root.findViewById(R.id.add_file_text);

        assertEquals(0xff112233, text.getCurrentTextColor());
        button.performClick();
        assertEquals(1, model.clicks);

        // Turning the enabled observable off disables the bound button at once.
        model.bindAddButtonEnabled.set(false);
        assertFalse(button.isEnabled());
    }
}
