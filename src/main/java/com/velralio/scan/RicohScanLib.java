/*
 * Wraps the native scan library around one stored handle and passes native callbacks on to
 * listeners. ScanLibInitialize stores the handle. Scan, Capability and Cancel reach native code
 * only while that handle is nonzero. ScanLibFinalize releases the handle and resets it to zero.
 * Native code reports results through the JNICallback methods, which forward them to the job or
 * capability listener if one is set and otherwise only log them.
 */
package com.velralio.scan;

import android.util.Log;

import javax.annotation.Nonnull;

public class RicohScanLib {
    private final String  LOG_TAG = "RicohScanLib";

	/**
	 * Handle returned by initialize; zero means there is no usable session, and every public call
	 * checks for that.
	 */
	private long		scanHandle;
	static{
		//SDK が提供する共有ライブライのロード
		System.loadLibrary("scan");
		// A missing library throws UnsatisfiedLinkError when the class loads, before any instance
		// exists.
		System.loadLibrary("pmxscan");
	}

	public void JNICallbackCapabilityErrorHandler(long handle,int errorCode)
	{
		Log.i(LOG_TAG,"JNICallbackCapabilityErrorHandler");
		// Events that arrive before a listener is set are only logged, not queued.
		if(mCapabilityListener != null){
			mCapabilityListener.CapabilityErrorHandlerCallback(handle,errorCode);
		}
	}
	public void JNICallbackCapabilityHandler(long handle,String buff)
	{
		Log.i(LOG_TAG,"JNICallbackCapabilityHandler");
		if(mCapabilityListener != null){
			mCapabilityListener.CapabilityHandlerCallback(handle,buff);
		}
	}
	public void JNICallbackErrorHandler(long handle,int error,String errorReply)
	{
		Log.i(LOG_TAG,"JNICallbackErrorHandler ");
		if(mJobListener != null){
			mJobListener.ErrorHandlerCallback(handle,error,errorReply);
		}
	}

	public void JNICallbackJobEnd(long handle)
	{
		Log.i(LOG_TAG,"JNICallbackJobEnd");
		if(mJobListener != null){
			mJobListener.JobEndCallback(handle);
		}
	}

	public void JNICallbackScanPage(long handle,String fileName,int imageCount,int totalImageCount)
	{
		Log.i(LOG_TAG,"JNICallbackScanPage");
		if(mJobListener != null){
			mJobListener.ScanPageCallback(handle,fileName,imageCount,totalImageCount);
		}

	}

	/*
	 JNIメソッドの実装は、SDKライブラリから提供されます。
	 */

	private static native long JNIScanLibInitialize(String param);
	private native void JNIScanLibFinalize(long RicohScanHandle);
	private native void JNIScanLibScan(long RicohScanHandle,String directory,ScanParams param);
	private native void JNIScanLibCapability(long RicohScanHandle);
	private native void JNIScanLibCancel(long RicohScanHandle);

	/*
	 スキャンライブラリを初期化します。
	 パラメータ :
		fileName            機器情報ファイルのパス名
							SDKライブラリがデバイスリストファイルにアクセスするためのフルパス
	 戻り値: ハンドルを取得できた場合は true
	 */

	public boolean ScanLibInitialize(String fileName) {
		scanHandle = JNIScanLibInitialize(fileName);
		// Native code returns zero when initialization fails, so this returns false in that case.
		return (scanHandle!=0);
	}

	/*
	 スキャンライブラリの使用を終了します。
	 */

	public void ScanLibFinalize() {
		// The handle is cleared after finalize, so later calls are skipped until initialize is
		// called again.
		if(scanHandle!=0){
			JNIScanLibFinalize(scanHandle);
			scanHandle = 0;
		}
	}

	/*
	 スキャンジョブを開始します。
	 結果は JNICallbackScanPage、JNICallbackJobEnd または JNICallbackErrorHandler を通して通知されます。
	*/

	public void ScanLibScan(String outDirectory,ScanParams paramericohScanSetting) {
		// Without a handle nothing is sent to native code, so this request leads to no callbacks.
		if(scanHandle!=0){
			JNIScanLibScan(scanHandle,outDirectory,paramericohScanSetting);
		}
	}

	/*
	 スキャナーの性能情報を取り出します。JNICallbackCapabilityHandlerを通して通知されます。
	 */

	public void ScanLibCapability() {
		if(scanHandle!=0){
			JNIScanLibCapability(scanHandle);
		}
	}

	/*
	 スキャンジョブのキャンセルを要求します。
	 */

	public void ScanLibCancel() {
		if(scanHandle!=0){
			JNIScanLibCancel(scanHandle);
		}
	}

	public boolean isValidHandle(long handle) {
		// Lets callers skip callbacks that carry a stale handle; zero never matches, even after
		// finalize resets scanHandle.
		if ((handle != 0) && (scanHandle == handle)) {
			return true;
		}
		return false;
	}

	/**
	 * Holds one listener of each kind; calling a setter again replaces the previous listener.
	 */
	private RicohScanJobListener mJobListener = null;
	private RicohScanCapabilityListener mCapabilityListener = null;

	public void setScanJobListener(@Nonnull RicohScanJobListener listener) {
		mJobListener = listener;
	}
	public void setScanCapabilityListener(@Nonnull RicohScanCapabilityListener listener) {
		mCapabilityListener = listener;
	}

}
