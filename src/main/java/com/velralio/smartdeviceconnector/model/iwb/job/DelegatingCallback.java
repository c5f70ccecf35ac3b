/*
 * Wraps an optional inner JobCallback and forwards start, finish and cancel events to it. It also
 * holds the service and display results that registration and display tasks store on it. When the
 * inner callback is null, the forwarded events are dropped.
 */
package com.velralio.smartdeviceconnector.model.iwb.job;

abstract class DelegatingCallback extends JobCallback {
  private UserSettings serviceInfo;
  private DisplayResource displayInfo;
  private JobCallback callback;

  DelegatingCallback(JobCallback jobCallback) {
    callback = jobCallback;
  }

  @Override
  public void onStart() {
    if (callback != null) {
      callback.onStart();
    }
  }

  @Override
  public void onFinish(boolean busy) {
    if (callback != null) {
      callback.onFinish(busy);
    }
  }

  @Override
  public void onCancel() {
    if (callback != null) {
      // The error is copied across first so that the inner callback can read the cause when its
      // onCancel runs.
      callback.setError(getError());
      callback.onCancel();
    }
  }

  DisplayResource getDisplayInfo() {
    return displayInfo;
  }

  UserSettings getServiceInfo() {
    return serviceInfo;
  }

  JobCallback getCallback() {
    return callback;
  }

  void setDisplayInfo(DisplayResource displayInfo) {
    this.displayInfo = displayInfo;
  }

  void setServiceInfo(UserSettings aServiceInfo) {
    serviceInfo = aServiceInfo;
  }
}
