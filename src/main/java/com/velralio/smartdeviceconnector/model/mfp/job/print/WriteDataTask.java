/*
 * Queued by SocketPrintJob.writeData to send one byte array later on the job's executor. run
 * ignores the waiter's result because WriteDataOperation posts failures itself.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.print;

class WriteDataTask implements Runnable {

    final SocketPrintJob printJob;
    final byte[] data;

    WriteDataTask(final SocketPrintJob printJob, final byte[] data) {
        this.printJob = printJob;
        this.data = data;
    }

    @Override
    public void run() {
        new WriteDataOperation(this, printJob).awaitConfirmation(printJob.finishCallback);
    }
}
