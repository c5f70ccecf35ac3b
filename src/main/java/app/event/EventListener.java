/*
 * Adds an onEvent callback, taking an event, target and Bundle, to ViewListener.
 */
package app.event;

import android.os.Bundle;

public interface EventListener extends com.velralio.smartdeviceconnector.viewmodel.Keys.ViewListener {
    void onEvent(EventName event, Object target, Bundle bundle);
}
