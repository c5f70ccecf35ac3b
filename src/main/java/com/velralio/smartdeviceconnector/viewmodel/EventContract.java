package com.velralio.smartdeviceconnector.viewmodel;

/**
 * The screen events and bundle keys that this package reads as EventContract.EventName and
 * EventContract.ExtraKey: the constants of {@code app.event} themselves, so a value set under one name
 * is read under the other.
 */
public final class EventContract {
    private EventContract() {
    }

    public static final class EventName {
        private EventName() {
        }

        /**
         * This is the app.event constant itself, so == and equals match it. A switch case label
         * must still use the plain enum name.
         */
        public static final app.event.EventName ON_CLICK_OK_BUTTON = app.event.EventName.ON_CLICK_OK_BUTTON;
    }

    public static final class ExtraKey {
        private ExtraKey() {
        }

        public static final app.event.ExtraKey DEVICE_INFO_LIST_JSON = app.event.ExtraKey.DEVICE_INFO_LIST_JSON;
    }
}
