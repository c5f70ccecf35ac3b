/*
 * Exercises the data binding runtime with a hand-written binding shaped like generated code. Views
 * come from tagged children, and dirty bits record which inputs changed. executeBindings
 * re-registers observers and writes the texts, and an inverse listener writes edits back to the
 * model. The single test sets a view model, then changes the field, the list and the edit text,
 * makes a change from another thread, and finally swaps in a new view model.
 */
package androidx.databinding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.adapters.TextViewBindingAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The data binding runtime as the app's generated bindings use it: a binding in their form shows
 * its view model's observables and writes an edit back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewDataBindingTest {

    /** A view model as the app's are: public observables. */
    public static class NameViewModel {
        public final ObservableField<String> name = new ObservableField<>();
        /**
         * Observed as local field 1; countText shows only its size, not its contents.
         */
        public final ObservableArrayList<String> items = new ObservableArrayList<>();
    }

    /** A binding in the form of the app's generated ones (root, name text, items count, name edit). */
    static class NameBinding extends ViewDataBinding {
        final TextView nameText;
        final TextView countText;
        final EditText nameEdit;
        private NameViewModel viewModel;
        /**
         * Dirty bits: 0x1 means the name changed, 0x2 the items changed, 0x4 the view model was
         * replaced and 0x8 a full rebind. Starting at -1 sets every bit until the constructor's
         * invalidateAll narrows it to 0x8.
         */
        private long dirtyFlags = -1;
        /**
         * Runs when the edit's text changes, once executeBindings has attached it through
         * setTextWatcher. It writes to whichever view model is current and does nothing before one
         * is set.
         */
        private final InverseBindingListener nameEditListener = new InverseBindingListener() {
            @Override
            public void onChange() {
                NameViewModel model = viewModel;
                if (model != null) {
                    model.name.set(TextViewBindingAdapter.getTextString(nameEdit));
                }
            }
        };

        NameBinding(View root) {
            // mapBindings walks the root and fills a four-slot array from the children's binding_N
            // tags. Indices 1 to 3 end up holding the two text views and the edit.
            this(root, ViewDataBinding.mapBindings(null, root, 4, null, null));
        }

        private NameBinding(View root, Object[] bindings) {
            // 2 is the number of observables the binding registers: local id 0 for name and 1 for
            // items, matching the updateRegistration calls.
            super(null, root, 2);
            nameText = (TextView) bindings[1];
            countText = (TextView) bindings[2];
            nameEdit = (EditText) bindings[3];
            // Tagging the root links this binding to its view, and invalidateAll then schedules
            // the first bind with the 0x8 bit.
            setRootTag(root);
            invalidateAll();
        }

        @Override
        public void invalidateAll() {
            synchronized (this) {
                dirtyFlags = 0x8L;
            }
            // requestRebind only schedules the work; the views change when executeBindings runs.
            requestRebind();
        }

        @Override
        public boolean hasPendingBindings() {
            synchronized (this) {
                return dirtyFlags != 0;
            }
        }

        @Override
        public boolean setVariable(int variableId, Object variable) {
            // Variable id 1 is the only one this binding accepts. Any other id returns false and
            // changes nothing.
            if (variableId == 1) {
                setViewModel((NameViewModel) variable);
                return true;
            }
            return false;
        }

        void setViewModel(NameViewModel viewModel) {
            this.viewModel = viewModel;
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            // notifyPropertyChanged reports the new variable to property listeners. requestRebind
            // then schedules the pass that moves the observers to the new model's fields.
            notifyPropertyChanged(1);
            super.requestRebind();
        }

        @Override
        protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
            // Only fieldId 0 marks anything dirty. Local id 0 is the name and sets 0x1; any other
            // id is the items and sets 0x2. Returning true asks the runtime to rebind.
            if (fieldId != 0) {
                return false;
            }
            synchronized (this) {
                dirtyFlags |= localFieldId == 0 ? 0x1L : 0x2L;
            }
            return true;
        }

        @Override
        protected void executeBindings() {
            long flags;
            synchronized (this) {
                // The flags are read and cleared under the lock. A change that arrives while the
                // views update therefore sets fresh bits for another pass instead of being lost.
                flags = dirtyFlags;
                dirtyFlags = 0;
            }
            NameViewModel model = viewModel;
            ObservableField<String> name = model == null ? null : model.name;
            ObservableArrayList<String> items = model == null ? null : model.items;
            // 0xd covers name, view model and full rebind. A list add sets only 0x2 and skips this
            // block. setVariable sets 0x4, and since 0x4 is in both 0xd and 0xe, it runs both
            // blocks.
            if ((flags & 0xdL) != 0) {
                // Moves the observer for local id 0 to the current model's field and drops the old
                // model's. That is why the test's last step no longer sees changes to the old
                // model.
                updateRegistration(0, name);
                String value = name == null ? null : name.get();
                TextViewBindingAdapter.setText(nameText, value);
                TextViewBindingAdapter.setText(nameEdit, value);
            }
            if ((flags & 0xeL) != 0) {
                updateRegistration(1, items);
                // With no model the text is set to null, which a TextView shows as empty.
                TextViewBindingAdapter.setText(countText, items == null ? null : String.valueOf(items.size()));
            }
            if ((flags & 0x8L) != 0) {
                // The watcher is attached only on a full rebind, which here comes only from the
                // constructor. Swapping the view model therefore keeps the same watcher.
                TextViewBindingAdapter.setTextWatcher(nameEdit, null, null, null, nameEditListener);
            }
        }
    }

    private static View layout(Context context) {
        LinearLayout root = new LinearLayout(context);
        // The layout tag and the binding_N tags are what mapBindings looks for. The third child is
        // made an EditText so the cast to nameEdit holds.
        root.setTag("layout/name_item_0");
        String[] tags = {"binding_1", "binding_2", "binding_3"};
        for (String tag : tags) {
            TextView view = tag.equals("binding_3") ? new EditText(context) : new TextView(context);
            view.setTag(tag);
            root.addView(view);
        }
        return root;
    }

    @Test
    public void observableChangesShowAndEditsGoBack() throws InterruptedException {
        NameBinding binding = new NameBinding(layout(RuntimeEnvironment.getApplication()));
        NameViewModel model = new NameViewModel();
        model.name.set("first");
        // The asserts follow without idling the looper, so they rely on the rebind having already
        // run. The empty list shows a count of 0.
        binding.setVariable(1, model);
        assertEquals("first", binding.nameText.getText().toString());
        assertEquals("0", binding.countText.getText().toString());

        // a change of an observed field or list runs the bindings again
        model.name.set("second");
        model.items.add("a");
        model.items.add("b");
        // Both changes were seen: the name through registration 0 and each add through
        // registration 1, taking the size from 0 to 2.
        assertEquals("second", binding.nameText.getText().toString());
        assertEquals("2", binding.countText.getText().toString());

        // the user's edit reaches the view model (and the views bound to it)
        binding.nameEdit.setText("typed");
        assertEquals("typed", model.name.get());
        // nameText follows the edit because the listener's set on name sets bit 0x1, which rebinds
        // both the text and the edit.
        assertEquals("typed", binding.nameText.getText().toString());

        // a change made on a worker thread is bound once the main thread runs
        Thread worker = new Thread(() -> model.name.set("from worker"));
        worker.start();
        // join guarantees the set has happened. Idling the main looper then runs the rebind that
        // the worker's change scheduled.
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("from worker", binding.nameText.getText().toString());

        // a replaced view model is no longer observed
        NameViewModel other = new NameViewModel();
        // Binding other moves both registrations to its fields. other.name is null, so the text
        // reads empty and later changes to model are not seen.
        binding.setVariable(1, other);
        model.name.set("stale");
        assertEquals("", binding.nameText.getText().toString());
    }
}
