package com.velralio.mobilesdk;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;

/**
 * The class that queues GATT tasks on a Bluetooth low energy device (GATT Service) and runs them one at a time.
 */
class TaskQueue {

    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private ArrayList<Runnable> tasks = new ArrayList<Runnable>();
    private AtomicBoolean cancelled = new AtomicBoolean(false);

    /**
     * Remove the Executed runnable task from the queue
     * And run the next one automatically
     */
    private synchronized void onTaskFinished() {
        // The head of the list is the task that is running; it stays in the list until its
        // callback arrives, and only then does the next task start.
        if (tasks.size() > 0) {
            tasks.remove(0);
        }
        runNext();
    }

    /**
     * Run the next runnable task from the queue
     * in the single thread ExecutorService
     */
    private synchronized void runNext() {
        if (tasks.size() > 0) {
            Runnable action = tasks.get(0);
            executor.execute(action);
        }
    }

    private synchronized void enqueue(Runnable task) {
        tasks.add(task);

        // A task starts at once only when the queue was empty; otherwise it waits for the callback
        // of the one ahead of it.
        if (tasks.size() == 1) {
            runNext();
        }
    }

    /**
     * Enqueue a read operation on a GATT Characteristic
     *
     * @param device             device to read from
     * @param serviceUuid        Service with characteristic
     * @param characteristicUuid Characteristic for read operation
     * @param callback           Calling back when characteristic read operation completed
     */
    public synchronized void enqueueRead(@Nonnull final BleDevice device,
                                         @Nonnull final UUID serviceUuid, @Nonnull final UUID characteristicUuid,
                                         final @Nonnull BleDevice.OperationCallback callback) {
        // The current flag is captured when the task is queued, so cancelAll silences the
        // callbacks of everything queued before it while later tasks get the new flag.
        final AtomicBoolean cancelled = this.cancelled;
        enqueue(new Runnable() {
            @Override
            public void run() {
                device.read(serviceUuid, characteristicUuid, new BleDevice.OperationCallback() {
                    @Override
                    public void onOperationResult(UUID uuId, boolean result, byte[] data) {
                        // A cancelled callback neither reports a result nor advances the queue.
                        if (!cancelled.get()) {
                            callback.onOperationResult(uuId, result, data);
                            onTaskFinished();
                        }
                    }
                });
            }
        });
    }

    /**
     * Queue a write operation on a GATT characteristic
     *
     * @param device            device to write to
     * @param serviceUuid       Service with characteristic
     * @param charactristicUuid Characteristic for write operation
     * @param data              Data for write operation
     * @param callback          Calling back when characteristic write operation completed
     */
    public synchronized void enqueueWrite(@Nonnull final BleDevice device,
                                          @Nonnull final UUID serviceUuid, @Nonnull final UUID charactristicUuid,
                                          final @Nonnull byte[] data, final BleDevice.OperationCallback callback) {
        final AtomicBoolean cancelled = this.cancelled;
        enqueue(new Runnable() {
            @Override
            public void run() {
                device.write(serviceUuid, charactristicUuid, data, new BleDevice.OperationCallback() {
                    @Override
                    public void onOperationResult(UUID uuId, boolean result, byte[] data) {
                        if (!cancelled.get()) {
                            callback.onOperationResult(uuId, result, data);
                            onTaskFinished();
                        }
                    }
                });
            }
        });
    }

    /**
     * Clears the task queue and signals to ongoing tasks that they should cancel.
     */
    public synchronized void cancelAll() {
        tasks.clear();
        cancelled.set(true);
        // The flag is replaced rather than reset, so tasks queued before cancelAll stay cancelled
        // for good.
        cancelled = new AtomicBoolean(false);
    }
}
