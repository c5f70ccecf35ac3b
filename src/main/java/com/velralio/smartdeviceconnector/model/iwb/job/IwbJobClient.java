/*
 * Runs device jobs as chains of HttpRequestTask steps, each started on
 * AsyncTask.THREAD_POOL_EXECUTOR, where each step's DelegatingCallback starts the next step from
 * its onSuccess. The last step fills the caller's JobCallback and calls its onSuccess. Upload and
 * download run a license check, then a capability query, then either go straight to baseUrl or,
 * when it is null, go through service registration and a DisplayTask that yields the transfer URI.
 * The registration result is kept in device for reconnectIfNeeded, and currentTask points at the
 * most recently started step, so cancel reaches only that step.
 */
package com.velralio.smartdeviceconnector.model.iwb.job;

import android.os.AsyncTask;

import com.velralio.smartdeviceconnector.flurry.FlurryJobParams;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.flurry.FlurryRegistry.EventCategory;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams.JobStartedKey;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams.JobStartedOption;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams.JobStartedValue;
import com.velralio.smartdeviceconnector.model.setting.SettingType;

import java.net.URL;
import java.util.ArrayList;

public class IwbJobClient {

    /**
     * Holds the UserSettings from the last successful ServiceRegistrationTask. upload, download
     * and fetchDetail clear it before they start, and reconnectIfNeeded does nothing while it is
     * null.
     */
    private UserSettings device;
    /**
     * Job identifier sent by the POST and GET DisplayTask steps. setJobId must be called before an
     * upload or download that takes the device route; fetchDetail passes its own id instead.
     */
    private String jobId;
    private String host;

    private HttpRequestTask currentTask;

    /**
     * Non-null only with the URL constructor. When it is set, uploadJob and downloadJob send the
     * file straight to it and skip registration and the DisplayTask.
     */
    private URL baseUrl;

    public IwbJobClient(URL baseUrl) {
        this.baseUrl = baseUrl;
        // The license and capability steps still go to this host even when a full URL is given.
        host = baseUrl.getHost();
    };

    /**
     * Leaves baseUrl null, so transfers always take the registration and DisplayTask route.
     */
    public IwbJobClient(String host) {
        this.host = host;
    };

    public void reconnectIfNeeded() {
        if (device != null) {
            reconnect();
        }
    }

    /**
     * Runs the license check, then the capability query. The device info from the capability step
     * is copied onto the caller's callback before its onSuccess is called.
     */
    public void getDeviceInfo(final JobCallback callback) {
        execute(createInitTask(new DelegatingCallback(callback) {
            @Override
            public void onSuccess() {
                DelegatingCallback callback2 = new DelegatingCallback(callback) {
                    @Override
                    public void onSuccess() {
                        getCallback().setDevice(getDevice());
                        getCallback().onSuccess();
                    }
                };
                execute(createStatusTask(callback2));
            }
        }));
    }

    /**
     * Runs the capability query, then a PreferencesTask for the given service, whose
     * NetworkSettings are put on the callback.
     */
    public void connect(String service, JobCallback callback) {
        requestDeviceInfo(service, callback);
    }

