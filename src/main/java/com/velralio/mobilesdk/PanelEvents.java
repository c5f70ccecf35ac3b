package com.velralio.mobilesdk;

/**
 * The PanelEvents. Enums for the various events
 */
class PanelEvents {

    enum PanelEvent {

        /**
         * Job event message
         */
        JOB("job"),

        /**
         * Network connection event message
         */
        NETWORK_CONNECTED("network_connected"),

        /**
         * Panel event message
         */
        PANEL_STATE("panel_state");

        private final String value;

        PanelEvent(String value) {
            this.value = value;
        }

        /**
         * toString returns the wire value, not the constant name.
         */
        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Panel unlock event values.
     */
    enum PanelUnlockEvent {

        /**
         * Panel unlock event
         */
        UNLOCK("unlock");

        private final String value;

        PanelUnlockEvent(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }

    }

}
