/*
 * Gets a scanner's capability result string, or an error code, for a scan handle.
 */
package com.velralio.scan;

public interface RicohScanCapabilityListener {
    //コールバックに登録する
	void CapabilityHandlerCallback(long handle,String buff);
	void CapabilityErrorHandlerCallback(long handle,int errorCode);
}
