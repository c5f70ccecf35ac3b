package com.velralio.smartdeviceconnector.viewmodel;

/**
 * The screen events and bundle keys that this package reads as EventKeys.EventName and
 * EventKeys.BundleKey: the constants of {@code app.event} themselves, so a value set under one name
 * is read under the other.
 */
public final class EventKeys {
    private EventKeys() {
    }

    public static final class EventName {
        private EventName() {
        }

        /**
         * These alias app.event constants, so == matches the originals. Switch case labels must
         * still use the plain names.
         */
        public static final app.event.EventName ON_ITEM_CLICKED_VALUE = app.event.EventName.ON_ITEM_CLICKED_VALUE;
        public static final app.event.EventName REQUEST_CHANGE_SENSITIVITY = app.event.EventName.REQUEST_CHANGE_SENSITIVITY;
        public static final app.event.EventName REQUEST_SHOW_DEVICE_INFO = app.event.EventName.REQUEST_SHOW_DEVICE_INFO;
    }

    public static final class BundleKey {
        private BundleKey() {
        }

        /**
         * The bundle key string is the constant's name(), so it is the same under every alias.
         */
        public static final app.event.ExtraKey DEVICE_ID = app.event.ExtraKey.DEVICE_ID;
        public static final app.event.ExtraKey IP_HOST = app.event.ExtraKey.IP_HOST;
    }
}
