package app.event;

import android.os.Bundle;

public interface EventListener {
    /**
     * The interface has one abstract method, so a lambda or method reference can implement it.
     */
    void onEvent(UiEvent event, Object target, Bundle bundle);
}
