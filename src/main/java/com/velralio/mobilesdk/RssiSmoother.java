package com.velralio.mobilesdk;

import android.os.Build;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Responsible for smoothing and filtering RSSI values.
 */
class RssiSmoother {
    /**
     * Signals are accepted only when stronger than this offset; it starts at the LOW threshold and
     * is shared by all instances.
     */
    private static float offset = SignalLevelMonitor.SignalLevel.LOW.getThreshold();

    private final LinkedBlockingQueue<Integer> recentValues = new LinkedBlockingQueue<>(3);

    private static float getOffset() {
        return offset;
    }

    private enum DeviceOffset {
        NEXUS_6("Nexus 6", -5.0f),
        NEXUS_6P("Nexus 6P", -5.0f);

        private String modelName;
        private float offset;

        DeviceOffset(String modelName, float offset) {
            this.modelName = modelName;
            this.offset = offset;
        }

        float getOffset() {
            return offset;
        }

        String getModelName() {
            return modelName;
        }
    }

    /**
     * The given base value plus the offset for a matching phone model replaces the global
     * threshold. Example: -80 on a Nexus 6 gives -85.
     */
    static void applyDeviceOffset(float offset) {
        for (DeviceOffset deviceOffset : DeviceOffset.values()) {
            if (Build.MODEL.equals(deviceOffset.getModelName())) {
                offset += deviceOffset.getOffset();
                break;
            }
        }

        RssiSmoother.offset = offset;
    }

    /**
     * Takes the given RSSI as input and applies a median filter to smooth the resulting value.
     *
     * @param rssi The latest RSSI value.
     * @return Smoothed RSSI value.
     * @throws UnsupportedOperationException If the filter is not yet ready, minimum 3 values needed.
     */
    int filter(int rssi) throws UnsupportedOperationException {
        // The queue holds three values; when it is full the oldest is dropped to make room for the
        // new one.
        if (!recentValues.offer(rssi)) {
            recentValues.poll();
            recentValues.offer(rssi);
        }

        if (recentValues.size() < 3) {
            throw new UnsupportedOperationException();
        }

        // The order of the elements does not matter, since only the median is taken.
        Integer[] rssis = recentValues.toArray(new Integer[recentValues.size()]);
        int a = rssis[0];
        int b = rssis[1];
        int c = rssis[2];

        // Return the median value of the three RSSI values

        if (a >= b) {
            if (b >= c) {
                return b;
            } else if (a <= c) {
                return a;
            } else {
                return c;
            }
        } else {
            if (a > c) {
                return a;
            } else if (b > c) {
                return c;
            } else {
                return b;
            }
        }
    }

    boolean isAboveThreshold(int rssi) {
        return rssi > getOffset();
    }
}
