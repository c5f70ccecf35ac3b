/*
 * Runs a scan job on a background thread and hands the result, with the job id, to the callback on
 * the UI thread. The job is prepared with the request attributes and then started, and the outcome
 * is gathered into a ScanJobInfo. A failed prepare ends the task early only when it reports the
 * exclusive-settings error. Any other prepare failure is logged, and the task still tries to start
 * the job.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.scan;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import jp.co.velralio.ssdk.sample.function.scan.ScanJob;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import job.JobException;
import scanjob.JobParameterException;
import scanjob.ScanRequestAttributeSet;

/**
 * ScanJobTaskクラス
 * 
 */
class ScanJobTask extends AsyncTask<Void, Void, ScanJobInfo> {
	
    final private static Logger LOGGER =  LoggerFactory.getLogger(ScanJobTask.class);

    private String jobId;
    private ScanJobCallback callback;
    private ScanJob scanJob;
    private ScanRequestAttributeSet attribute;

    public ScanJobTask(String jobId, ScanJobCallback callback, ScanJob scanJob, ScanRequestAttributeSet attribute) {
        this.jobId = jobId;
        this.callback = callback;
        this.scanJob = scanJob;
        this.attribute = attribute;
    }

    @Override
    protected ScanJobInfo doInBackground(Void... params) {
        LOGGER.trace("doInBackground(Void) - start");
        ScanJobInfo response = new ScanJobInfo();

        // Without a job, an empty ScanJobInfo is still returned, so the callback is told about the
        // job in any case.
        if (scanJob == null) {
            LOGGER.warn("doInBackground(Void) - end. ScanJob is Null. ");
            return response;
        }

        try {
            scanJob.prepare(attribute);
        } catch (JobException e) {
            LOGGER.warn("doInBackground(Void)", e);

            // The exact class comparison means a subclass of JobParameterException is not handled
            // here.
            if (JobParameterException.class.equals(e.getClass())) {
                // 排他設定エラーの場合はここで終了する
                JobParameterException pe = (JobParameterException) e;
                Map<String, String> data = pe.getErrorMap();
                if (data != null && data.containsKey("error.exclusive_job_settings")) {
                    response.setPropertiesAndResultCode(data, pe.getErrorDetail());
                    return response;
                }
            }
        }

        // Reached after a successful prepare, or after a prepare failure other than the
        // exclusive-settings error.
        try {
            response.setFinished(scanJob.start(attribute));
        } catch(JobException e) {
            LOGGER.warn("doInBackground(Void)", e);

            if (JobParameterException.class.equals(e.getClass())) {
                JobParameterException pe = (JobParameterException) e;
                response.setPropertiesAndResultCode(pe.getErrorMap(), pe.getErrorDetail());
            } else if (!TextUtils.isEmpty(e.getMessage())) {
            	Map<String, String> data = new HashMap<String, String>();
                data.put(e.getMessage(), "");
                response.setProperties(data);
            }
        }
        LOGGER.trace("doInBackground(Void) - end");

        return response;
    }

    @Override
    protected void onPostExecute(ScanJobInfo response) {
        LOGGER.trace("onPostExecute(ScanJobResponse) - start");

        // Runs on the UI thread after doInBackground; callback must not be null.
        callback.onJobResponse(jobId, response);

        LOGGER.trace("onPostExecute(ScanJobResponse) - end");
    }
}
