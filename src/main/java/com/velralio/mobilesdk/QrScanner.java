/*
 * Reads a device QR code through the camera preview and reports the parsed device to a
 * PrintJobController.Listener. The host's surface drives the camera: attachPreview or
 * surfaceCreated calls initCamera, which opens the camera and creates a DecodeHandler. Decoded
 * text goes through decodeListener into raw bytes, QrAndBleDataParser parses them, and
 * scanCallback marks the result as a QR connection before it reaches the listener. scanState links
 * these steps: submit sets REQUESTED when the camera is not ready, initCamera turns REQUESTED into
 * STARTED, pauseScan drops STARTED back to REQUESTED, and stop sets STOPPED.
 */
package com.velralio.mobilesdk;

import android.content.Context;
import android.util.Base64;
import android.view.SurfaceHolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.EnumSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

/**
 * QRコードを読み取り、機器情報を取得するクラスです。
 * <p>
 * {@link com.velralio.mobilesdk.PrintJobController.Listener}を通して読み取りの結果を通知します。
 * スキャン開始済みの状態で再度開始が要求された場合は失敗を返します。
 *
 */
@SuppressWarnings("deprecation")
public class QrScanner implements PrintJobController {

    /**
     * ホストActivityがnullの場合のエラーメッセージです。
     */
    private static final String ACTIVITY_NULL_MESSAGE = "'activity' must not be null.";

    /**
     * コールバックがnullの場合のエラーメッセージです。
     */
    private static final String HANDLER_NULL_MESSAGE = "'handler' must not be null.";

    /**
     * アプリケーションのコンテキスト。カメラの取得に使用します。
     */
    private final Context appContext;

    /**
     * QRコードを検出して内容を取り込むハンドラ。
     */
    private DecodeHandler qrReader;

    /**
     * プレビュー取得機能のホストインスタンス。
     */
    private SurfaceActivity host;

    /**
     * QRコードスキャンの結果通知先インスタンス。
     */
    private PrintJobController.Listener callback;

    /**
     * Built from the application context in every constructor and reused across pause and attach
     * cycles; only its driver is opened and closed.
     */
    private final CameraPreviewManager cameraManager;

    private volatile ScanState scanState = ScanState.STOPPED;

    /**
     * プレビュー用のSurfaceが作成済みかどうか。
     */
    private boolean surfaceReady = false;

    /**
     * 解析処理のコールバック。
     */
    private ParseTask.ResultListener scanCallback = new ParseTask.ResultListener() {

        @Override
        public void onSuccess(final DeviceSearch deviceInfo) {
            deviceInfo.setConnectionType(DeviceSearch.ConnectionType.QR);

            notifyResult(deviceInfo);
        }

        @Override
        public void onError(final ParseTask.ParseStatus status) {
            QrScanner.this.notifyError(StatusMapper.mapStatus(status));
        }
    };

