// Stand-in for Android-Binding's Command (gueei.binding; the runtime is not served by a registry).
package gueei.binding;

import android.view.View;

/**
 * What a view model does when a bound view is clicked or edited: Binder.bindView calls Invoke
 * with the view and the event's values.
 */
public abstract class Command {

    public abstract void Invoke(View view, Object... args);
}
