package com.velralio.smartdeviceconnector.view.fragment;

/**
 * The screen events and bundle keys that this package reads as EventContract.EventName and
 * EventContract.ExtraKey: the constants of {@code app.event} themselves, so a value set under one name
 * is read under the other.
 */
public final class EventContract {
    private EventContract() {
    }

    public static final class ExtraKey {
        private ExtraKey() {
        }

        /**
         * The same constants as app.event's, so == and name() agree whichever name is used.
         */
        public static final app.event.ExtraKey FILE_ID = app.event.ExtraKey.FILE_ID;
        public static final app.event.ExtraKey FILE_NAME = app.event.ExtraKey.FILE_NAME;
        public static final app.event.ExtraKey FILE_SIZE = app.event.ExtraKey.FILE_SIZE;
        public static final app.event.ExtraKey FOLDER_ID = app.event.ExtraKey.FOLDER_ID;
        public static final app.event.ExtraKey STORAGE_TYPE = app.event.ExtraKey.STORAGE_TYPE;
    }
}
