/*
 * Writes the stored print password to an NFC tag and shows the result. onCreate obtains an
 * NfcWriter from DeviceInfoFactory, and that writer can later be replaced through setTagListener.
 * Each onResume reads the password setting and submits it to the writer, and new NFC intents
 * arriving through onNewIntent are forwarded to the same writer. The write callback either opens
 * the completion screen or shows an alert, and handleDialogResult closes this screen when the
 * dialog's request id is FINISH_REQUEST_CODE. onPause stops any pending write.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.velralio.mobilesdk.NfcDeviceReader;
import com.velralio.mobilesdk.DeviceInfoFactory;
import com.velralio.mobilesdk.NfcWriter;
import com.velralio.mobilesdk.SdkHelper;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.view.dialog.DialogFactory;
import com.velralio.smartdeviceconnector.view.dialog.DialogManager;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.PrintPasswordSetting;

/**
 * NFC(ロックプリント情報書き込み)画面を表すアクティビティ
 */
public class NfcWriteLockedPrintInfoActivity extends HideableTitleBarActivity implements DeviceInfoFactory.DeviceInfoView {
    /** ロガー */
    private static final Logger logger = LoggerFactory.getLogger(NfcWriteLockedPrintInfoActivity.class);
    /** NFCライター */
    private NfcWriter nfcWriter;
    /** 印刷パスワードの設定 */
    private SettingInterface printPasswordSetting = SettingFactory.createSetting(SettingType.PRINT_PASSWORD, null);
    /** 閉じたら画面を終了するダイアログのリクエストID */
    private static final int FINISH_REQUEST_CODE = 11;

    @Override
    protected boolean isNfcReadingEnabled() {
        // The screen only writes to tags, so the base class is told not to read them.
        return false;
    }

    @Override
    protected boolean isTitleVisible() {
        return true;
    }

    @Override
    public void setTagListener(NfcWriter nfcWriter) {
        // Replaces the writer set in onCreate, so onResume, onPause and onNewIntent all act on
        // whichever writer was delivered last.
        this.nfcWriter = nfcWriter;
    }

    @Override
    public void setListener(NfcDeviceReader tagManager) {
        // このActivityではタグリーダーを使用しない
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNINVOLVED;
    }

    @Override
    public void handleDialogResult(int dialogId, int resultCode, HashMap<String, Object> resultHash) {
        super.handleDialogResult(dialogId, resultCode, resultHash);

        int requestId = dialogId;

        // Only alerts raised with FINISH_REQUEST_CODE end the screen; the device-setting alert
        // uses id 2 and leaves it open.
        if (requestId == FINISH_REQUEST_CODE) {
            // エラーダイアログを閉じたので画面を終了する
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nfc_write_locked_print_info);
        // タイトルのテキストをセット
        ((TextView) this.findViewById(R.id.tv_title_header)).setText(R.string.c0115_nfc_write_msg);
        // The writer may be null, which is why onResume and onPause check it before use.
        nfcWriter = DeviceInfoFactory.createView(this);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        logger.info("onNewIntent(Intent) - start");
        // A tag discovered while this screen is in front arrives as a new intent, and the writer
        // needs it to reach the tag.
        SdkHelper.sendIntent(nfcWriter, newIntent);
        logger.info("onNewIntent(Intent) - end");
    }

    @Override
    protected void onPause() {
        super.onPause();
        logger.info("onPause() - start");
        // stopWrite pairs with the request submitted in onResume, so a request is only pending
        // while the screen is in front.
        if (null != nfcWriter) {
            nfcWriter.stopWrite();
            logger.info("onPause() - mNFCWriter.stopWrite()");
        }
        logger.info("onPause() - end");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The password is read again on every resume, so a value changed in another screen is used
        // on the next write.
        final String printPassword = (String) printPasswordSetting
                .getValue(PrintPasswordSetting.PRINT_PASSWORD.getKey());
        try {
            if (null != nfcWriter) {
                // NFCタグへの書き込み
                SdkHelper.submitRequest(nfcWriter, printPassword, nfcWriterCallback);
            } else {
                logger.info("onResume() - mNFCWriter is null");
            }
        } catch (IllegalArgumentException exception) {
            // A rejected request is only logged, so the screen stays open with no write pending
            // and no message shown.
            logger.info("onResume() - IllegalArgumentException", exception);
        }
    }

    /** NFC書き込み完了コールバック */
    private NfcWriter.WriteHandler nfcWriterCallback = new NfcWriter.WriteHandler() {
        @Override
        public void onSuccess() {
            logger.info("complete()");

            // 完了画面を表示
            Intent intent = new Intent(getApplicationContext(), NfcOperationComletedActivity.class);
            startActivity(intent);
            // Finishing here removes the write screen, so going back from the completion screen
            // does not return to it.
            finish();
        }

        @Override
        public void onError(NfcWriter.WriteError errorCode) {
            logger.info("error(NFCWriterErrorCode) : " + errorCode);
            // By default the alert closes the screen once it is dismissed.
            int requestId = FINISH_REQUEST_CODE;
            int messageResourceId;
            switch (errorCode) {
            case TAG_CAPACITY_LACK: // タグに書き込むためのサイズが不足しているエラー
                messageResourceId = R.string.h0109_nfc_tag_capacity_lack;
                break;
            case INVALID_MOBILE_SETTING: // 端末のNFCの設定が異常なエラー
                // Id 2 does not match FINISH_REQUEST_CODE, so after this alert the screen stays
                // open.
                requestId = 2;
                messageResourceId = R.string.h0106_nfc_device_nosupport;
                break;
            case UNSUPPORTED_MOBILE:// 非対応の端末である
                // Returns before any dialog is built, so nothing is shown and the screen stays
                // open.
                return;
            default: // 致命的なエラー
                messageResourceId = R.string.h0101_fail_nfc_read;
            }
            DialogManager dialogManager = new DialogManager();
            // The request id chosen above comes back to handleDialogResult as dialogId when the
            // alert closes.
            dialogManager.show(requestId, DialogManager.DialogType.ALERT, NfcWriteLockedPrintInfoActivity.this.getSupportFragmentManager(),
                    DialogFactory.createMessageParams(messageResourceId));
        }
    };
}
