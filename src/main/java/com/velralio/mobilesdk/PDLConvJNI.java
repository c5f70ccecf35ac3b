/*
 * Declares the static native entry points of the pdlconvjni library, which is loaded once when the
 * class is first initialised. If loading fails, the Throwable is only logged, so the class still
 * initialises and a later native call throws UnsatisfiedLinkError. The methods cover library setup
 * and teardown, listener registration, job start, abort and end, PJL generation for a page, page
 * image rendering into a Bitmap or from a JPEG path, and password encryption.
 */
package com.velralio.mobilesdk;

import android.graphics.Bitmap;

/**
* This is wrapper class for using PDLConv jni.
*/
final class PDLConvJNI
{
    static {
        // Catching Throwable covers UnsatisfiedLinkError and SecurityException alike, so a failed
        // load never stops the class from initialising.
        try {
            System.loadLibrary("pdlconvjni");
        } catch (Throwable e) {
            Logger.warnWithThrowable("PDLConvJNI", "catch Throwable", e);
        }
    }

    private PDLConvJNI() {}

    /**
     * JNI binds each native method by class, name and parameter types, so renaming this class or
     * its package, or changing any signature, breaks the link to the library.
     */
    static native int initializeLib(String appInfo, String tempPath);

    static native void finalizeLib();

    static native int setCallback(PDLConvJNIListener callback);

    static native String getStartCommand();

    static native String getEndCommand();

    /**
     * All forty-one arguments are positional, so callers must match this order exactly. The
     * capability flags such as canRotate and canFold cross the JNI boundary as plain ints, not
     * booleans.
     */
    static native void startJob(
        int jobUuid,
        byte[] jobTicket,
        byte[] jobData,
        byte[] authInfo,
        int dataSize,
        long uuid,
        byte[] userId,
        byte[] deviceSystemName,
        int deviceType,
        byte[] devicePwd,
        byte[] thumbDevicePwd,
        int canRotate,
        int canPunch,
        int canStaple,
        int canBooklet,
        int canCover,
        int canSheetInsert,
        int canFold,
        int needDebugLog,
        int canAuthInfo,
        int canColorEffect,
        int canOverlay,
        int canSizeOption,
        int pdlCount,
        int pdlCountInit,
        int pdlSelected,
        byte[] szExtensions,
        byte[] tempPrinter,
        byte[] clientInfo,
        int resolution,
        byte[] clientId,
        int checkSaveTempFile,
        byte[] reserve1,
        int canInvalidateJobTicket,
        int canWatermark,
        int canSlipSheet,
        byte[] szDmMaxSlipSheetResolution,
        byte[] szPreferredResolution,
        int usePrtScrToSlipSheet,
        String tempPath,
        String serverIPAdress);

    static native void abortJob();

    static native void endJob();

    /**
     * Returns a byte array built on the native side for the given PDL type, page index and ticket
     * bytes.
     */
    static native byte[] getPJL(
        int pdlType,
        long pageIndex,
        byte[] ticket);

    static native void createPageImageForBmp(
        int dpiX,
        int dpiY,
        int srcWidth,
        int srcHeight,
        int jobType,
        int rotate,
        byte[] reserve1,
        int pageNo,
        int pageIndex,
        Bitmap bitmap,
        int needResize);

    static native void createPageImageForLibJpeg(
        int dpiX,
        int dpiY,
        int srcWidth,
        int srcHeight,
        int jobType,
        int rotate,
        byte[] inputImgPreviewPath,
        int printerPort,
        int dmProtocolType,
        String printerIP,
        int pageIndex);

    /**
     * Takes the password, user id and salt as Java Strings, unlike startJob, which passes its
     * credentials as byte arrays.
     */
    static native String encryptPassword(
        String password,
        String userId,
        String salt);
}
