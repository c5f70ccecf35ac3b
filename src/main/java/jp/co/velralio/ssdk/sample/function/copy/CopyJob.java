package jp.co.velralio.ssdk.sample.function.copy;

import copyjob.CopyAttributeSet;
import copyjob.JobSettingAttributeSet;
import copyjob.JobUpdateAttributeSet;
import job.JobException;

import java.util.ArrayList;
import java.util.List;

import jp.co.velralio.ssdk.sample.function.attribute.Attribute;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.CopyJobState;
import jp.co.velralio.ssdk.sample.function.copy.event.CopyJobEvent;
import jp.co.velralio.ssdk.sample.function.copy.event.CopyJobEventListener;
import jp.co.velralio.ssdk.sample.function.copy.event.CopyStatusEvent;
import jp.co.velralio.ssdk.sample.function.copy.event.CopyStatusListener;
import jp.co.velralio.ssdk.sample.function.copy.impl.job.CopyJobCallback;
import jp.co.velralio.ssdk.sample.function.copy.impl.job.CopyJobController;

/**
 * Wraps one CopyJobController and fans its status callbacks out to job-event and status listeners.
 * After a final state the controller is released and set to null, so later calls other than
 * startCopy and getJobId reach a null controller.
 */
public class CopyJob {
    private final List<CopyJobEventListener> listeners = new ArrayList<CopyJobEventListener>();
    private final List<CopyStatusListener> statusListeners = new ArrayList<CopyStatusListener>();
    private CopyJobController job = null;
    private String jobId = null;
    /** The state the job ended with, kept when its controller is released. */
    private CopyAttributeSet finalAttributes = null;

    public CopyJob() {
        job = new CopyJobController();
        // The callback routes job id reads and writes through this object, so the id is still here
        // after the controller is released.
        job.setCallback(new CopyJobCallback() {
            @Override
            public String getJobId() {
                return CopyJob.this.getJobId();
            }

            @Override
            public void setJobId(String jobId) {
                CopyJob.this.setJobId(jobId);
            }

            @Override
            public void notifyJobStatus(CopyAttributeSet attributes) {
                handleEvent(attributes);
            }
        });
    }

    /**
     * Every non-empty status update goes to event listeners first, then to status listeners if it
     * carries a CopyJobState, and only then is the final-state teardown done.
     */
    private void handleEvent(CopyAttributeSet attributes) {
        if (attributes.size() > 0) {
            notifyListeners(attributes);
        }

        if (attributes.get(CopyJobState.class) != null) {
            notifyStatusListeners(attributes);
        }

        // Once the job has reached a final state, keep its id and release it
        CopyJobState state = (CopyJobState) attributes.get(CopyJobState.class);
        // COMPLETED, CANCELED and ABORTED end the job. The id is copied before release, and the
        // listener lists are cleared so no later update reaches them.
        if (CopyJobState.COMPLETED.equals(state) || CopyJobState.CANCELED.equals(state)
                || CopyJobState.ABORTED.equals(state)) {
            jobId = job.getJobId();
            finalAttributes = attributes;
            job.release();
            listeners.clear();
            statusListeners.clear();
            // Setting the controller to null makes startCopy throw IllegalStateException rather
            // than reuse a released controller.
            job = null;
        }

    }

    private void notifyListeners(CopyAttributeSet attributes) {
        CopyJobEventListener[] eventListeners;
        synchronized (listeners) {
            // Copying under the lock lets listeners add or remove themselves during the callback
            // without disturbing the loop.
            eventListeners = listeners.toArray(new CopyJobEventListener[listeners.size()]);
        }

        if (eventListeners.length > 0) {
            CopyJobEvent event = new CopyJobEvent(CopyJob.this, attributes);
            for (CopyJobEventListener listener : eventListeners) {
                listener.onCopyJobEvent(event);
            }
        }
    }

    private void notifyStatusListeners(CopyAttributeSet attributes) {
        CopyStatusListener[] eventNotifiers;
        synchronized (statusListeners) {
            eventNotifiers = statusListeners.toArray(new CopyStatusListener[statusListeners
                    .size()]);
        }

        if (eventNotifiers.length > 0) {
            CopyStatusEvent event = new CopyStatusEvent(attributes);
            CopyJobState state = (CopyJobState) attributes.get(CopyJobState.class);

            for (CopyStatusListener notify : eventNotifiers) {
                // Each CopyJobState value goes to one fixed callback as written here. Any state
                // not listed, or a new enum value, throws AssertionError inside the status
                // callback.
                switch (state) {
                case PROCESSING:
                    notify.onResumed(event);
                    break;
                case PROCESSING_STOPPED:
                    notify.onPaused(event);
                    break;
                case COMPLETED:
                    notify.onCompleted(event);
                    break;
                case ABORTED:
                    notify.onFailed(event);
                    break;
                case CANCELED:
                    notify.onCanceled(event);
                    break;
                case PENDING:
                    notify.onStarted(event);
                    break;
                default:
                    throw new AssertionError("Unknown CopyJobStatus:" + state);
                }
            }
        }
    }

