package com.velralio.smartdeviceconnector.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.UnaryOperator;

/**
 * The NFC tag that the start holds to the phone (the tap "tag"): an NFC Forum type 2 tag, writable,
 * that holds the text of the file start.tag as one text record (with "$name" replaced by the
 * stand-in's address), or nothing. It is presented to the screen that waits for a tag, in reader
 * mode or by foreground dispatch; what a screen writes to it stays on it, and report() prints it.
 */
final class StartNfcTag {

    /** What a type 2 tag of 888 bytes (NTAG216) holds at most. */
    private static final int MAX_SIZE = 868;

    /** Whether the tag has been presented; what it holds; whether a screen wrote to it. */
    private static boolean taken;
    /**
     * Static, so what a screen wrote stays on the tag for the rest of the run, and later
     * presentations hold it.
     */
    private static NdefMessage held;
    private static boolean written;

    private StartNfcTag() {
    }

    /** A phone that has NFC has it turned on. */
    static void turnOn(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
            shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true);
        }
    }

    /** Holds the tag to the phone: the screen in front that waits for a tag reads it. */
    static void present(ActivityController<? extends Activity> screen, UnaryOperator<String> withAddresses) throws Exception {
        Activity top = screen.get();
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(top);
        if (adapter == null || !adapter.isEnabled()) {
            throw new AssertionError("the phone has no NFC (-Dstart.features=android.hardware.nfc)");
        }
        // start.tag is read only at the first presentation. After that the tag holds what a screen
        // wrote to it, not the file again.
        if (!taken) {
            taken = true;
            String file = System.getProperty("start.tag", "");
            if (!file.isEmpty()) {
                // The file's text is trimmed and its "$name" addresses are put in. With no
                // start.tag, held stays null and the tag is empty.
                String text = withAddresses.apply(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8).trim());
                held = new NdefMessage(NdefRecord.createTextRecord("en", text));
            }
        }
        Tag tag = newTag();
        ShadowNfcAdapter nfc = shadowOf(adapter);
        System.out.println("   the tag is held to the phone" + (held == null ? " (empty)" : ": " + describe(held)));
        // Reader mode comes before foreground dispatch. A screen in neither mode makes the tap
        // fail.
        if (nfc.isInReaderMode()) {
            nfc.dispatchTagDiscovered(tag);
        } else if (nfc.getEnabledActivity() == top && nfc.getIntent() != null) {
            // the foreground dispatch's intent, as the phone fills it in for the screen that asked
            Intent found = new Intent(shadowOf(nfc.getIntent()).getSavedIntent())
                    .setAction(held == null ? NfcAdapter.ACTION_TAG_DISCOVERED : NfcAdapter.ACTION_NDEF_DISCOVERED)
                    .putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, tag.getId());
            // An empty tag carries no messages, and its action is ACTION_TAG_DISCOVERED.
            if (held != null) {
                found.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {held});
            }
            // The screen that asked receives it through onNewIntent.
            screen.newIntent(found);
        } else {
            throw new AssertionError("no screen waits for a tag on " + top.getClass().getSimpleName());
        }
    }

    /** Prints what a screen wrote to the tag. */
    static void report() {
        // Prints nothing when no screen wrote to the tag.
        if (written) {
            System.out.println("== the NFC tag holds what was written to it: " + describe(held));
        }
    }

    private static Tag newTag() {
        Bundle ndef = new Bundle();
        // held may be null. Then the tag's Ndef has no message when it is read first.
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, held);
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, MAX_SIZE);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        // the phone's NFC service for this tag: it is there, takes connections, reads and writes its message
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[] {INfcTag.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "ndefRead":
                    return held;
                case "ndefWrite":
                    // The message is ndefWrite's second argument. It replaces what the tag holds
                    // for later reads and presentations.
                    held = (NdefMessage) args[1];
                    written = true;
                    return 0;
                case "getTechList":
                    return new int[] {TagTechnology.NDEF};
                case "isNdef":
                case "isPresent":
                case "ndefIsWritable":
                case "isTagUpToDate":
                    return true;
                case "getMaxTransceiveLength":
                    return 253;
                case "toString":
                    return "the start's NFC tag";
                default:
                    Class<?> type = method.getReturnType();
                    // A proxy that answers null for an int or boolean result throws, so other
                    // calls answer 0, false or null by their return type.
                    return type == int.class ? Integer.valueOf(0) : type == boolean.class ? Boolean.FALSE : null;
            }
        });
        // The same id and extras at each presentation, so every screen sees the one tag, with NDEF
        // as its only technology.
        Tag tag = new Tag(new byte[] {0x04, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66}, new int[] {TagTechnology.NDEF}, new Bundle[] {ndef}, 1, 1L, service);
        // Robolectric's tag technologies connect without telling the tag, which its NDEF reads and writes ask
        tag.setConnectedTechnology(TagTechnology.NDEF);
        return tag;
    }

    /** The records of the message: text records as their text, others by their type, with their first bytes. */
    private static String describe(NdefMessage message) {
        StringBuilder text = new StringBuilder();
        for (NdefRecord record : message.getRecords()) {
            byte[] payload = record.getPayload();
            boolean isText = record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT);
            // In a text record, the low 6 bits of the first byte give the length of the language
            // code. For "en" that is 2, so 3 bytes are skipped before the text.
            byte[] shown = isText ? Arrays.copyOfRange(payload, 1 + (payload[0] & 0x3f), payload.length) : payload;
            text.append(text.length() == 0 ? "" : "; ").append(isText ? "text" : new String(record.getType(), StandardCharsets.US_ASCII))
                    .append(", ").append(shown.length).append(" bytes: \"");
            // At most 64 bytes are shown. Printable ASCII shows as is, and other bytes show as
            // \xNN.
            for (byte b : Arrays.copyOf(shown, Math.min(shown.length, 64))) {
                text.append(b >= 32 && b < 127 ? String.valueOf((char) b) : String.format("\\x%02x", b & 0xff));
            }
            text.append(shown.length > 64 ? "...\"" : "\"");
        }
        return text.toString();
    }
}
