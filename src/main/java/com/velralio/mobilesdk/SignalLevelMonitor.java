package com.velralio.mobilesdk;

public interface SignalLevelMonitor {
    /**
     * Signal level.
     */
    enum SignalLevel {
        /**
         * Thresholds fall by 5 per step, from LOW at -30.0 to HIGH at -45.0, so a higher level has
         * a lower threshold.
         */
        LOW(-30.0f),
        SLIGHTLY_LOW(-35.0f),
        SLIGHTLY_HIGH(-40.0f),
        HIGH(-45.0f);

        /**
         * Assigned only in the constructor.
         */
        private float threshold;

        /**
         * Constructor
         * @param th  threshold for using with filter
         */
        SignalLevel(float th) {
            threshold = th;
        }

        /**
         * get the threshold value of this signal level.
         *
         * @return threshold for using with filter
         */
        float getThreshold() {
            return threshold;
        }
    }

    /**
     * Get current level
     * @return the current signal level
     */
    SignalLevel getLevel();

    /**
     * Provide information as per signal level
     * @param newLevel The new signal level
     */
    void onLevelChanged(SignalLevel newLevel);
}
