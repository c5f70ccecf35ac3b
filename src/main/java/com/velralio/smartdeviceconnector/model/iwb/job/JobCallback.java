/*
 * Receives a job's outcome. The client's final step stores the device info, body or network
 * settings through the package-private setters before calling onSuccess, and callers read them
 * through the public getters.
 */
package com.velralio.smartdeviceconnector.model.iwb.job;

public abstract class JobCallback {
    private DeviceInfo device;
    private String body;
    private JobErrorType error = null;
    private NetworkSettings settings;

    public DeviceInfo getDevice() {
        return device;
    }

    public String getBody() {
        return body;
    }

    public JobErrorType getError() {
        return error;
    }

    public NetworkSettings getSettings() {
        return settings;
    }

    void setDevice(DeviceInfo device) {
        this.device = device;
    }

    void setBody(String body) {
        this.body = body;
    }

    /**
     * A null argument is ignored, so a recorded error can only be replaced by another error and is
     * never cleared.
     */
    void setError(JobErrorType error) {
        if (error != null) {
            this.error = error;
        }
    }

    void setSettings(NetworkSettings settings) {
        this.settings = settings;
    }

    public abstract void onStart();

    public abstract void onSuccess();

    public abstract void onFinish(boolean isSuccess);

    public abstract void onCancel();

}
