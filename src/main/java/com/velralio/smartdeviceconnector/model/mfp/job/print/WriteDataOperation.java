/*
 * Sends the whole byte array of one WriteDataTask through the SocketPrintJob's buffered stream
 * when the waiter calls isConfirmed. It follows the same report, write and error steps as each
 * chunk in SocketPrintJob.writeFile.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.print;

import java.io.IOException;
import java.net.SocketTimeoutException;

class WriteDataOperation extends ConfirmationWaiter {

    final WriteDataTask task;

    WriteDataOperation(final WriteDataTask task, PrintJobBase printJob) {
        super(printJob);
        this.task = task;
    }

    @Override
    boolean isConfirmed() {
        // Reports the full array length, since the array is written in a single call.
        task.printJob.onDataWritten(task.data, task.data.length);

        try {
            task.printJob.outputStream2.write(task.data);
            return true;
        } catch (SocketTimeoutException e) {
            SocketPrintJob.LOGGER.error("writeData()", e);
            task.printJob.closeConnection();
            task.printJob.postResult(PrintJobBase.JobResult.ERROR_OCCURED, FileTransferError.CONNECTION_TIMEOUT);

        } catch (IOException e) {
            SocketPrintJob.LOGGER.error("writeData()", e);
            task.printJob.closeConnection();
            task.printJob.postResult(PrintJobBase.JobResult.ERROR_OCCURED, FileTransferError.OTHER);
        }
        // Reached only after a failed write, which has already closed the connection and posted
        // its error.
        return false;
    }
}