    public void upload(final ArrayList<String> filePaths, final JobCallback callback) {
        device = null;
        execute(createInitTask(new DelegatingCallback(callback) {
            @Override
            public void onSuccess() {
                uploadJob(filePaths, callback);
            }
        }));
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    /**
     * cancel(false) does not interrupt a running thread; AsyncTask only marks the task as
     * cancelled. Steps that have already finished are not undone.
     */
    public void cancel() {
        if (currentTask != null && currentTask.isBusy()) {
            currentTask.cancel(false);
        }
    }

    public void download(final String outputPath, final JobCallback callback) {
        device = null;
        execute(createInitTask(new DelegatingCallback(callback) {
            @Override
            public void onSuccess() {
                downloadJob(outputPath, callback);
            }
        }));
    }

    /**
     * Skips the license check: it runs the capability query and registration, then a DisplayTask
     * GET that uses the given id instead of jobId.
     */
    public void fetchDetail(final String id, final JobCallback callback) {
        device = null;
        execute(createStatusTask(new DelegatingCallback(callback) {
            @Override
            public void onSuccess() {
                connectThenFetch(id, getDevice(), callback);
            }
        }));
    }

    private void downloadJob(final String outputPath, final JobCallback callback) {
        execute(createStatusTask(new DelegatingCallback(callback) {
            @Override
            public void onSuccess() {
                if (baseUrl == null) {
                    connectThenDownload(getDevice(), outputPath, callback);
                } else {
                    downloadFromUrl(baseUrl, outputPath, callback);
                }

                // These analytics calls run right after the next step has been started, not after
                // the transfer completes, so the job is reported even if that step later fails.
                String modelName = getDevice().getModel();
                FlurryLogger
                        .logEvent(EventCategory.JOB, JobStartedKey.MODEL_NAME, new JobStartedValue(modelName));

                FlurryJobParams.setJobBaseParams(SettingType.IWB_METHOD, JobStartedOption.JOB_IWB_DOWNLOAD);
                FlurryLogger.reportEvent(FlurryLogger.FlurryEventType.JOB);

            }
        }));
    }

    private void uploadJob(final ArrayList<String> filePaths, final JobCallback callback) {
        execute(createStatusTask(new DelegatingCallback(callback) {
            @Override
            public void onSuccess() {
                if (baseUrl == null) {
                    connectThenUpload(filePaths, getDevice(), callback);
                } else {
                    uploadToUrl(filePaths, baseUrl, callback);
                }

                String modelName = getDevice().getModel();
                FlurryLogger
                        .logEvent(EventCategory.JOB, JobStartedKey.MODEL_NAME, new JobStartedValue(modelName));

                FlurryJobParams.setJobBaseParams(SettingType.IWB_METHOD, JobStartedOption.JOB_IWB_UPLOAD);
                FlurryLogger.reportEvent(FlurryLogger.FlurryEventType.JOB);

            }
        }));
    }

    private void connectThenDownload(final DeviceInfo device, final String outputPath,
            final JobCallback callback) {
        execute(createConnectTask(device, new DelegatingCallback(callback) {
            @Override
            public void onSuccess() {
                // The registration result is stored before the DisplayTask starts, so
                // reconnectIfNeeded can use it even if the later steps fail.
                IwbJobClient.this.device = getServiceInfo();
                downloadFromDevice(device, getServiceInfo(), outputPath, callback);
            }
        }));
    }

    private void connectThenUpload(final ArrayList<String> filePaths, final DeviceInfo device,
            final JobCallback callback) {
        execute(createConnectTask(device, new DelegatingCallback(callback) {
            @Override
            public void onSuccess() {
                IwbJobClient.this.device = getServiceInfo();
                uploadFiles(filePaths, device, getServiceInfo(), callback);
            }
        }));
    }

    private void connectThenFetch(final String id, final DeviceInfo deviceInfo,
            final JobCallback callback) {
        execute(createConnectTask(deviceInfo, new DelegatingCallback(callback) {
            @Override
            public void onSuccess() {
                IwbJobClient.this.device = getServiceInfo();
                requestWithId(id, deviceInfo, getServiceInfo(), callback);
            }
        }));
    }

    /**
     * Runs a ServiceDeletionTask with the stored settings. Its success callback is empty, so no
     * step follows it.
     */
    private void checkConnection(DeviceInfo deviceInfo, final JobCallback callback) {
        DelegatingCallback callback2 = new DelegatingCallback(callback) {
            @Override
            public void onSuccess() {
                /* empty */
            }
        };
        execute(createCheckTask(deviceInfo, device, callback2));
    }

    /**
     * Every step passes through here, which keeps currentTask on the step in flight. The
     * thread-pool executor lets steps run alongside other AsyncTasks instead of on the serial
     * default executor.
     */
    private void execute(HttpRequestTask httpRequestTask) {
        this.currentTask = httpRequestTask;
        httpRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs a capability query first to get current device info, then checkConnection with the
     * stored settings. No JobCallback is involved, so no caller is notified.
     */
    private void reconnect() {
        final DelegatingCallback callback = new DelegatingCallback(null) {
            @Override
            public void onSuccess() {
                checkConnection(getDevice(), null);
            }
        };
        execute(createStatusTask(callback));
    }

    private void requestDeviceInfo(final String service, final JobCallback callback) {
        execute(createStatusTask(new DelegatingCallback(callback) {
            @Override
            public void onSuccess() {
                requestStatus(service, getDevice(), callback);
            }
        }));
    }

    private void uploadFiles(final ArrayList<String> filePaths, final DeviceInfo device,
            final UserSettings settings, final JobCallback callback) {
        execute(createPostTask(device, settings, new DelegatingCallback(callback) {
            @Override
            public void onSuccess() {
                // The DisplayTask reply supplies the URI that the PDF is posted to.
                uploadToUrl(filePaths, getDisplayInfo().getUri(), callback);
            }
        }));
    }

    private void uploadToUrl(ArrayList<String> filePaths, URL url, final JobCallback callback) {
        execute(createUploadTask(url, filePaths, new DelegatingCallback(callback) {
            @Override
            public void onSuccess() {
                getCallback().onSuccess();
            }
        }));
    }

    private void downloadFromDevice(final DeviceInfo device, final UserSettings settings,
            final String outputPath,
            final JobCallback callback) {
        execute(createGetTask(device, settings, new DelegatingCallback(callback) {
            @Override
            public void onSuccess() {
                downloadFromUrl(getDisplayInfo().getUri(), outputPath, callback);
            }
        }));
    }

    private void downloadFromUrl(URL url, final String outputPath, final JobCallback callback) {
        execute(createUrlTask(url, outputPath, new DelegatingCallback(callback) {
            @Override
            public void onSuccess() {
                // The downloaded body text is placed on the callback before onSuccess, so the
                // caller can read it there.
                getCallback().setBody(getBody());
                getCallback().onSuccess();
            }
        }));
    }

    private HttpRequestTask createUrlTask(URL url, String outputPath, DelegatingCallback callback) {
        return new FileDownloadTask(url, outputPath, callback);
    }

    private HttpRequestTask createUploadTask(URL url, ArrayList<String> filePaths,
            DelegatingCallback callback) {
        return new PdfUploadTask(url, filePaths, callback);
    }

    private HttpRequestTask createConnectTask(DeviceInfo device, DelegatingCallback callback) {
        return new ServiceRegistrationTask(host, device, callback);
    }

    private HttpRequestTask createCheckTask(DeviceInfo device, UserSettings settings,
            DelegatingCallback callback) {
        return new ServiceDeletionTask(host, device, settings, callback);
    }

    /**
     * Every flow in this class runs this step, and its result provides the device info that the
     * later steps need.
     */
    private HttpRequestTask createStatusTask(DelegatingCallback callback) {
        return new CapabilityTask(host, callback);
    }

    private HttpRequestTask createPostTask(DeviceInfo device, UserSettings settings,
            DelegatingCallback callback) {
        return new DisplayTask(host, device, settings, jobId, "POST", callback);
    }

    private HttpRequestTask createGetTask(DeviceInfo device, UserSettings settings,
            DelegatingCallback callback) {
        return new DisplayTask(host, device, settings, jobId, "GET", callback);
    }

    /**
     * Same as createGetTask, except it uses an explicit id instead of jobId.
     */
    private HttpRequestTask createGetWithIdTask(String id, DeviceInfo device, UserSettings settings,
            DelegatingCallback callback) {
        return new DisplayTask(host, device, settings, id, "GET", callback);
    }

    private HttpRequestTask createInitTask(DelegatingCallback callback) {
        return new LicenseCheckTask(host, callback);
    }

    private HttpRequestTask createDeviceTask(String service, DeviceInfo device,
            DelegatingCallback callback) {
        return new PreferencesTask(host, device, service, callback);
    }

    private void requestWithId(String id, DeviceInfo device, UserSettings settings,
            final JobCallback callback) {
        execute(createGetWithIdTask(id, device, settings, new DelegatingCallback(callback) {
            @Override
            public void onSuccess() {
                getCallback().onSuccess();
            }
        }));
    }

    private void requestStatus(String service, DeviceInfo device, final JobCallback callback) {
        execute(createDeviceTask(service, device, new DelegatingCallback(callback) {
            @Override
            public void onSuccess() {
                getCallback().setSettings(getSettings());
                getCallback().onSuccess();
            }
        }));
    }

}
