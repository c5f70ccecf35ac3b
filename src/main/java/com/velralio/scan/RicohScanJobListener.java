/*
 * Gets each scanned page file with its counts, the job end, or an error reply, for a scan handle.
 */
package com.velralio.scan;

public interface RicohScanJobListener {
    //コールバックに登録する
	void ScanPageCallback(long handle,String filePath,int imageCount,int totalImagePage);
	void JobEndCallback(long handle);
	void ErrorHandlerCallback(long handle,int checkError,String errorReply);
}
