/*
 * Round-trips a device's connection data through NFC tag and QR payloads. The helpers build a
 * device with a local connection and a direct Wi-Fi one, encode it with the SDK writers, run the
 * matching parser task, wait for its listener and compare the fields. Two hand-made encrypted
 * payloads check that the parser answers INVALID_FORMAT. A plain-text QR check shows that only the
 * PDL values the parser knows are kept.
 */
package com.velralio.mobilesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.nfc.NdefMessage;
import android.os.Looper;

import com.velralio.encryptutil.EncryptNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.MessagePack;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * NFC tag and QR code payloads of a device, built by the SDK's own writers (or by hand where a
 * malformed one is needed), parsed back into the device's connection data by the SDK's parsers.
 * The payload key of the native encryptutil library is the test stand-in
 * {@link ShadowSdkEncryptKeys}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowSdkEncryptKeys.class)
public class SdkConnectionDataTest {

    /**
     * The device carries both connection types that assertConnectionData reads back. The local one
     * has only a host; the direct one has a host, ports and WPA Wi-Fi settings.
     */
    private static DeviceSearch device() {
        NetworkConnection local = NetworkConnection.create(NetworkConnection.ConnectionType.LOCAL_NETWORK,
                HostName.create("192.168.10.20"));
        NetworkConnection direct = NetworkConnection.build(NetworkConnection.ConnectionType.DEVICE_DIRECT,
                HostName.create("192.168.49.1"), PortSettings.create(8080, 443, false),
                WifiNetworkConfig.create("DIRECT-ab-MFP", WifiNetworkConfig.EncryptionType.WPA, "secret-pass"));
        return DeviceFactory.createDevice(DeviceSearch.DeviceType.MFP, Arrays.asList(local, direct),
                Collections.singletonList(DeviceFactory.PdlType.PDF), "E1234567890", "MP C3004ex");
    }

    /**
     * Starts the task, then polls for up to ten seconds. Every 20 ms it idles the main looper so
     * that anything the task posted there, including the listener call, can run. It returns null
     * if nothing arrived in time.
     */
    private static Object parse(ParseTask task, AtomicReference<Object> result)
            throws InterruptedException {
        task.execute();
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    /**
     * Success stores the DeviceSearch and failure the ParseStatus, so callers tell them apart by
     * type or by cast. Any non-null result ends parse's wait.
     */
    private static ParseTask.ResultListener listener(final AtomicReference<Object> result) {
        return new ParseTask.ResultListener() {
            @Override
            public void onSuccess(DeviceSearch device) {
                result.set(device);
            }

            @Override
            public void onError(ParseTask.ParseStatus status) {
                result.set(status);
            }
        };
    }

    private static Object parseNfc(byte[] payload) throws InterruptedException {
        // Wraps the payload as a text NDEF message and extracts it again with the helper's record
        // reader. The parser thus gets the same raw data type that helper produces.
        NdefMessage tag = NfcTagHelper.createTextNdefMessage(payload);
        DeviceInfoRawData read = NfcTagHelper.getNfcReadData(NfcTagHelper.getRecordsList(new NdefMessage[]{tag}));
        AtomicReference<Object> result = new AtomicReference<>();
        return parse(new NfcDataParser(listener(result), read), result);
    }

    private static Object parseQr(byte[] payload) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        // ISO-8859-1 maps every byte value to exactly one character, so the binary payload passes
        // through byte for byte.
        return parse(QrAndBleDataParser.createQrParser(listener(result),
                new DeviceInfoRawData(payload, StandardCharsets.ISO_8859_1)), result);
    }

