// Stand-in for Android-Binding's labs EventSubscriber (gueei.binding; the runtime is not served by a registry).
package gueei.binding.labs;

import android.os.Bundle;

/**
 * Hears the events published under the name it subscribed to.
 */
public interface EventSubscriber {

    void onEventTriggered(String eventName, Object publisher, Bundle data);
}
