package com.velralio.mobilesdk;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;

class CancelableJob {
    private ServiceType job;
    private AtomicBoolean cancelled;
    private AtomicBoolean paused;
    private Callback callback;

    CancelableJob(@Nonnull ServiceType job, @Nonnull Callback callback) {
        this.job = job;
        this.callback = callback;
        this.cancelled = new AtomicBoolean(false);
        this.paused = new AtomicBoolean(false);
    }

    /**
     * Cancels the job.
     */
    public void cancel() {
        cancelled.set(true);
    }

    /**
     * The wrapper reads the cancel flag only when the job finishes, so cancelling suppresses the
     * callback but does not stop the work.
     */
    @Nonnull
    public Callback createListener() {
        return new Callback() {
            @Override
            public void onFinished() {
                if (!isCancelled()) {
                    callback.onFinished();
                }
            }
        };
    }

    /**
     * Returns the job associated with the <code>CancelableJob</code>.
     *
     * @return The job.
     */
    @Nonnull
    public ServiceType getJob() {
        return job;
    }

    /**
     * Returns the cancel state of the job
     *
     * @return A boolean value representing the cancel state of the job
     */
    public boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * Returns the <code>paused</code> state of the job.
     * <p>
     * @return A boolean representing whether the job is paused or not.
     */
    public boolean isPaused() {
        return paused.get();
    }

    /**
     * The paused flag is only stored here; this class does not act on it.
     */
    public void setPaused(boolean paused) {
        this.paused.set(paused);
    }

    /**
     * The callback interface.
     *
     */
    interface Callback {

        /**
         * Notify the finished.
         *
         */
        void onFinished();
    }
}
