/*
 * Writes prepared device or locked-print data to an NFC tag. A start method checks NFC support and
 * settings, requires the STOPPED state, enables foreground dispatch, builds the payload into
 * writeData, stores the handler and moves to STARTED. When a tag intent is then passed to
 * writeExternal, writeExternalWithData or writeWired, writeToTag wraps the payload in an NDEF
 * message and checks the tag's NDEF access, capacity and forum type. It then writes through
 * NfcTagHelper with RETRY_COUNT and reports one outcome to the handler. stopWrite disables
 * foreground dispatch and returns the state to STOPPED.
 */
package com.velralio.mobilesdk;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.tech.Ndef;

import com.velralio.encryptutil.EncryptException;
import com.velralio.encryptutil.EncryptNative;

import javax.annotation.Nonnull;

/**
 * NFCタグの書込み機能を提供するクラス。
 */
public class NfcWriter extends NfcDetector {

    /**
     * ループ回数
     */
    private static final int RETRY_COUNT = 20;

    /**
     * NFCタグ内に書き込むデータ
     */
    private byte[] writeData;

    /**
     * WriterのNFCタグを処理結果のハンドラ
     */
    private WriteHandler handler;

    /**
     * NFCWriterの処理状態
     */
    private WriteState state = WriteState.STOPPED;

    /**
     * コンストラクタ。
     *
     * @param host 本クラスを利用するActivityのホストクラス
     */
    NfcWriter(final ActivityHost host) {
        // The host's activity goes to NfcDetector, and this writer is registered as the host's tag
        // listener; the public constructors below do the same for their own activity types.
        super(host.getActivity());
        host.setTagListener(this);
    }

    /**
     * 成功通知
     */
    private void notifySuccess() {
        // handler stays null until a start method succeeds, so any outcome reported before then is
        // dropped.
        if (this.handler != null) {
            this.handler.onSuccess();
        }
    }

    /**
     * error State
     * @param error エラー種別
     */
    private void notifyError(final WriteError error) {
        if (this.handler != null) {
            this.handler.onError(error);
        }
    }

    /**
     * NfcTagにデータを書き込む。
     *
     * @param intent NFCタグを検出したIntent
     * @param ndefMessage NdefMessage
     * @param writeType データ書き込み元種別
     */
    private void writeToTag(final @Nonnull Intent intent, //
            final @Nonnull NdefMessage ndefMessage, //
            final @Nonnull WriteSource writeType) {

        // Connecting the NFC Tag
        Ndef ndef = NfcTagHelper.getNdef(intent);
        // A tag without NDEF access is reported as UNKNOWN rather than UNSUPPORTED_TAG.
        if (ndef == null) {
            WriteError error = WriteError.UNKNOWN;

            Logger.error("writeToTag", "getNdef is null. error : " + error);

            notifyError(error);
            return;
        }

        // NFCタグ容量チェック
        if (ndef.getMaxSize() < ndefMessage.toByteArray().length) {
            Logger.info("writeToTag", "ndef max size : " //
                    + ndef.getMaxSize() //
                    + " , ndefMessage size : " //
                    + ndefMessage.toByteArray().length);

            // The whole serialized message is compared with the tag's NDEF capacity: a 150-byte
            // message on a tag reporting 137 bytes fails here, while equal sizes are accepted.
            WriteError error = WriteError.TAG_CAPACITY_LACK;

            Logger.error("writeToTag", "ndef message length is over. error : " + error);

            notifyError(error);
            return;
        }

        // フォーラムタイプ
        if (!NfcTagHelper.isSupportedForumType(ndef, NfcDetector.ndefTypes)) {
            // The forum-type check runs only after the capacity check, so an unsupported tag that
            // is also too small is reported as TAG_CAPACITY_LACK.
            WriteError error = WriteError.UNSUPPORTED_TAG;

            Logger.error("writeToTag", "not support forum type. error : " + error);

            notifyError(error);
            return;
        }


        // NFCタグにデータを書き込む
        boolean result = NfcTagHelper.writeNdefMessageWithRetry(intent, //
                ndef, //
                ndefMessage, //
                writeType, //
                RETRY_COUNT);

        // A failed retrying write ends as UNKNOWN; each path through this method notifies the
        // handler exactly once, with either onError or onSuccess.
        if (!result) {
            // NFCタグへのデータ書き込み失敗
            WriteError error = WriteError.UNKNOWN;
            Logger.error("writeToTag", "failed to writeNdefMessage. error : " + error);

            notifyError(error);
            return;
        }

        // 成功
        notifySuccess();
    }