    /**
     * QRReader処理完了コールバック。
     */
    private DecodeHandler.ResultListener decodeListener = new DecodeHandler.ResultListener() {

        @Override
        public void onResult(final Result result) {
            DeviceInfoRawData rawData;
            try {
                // JSON text is passed on as UTF-8 bytes; all other text is read as ISO-8859-1,
                // which maps each character up to U+00FF to one byte.
                if (JsonUtils.parseJson(result.getText()) != null) {
                    byte[] bytes = result.getText().getBytes("UTF-8");
                    rawData = new DeviceInfoRawData(bytes, Charset.forName("UTF-8"), false);
                } else {
                    // Matches http or https text whose path has no '?' and whose query, after a
                    // single '?', has no further '?'. That query is Base64-decoded with the
                    // URL-safe alphabet, and text that does not match, such as text with two '?',
                    // is used as is.
                    Matcher matcher = Pattern.compile("^(?:http|https)://[^\\?]+\\?([^\\?]+)$")
                            .matcher(result.getText());
                    byte[] bytes = matcher.find() ? Base64.decode(matcher.group(1).getBytes("ISO-8859-1"),
                            Base64.URL_SAFE | Base64.NO_WRAP) : result.getText().getBytes("ISO-8859-1");
                    rawData = new DeviceInfoRawData(bytes, Charset.forName("ISO-8859-1"));
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                Logger.errorWithThrowable("DecodeCompleteHandler#complete",
                        "UnsupportedEncodingException | IllegalArgumentException", e);
                // Base64.decode throws IllegalArgumentException on malformed input, so a bad query
                // ends here as INVALID_FORMAT without reaching the parser.
                notifyError(ErrorCode.INVALID_FORMAT);
                return;
            }

            // 読み取ったデータから機器情報を解析する
            QrAndBleDataParser.createQrParser(scanCallback, rawData).execute();
        }
    };

    /**
     * プレビューのイベントをリッスンするためのコールバック。
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
            // 何もしない
        }

        @Override
        public void surfaceCreated(final SurfaceHolder holder) {
            // The flag makes repeated surfaceCreated calls open the camera only once until
            // surfaceDestroyed clears it.
            if (!surfaceReady) {
                surfaceReady = true;
                initCamera(holder);
            }
        }

        @Override
        public void surfaceDestroyed(final SurfaceHolder holder) {
            surfaceReady = false;
        }
    };

    /**
     * Package-private variant used by ScannerFactory; the activity's application context, rather
     * than the activity itself, is kept for the camera manager.
     */
    QrScanner(final QrScannerHost activity) {
        if (activity == null) {
            throw new IllegalArgumentException(ACTIVITY_NULL_MESSAGE);
        }
        this.host = activity;
        activity.setCallback(this);

        this.appContext = activity.getActivity().getApplicationContext();
        this.cameraManager = new CameraPreviewManager(this.appContext);
    }

    /**
     * カメラを開き、カメラのパラメータを設定します。
     *
     * @param holder ホルダ
     */
    private void initCamera(final SurfaceHolder holder) {
        try {
            cameraManager.openDriver(holder);
        } catch (Exception e) {
            // カメラを開けなかった場合は初期化を中止する。
            Logger.errorWithThrowable("initCamera", "failed to openDriver", e);
            // An open failure is reported only while a scan is REQUESTED, and the state then goes
            // to STOPPED; when no scan is pending, the failure is only logged.
            if (scanState == ScanState.REQUESTED) {
                scanState = ScanState.STOPPED;
                notifyError(ErrorCode.UNSUPPORTED_MOBILE);
            }
            return;
        }

        // QRコードスキャンのハンドラが無い場合は、作成する。
        if (qrReader == null) {
            // HandlerはQRCodeをキャプチャ対象として設定
            EnumSet<BarcodeFormat> decodeFormats = EnumSet.of(BarcodeFormat.QR_CODE);
            // Built once and reused until releaseCamera clears it.
            qrReader = new DecodeHandler(cameraManager, decodeListener, decodeFormats, "ISO-8859-1");
        }
        // Decoding starts only if submit asked for it; after stop, the camera opens but stays idle
        // until the next submit.
        if (scanState == ScanState.REQUESTED) {
            qrReader.requestDecode();
            scanState = ScanState.STARTED;
        }
    }

    /**
     * 成功通知
     */
    private void notifyResult(final DeviceSearch deviceInfo) {
        if (callback != null) {
            callback.onCompleted(deviceInfo);
        }
    }

    /**
     * エラー通知
     */
    private void notifyError(final ErrorCode error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

    /**
     * カメラやQRコードhandlerをリリースします。
     */
    private void releaseCamera() {
        // The decoder is stopped before the camera driver it was created with is closed, and it is
        // nulled so that the next initCamera builds a fresh one.
        if (qrReader != null) {
            qrReader.quitSynchronously();
            qrReader = null;
        }
        cameraManager.closeDriver();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean submit(final PrintJobController.Listener handler) {
        if (handler == null) {
            throw new IllegalArgumentException(HANDLER_NULL_MESSAGE);
        }

        // The listener is replaced before any checks, so even a submit that returns false
        // redirects later results to the new handler.
        this.callback = handler;

        // Having no usable camera is reported as UNSUPPORTED_MOBILE through the listener, and true
        // is still returned.
        if (CameraUtils.getAvailableCameras(appContext).isEmpty()) {
            callback.onError(PrintJobController.ErrorCode.UNSUPPORTED_MOBILE);
            return true;
        }

        // スキャンがすでにセットアップ済みで開始されていない場合は、デコードを開始する。
        if (qrReader != null && scanState != ScanState.STARTED) {
            // Reached when attachPreview ran before any submit, so the camera is open with an idle
            // decoder and decoding can start right away.
            qrReader.requestDecode();
            scanState = ScanState.STARTED;
            return true;
        }

        if (qrReader != null && scanState == ScanState.STARTED) {
            Logger.error("startScan", "mQRReaderHandler is not null, and mScanState is started.");
            return false;
        }

        // The camera is not ready yet, so initCamera will start decoding once the surface exists.
        scanState = ScanState.REQUESTED;
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stop() {
        // Setting STOPPED first means pauseScan leaves it unchanged, so a later attachPreview
        // opens the camera without decoding.
        scanState = ScanState.STOPPED;
        pauseScan();
    }

    /**
     * プレビューを準備します。
     * {@link ScannerActivity#onResume()}などで使用されます。
     */
    void attachPreview() {
        // If the surface already exists, the camera opens now; otherwise surfaceCallback opens it
        // in surfaceCreated.
        SurfaceHolder holder = host.getSurfaceView().getHolder();
        if (surfaceReady) {
            initCamera(holder);
        } else {
            holder.addCallback(surfaceCallback);
            // setType is deprecated and ignored on newer Android versions; the class-level
            // @SuppressWarnings covers it.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    /**
     * プレビューを停止し、カメラを解放します。
     */
    void pauseScan() {
        if (scanState == ScanState.STARTED) {
            // STARTED becomes REQUESTED so that the next initCamera resumes decoding; STOPPED and
            // REQUESTED are left as they are.
            scanState = ScanState.REQUESTED;
        }
        releaseCamera();
        // The surface callback is removed only when no surface is live; while one is live, the
        // callback stays registered so that surfaceDestroyed can still clear surfaceReady.
        if (!surfaceReady) {
            host.getSurfaceView().getHolder().removeCallback(surfaceCallback);
        }
    }

    /**
     * 本クラスのインスタンスを生成します。
     *
     * @param activity QR読み取り機能を付加するActivity
     */
    public QrScanner(final @Nonnull BaseSdkActivity activity) {
        if (activity == null) {
            throw new IllegalArgumentException(ACTIVITY_NULL_MESSAGE);
        }
        this.host = activity;
        // Each public constructor registers this scanner with its activity through that type's
        // setter and uses the application context for the camera.
        activity.setController(this);

        this.appContext = activity.getApplicationContext();
        this.cameraManager = new CameraPreviewManager(this.appContext);
    }

    /**
     * 本クラスのインスタンスを生成して返します。
     * <p>
     * プレビューを表示するSurfaceViewとそのレイアウトが必要です。
     *
     * @param activity QR読み取り機能を付加するActivity
     */
    public QrScanner(@Nonnull final ScannerActivity activity) {
        if (activity == null) {
            throw new IllegalArgumentException(ACTIVITY_NULL_MESSAGE);
        }
        this.host = activity;
        activity.setScanner(this);

        this.appContext = activity.getApplicationContext();
        this.cameraManager = new CameraPreviewManager(this.appContext);
    }

    /**
     * 本クラスのインスタンスを生成して返します。
     *
     * @param activity QR読み取り機能を付加するActivity
     * @see ScannerActivity
     */
    public QrScanner(@Nonnull final PreviewActivity activity) {
        if (activity == null) {
            throw new IllegalArgumentException(ACTIVITY_NULL_MESSAGE);
        }
        this.host = activity;
        activity.setPresenter(this);

        this.appContext = activity.getApplicationContext();
        this.cameraManager = new CameraPreviewManager(this.appContext);
    }

    /**
     * 本クラスのスキャン状態を表す列挙型。
     */
    enum ScanState {

        /**
         * 停止中
         */
        STOPPED,

        /**
         * 開始処理中
         */
        REQUESTED,

        /**
         * 開始済
         */
        STARTED
    }

}
