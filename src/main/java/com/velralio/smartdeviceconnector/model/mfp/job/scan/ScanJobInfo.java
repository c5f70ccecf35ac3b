/*
 * Holds a job's result code, its string property map and a finished flag as plain mutable state,
 * and ScanPage extends it to carry page data.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.scan;

import java.util.Map;

public class ScanJobInfo {

    /**
     * Stays 0 until setPropertiesAndResultCode stores a value; no setter changes it alone.
     */
    private int resultCode;

    private boolean finished = false;

    /**
     * Null until a setter runs; the getter returns the stored map itself.
     */
    private Map<String, String> properties = null;

    public int getResultCode() {
        return resultCode;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setProperties(final Map<String, String> properties) {
        this.properties = properties;
    }

    public void setPropertiesAndResultCode(final Map<String, String> properties,
            final int resultCode) {
        this.properties = properties;
        this.resultCode = resultCode;
    }

    public void setFinished(final boolean finished) {
        this.finished = finished;
    }

}
