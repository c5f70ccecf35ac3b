/*
 * Decodes the decrypted QR or BLE payload into device information on a worker thread: execute runs
 * detectVersion, then parseVersion. detectVersion tries MessagePack first and reads its version
 * field. Otherwise it falls back to JSON and picks format 1 or IWB by which key is present. The
 * decoded map or JSON object is kept in a field for the parser chosen later. parseVersion rejects
 * FUTURE and UNKNOWN early; otherwise it builds that version's parser and reports success or a
 * mapped error through the inherited notify methods.
 */
package com.velralio.mobilesdk;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONObject;
import org.msgpack.type.Value;

class QrAndBleDataParser extends ParseTask {
    private JSONObject jsonData;
    private Map<String, Value> decodedMap;
    /**
     * Set to QR or BLE by the factory that created the parser; only the MessagePack parser for
     * versions 2 and 4 receives it.
     */
    private ValueParser.SetupMethod dataType;

    /**
     * Version codes above this constant's code (4) are classed as FUTURE.
     */
    private static final FormatVersion latestVersion = FormatVersion._4;

    @Nullable
    private ValueParser createFormatParser(@Nonnull FormatVersion ver) {
        // _1 and IWB read jsonData while the others read decodedMap, so each version relies on the
        // field filled by the matching decode in detectVersion.
        switch (ver) {
            case UNKNOWN:
                return null;
            case _1:
                return new MfpJsonParser(jsonData);
            case _2:
                // fall-thru
            case _4:
                return new MsgPackInfoParser(decodedMap, dataType);
            case _3:
                return new DeviceInfoParser(decodedMap);
            case IWB:
                return new JsonUrlParser(jsonData);
        }
        return null;
    }

    @Nonnull
    static QrAndBleDataParser createQrParser(@Nullable ResultListener l,
                                             @Nullable DeviceInfoRawData d) {
        return new QrAndBleDataParser(l, d, ValueParser.SetupMethod.QR);
    }

    @Nonnull
    static QrAndBleDataParser createBleParser(@Nullable ResultListener l,
                                              @Nullable DeviceInfoRawData d) {
        return new QrAndBleDataParser(l, d, ValueParser.SetupMethod.BLE);
    }

    @Nonnull
    private ParseStatus mapFormatError(@Nonnull ValueParser.ParseError err) {
        @SuppressWarnings("serial")
        final Map<ValueParser.ParseError, ParseStatus> errMap = new HashMap<ValueParser.ParseError, ParseStatus>() {
            {
                put(ValueParser.ParseError.INVALID_FORMAT, ParseStatus.INVALID_FORMAT);
                put(ValueParser.ParseError.UNSUPPORTED_DEVICE, ParseStatus.UNSUPPORTED_DEVICE);
                put(ValueParser.ParseError.HAS_NO_NETWORK_INFO, ParseStatus.HAS_NO_NETWORK_INFO);
                put(ValueParser.ParseError.HAS_ONLY_AD_HOC_NETWORK_INFO, ParseStatus.HAS_ONLY_AD_HOC_NETWORK_INFO);
            }
        };

        // Errors without an entry fall back to INVALID_FORMAT.
        return errMap.containsKey(err) ? errMap.get(err) : ParseStatus.INVALID_FORMAT;
    }

    @Nullable
    private ParseStatus mapVersionResult(@Nonnull FormatVersion ver) {
        @SuppressWarnings("serial")
        Map<FormatVersion, ParseStatus> results = new HashMap<FormatVersion, ParseStatus>() {
            {
                put(FormatVersion.FUTURE, ParseStatus.FUTURE_VERSION);
                put(FormatVersion.UNKNOWN, ParseStatus.INVALID_FORMAT);
            }
        };

        // Null means the version is parseable and parsing should go on.
        return results.get(ver);
    }

