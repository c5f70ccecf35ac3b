/*
 * Starts a scanner job for the current scan session and routes its callbacks into the inherited
 * view model's save, count and event methods. finishScan checks that no job is running, that a
 * session exists and that the registry has a controller for the discovered model name. It then
 * resets the cancel and error flags and stores the job it creates. Each received page is saved
 * unless a cancel was requested, and a failed save or an onFailed call publishes an error and sets
 * errorOccurred. onFinished turns the flags into one outcome and clears the job, while cancelScan
 * marks a cancel that later callbacks honour.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.flurry.FlurryJobParams;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.flurry.FlurryRegistry;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams;
import com.velralio.smartdeviceconnector.model.mfp.job.scan.ExtraScanJobController;
import com.velralio.smartdeviceconnector.model.mfp.job.scan.ExtraScanJobControllerRegistry;
import com.velralio.smartdeviceconnector.model.mfp.job.scan.ScanCompletionCallback;
import com.velralio.smartdeviceconnector.model.mfp.job.scan.ScanProgressListener;
import com.velralio.smartdeviceconnector.model.mfp.job.scan.ScanResultCode;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.ScanFileFormatAttribute;
import com.velralio.smartdeviceconnector.model.util.FileUtils;
import com.velralio.smartdeviceconnector.viewmodel.converter.ErrorMessageBuilder;
import com.squareup.otto.Subscribe;

import app.events.ErrorEvent;

import app.event.EventName;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.ScanJobSetting;

/**
 *
 * スキャンジョブコントローラはモデル名からファクトリ経由で問い合わせる。
 * 無い場合はエラーとして通知する。
 */
class ScanJobController extends ScanJobViewModel {

	private static final Logger logger = LoggerFactory.getLogger(ScanJobController.class);

	/**
	 * Looks up a job controller by model name. It is created once per instance, in the
	 * constructor.
	 */
	private ExtraScanJobControllerRegistry scanJobFactory = null;
	/**
	 * Non-null from a successful start until onFinished runs. isJobRunning reads only this field.
	 */
	private ScanCompletionCallback scanJob = null;
	/**
	 * Both flags are reset just before each job is created, and getJobResult reads them when the
	 * job ends.
	 */
	private boolean cancelRequested = false;
	private boolean errorOccurred = false;

	ScanJobController() {
		super();
		scanJobFactory = new ExtraScanJobControllerRegistry();
	}

	private void notifyError(final int appMessageId) {
		notifyErrorWithDetails(appMessageId, new ArrayList<String>());
	}

	/**
	 * Publishes the built message and records that the current job has already reported an error,
	 * so onFinished does not publish a second outcome.
	 */
	private void notifyErrorWithDetails(final int appMessageId, @Nonnull final List<String> details) {
		publishErrorString(ErrorMessageBuilder.buildErrorMessage(appMessageId, details));
		errorOccurred = true;
	}

	/**
	 * Cancel takes priority over error, and error over success. For example, a job that failed on
	 * a page and was then cancelled ends as CANCELLED.
	 */
	@Nonnull
	private ScanResultCode getJobResult() {
		if (isCancelRequested()) {
			return ScanResultCode.CANCELLED;
		}
		if (errorOccurred) {
			return ScanResultCode.ERROR_OCCURRED;
		}
		return ScanResultCode.SUCCESS;
	}

	private boolean isCancelRequested() {
		return cancelRequested;
	}

	/**
	 * スキャンジョブが実行中かどうかを返す。
	 */
	private boolean isJobRunning() {
		return scanJob != null;
	}

	/*
	 * イベントバスにこのクラスの購読として登録するために再宣言する。
	 */
	@Override
	@Subscribe
	public void onDialogOkClicked(ErrorEvent event) {
		super.onDialogOkClicked(event);
	}

	/**
	 * スキャンジョブをキャンセルする。
	 */
	@Override
	void cancelScan() {
		// With no job running, a cancel is still answered with CANCELED_JOB, the same event a
		// cancelled job produces when it finishes.
		if (!(isJobRunning())) {
			logger.error("cancelScanJob : job is not working.");
			publish(EventName.CANCELED_JOB.name(), null, null);
			return;
		}

		// A second cancel for the same job is only logged.
		if (isCancelRequested()) {
			logger.info("cancelScanJob : already accepted.");
			return;
		}
		logger.info("cancelScanJob : attempt to cancel job.");
		// Tells the job to complete, then sets the flag. That flag makes later page and failure
		// callbacks skip their work and makes onFinished report CANCELLED.
		scanJob.onCompleted();
		cancelRequested = true;
	}