    /**
     * Checks the fields that both round-trip tests share. Each test adds its own check: the
     * identifier for NFC and the model and PDL list for QR.
     */
    private static void assertConnectionData(DeviceSearch parsed) {
        assertEquals(DeviceSearch.DeviceType.MFP, parsed.getDeviceType());
        NetworkConnection local = parsed.findConnection(NetworkConnection.ConnectionType.LOCAL_NETWORK);
        assertEquals("192.168.10.20", local.getNetwork().getHostName());
        NetworkConnection direct = parsed.findConnection(NetworkConnection.ConnectionType.DEVICE_DIRECT);
        assertEquals("192.168.49.1", direct.getNetwork().getHostName());
        assertEquals(8080, direct.getPort().getHttpPort());
        assertEquals("DIRECT-ab-MFP", direct.getWifi().getSsid());
        assertEquals("secret-pass", direct.getWifi().getPassword());
        assertEquals(WifiNetworkConfig.EncryptionType.WPA, direct.getWifi().getEncryptionType());
    }

    @Test
    public void nfcTagPayloadIsParsedIntoConnectionData() throws Exception {
        byte[] payload = NfcDataWriter.createDeviceInfoData(device());
        assertNotNull(payload);

        DeviceSearch parsed = (DeviceSearch) parseNfc(payload);

        assertConnectionData(parsed);
        assertEquals("E1234567890", parsed.getIdentifier());
    }

    @Test
    public void nfcTagPayloadOfUnknownFormatVersionIsRefused() throws Exception {
        // A zero-filled block of the total size for the latest protocol version, with only its
        // first six bytes set. It is encrypted with EncryptNative before being parsed.
        byte[] plain = new byte[FileSaveType.totalSize(ProtocolVersion.latest())];
        System.arraycopy("RNF9Z9".getBytes(StandardCharsets.US_ASCII), 0, plain, 0, 6);

        assertEquals(ParseTask.ParseStatus.INVALID_FORMAT, parseNfc(EncryptNative.encrypt(plain)));
    }

    @Test
    public void qrPayloadIsParsedIntoConnectionData() throws Exception {
        byte[] payload = QrDataEncoder.encodeQrData(device());
        assertNotNull(payload);

        DeviceSearch parsed = (DeviceSearch) parseQr(payload);

        assertConnectionData(parsed);
        // The writer was given DeviceFactory.PdlType.PDF, and the parser reports it back as
        // UsbPrinterInfo.PdlType.PDF in the extension.
        assertEquals("MP C3004ex", parsed.getExtension().getModelName());
        assertEquals(Collections.singletonList(UsbPrinterInfo.PdlType.PDF), parsed.getExtension().getPdlList());
    }

    @Test
    public void qrCodeTextNamingALanguageTheSdkDoesNotKnowKeepsTheKnownOnes() throws Exception {
        // Unencrypted JSON read as UTF-8 and passed with an extra false argument, unlike parseQr.
        // PS drops out of the result while PDF is kept.
        byte[] text = "{\"RQF\":{\"MFP_IP_ADDR\":\"192.168.10.20\",\"PDL\":[\"PDF\",\"PS\"]}}"
                .getBytes(StandardCharsets.UTF_8);
        AtomicReference<Object> result = new AtomicReference<>();

        DeviceSearch parsed = (DeviceSearch) parse(QrAndBleDataParser.createQrParser(listener(result),
                new DeviceInfoRawData(text, StandardCharsets.UTF_8, false)), result);

        assertNotNull(parsed);
        assertEquals(Collections.singletonList(UsbPrinterInfo.PdlType.PDF), parsed.getExtension().getPdlList());
    }

    @Test
    public void qrPayloadWithoutNetworkIsRefused() throws Exception {
        // A msgpack map with version, type and admin entries but no network entries. Encrypted, it
        // makes the parser answer INVALID_FORMAT instead of returning a device.
        Map<String, Object> root = new HashMap<>();
        root.put("ver", 4);
        root.put("type", "mfp");
        root.put("admin", false);
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        new MessagePack().createPacker(packed).write(root);

        assertEquals(ParseTask.ParseStatus.INVALID_FORMAT, parseQr(EncryptNative.encrypt(packed.toByteArray())));
    }
}
