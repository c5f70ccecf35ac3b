// Stand-in for androidx data binding's DataBindingComponent (the runtime is not served by a registry).
package androidx.databinding;

/**
 * The component handed to bindings; the app's bindings need no instance adapters, so it holds none.
 */
public interface DataBindingComponent {
}
