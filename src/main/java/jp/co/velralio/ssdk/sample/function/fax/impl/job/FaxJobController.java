/*
 * Drives one fax job through a remote job service: settings are validated against a new or the
 * running job, a job is created, and it is then continued, canceled or completed by status
 * updates, with its state also available on request. startJob registers the controller on the
 * EventBus before the create request and, on success, stores the job id in the JobListener and
 * starts a worker thread. Statuses pushed through onResult are queued; the worker takes them one
 * at a time, keeps those whose job id matches, converts them to attributes and passes them to the
 * listener. currentJob decides how applySettings validates, and dispose tears down the handler,
 * worker, queue and references.
 */
package jp.co.velralio.ssdk.sample.function.fax.impl.job;

import job.Attribute;
import job.AttributeCollection;
import job.AttributeList;
import job.JobException;
import job.JobResponseException;
import job.JobSettingModifier;
import job.JobSettingsSource;

import dalberex.EventBus;
import dalberex.JobEventSubscriber;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.FaxJobState;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.JobPagesAttribute;
import jp.co.velralio.ssdk.sample.wrapper.common.InvalidResponseException;
import jp.co.velralio.ssdk.sample.wrapper.common.QueryParams;
import jp.co.velralio.ssdk.sample.wrapper.common.Request;
import jp.co.velralio.ssdk.sample.wrapper.common.RequestHeader;
import jp.co.velralio.ssdk.sample.wrapper.common.Response;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxJobRequest;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxJobResource;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxJobStatus;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.DalbeRex;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxSettingsRequest;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.JobCreationResponse;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.JobStartRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FaxJobController implements JobEventSubscriber {

	private static final Logger LOGGER = LoggerFactory.getLogger(FaxJobController.class);
	private static final String TAG = FaxJobController.class.getSimpleName();
	private static final String EXCLUSIVE_ERROR_KEY = "error.exclusive_job_settings";
	/**
	 * Used only for job creation and creation-time validation; requests about an existing job go
	 * through currentJob.
	 */
	private DalbeRex dalbeRex = null;
	/**
	 * Also serves as the store of the job id that getJobId and getFilterId return.
	 */
	private JobListener listener = null;
	/**
	 * Non-null only after a successful startJob and until dispose; it selects creation or update
	 * validation in applySettings and guards continueJob, cancelJob and endJob.
	 */
	private FaxJobResource currentJob = null;
	/**
	 * Unbounded hand-off between onResult and the worker thread; dispose clears any statuses not
	 * yet taken.
	 */
	private final LinkedBlockingQueue<FaxJobStatus> eventQueue;

	/**
	 * Holds at most one worker, because startWorker stops the previous one before creating
	 * another.
	 */
	private JobEventWorker worker;

	public FaxJobController() {
		dalbeRex = new DalbeRex();
		currentJob = null;
		eventQueue = new LinkedBlockingQueue<FaxJobStatus>();
		worker = null;
	}

	public void setListener(JobListener listener) {
		this.listener = listener;
	}

	/**
	 * ジョブパラメータを検証する。
	 *
	 * @param source ジョブパラメータソース
	 * @throws JobException ジョブエラー
	 */
	public boolean applySettings(JobSettingsSource source) throws JobException {
		// With no job yet, the settings are validated through the creation request; once a job
		// exists, they are validated as an update to it. Both paths return true only for status
		// 200.
		if (currentJob == null) {
			return createJob(source);
		} else {
			return updateRunningJob(source);
		}
	}

	/**
	 * ジョブを登録する。
	 *
	 * @throws JobException ジョブエラー
	 */
	public boolean startJob(JobSettingsSource source) throws JobException {
		// One job per controller: a second start throws, since currentJob is cleared only by
		// dispose.
		if(currentJob != null) {
			throw new JobException("Can not start job, because running fax process.");
		}
		RequestHeader header = new RequestHeader();
		JobStartRequest body = new JobStartRequest();
		body.setValidateOnly(false);
		applyModifiers(body.getOrCreateJobSetting(), source);
		Request<JobStartRequest> request = new Request<JobStartRequest>();
		request.setHeader(header);
		request.setBody(body);
		// Registered before the job is created so that none of its events is missed; every
		// failure path below unregisters again.
		EventBus.getInstance().addHandler(this);
		try {
			Response<JobCreationResponse> response = dalbeRex.execute(request);
			// Only 201 counts as success; any other code falls through, unregisters the handler
			// and returns false.
			if (response.getStatus().getCode() == 201) {
				JobCreationResponse creationResponse = response.getBody();

				String jobId = creationResponse.getJobId();
				// getFilterId and getJobId read the id back from the listener, so it is stored
				// there rather than in this class.
				listener.setJobId(jobId);
				currentJob = new FaxJobResource(jobId);
				// The worker gets the same id and drops queued statuses that belong to other jobs.
				startWorker(jobId);
				return true;
			}
		} catch (IOException e) {
			EventBus.getInstance().removeHandler(this);
			throw new JobException(e);
		} catch (InvalidResponseException e) {
			EventBus.getInstance().removeHandler(this);
			throw new JobResponseException(e);
		}
		EventBus.getInstance().removeHandler(this);
		return false;
	}

	/**
	 * 	レジューム状態のジョブを再開する。
	 *
	 * @throws JobException
	 */
	public boolean continueJob(JobSettingsSource source) throws JobException {
		if (currentJob == null) {
			throw new JobException("Can not continue, because job is not running.");
		}
		RequestHeader header = new RequestHeader();
		FaxJobRequest body = new FaxJobRequest();
		// Setting PROCESSING resumes the job; settings are applied only when a source is given, so
		// a null source sends the state change alone.
		body.setJobStatus(FaxJobState.PROCESSING.toString());
		body.setValidateOnly(false);
		if (source != null) {
			applyModifiers(body.getOrCreateJobSetting(), source);
		}
		Request<FaxJobRequest> request = new Request<FaxJobRequest>();
		request.setHeader(header);
		request.setBody(body);
		try {
			Response<FaxJobStatus> response = currentJob.update(request);
			// 202 is the only success code for a state change; other codes return false, and
			// transport or response errors throw.
			return (response.getStatus().getCode() == 202);
		} catch (IOException e) {
			throw new JobException(e);
		} catch (InvalidResponseException e) {
			throw new JobResponseException(e);
		}
	}

	/**
	 * 実行中のジョブをキャンセルする。
	 *
	 * @throws JobException
	 */
	public boolean cancelJob() throws JobException {
		if (currentJob == null) {
			throw new JobException("Can not cancel, because job is not running.");
		}
		RequestHeader header = new RequestHeader();
		FaxJobRequest body = new FaxJobRequest();
		// Requests the CANCELED state, with the same 202 success rule as continueJob.
		body.setJobStatus(FaxJobState.CANCELED.toString());
		body.setValidateOnly(false);
		Request<FaxJobRequest> request = new Request<FaxJobRequest>();
		request.setHeader(header);
		request.setBody(body);
		try {
			Response<FaxJobStatus> response = currentJob.update(request);
			return (response.getStatus().getCode() == 202);
		} catch (InvalidResponseException e) {
			throw new JobResponseException(e);
		} catch (IOException e) {
			throw new JobException(e);
		}
	}

	/**
	 * 実行中のジョブを完了させる。
	 *
	 * @throws JobException
	 */
	public boolean endJob() throws JobException {
		if (currentJob == null) {
			throw new JobException("Can not end, because job is not running.");
		}
		RequestHeader header = new RequestHeader();
		FaxJobRequest body = new FaxJobRequest();
		body.setValidateOnly(false);
		// Requests the COMPLETED state, with the same 202 success rule as continueJob.
		body.setJobStatus(FaxJobState.COMPLETED.toString());
		Request<FaxJobRequest> request = new Request<FaxJobRequest>();
		request.setHeader(header);
		request.setBody(body);
		try {
			Response<FaxJobStatus> response = currentJob.update(request);
			return (response.getStatus().getCode() == 202);
		} catch (InvalidResponseException e) {
			throw new JobResponseException(e);
		} catch (IOException e) {
			throw new JobException(e);
		}
	}

	private void applyModifiers(FaxSettingsRequest jobSetting, JobSettingsSource source) {
		// Modifiers are applied in the order the source lists them; an empty list leaves the
		// setting unchanged apart from the validate-only flag set below.
		List<JobSettingModifier> modifiers = source.getModifiers();
		for (JobSettingModifier modifier : modifiers) {
			modifier.applyTo(jobSetting);
		}
		// 最後に検証指定にする。
		jobSetting.setValidateOnly(true);
	}

	/**
	 * 実行中ジョブの設定変更を検証（バリデーション）する。
	 * @throws JobException
	 */
	private boolean updateRunningJob(JobSettingsSource source) throws JobException {
		RequestHeader header = new RequestHeader();
		FaxJobRequest body = new FaxJobRequest();
		// validateOnly makes this update a check; success here is 200, unlike the 202 expected
		// from real state changes.
		body.setValidateOnly(true);
		applyModifiers(body.getOrCreateJobSetting(), source);
		Request<FaxJobRequest> request = new Request<FaxJobRequest>();
		request.setHeader(header);
		request.setBody(body);
		try {
			Response<FaxJobStatus> response = currentJob.update(request);
			return response.getStatus().getCode() == 200;
		} catch (InvalidResponseException e) {
			throw new JobResponseException(e);
		} catch (IOException e) {
			throw new JobException(e);
		}
	}

	private boolean createJob(JobSettingsSource source) throws JobException {
		// 設定のバリデーション
		RequestHeader header = new RequestHeader();
		JobStartRequest body = new JobStartRequest();
		// Same request shape as startJob but validate-only and without EventBus registration; 200
		// means the settings passed, while startJob expects 201.
		body.setValidateOnly(true);
		applyModifiers(body.getOrCreateJobSetting(), source);
		Request<JobStartRequest> request = new Request<JobStartRequest>();
		request.setHeader(header);
		request.setBody(body);
		try {
			Response<JobCreationResponse> response = dalbeRex.execute(request);
			return response.getStatus().getCode() == 200;
		} catch (InvalidResponseException e) {
			throw new JobResponseException(e);
		} catch (IOException e) {
			throw new JobException(e);
		}
	}

	public void dispose() {
		// Unregisters before stopping the worker and clearing the queue; afterwards continueJob,
		// cancelJob and endJob throw, and requestJobStates returns an empty list.
		EventBus.getInstance().removeHandler(this);
		stopWorker();
		eventQueue.clear();
		listener = null;
		dalbeRex = null;
		currentJob = null;
	}

	public AttributeCollection requestJobStates() {

		// Without a job, an empty list is returned rather than null; transport and response errors
		// are logged below and also produce an empty list.
		if (currentJob == null) {
			return new AttributeList();
		}

		RequestHeader header = new RequestHeader();
		QueryParams queryParams = new QueryParams();
		// Asks the service to leave job settings out of the returned status.
		queryParams.add("includeJobSetting", "false");

		Request<Void> request = new Request<Void>();
		request.setHeader(header);
		request.setQueryParams(queryParams);

		try {
			Response<FaxJobStatus> response = currentJob.retrieve(request);
			FaxJobStatus status = response.getBody();
			return toAttributes(status);
		} catch (IOException e) {
			e.printStackTrace();
			LOGGER.warn("requestJobStates() IOException", e);
		} catch (InvalidResponseException e) {
			e.printStackTrace();
			LOGGER.warn("requestJobStates() InvalidResponseException", e);
		}
		return new AttributeList();
	}

	private AttributeCollection toAttributes(FaxJobStatus status) {

		AttributeList ret = new AttributeList();
		// A null status body yields an empty list.
		if (status == null) {
			return ret;
		}

		// State, state reasons and pages are each converted, and addAttribute skips any null
		// result, so the list holds from zero to three entries.
		addAttribute(
				ret,
				jp.co.velralio.ssdk.sample.function.fax.attribute.standard.FaxJobState
						.toAttribute(status.getState()));
		addAttribute(
				ret,
				jp.co.velralio.ssdk.sample.function.fax.attribute.standard.FaxJobStateReasons
						.toAttribute(status.getStateReasons()));
		addAttribute(ret, JobPagesAttribute.toAttribute(status.getPages()));

		return ret;
	}

	private void addAttribute(AttributeCollection collection,
			Attribute attribute) {
		if (attribute != null) {
			collection.add(attribute);
		}
	}

	private void startWorker(String jobId) {
		// The previous worker is told to stop first, so its loop ends and it stops competing for
		// the shared queue.
		stopWorker();
		worker = new JobEventWorker(jobId);
		worker.start();
	}

	private void stopWorker() {
		if (worker != null) {
			// Stopping does not wait for the thread to end; requestStop only sets the flag and
			// interrupts the thread.
			worker.requestStop();
			worker = null;
		}
	}
	
	/**
	 * Consumer thread bound to one job id: it blocks on the shared queue and forwards matching
	 * statuses to the listener as attributes.
	 */
	private class JobEventWorker extends Thread {

		private final String jobId;
		/**
		 * volatile, so the flag written by requestStop on the caller's thread is seen by the loop.
		 */
		private volatile boolean stopped = false;

		/**
		 * コンストラクタ
		 * 
		 * @param jobId
		 *            ジョブＩＤ
		 */
		JobEventWorker(String jobId) {
			// Rejected here because run calls jobId.equals on every status.
			if (jobId == null) {
				throw new NullPointerException("jobId must not be null.");
			}
			this.jobId = jobId;
		}

		/**
		 * ワーカー停止要求。
		 */
		void requestStop() {
			this.stopped = true;
			// The interrupt wakes a thread blocked in take; the loop then rechecks stopped and
			// exits.
			this.interrupt();
		}

		@Override
		public void run() {
			while (!stopped) {
				// An InterruptedException is swallowed, so the stopped flag alone decides whether
				// the loop ends.
				try {
					FaxJobStatus status = eventQueue.take();
					// Statuses for other jobs are taken and dropped; for example, with jobId "A",
					// a status whose getJobId() is "B" is discarded.
					if (jobId.equals(status.getJobId())) {
						// Skips delivery when dispose has already cleared the listener.
						if (listener != null) {
							AttributeCollection out = toAttributes(status);
							listener.onAttributes(out);
						}
					}
				} catch (InterruptedException e) {
				}
			}
		}
	}

	@Override
	public void onResult(FaxJobStatus status) {
		try {
			// put does not block on this unbounded queue, so the caller returns at once; the
			// interrupt branch only logs, and the status is lost.
			eventQueue.put(status);
		} catch (InterruptedException e) {
			e.printStackTrace();
			LOGGER.warn("onReceiveJobEvent(event) InterruptedException", e);
		}
	}

	@Override
	public String getFilterId() {
		// The filter id is the listener's job id, so it is null before a listener is set or a job
		// has started.
		return getJobId();
	}

	public String getJobId() {
		// Null when no listener is set, including after dispose.
		if(listener == null) {
			return null;
		}
		return this.listener.getJobId();
	}
}