    @Nonnull
    private FormatVersion detectVersion() {
        // MessagePack takes precedence: a payload that unpacks as a map is never tried as JSON,
        // even when its version field is missing.
        decodedMap = parseToMessagePackMap();

        if (decodedMap != null) {
            // The version value is cast to Long, so the reader must return it as a Long.
            Long code = (Long) MessagePackReader.getValue(decodedMap,
                    SettingsFieldMapping.RootField.VER.getKey());

            if (code == null) {
                return FormatVersion.UNKNOWN;
            }

            return FormatVersion.fromCode(code.longValue());
        }

        jsonData = parseToJson();

        if (jsonData != null) {
            // JSON with the ID key is format 1; otherwise JSON with the FUNCTION key is IWB. JSON
            // with neither key is UNKNOWN.
            if (JsonUtils.hasKey(jsonData, SettingKeys.SettingKey.ID.getValue())) {
                final FormatVersion version = FormatVersion._1;
                Logger.info("getVersion", "version : " + version.name());
                return version;
            } else if (JsonUtils.hasKey(jsonData, ParamNames.ParamName.FUNCTION.getLabel())) {
                final FormatVersion version = FormatVersion.IWB;
                Logger.info("getVersion", "version : " + version.name());
                return version;
            }
        }

        final FormatVersion version = FormatVersion.UNKNOWN;
        Logger.info("getVersion", "version : " + version.name());

        return version;
    }

    private void parseVersion(@Nonnull FormatVersion v) {
        Logger.info("parse", "Format version : " + v);

        ParseStatus earlyReject = mapVersionResult(v);
        if (earlyReject != null) {
            notifyError(earlyReject);
            return;
        }

        try {
            ValueParser parser = createFormatParser(v);
            // Only UNKNOWN and FUTURE yield no parser, and mapVersionResult has already rejected
            // both.
            if (parser != null) {
                DeviceSearch deviceInfo = parser.parse();

                Logger.info("parse", "DeviceInfo : " + deviceInfo.toString());

                notifySuccess(deviceInfo);
            }
        } catch (ValueParser.ParseException e) {
            Logger.errorWithThrowable("parse", "catch QRAndBLEDataFormatParser."
                    + "IllegalDataFormatException", e);

            notifyError(mapFormatError(e.getErrorType()));
        }
    }

    private JSONObject parseToJson() {
        if (reader == null) {
            Logger.error("parseToJSONObject", "mReadData is null.");
            return null;
        }

        byte[] data = reader.getDecryptedData();

        if (data == null) {
            Logger.error("parseToJSONObject", "getDecryptedData is null.");
            return null;
        }

        return JsonUtils.parseJsonBytes(data);
    }

    private Map<String, Value> parseToMessagePackMap() {
        if (reader == null) {
            Logger.error("parseToMessagePackMap", "mReadData is null.");
            return null;
        }

        byte[] data = reader.getDecryptedData();

        if (data == null) {
            Logger.error("parseToMessagePackMap", "getDecryptedData is null.");
            return null;
        }

        return MessagePackReader.unpackMap(data);
    }

    private QrAndBleDataParser(@Nullable ResultListener l, @Nullable DeviceInfoRawData d, @Nonnull ValueParser.SetupMethod m) {
        super(l, d);
        dataType = m;

        Logger.info("QRAndBLEDataParser", "DataType : " + m);

        if (d != null)
            Logger.debug("QRAndBLEDataParser", "Data length : " + d.getRawData().length);
    }

    // ********************************************************************************************
    // Static inner classes, interfaces and enumerations
    // ********************************************************************************************
    enum FormatVersion {
        _1(1L),
        _2(2L),
        _3(3L),
        _4(4L),
        IWB(-1L),
        FUTURE(-1L),
        UNKNOWN(-1L),
        ;

        private FormatVersion(long code) { this.code =  code; }

        static FormatVersion fromCode(long code) {
            // Example: code 7 gives FUTURE, code 3 gives _3 and code 0 gives UNKNOWN. Code -1
            // matches IWB, the first constant in declaration order whose code is -1.
            if (code > QrAndBleDataParser.latestVersion.code) {
                final FormatVersion version = FUTURE;
                Logger.info("codeOf", "version : " + version.name() + ", code : " + code);
                return version;
            }

            for(FormatVersion fv : values()) {
                if (code == fv.code) {
                    Logger.info("codeOf", "version : " + fv.name());
                    return fv;
                }
            }

            final FormatVersion version = UNKNOWN;
            Logger.info("codeOf", "version : " + version.name());
            return version;
        }

        private final long code;
    }

    @Override
    void execute() {
        // Each call starts a new single-thread executor, so parsing does not block the caller and
        // the listener is invoked from that worker thread.
        Executors.newSingleThreadExecutor().submit(new Runnable() {

            @Override
            public void run() {
                parseVersion(detectVersion());
            }
        });
    }
}