    /**
     * NFCデータ書き込みを開始します。
     *
     * @param deviceInfo 書き込み対象のデバイス情報
     * @param handler ハンドラ
     * @return 書き込み開始が成功したかどうか。
     */
    public boolean startWrite(final @Nonnull DeviceSearch deviceInfo, //
            final @Nonnull WriteHandler handler) {

        // A null handler returns false with nothing reported, since there is no one to notify.
        if (handler == null) {
            return false;
        }

        // NFC未対応かどうかの判定
        if (!this.isAvailable()) {
            // Unsupported or disabled NFC is reported through the handler but still returns true;
            // startLockedWrite returns false in the same cases.
            handler.onError(WriteError.UNSUPPORTED_MOBILE);
            return true;
        }

        // NFC有効かどうかの判定
        if (!this.isEnabled()) {
            handler.onError(WriteError.INVALID_MOBILE_SETTING);
            return true;
        }

        // NFCリスナが開放されていないかどうか
        if (this.state != WriteState.STOPPED) {
            // A second start without stopWrite is refused here with false and no handler call,
            // which leaves the earlier handler and payload in place.
            Logger.error("startWrite", "mState is not STOPPED. mState : " + this.state.name());
            return false;
        }

        // NFC待受開始
        if (!enableForeground()) {
            Logger.error("startWrite", "failed to enableForegroundDispatch.");
            return false;
        }

        // 機器情報からNFCタグに書き込むデータを作成する
        this.writeData = NfcDataWriter.createDeviceInfoData(deviceInfo);
        // This check runs after foreground dispatch has been enabled; failing it returns false
        // without touching the handler or the state.
        if (this.writeData == null) {
            Logger.error("startWrite", "mWriteData is null.");
            return false;
        }

        // 書き込みデータを復号してデータ長をログに出力する
        try {
            // The decrypted payload is only measured for the debug log; an EncryptException is
            // logged and the start still succeeds.
            String decrypted = StringUtils.toHexString(EncryptNative.decrypt(this.writeData));

            Logger.debug("startWrite()", "Decrypted data length : " + decrypted.length());

        } catch (EncryptException e) {
            Logger.warnWithThrowable("startWrite()", "EncryptionFailureException", e);
        }

        // The handler and STARTED are set only after every check passes, and the tag write methods
        // depend on that.
        this.handler = handler;
        this.state = WriteState.STARTED;

        return true;
    }

    /**
     * ロックジョブの設定用NFCデータを書き込む準備を開始します。
     *
     * @param lockedPrintInfo ロックジョブパラメータ
     * @param handler ハンドラ
     * @return 書き込み処理の開始に成功した場合は「true」
     */
    boolean startLockedWrite(final @Nonnull Password lockedPrintInfo, //
            final @Nonnull WriteHandler handler) {


        // Unlike startWrite, each refusal after the handler check also calls handler.onError,
        // using UNKNOWN for a null lockedPrintInfo, a busy state, a failed foreground dispatch or
        // a zero-length payload.
        if (handler == null) {
            Logger.error("startWrite(LockedPrintInfo, NFCWriterHandler)", "handler is null.");
            return false;
        }

        if (lockedPrintInfo == null) {
            WriteError error = WriteError.UNKNOWN;

            handler.onError(error);

            Logger.error("startWrite(LockedPrintInfo, NFCWriterHandler)", "lockedPrintInfo is null.");
            return false;
        }

        // NFC未対応かどうかの判定
        if (!this.isAvailable()) {
            handler.onError(WriteError.UNSUPPORTED_MOBILE);
            return false;
        }
        // NFC有効かどうかの判定
        if (!this.isEnabled()) {
            handler.onError(WriteError.INVALID_MOBILE_SETTING);
            return false;
        }

        // NFCリスナが開放されていないかどうか
        if (this.state != WriteState.STOPPED) {
            WriteError error = WriteError.UNKNOWN;

            handler.onError(error);

            Logger.error("startWrite(LockedPrintInfo, NFCWriterHandler)", "mState is not STOPPED. mState : " //
                    + this.state.name());
            return false;
        }

        // NFC待受開始
        if (!enableForeground()) {
            WriteError error = WriteError.UNKNOWN;

            handler.onError(error);

            Logger.error("startWrite(LockedPrintInfo, NFCWriterHandler)", "failed to enableForegroundDispatch.");
            return false;
        }

        this.writeData = NfcDataWriter.createLockedPrintData(lockedPrintInfo);
        if (this.writeData.length == 0) {
            WriteError error = WriteError.UNKNOWN;

            handler.onError(error);

            Logger.error("startWrite(LockedPrintInfo, NFCWriterHandler)", "mWriteData is null.");
            return false;
        }

        // 書き込みデータを復号してデータ長をログに出力する
        try {
            String decrypted = StringUtils.toHexString(EncryptNative.decrypt(this.writeData));

            Logger.debug("startWrite()", "Decrypted data length : " + decrypted.length());

        } catch (EncryptException e) {
            Logger.warnWithThrowable("startWrite()", "EncryptionFailureException", e);
        }

        this.handler = handler;
        this.state = WriteState.STARTED;

        return true;
    }

