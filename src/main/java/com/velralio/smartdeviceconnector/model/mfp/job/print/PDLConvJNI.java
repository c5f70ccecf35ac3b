/*
 * Declares the Java side of the native converter library pdlconvjni. Its static native methods
 * initialize and finalize the library and register a PDLConvJNIListener for its events. They also
 * build PJL data and run a conversion job from startJob, through page-image creation into a Bitmap
 * or a file, to endJob or abortJob. Others derive a password and return start and end command
 * strings. Every method is static and the constructor is private, so callers reach everything as
 * PDLConvJNI.method(...), and the library is loaded once, when the class is first initialized.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.print;

import android.graphics.Bitmap;

/**
 * PDLConverterJNIのJava版（JNI用のインタフェース）
 */
final class PDLConvJNI {
	static {
        // Any Throwable from loading, such as UnsatisfiedLinkError when the library cannot be
        // found, is swallowed, so the class still initializes; the native methods then throw
        // UnsatisfiedLinkError when called.
        try {
            // コンバーターライブラリのロード
            System.loadLibrary("pdlconvjni");
        } catch (Throwable e) {
        }
	}

    /**
     * Private so no instance can be created; the class only groups static native entry points.
     */
    private PDLConvJNI() {}

    /**
     * ライブラリの初期化処理を行う。
     * 
     * @param workDir ワークディレクトリ
     * @param pdlConvWorkDir PDLConvワークディレクトリ
     * @return 結果コード
     */
    static native int initializeLib(String workDir, String pdlConvWorkDir);

    /**
     * ライブラリの終了処理を行う。
     */
    static native void finalizeLib();

    /**
     * イベントコールバック設定を行う。
     * 
     * @param listener イベントコールバック
     * @return 結果コード
     */
    static native int setCallback(PDLConvJNIListener listener);

    /**
     * PJLの生成を行う。
     * 
     * @param resolution 解像度
     * @param colorDepth 色深度
     * @param bufPjl PJL情報取得用のbyte型配列
     * @return PJLデータ
     */
    static native byte[] getPJL(int resolution, long colorDepth, byte[] bufPjl);

    /**
     * ジョブ開始処理を行う。
     * 
     * @return 結果コード
     */
    static native int startJob(int iPageCount, byte[] iPdfType, byte[] iPassword,
            byte[] iStartPageNum, int iEndPageNum, long iPitchWidth,
            byte[] iPitchHeight, byte[] iOutputWidth, int iOutputHeight, byte[] iFixSize,
            byte[] iAspectOn, int iBinding, int iFixPageOn, int iTrayNum,
            int iDuplex, int iStaple, int iEmulation, int iImageWidth,
            int iImageHeight, int iPitch, int iResolution, int iIntensity, int iPdlFitpage,
            int iRotatePortrait, int iRotateLandscape, int iEconomodeOn, byte[] iShiftOnFaceUp,
            byte[] iBSfinishoff, byte[] iGcOffsetString, int iParam, byte[] iOptions, int iOptionCount,
            byte[] iGroup1, int iGroup2, int iGroup3, int iGroup4,
            byte[] iExtraData1, byte[] iExtraData2, int iExtraCount,
            String iOptionString, String description);

    /**
     * ページ画像をビットマップとして生成する。
     *
     * @param page ページ番号
     * @param bitmap 出力先のビットマップ
     */
    static native void createPageImageForBmp(int attr,
    										int rotate,
    										int pitch,
    										int fitpage,
                                            int imagewidth,
                                            int imageheight,
                                            final byte[] imageData,
                                            int buf_size,
                                            int page,
                                            Bitmap bitmap,
                                            int rotateval);
 
    /**
     * ページ画像を生成する。
     * 
     * @param page ページ番号
     * @param filename 出力ファイル名
     */
    static native void createPageImageForLibJpeg(int attr,
    										int rotate,
    										int pitch,
    										int fitpage,
                                            int imagewidth,
                                            int imageheight,
                                            final byte[] imageData,
                                            int buf_size,
                                            int page,
                                            String filename,
                                            int rotateval);

    /**
     * ジョブを終了する。
     */
    static native void endJob();

    /**
     * ジョブを中断する。
     */
    static native void abortJob();

    /**
     * パスワード算出
     *
     * @param password   password
     * @param salt       salt
     * @param userId     ユーザID
     * @return encryptPw 算出パスワード
     */
    static native String encryptPassword(String password, String salt, String userId);

    /**
     * 開始指定(印刷ライブラリが必要とするジョブ開始コマンド)
     *
     * @return startCmd
     */
    static native String getStartCommand();

    /**
     * 終了指定(印刷ライブラリが必要とするジョブ終了コマンド)
     *
     * @return endCmd
     */
    static native String getEndCommand();
}
