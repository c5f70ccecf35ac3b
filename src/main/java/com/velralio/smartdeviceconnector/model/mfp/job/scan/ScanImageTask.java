/*
 * Fetches one scanned page image on a background thread and passes it to the callback, together
 * with the job id, as a ScanPage.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.scan;

import android.os.AsyncTask;

import java.io.InputStream;

import jp.co.velralio.ssdk.sample.function.scan.ScanImage;
import jp.co.velralio.ssdk.sample.function.scan.ScanJob;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ScanImageTask extends AsyncTask<Integer, Void, ScanPage> {

	private static final Logger LOGGER = LoggerFactory.getLogger(ScanImageTask.class);

	private String jobId;
	private ScanJobCallback listener;
	/**
	 * Null when the task was built without a ScanJob; doInBackground then returns a ScanPage with
	 * no fields set.
	 */
	private ScanImage imageSource = null;

	public ScanImageTask(String jobId, ScanJobCallback listener, ScanJob scanner) {
		this.jobId = jobId;
		this.listener = listener;
		if (scanner != null) {
			this.imageSource = new ScanImage(scanner);
		}
	}

	@Override
	protected ScanPage doInBackground(Integer... args) {
		LOGGER.trace("doInBackground(Integer) - start");

		// execute must be given exactly one non-null Integer page number; with no argument the
		// array index fails, and a null fails on unboxing.
		int pageCount = args[0];

		ScanPage response = new ScanPage();

		if (imageSource == null) {
			LOGGER.trace("doInBackground(Integer) - end");
			return response;
		}

		InputStream stream = imageSource.getImageStream(pageCount);
		response.setPageNumber(pageCount);
		response.setStream(stream);

		// Rotation and file path are read from the same ScanImage after the stream for this page
		// has been requested.
		int rotation = imageSource.getRotation();
		String path = imageSource.getFilePath();
		response.setRotation(rotation);
		response.setPath(path);

		LOGGER.trace("doInBackground(Integer) - end");
		return response;
	}

	@Override
	protected void onPostExecute(ScanPage response) {
		LOGGER.trace("onPostExecute(ScanJobGetImageResponse) - start");

		// AsyncTask calls this on the main thread. The listener also receives the empty ScanPage,
		// with no separate failure signal.
		listener.onImageResponse(jobId, response);

		LOGGER.trace("onPostExecute(ScanJobGetImageResponse) - end");
	}
}