    /**
     * NFCデータの書き込み待ち受けを停止します。
     */
    public void stopWrite() {
        // Foreground dispatch is disabled before the state returns to STOPPED; handler and
        // writeData are kept until the next successful start replaces them.
        disableForeground();
        this.state = WriteState.STOPPED;
    }

    // /////////////////////////////////////////////////////////////////////////
    // for Library internal methods
    // /////////////////////////////////////////////////////////////////////////

    /**
     * 空のNFCタグにnfcデータを書き込む。
     *
     * @param intent NFCタグを検出したIntent
     */
    void writeExternal(final @Nonnull Intent intent) {
        // writeData is only set by a start method, so these write methods rely on startWrite or
        // startLockedWrite having succeeded first.
        writeToTag(intent, NfcTagHelper.createTextNdefMessage(this.writeData), WriteSource.EXTERNAL);
    }

    /**
     * 空のNFCタグにnfcデータと付加データを書き込む。
     *
     * @param intent NFCタグを検出したIntent
     * @param data 付加データ
     */
    void writeExternalWithData(final @Nonnull Intent intent, final @Nonnull String data) {
        // Follows the same flow as writeExternal, but the message also carries data in an app
        // record, which counts toward the tag capacity check.
        writeToTag(intent, NfcTagHelper.createTextNdefMessageWithAppRecord(this.writeData, data), WriteSource.EXTERNAL);
    }

    /**
     * MFPに接続されている空のNFCタグにnfcデータを書き込む。
     *
     * @param intent NFCタグを検出したIntent
     */
    void writeWired(final @Nonnull Intent intent) {
        // Differs from writeExternal only in passing WriteSource.WIRED to the retrying write.
        writeToTag(intent, NfcTagHelper.createTextNdefMessage(this.writeData), WriteSource.WIRED);
    }

    /**
     * NFCWriterコンストラクタ。
     *
     * @param activity 本クラスを利用するActivity
     */
    public NfcWriter(final @Nonnull NfcActivity activity) {
        super(activity);
        activity.setTagListener(this);
    }

    /**
     * 本クラスで使用するインスタンスを生成して返します。
     *
     * @param activity アクティビティ
     * @see com.velralio.mobilesdk.NfcDetector#NfcDetector(NfcTagActivity)
     */
    public NfcWriter(final @Nonnull NfcTagActivity activity) {
        super(activity);
        activity.setTagListener(this);
    }

    /**
     * 本クラスで使用するインスタンスを生成して返します。
     *
     * @param activity アクティビティ
     * @see com.velralio.mobilesdk.NfcDetector#NfcDetector(NfcCompatActivity)
     */
    public NfcWriter(final @Nonnull NfcCompatActivity activity) {
        super(activity);
        activity.setTagListener(this);
    }

    // /////////////////////////////////////////////////////////////////////////
    // インナークラス
    // /////////////////////////////////////////////////////////////////////////

    /**
     * NFC書き込みの結果通知ハンドラ。
     */
    public interface WriteHandler {

        /**
         * 成功通知
         */
        void onSuccess();

        /**
         * エラー通知
         */
        void onError(final WriteError error);
    }

    /**
     * NFCの書き込みの状態を表す列挙型。
     */
    enum WriteState {

        /**
         * 停止中
         */
        STOPPED,

        /**
         * 開始処理中
         */
        STARTED
    }

    /**
     * データ書き込み元種別
     */
    enum WriteSource {

        /**
         * PC
         */
        EXTERNAL,

        /**
         * MFP
         */
        WIRED
    }

    // /////////////////////////////////////////////////////////////////////////
    // 列挙体
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Writeエラー種別。
     */
    public enum WriteError {

        /**
         * 非対応端末
         */
        UNSUPPORTED_MOBILE,

        /**
         * 不正なモバイル設定
         */
        INVALID_MOBILE_SETTING,

        /**
         * 非対応なタグ種別
         */
        UNSUPPORTED_TAG,

        /**
         * タグ容量不足
         */
        TAG_CAPACITY_LACK,

        /**
         * 不明なエラー
         */
        UNKNOWN
    }
}