    /**
     * Synchronized with getJobId so the id written from the controller callback is seen by other
     * threads.
     */
    private synchronized void setJobId(String jobId) {
        this.jobId = jobId;
    }

    /**
     * <p>
	 * Add an event listener to this copy job.
     * <p>
     * All registered event listeners will receive event notification callback.
     * <p>
     * One listener can be added only once. If duplicate listener is registered,
     * it is ignored.
     *
     * @param listener
	 *            {@link CopyJobEventListener} instance
     *
     * @throws IllegalArgumentException
     *             if listener is null
     */
    public void addListener(CopyJobEventListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        synchronized (listeners) {
            // Duplicates are ignored silently, so a listener gets each event once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            } else {
                return;
            }
        }
    }

    /**
	 * <p>
     *
     * Add one status listener to this job to receive job status changed
     * callback.
     * <p>
     * {@link CopyStatusListener} is the simpler to monitor job status, add job
     * status listener replace to {@link CopyJobEventListener}
     * <p>
     * One listener can be added only once. If duplicate listener is registered,
     * it is ignored.
     *
     * @param listener
     *            {@link CopyStatusListener} instance
     *
     * @throws IllegalArgumentException
     *             if listener is null
     */
    public void addStatusListener(CopyStatusListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("parameter is null");
        }
        synchronized (statusListeners) {
            if (!statusListeners.contains(listener)) {
                statusListeners.add(listener);
            } else {
                return;
            }
        }
    }

    public boolean isAlive() throws JobException {
        return job.cancel();
    }

    public boolean cancel() throws JobException {
        return cancelWithOption(null);
    }

    public boolean cancelWithOption(JobUpdateAttributeSet option) throws JobException {
        return job.proceed(option);
    }

    public boolean startCopy(JobSettingAttributeSet parameter) throws JobException {
        // Reading the field once means the null check and the call use the same controller even if
        // teardown runs in between.
        CopyJobController currentJob = job;
        if (currentJob == null) {
            throw new IllegalStateException("Cannot copy after copying is completed.");
        }
        return currentJob.start(parameter);
    }

    public boolean resume(JobSettingAttributeSet parameter) throws JobException {
        return job.updateJobSettings(parameter);
    }

    public boolean isComplete() throws JobException {
        return job.requestEndCopyJob();
    }

    /**
     * Package-private, so the controller callback and classes in this package can read the id. It
     * stays valid after teardown.
     */
    synchronized String getJobId() {
        return jobId;
    }

    /**
     * The category is checked for null before the controller is touched.
     */
    public Attribute getAttribute(Class<? extends Attribute> category) {
        if (category == null) {
            throw new IllegalArgumentException("category must not be null.");
        }
        CopyAttributeSet attributeSet = job.requestJobStates();
        return attributeSet.get(category);
    }

    public CopyAttributeSet getAttributes() {
        // A job that has ended was released; its final state still answers.
        if (job == null) {
            return finalAttributes;
        }
        return job.requestJobStates();
    }

    /**
     * Remove the {@link CopyJobEventListener} from this job, for a copy that
     * has finished, there is no listener registered.
     *
     * @param listener
	 *            {@link CopyJobEventListener} instance
     *
     * @throws IllegalArgumentException
     *             if listener is null
     */
    public void removeListener(CopyJobEventListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        synchronized (listeners) {
            // Removing a listener that was never added does nothing. After teardown the list is
            // already empty.
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            } else {
                return;
            }
        }
    }

    /**
     * Remove one {@link CopyStatusListener} instance from this job, when job
     * completed, canceled or failed, it is not used, and no listener is needed.
     * <p>
     * If listener specified was not added to this copy job, no action happens.
     *
     * @param listener
     *            {@link CopyStatusListener} instance
     *
     * @throws IllegalArgumentException
     *             if listener is null
     */
    public void removeStatusListener(CopyStatusListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("parameter is null");
        }
        synchronized (statusListeners) {
            if (statusListeners.contains(listener)) {
                statusListeners.remove(listener);
            } else {
                return;
            }
        }
    }
}
