package com.velralio.smartdeviceconnector.view.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.mobilesdk.QrDataEncoder;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.databinding.ActivityQrcodePrintSettingBindingImpl;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

import app.event.ExtraKey;

/**
 * The QR code of the current device, for the kind chosen on the QR code printing home (under
 * QRCODE_TYPE): other phones read it to find the device.
 */
public class QRPrintSettingActivity extends BaseActivity {

    private static final int QR_SIZE = 512;

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityQrcodePrintSettingBindingImpl binding = DataBindingUtil.setContentView(this, R.layout.activity_qrcode_print_setting);
        Object kind = getIntent().getSerializableExtra(ExtraKey.QRCODE_TYPE.name());
        if (kind != null) {
            setTitle(kind.toString());
        }
        DeviceSearch device = getCurrentDevice();
        byte[] data = device == null ? null : QrDataEncoder.encodeQrData(device);
        Bitmap code = data == null ? null : toQrCode(data);
        if (code != null) {
            binding.qrcodeImage.setImageBitmap(code);
            binding.messageText.setVisibility(View.GONE);
        } else {
            binding.messageText.setText(R.string.error_no_device_for_qrcode);
        }
    }

    /** The QR code of the data (byte mode), or null when it does not fit in one. */
    static Bitmap toQrCode(byte[] data) {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, StandardCharsets.ISO_8859_1.name());
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(new String(data, StandardCharsets.ISO_8859_1),
                    BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
        } catch (WriterException e) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }
}