	/**
	 * Starts a scan job. Each of the three precondition failures below publishes scanJobStartError
	 * and returns without storing a job.
	 */
	@Override
	void finishScan() {
		logger.error("startScanJob : attempt to start job.");
		if (isJobRunning()) {
			logger.error("startScanJob : scan job is working.");
			publishError(AppResources.StringIds.scanJobStartError);
			return;
		}

		final NetworkConnection connectionInfo = MyApplication.getInstance().getScanSession();
		if (connectionInfo == null) {
			logger.error("startScanJob : connectionInfo not found.");
			publishError(AppResources.StringIds.scanJobStartError);
			return;
		}

		final String modelName = getDiscoveryConfig().getModelName();
		// A null result means the registry has no controller for this model name.
		final ExtraScanJobController controller = scanJobFactory.findAvailableController(modelName);
		if (controller == null) {
			logger.error("startScanJob : has no available job controller.");
			publishError(AppResources.StringIds.scanJobStartError);
			return;
		}

		// Records an analytics event for the job start, with the model name, before the job is
		// created.
		FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.MODEL_NAME, new JobStartedParams.JobStartedValue(modelName) );
		FlurryJobParams.setJobBaseParams(SettingType.MFP_METHOD, JobStartedParams.JobStartedOption.JOB_SCANNER);
		FlurryLogger.reportEvent(FlurryLogger.FlurryEventType.JOB);

		// Flags left over from an earlier job must be cleared here. Otherwise that job's cancel or
		// error would decide this job's outcome.
		cancelRequested = false;
		errorOccurred = false;
		scanJob = controller.createJob(connectionInfo,
				new ScanProgressListener() {
			@Override
			public void onPageReceived(@Nonnull final String imageFilePath, final int scanPageNo, final int contentLength) {
				if (isCancelRequested()) {
					logger.info("scanJobPageHandler : skip saving data for cancelling.");
					return;
				}
				logger.info("scanJobPageHandler : page No." + scanPageNo + " scanned.");
				boolean saveDone = false;
				FileInputStream inputStream = null;
				try {
					// A missing file leaves saveDone false, so it takes the same error path as a
					// failed save below.
					inputStream = new FileInputStream(new File(imageFilePath));
					final SettingInterface sessionSettings = SettingFactory.createSetting(SettingType.SCAN, null);
					// Maps the scan format setting to a MIME type. A format other than JPEG or
					// multi-page PDF gives a null mimeType.
					final AbstractMap<Object, String> FILE_TYPE_MAP = new HashMap<Object, String>(){{
						put(ScanFileFormatAttribute.JPEG.getValue(), "image/jpeg");
						put(ScanFileFormatAttribute.PDF_MULTI_PAGE.getValue(), "application/pdf");
					}};
					final Object key = sessionSettings.getValue(ScanJobSetting.FORMAT.getKey());
					final String mimeType = FILE_TYPE_MAP.get(key);
					saveDone = saveImageStream(inputStream, contentLength, mimeType, scanPageNo);
					// The scanned count rises once for each page whose file opened, whether or not
					// saveImageStream returned true.
					setScannedCount(getScannedCount() + 1);
				} catch (final FileNotFoundException e) {
					logger.error("scanJobPageHandler : imageFilePath is not exist. : " +  imageFilePath);
					e.printStackTrace();
				} finally {
					FileUtils.closeQuietly(inputStream);
				}

				// On a failed save the job is told to complete and the error is published here, so
				// onFinished only logs the ERROR_OCCURRED result.
				if (!saveDone) {
					logger.error("scanJobPageHandler : fails to save data.");
					scanJob.onCompleted();
					notifyError(AppResources.StringIds.scanSaveError);
				}
			}

			@Override
			public void onFinished() {
				logger.info("scanJobFinishHandler :");
				// For example, after a failed save with no cancel requested, errorOccurred is
				// true, the result is ERROR_OCCURRED and nothing more is published.
				final ScanResultCode result = getJobResult();
				switch (result) {
					case SUCCESS:
						logger.info("scanJobFinishHandler : return success. go to next sequence.");
						publishFinishedSave();
						break;
					case CANCELLED:
						logger.info("scanJobFinishHandler : return cancel.");
						publish(EventName.CANCELED_JOB.name(), null, null);
						break;
					case ERROR_OCCURRED:
						logger.info("scanJobFinishHandler : return error. already notified.");
						break;
					default:
						// ここに来ることはない。
						break;
				}
				// Clearing the job lets the next finishScan call start a new one, and makes
				// cancelScan treat the job as gone.
				scanJob = null;
			}

			@Override
			public void onFailed(final int appMessageId, @Nonnull final List<String> details) {
				// Failures that arrive after a cancel are dropped, so an error message is not
				// added to the cancel outcome.
				if (isCancelRequested()) {
					logger.info("scanJobErrorHandler : skip saving data for cancelling.");
					return;
				}
				logger.info("scanJobErrorHandler : error occurred.");
				notifyErrorWithDetails(appMessageId, details);
			}
		});
		// Enables the cancel control once the job has been created.
		bindCancelEnabled.set(true);
	}
}
