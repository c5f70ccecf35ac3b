// Stand-in for androidx data binding's CompoundButtonBindingAdapter (the runtime is not served by a registry).
package androidx.databinding.adapters;

import android.widget.CompoundButton;

import androidx.databinding.InverseBindingListener;

/**
 * What the app's bindings call to show a checked state in a CompoundButton and to hear its changes.
 */
public class CompoundButtonBindingAdapter {

    private CompoundButtonBindingAdapter() {
    }

    /** Checks or unchecks the button, leaving it alone when it already is so. */
    public static void setChecked(CompoundButton view, boolean checked) {
        if (view.isChecked() != checked) {
            view.setChecked(checked);
        }
    }

    /** Sets the listener of the button; attrChange also hears each change of the checked state. */
    public static void setListeners(CompoundButton view, final CompoundButton.OnCheckedChangeListener listener,
            final InverseBindingListener attrChange) {
        if (attrChange == null) {
            view.setOnCheckedChangeListener(listener);
        } else {
            view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (listener != null) {
                        listener.onCheckedChanged(buttonView, isChecked);
                    }
                    attrChange.onChange();
                }
            });
        }
    }
}
