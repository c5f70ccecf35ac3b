/*
 * Follows one fax job through a FaxJobController and passes its attribute updates to two listener
 * lists. The controller calls back through a JobListener adapter. onJobUpdate sends each non-empty
 * update to the JobEventListener list. It sends each update carrying a FaxJobState to the
 * AttributesListener list, where the state picks a start, resume, pause, stop, error or complete
 * callback. A COMPLETED, CANCELED or ABORTED state stores the job id and final attributes, then
 * drops both listener lists and releases the controller.
 */
package jp.co.velralio.ssdk.sample.function.fax;

import job.Attribute;
import job.AttributeCollection;
import job.JobException;
import job.JobSettingsSource;

import java.util.ArrayList;
import java.util.List;

import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.FaxJobState;
import jp.co.velralio.ssdk.sample.function.fax.event.AttributesListener;
import jp.co.velralio.ssdk.sample.function.fax.event.AttributesEvent;
import jp.co.velralio.ssdk.sample.function.fax.event.JobEvent;
import jp.co.velralio.ssdk.sample.function.fax.event.JobEventListener;
import jp.co.velralio.ssdk.sample.function.fax.impl.job.FaxJobController;
import jp.co.velralio.ssdk.sample.function.fax.impl.job.JobListener;

/**
 * Wraps one FaxJobController; after a terminal state the controller is disposed and set to null,
 * so only getJobId and getAttributes (the final state) stay usable.
 */
public class FaxJob {
    /**
     * Becomes null once the job reaches a terminal state; getAttributes and send test for that.
     */
    private FaxJobController job = null;
    private final List<JobEventListener> listeners = new ArrayList<JobEventListener>();
    private final List<AttributesListener> stateListeners = new ArrayList<AttributesListener>();
    /**
     * Written by the controller through setJobId and overwritten with the controller's id when the
     * job ends; guarded by this object's monitor.
     */
    private String remoteJobId = null;
    /** The state the job ended with, kept when its controller is disposed. */
    private AttributeCollection finalAttributes = null;
    
    public FaxJob() {
        job = new FaxJobController();
        job.setListener(new JobListener() {

            @Override
            public String getJobId() {
                return FaxJob.this.getJobId();
            }

            @Override
            public void setJobId(String jobId) {
                FaxJob.this.setJobId(jobId);
            }

            @Override
            public void onAttributes(AttributeCollection attributes) {
                FaxJob.this.onJobUpdate(attributes);
            }
            
        });
    }

    private void onJobUpdate(AttributeCollection attributes) {
        // Listeners are notified of the terminal update before the lists are cleared below, so
        // they do receive the final state.
        if (attributes.size() > 0) {
            notifyListeners(attributes);
        }
        // Only updates that include a job state reach the state listeners; other updates go only
        // to the general list.
        if (attributes.get(FaxJobState.class) != null) {
            notifyStateListeners(attributes);
        }
        FaxJobState state = (FaxJobState)attributes.get(FaxJobState.class);
        if (FaxJobState.COMPLETED.equals(state) || 
            FaxJobState.CANCELED.equals(state) ||
            FaxJobState.ABORTED.equals(state)) {
            // The id is copied from the controller before dispose, because getJobId must keep
            // answering afterwards.
            remoteJobId = job.getJobId();
            finalAttributes = attributes;
            job.dispose();
            listeners.clear();
            stateListeners.clear();
            // From here on only getJobId, send and getAttributes (the final state) stay usable.
            job = null;
        }
    }

    private void notifyListeners(AttributeCollection attributes) {
        JobEventListener[] ll;
        synchronized(listeners) {
            ll = listeners.toArray(new JobEventListener[listeners.size()]);
        }
        
        if (ll.length > 0) {
            JobEvent event = new JobEvent(this, attributes);
            for (JobEventListener l: ll) {
                l.onJobEvent(event);
            }
        }
    }

    private void notifyStateListeners(AttributeCollection attributes) {
        AttributesListener[] ll;
        synchronized(stateListeners) {
            ll = stateListeners.toArray(new AttributesListener[stateListeners.size()]);
        }
        
        if (ll.length > 0) {
            AttributesEvent event = new AttributesEvent(attributes);
            // Example: a PROCESSING_STOPPED update calls onPause on each state listener, and a
            // later PROCESSING update calls onResume.
            FaxJobState state = (FaxJobState)attributes.get(FaxJobState.class);
            for (AttributesListener l: ll) {
                switch(state) {
                case ABORTED:
                    l.onError(event);
                    break;
                case CANCELED:
                    l.onStop(event);
                    break;
                case COMPLETED:
                    l.onComplete(event);
                    break;
                case PENDING:
                    l.onStart(event);
                    break;
                case PROCESSING:
                    l.onResume(event);
                    break;
                case PROCESSING_STOPPED:
                    l.onPause(event);
                    break;
                default:
                    // A state outside the six handled values fails loudly instead of being
                    // dropped.
                    throw new AssertionError("Unknown FaxJobState:" + state);
                }
            }
        }
    }

    /**
     * Synchronized together with getJobId, so an id written through the controller callback is
     * seen by other threads that read it.
     */
    private synchronized void setJobId(String jobId) {
        remoteJobId = jobId;
    }

    public void addListener(JobEventListener l) {
        if (l == null) {
            throw new IllegalArgumentException("listener is null");
        }
        synchronized(listeners) {
            // Adding a listener that is already present does nothing, so each listener gets a
            // given update once.
            if (!listeners.contains(l)) {
                listeners.add(l);
            }
        }
    }

    public void addStateListener(AttributesListener l) {
        if (l == null) {
            throw new IllegalArgumentException("parameter is null");
        }
        synchronized(stateListeners) {
            if (!stateListeners.contains(l)) {
                stateListeners.add(l);
            }
        }
    }

    public boolean isStarted() throws JobException {
        return job.cancelJob();
    }

    public boolean start() throws JobException {
        return start(null);
    }

    public boolean start(JobSettingsSource settings) throws JobException {
        return job.continueJob(settings);
    }

    public boolean cancel() throws JobException {
        return job.endJob();
    }
    
    public synchronized String getJobId() {
        return remoteJobId;
    }

    public Attribute getAttribute(Class<? extends Attribute> category) {
        if (category == null) {
            throw new IllegalArgumentException("category must not be null.");
        }
        AttributeCollection states = job.requestJobStates();
        return states.get(category);
    }

    public AttributeCollection getAttributes() {
        // A job that has ended was disposed; its final state still answers.
        if (job == null) {
            // This is the same collection that came with the terminal update, for example one that
            // holds COMPLETED.
            return finalAttributes;
        }
        return job.requestJobStates();
    }

    public void removeListener(JobEventListener l) {
        if (l == null) {
            throw new IllegalArgumentException("listener is null");
        }
        synchronized(listeners) {
            if (listeners.contains(l)) {
                listeners.remove(l);
            }
        }
    }

    public void removeStateListener(AttributesListener l) {
        if (l == null) {
            throw new IllegalArgumentException("parameter is null");
        }
        synchronized(stateListeners) {
            if (stateListeners.contains(l)) {
                stateListeners.remove(l);
            }
        }
    }

    public boolean send(JobSettingsSource settings) throws JobException {
        if (job == null) {
            // After a terminal state has released the controller, send fails with
            // IllegalStateException instead of reaching it.
            throw new IllegalStateException("Cannot send after sending is completed.");
        }
        return job.startJob(settings);
    }

    public boolean retry(JobSettingsSource settings) throws JobException {
        return job.applySettings(settings);
    }
}
