package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.widget.Toast;

import app.event.ExtraKey;

import com.velralio.mobilesdk.DeviceSearch.DeviceType;
import com.velralio.smartdeviceconnector.R;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The top menus' "device information" by NFC: waits for a tag that holds a device's information
 * as JSON (an NDEF record) and opens the detailed information screen of the DEVICE_TYPE given
 * (PJS or MFP) with it as DEVICE_INFO_JSON. Without NFC the screen closes at once.
 */
public class NfcReadForWIMActivity extends BaseActivity implements NfcAdapter.ReaderCallback {

    private NfcAdapter nfcAdapter;

    @Override
    protected boolean shouldAllowBack() {
        return true;
    }

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_read_for_device_addition);
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // Missing or turned-off NFC closes the screen without opening the detail screen.
        if (nfcAdapter == null || !nfcAdapter.isEnabled()) {
            Toast.makeText(this, R.string.nfc_read_unavailable, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            // NFC is checked again on each resume. Reader mode runs only while the screen is
            // resumed, and only NFC-A and NFC-F tags are reported.
            nfcAdapter.enableReaderMode(this, this, NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_F, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            nfcAdapter.disableReaderMode(this);
        }
    }

    @Override
    public void onTagDiscovered(Tag tag) {
        // Reader callbacks arrive off the UI thread, so the detail screen opens on the UI thread.
        // A tag with no JSON is ignored and reading goes on.
        final String json = readDeviceJson(tag);
        if (json == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDetailedInfo(json);
            }
        });
    }

    /** Opens the detailed information of the device read, by the DEVICE_TYPE this screen was started with. */
    void showDetailedInfo(String json) {
        Object type = getIntent().getSerializableExtra(ExtraKey.DEVICE_TYPE.name());
        // Only MFP opens the MFP screen. Any other type, or a missing DEVICE_TYPE, opens the PJS
        // screen.
        Class<?> detail = type == DeviceType.MFP ? MfpDetailedInfoActivity.class : PjsDetailedInfoActivity.class;
        Intent intent = new Intent(this, detail);
        intent.putExtra(ExtraKey.DEVICE_INFO_JSON.name(), json);
        // The detail screen is started without a request code.
        startActivity(intent);
        // This screen closes, so back from the detail screen skips it.
        finish();
    }

    /** The first record of the tag whose payload is a JSON object, or null. */
    private static String readDeviceJson(Tag tag) {
        Ndef ndef = Ndef.get(tag);
        if (ndef == null) {
            return null;
        }
        // This is the message cached when the tag was found. It is null for a tag with no NDEF
        // message.
        NdefMessage message = ndef.getCachedNdefMessage();
        if (message == null) {
            return null;
        }
        for (NdefRecord record : message.getRecords()) {
            String text = new String(record.getPayload(), StandardCharsets.UTF_8);
            int start = text.indexOf('{');
            if (start < 0) {
                continue;
            }
            try {
                // A payload that fails to parse moves on to the next record. The first record that
                // parses wins.
                return new JSONObject(text.substring(start)).toString();
            } catch (JSONException e) {
                // not a device record
            }
        }
        return null;
    }
}
