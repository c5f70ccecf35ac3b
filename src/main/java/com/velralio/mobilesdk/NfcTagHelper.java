/*
 * Builds and reads NDEF text messages on NFC tags delivered through an Intent, and writes them
 * with retries. Reading goes through getNdefMessages, then getRecordsList, then getNfcReadData,
 * which parses only the first record of the first message into DeviceInfoRawData. Writing goes
 * through writeNdefMessageWithRetry. For external writes to some tags, it first probes the
 * physical tag type with raw NFC F or ISO-DEP reads and writes a two-byte checksum over ISO-DEP
 * before the NDEF write. Each raw exchange opens and closes its own connection, and failures are
 * logged and returned as null, false or UNKNOWN rather than thrown.
 */
package com.velralio.mobilesdk;

import android.content.Intent;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcF;
import android.os.Parcelable;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * NFC対応処理クラスです。<br>
 */
class NfcTagHelper {

    /**
     * タグタイプ<br>
     * MobileSDKでサポートするTag Technologyの名称を定義します。<br>
     * TYPE_Aはサポートしないが現時点の実装ではNFC A(Android)に対する分岐が存在する為、<br>
     * NFC Aも列挙型要素名に含める。<br>
     */
    private enum TagType {

        /** 未知のTag Technology */
        UNKNOWN,
        /** NFC A(MobileSDKはサポートしない) */
        TYPE_A,
        /** NFC B(ISO-DEP Android) */
        TYPE_B,
        /** NFC F */
        TYPE_F,
        /** 一次運用時のNFC B(NFC A Android) */
        TYPE_B_F,
        /** 一次運用時のNFC Aと二次運用時のNFC B */
        TYPE_A_B_F
    }

    /**
     * UTF-8キャラクタセット<br>
     */
    private static final String UTF8_CHARSET = "UTF-8";

    /**
     * UTF-16キャラクタセット<br>
     */
    private static final String UTF16_CHARSET = "UTF-16";

    /**
     * ブロック長: 16 byte
     */
    private static final int BLOCK_LENGTH = 16;

    /**
     * Type B キャラクターマーク
     */
    private static final byte TYPE_B_MARK = 0x20;

    /** フラグ 1 */
    private static final byte FLAG_ONE = 0x01;

    /** フラグ 0 */
    private static final byte FLAG_ZERO = 0x00;

    /**
     * 読込ブロック数
     */
    private static final byte READ_BLOCK_COUNT = 0x10;

    /** 読み書き前に送信するデフォルトコマンド */
    private static final byte[] DEFAULT_COMMAND = { 0x00, (byte) 0xA4, 0x02, 0x0C, 0x02, 0x00, 0x00 };

    /** 開始アドレス<br> */
    private static final short WRITE_ADDRESS_START = 0x0000;

    /** 読み込みアドレス<br> */
    private static final short READ_ADDRESS_464 = 0x01D0;

    /** チェックサム書込みアドレス<br> */
    private static final short WRITE_ADDRESS_14 = 0x000E;

    /** 読み込みアドレス<br> */
    private static final short READ_ADDRESS_494 = 0x01EE;

    /**
     * 読み込みコマンド引数(読込長)
     */
    private static final byte READ_ARG = 0x30;

    /**
     * コンストラクタ
     */
    private NfcTagHelper() {
        // it is not instantiated
    }

    /**
     * TextRecordを1つ持つNdefMessageを作成する<br>
     * 
     * @param text
     *            テキスト
     * @return Ndefメッセージ
     */
    static NdefMessage createTextNdefMessage(final byte[] text) {
        // NDEFレコードを作成
        NdefRecord[] records = new NdefRecord[1];

        // Ndefレコードを作成
        records[0] = createTextRecord(true, "en", text);
        // NdefMessageを構築
        NdefMessage message = new NdefMessage(records);
        // デバッグログ出力
        Logger.debug("createNdefMessageOfTextRecord()",
                "NDEF message data : " + StringUtils.toHexString(message.toByteArray()));
        // 構築したNdefMessageを返す
        return message;
    }

    /**
     * TextRecordとApplicationRecordを持つNdefMessageを作成する<br>
     * 
     * @param text
     *            テキスト
     * @param packageName
     *            書込アプリケーションのパッケージネーム
     * @return Ndefメッセージ
     */
    static NdefMessage createTextNdefMessageWithAppRecord(final byte[] text, final String packageName) {
        // NDEFレコードを作成
        NdefRecord[] records = new NdefRecord[]{
            // Ndefレコードを作成
            createTextRecord(true, "en", text),
            // 書込アプリケーションのパッケージネームを元にApplicationRecordを生成
            NdefRecord.createApplicationRecord(packageName)};

        // NdefMessageを構築
        NdefMessage message = new NdefMessage(records);
        // デバッグログ出力
        Logger.debug("createNdefMessageOfTextRecordWithApplicationRecode()",
                "NDEF message data : " + StringUtils.toHexString(message.toByteArray()));
        // 構築したNdefMessageを返す
        return message;
    }

    /**
     * TextRecordを作成する<br>
     * 
     * @param utf8
     *            trueの時UTF-8 falseの時UTF-16
     * @param idCode
     *            言語コード
     * @param text
     *            テキスト
     * @return Ndefレコード
     */
    private static NdefRecord createTextRecord(final boolean utf8, final String idCode, final byte[] text) {

        // 文字コードセットを設定
        // 渡された文字コードセット指定がtrue->UTF-8を指定
        final String charset;
        // The utf8 flag picks both the charset used to encode the language code and the top bit of
        // the status byte. With utf8 true and "en", langBytes is 2 bytes, utfBit is 0 and the
        // status byte is 0x02. A 5-byte text then gives an 8-byte payload laid out as the status
        // byte, 'e', 'n' and the text. The record uses TNF 1 (well-known), type RTD_TEXT and an
        // empty id.
        if (utf8) {

            // UTF-8指定
            charset = UTF8_CHARSET;

        } else {

            // UTF-16指定
            charset = UTF16_CHARSET;

        }

        // バイトストリームに言語コード情報を変換
        final byte[] langBytes = idCode.getBytes(Charset.forName(charset));

        // ペイロードステータスバイトを変数に格納
        int utfBit;

        // 渡された文字コードセット指定がtrue->utfBitを0指定
        if (utf8) {

            // 0指定
            utfBit = 0;

        } else {

            // 7bit指定
            utfBit = 0x80;
        }

        // ペイロードステータスバイト設定(言語情報長付加)
        final byte statusByte = (byte) ((utfBit + langBytes.length) & 0x3f);
        // ペイロードステータスバイトをバイトストリームに変換
        final byte[] data = { statusByte };
        // ペイロード(ペイロードステータスバイト＋言語情報＋テキストデータ)をバイトストリームに変換
        final byte[] payload = new byte[1 + langBytes.length + text.length];

        // ペイロードステータスバイトをペイロード先頭(ペイロードステータスバイト)にコピー
        System.arraycopy(data, 0, payload, 0, 1);

        // 言語情報をペイロード先頭(ペイロードステータスバイト)の次にコピー
        System.arraycopy(langBytes, 0, payload, 1, langBytes.length);

        // テキストデータをペイロード先頭(ペイロードステータスバイト)＋言語情報の次にコピー
        System.arraycopy(text, 0, payload, 1 + langBytes.length, text.length);

        // NDEFレコードを作成
        NdefRecord record = new NdefRecord(
                (short) 1, NdefRecord.RTD_TEXT, new byte[0], payload);

        // 作成したNDEFレコードを返す
        return record;
    }

    /**
     * Tag Technologyを判定する
     * 
     * @param intent
     *            インテント
     * @return タグタイプ
     */
    private static TagType detectTagType(final Intent intent) {
        // タグタイプを変数に格納(Default値:未知のTag Technology)
        TagType tagType = TagType.UNKNOWN;

        // NfcFを取得
        if (NfcTagHelper.getNfcF(intent) != null) {

            // タグタイプを「NFC F」に変更
            tagType = TagType.TYPE_F;

        } else {

            // IsoDepを取得
            if (getIsoDep(intent) != null) {

                // タグタイプを「NFC B」に変更
                tagType = TagType.TYPE_B;

            }

        }

        // タグタイプを返す
        return tagType;
    }

    /**
     * IsoDepを取得する
     * 
     * @param intent
     *            インテント
     * @return IsoDepオブジェクト
     */
    private static IsoDep getIsoDep(final Intent intent) {

        // IsoDep.get returns null for a tag without ISO-DEP. detectTagType and writeNdefMessage
        // use that null to decide whether ISO-DEP handling applies.
        return IsoDep.get(getTag(intent));
    }

    /**
     * インテントからNDEFを取得する
     * 
     * @param intent
     *            インテント
     * @return NDEFオブジェクト
     */
    static Ndef getNdef(final Intent intent) {

        // Returns null when the tag has no NDEF technology. isSupportedForumType treats that null
        // as unsupported, so getNdefMessages then returns null.
        return Ndef.get(getTag(intent));
    }

    /**
     * インテントからNdefMessage配列を取得する<br>
     * 
     * @param intent
     *            インテント
     * @param supportedForumType
     *            対応しているフォーラムタイプ
     * @return Ndefメッセージの配列
     */
    static NdefMessage[] getNdefMessages(final Intent intent, final String[] supportedForumType) {

        // (取得結果を格納する)変数定義
        final NdefMessage[] msgs;
        // Each guard below logs and returns null rather than throwing, so callers must treat null
        // as no readable NDEF data. The cases are a null intent, an action other than
        // ACTION_NDEF_DISCOVERED, a tag whose NDEF type is not in supportedForumType, and a
        // missing EXTRA_NDEF_MESSAGES extra.
        if (intent == null) {

            Logger.error("getNdefMessages", "intent is null.");

            return null;

        }

        if (!NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {

            Logger.error("getNdefMessages",
                    "action is not ACTION_NDEF_DISCOVERED. action : " + intent.getAction());

            return null;

        }

        // 対応フォーラムタイプではない場合
        if (!isSupportedForumType(getNdef(intent), supportedForumType)) {

            Logger.error("getNdefMessages", "not supported forum type.");

            return null;

        }

        // NdefMessageを取得
        final Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        // NdefMessageをチェック
        if (rawMsgs == null) {

            Logger.error("getNdefMessages", "rawMessages is null.");

            // Nullの場合は処理中断
            return null;
        }

        // NdefMessageを抽出
        // (取得したNdefMessageの件数分)変数にデータ領域を作成
        msgs = new NdefMessage[rawMsgs.length];

        // (取得したNdefMessageの件数分)ループ
        for (int i = 0; i < msgs.length; i++) {
            // Ndefメッセージを抽出
            msgs[i] = (NdefMessage) rawMsgs[i];
            // デバッグログ出力
            Logger.debug("getNdefMessages()", "NDEF message data : " + StringUtils.toHexString(msgs[i].toByteArray()));
        }

        // The array keeps the order of the extra. An empty extra gives an empty array, not null,
        // which getRecordsList turns into an empty list and getNfcReadData then rejects.
        return msgs;
    }

    /**
     * NdefレコードのListを取得する
     * 
     * @param msgs
     *            Ndefメッセージ
     * @return Ndefレコードのリスト
     */
    static ArrayList<NdefRecord[]> getRecordsList(final NdefMessage[] msgs) {

        // 定義
        final ArrayList<NdefRecord[]> recordsList;

        // リストを初期化
        recordsList = new ArrayList<>();

        // 全てのNdefメッセージ分ループ
        for (NdefMessage msg : msgs) {

            // Ndefレコードのリストを取得
            recordsList.add(msg.getRecords());
        }

        // The list holds one record array per message, in message order, and getNfcReadData reads
        // only index 0. A null msgs array throws NullPointerException in the loop, so the null
        // results of getNdefMessages must be checked before calling this.
        return recordsList;
    }

    /**
     * NFC Aを取得。
     *
     * @param intent インテント
     * @return NFC Aオブジェクト
     */
    private static NfcA getNfcA(final Intent intent) {

        // NfcAオブジェクトを取得
        return NfcA.get(getTag(intent));
    }

    /**
     * インテントからNFC Fオブジェクトを取得する
     * 
     * @param intent
     *            インテント
     * @return NFC Fオブジェクト
     */
    private static NfcF getNfcF(final Intent intent) {

        // NfcFオブジェクトを取得
        return NfcF.get(getTag(intent));
    }

    /**
     * テキストレコードパース
     *
     * @param record NFCレコード
     * @return テキストレコードデータ {@link DeviceInfoRawData}
     */
    private static DeviceInfoRawData parseTextRecord(final NdefRecord record) {

        // テキストレコードかチェック
        if (!isTextRecord(record)) {

            // Rejects any record that is not both well-known TNF and type RTD_TEXT before the
            // payload is read, so the status-byte layout below can be assumed.
            Logger.error("getNfcReadData", "is not text recode.");

            // 処理終了
            return null;
        }

        // ペイロードを取得
        final byte[] vlPayload = record.getPayload();
        // An empty payload has no status byte, so reading index 0 below would go out of range;
        // this guard returns null instead.
        if (vlPayload == null || vlPayload.length == 0) {

            Logger.error("getNfcReadData", "vlPayload is null or empty.");

            // 処理終了
            return null;
        }

        // ペイロードステータスバイト
        final int vlResult1 = vlPayload[0];
        // Bit 7 of the status byte selects UTF-16, otherwise UTF-8. vlResult1 is a sign-extended
        // int, but masking with 0x80 and 0x7F still reads the original byte's bits. For a status
        // byte 0x82 (int -126), the charset is UTF-16 and the language code length is 2.
        final String charsetName;
        if ((vlResult1 & 0x80) != 0) {

            charsetName = UTF16_CHARSET;
        } else {

            charsetName = UTF8_CHARSET;
        }
        // This charset describes the text bytes. The bytes are not decoded here; they go into
        // DeviceInfoRawData together with the charset.
        final Charset encoding = Charset.forName(charsetName);

        // 言語コード長算出
        final int sBytes = vlResult1 & 0x7F;

        // 言語コード長がペイロード長を超えていないかチェック
        if (sBytes + 1 > vlPayload.length) {

            // The status byte claims sBytes language bytes after itself. If 1 + sBytes exceeds the
            // payload length, the copies below would overrun, so null is returned. A payload of
            // exactly 1 + sBytes passes and yields empty text.
            Logger.error("getNfcReadData", "invalid language code length : " + sBytes);

            // 処理終了
            return null;
        }

        // 言語コード領域確保
        final byte[] sData = new byte[sBytes];

        // 言語コード部分(ステータスバイトの次から言語コード長数分)をコピー
        System.arraycopy(vlPayload, 1, sData, 0, sBytes);

        // テキスト領域を確保(サイズ：ペイロード長 - 言語コード長 - ステータスバイト)
        final byte[] payload = new byte[vlPayload.length - sBytes - 1];

        // テキスト本文を変数にコピー
        System.arraycopy(vlPayload, sBytes + 1, payload, 0, payload.length);

        // Worked example: the payload 0x02, 'e', 'n' followed by 5 text bytes (8 bytes in all)
        // gives sBytes 2 and UTF-8. The text array is 8 - 2 - 1 = 5 bytes, copied from index 3.
        // The language code copied into sData is not returned.
        return new DeviceInfoRawData(payload, encoding);
    }

    /**
     * NDEFからDevice infoを取得する
     *
     * @param recordsList Ndefレコードリスト
     * @return デバイス情報
     */
    static DeviceInfoRawData getNfcReadData(final ArrayList<NdefRecord[]> recordsList) {

        // NDEFレコードリストをチェック
        if (recordsList.size() == 0) {

            // An empty list, as produced from an empty message array, yields null here.
            Logger.error("getNfcReadData", "recordsList is empty.");

            // 処理終了
            return null;
        }

        // Only the first record of the first message is examined; any later messages or records
        // are ignored.
        final NdefRecord[] records;
        final NdefRecord record;

        // (引数で受け取ったNDEFレコードリストの)最初のNDEFレコード配列を取得
        records = recordsList.get(0);

        // 取得したNDEFレコード配列をチェック
        if (records.length == 0) {

            Logger.error("getNfcReadData", "records is empty.");

            // 処理中断
            return null;
        }

        // (取得したNDEFレコード配列の)先頭のNDEFレコードを取得
        record = records[0];

        // 取得したNDEFレコードがテキストかどうかチェック
        if (!isTextRecord(record)) {

            Logger.error("getNfcReadData", "records is not text recode.");

            // 処理中断
            return null;
        }

        // parseTextRecord repeats the text-record check, then validates the status byte against
        // the payload length, so a malformed payload still returns null.
        return parseTextRecord(record);
    }

    /**
     * 物理的なタグタイプを判定する<br>
     * 
     * @param intent
     *            インテント
     * @return タグタイプ
     */
    private static TagType getPhysicalTagType(final Intent intent) {
        // Probes the tag's raw memory to tell physical types apart where the Android technology
        // alone cannot. The Android type decides how to read, and one byte of the result decides
        // the answer. A read failure, a short result or an unknown marker gives UNKNOWN.
        TagType result = TagType.UNKNOWN;
        byte[] byteTag = null;

        // detectTagType checks NfcF before IsoDep, so a tag exposing both reads as TYPE_F. It
        // returns only UNKNOWN, TYPE_F or TYPE_B.
        TagType androidTagType = detectTagType(intent);
        Logger.info("getPhysicalTagType", "androidTagType : " + androidTagType.name());

        // For NFC F, readNfcF reads 3 blocks starting at block 0x1d and returns a 100-byte buffer.
        // For ISO-DEP, readNfcB reads READ_ARG (0x30 = 48) bytes from READ_ADDRESS_464 (0x01D0).
        // Any other Android type leaves byteTag null and so ends as UNKNOWN.
        switch (androidTagType) {
            case TYPE_F:
                byteTag = readNfcF(intent, getNfcF(intent),
                (byte) 0x03, (byte) 0x1d);
                break;
            case TYPE_B:
                byteTag = readNfcB(getIsoDep(intent), READ_ARG, READ_ADDRESS_464);
                break;
            default:
                break;
        }

        // 読込データをチェック
        if (byteTag == null) {
            Logger.error("getPhysicalTagType", "receivedData is null.");

            // 処理終了
            return TagType.UNKNOWN;
        }

        // Index 30 is read below, so at least 31 bytes are needed. For NFC F, index 30 lies in the
        // second 16-byte block at offset 14, because readNfcF copies block data from the start of
        // its buffer.
        if (byteTag.length <= 30) {
            Logger.error("getPhysicalTagType", "receivedData is too short. length : " + byteTag.length);

            // 処理終了
            return TagType.UNKNOWN;
        }

        // 31バイト目のデータを見る
        byte data = byteTag[30];
        // A byte 30 equal to FLAG_ZERO or FLAG_ONE maps to TYPE_B_F, and TYPE_B_MARK (0x20) maps
        // to TYPE_B. Any other value keeps the initial UNKNOWN.
        switch (data) {
            case FLAG_ZERO:
                result = TagType.TYPE_B_F;
                break;
            case FLAG_ONE:
                result = TagType.TYPE_B_F;
                break;
            case TYPE_B_MARK:
                result = TagType.TYPE_B;
                break;
            default:
                break;
        }

        Logger.info("getPhysicalTagType", "physicalTagType : " + result.name());
        return result;
    }

    /**
     * インテントからTagを取得する。
     *
     * @param intent インテント
     * @return Tagオブジェクト
     */
    private static Tag getTag(final Intent intent) {

        // Every technology getter in this class reads this same extra, so for one intent they all
        // work on the same Tag object.
        return intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
    }

    /**
     * Type Fへの読み込みコマンドを生成して送信する
     *
     * @param intent インテント
     * @param nfcF NFC-F
     * @param numberBlocks 読み込みブロック数
     * @param startBlock 開始ブロック番号
     * @return 読み取ったデータ
     */
    private static byte[] readNfcF(final Intent intent,
                                   final NfcF nfcF,
                                   final byte numberBlocks,
                                   final byte startBlock) {

        // サービスコード
        final byte[] serviceCode = new byte[] { 0x09, 0x00 };
        // 戻り値格納先領域
        final byte[] readData;

        // バイナリ列データ領域
        final byte[] command;
        // IDm
        byte[] idm;

        // IDm領域
        idm = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        // The IDm occupies command bytes 2 to 9, so a longer IDm would spill into the
        // service-count byte and is rejected. A shorter one is copied from byte 2 onwards, and the
        // remaining bytes stay zero.
        if (idm == null || idm.length > 8) {
            Logger.error("readNfcF", "invalid IDm.");

            // システム処理中断(「null」を戻り値返却)
            return null;
        }

        // データ領域
        readData = new byte[100];

        // コマンドサイズ算出(コマンド長、コマンドコード、IDm、
        // サービス数、サービスコード、読み出しブロック数、(読み出しブロック数×[ブロック指定の3バイト])
        final int commandSize = 1 + 1 + 8 + 1 + 2 + 1 + numberBlocks * 3;

        // コマンド領域確保
        command = new byte[commandSize];

        // コマンド長
        command[0] = (byte) commandSize;
        // コマンドコード
        command[1] = 0x06;
        // IDm
        System.arraycopy(idm, 0, command, 2, idm.length);
        // サービス数
        command[10] = 0x01;
        // サービスコード
        command[11] = serviceCode[0];
        // サービスコード
        command[12] = serviceCode[1];
        // 読み出しブロック数
        command[13] = numberBlocks;

        // (読み出しブロック数のループ数分)ブロック番号設定
        for (int i = 0; i < numberBlocks; i++) {

            // ブロック指定
            command[14 + i * 3] = 0x00;
            // ブロック番号
            command[14 + i * 3 + 1] = (byte) (startBlock + i);
            // ブロック指定
            command[14 + i * 3 + 2] = 0x00;
        }

        // By this point the command is fully built. For numberBlocks 3 and startBlock 0x1d, as
        // getPhysicalTagType passes, commandSize is 14 + 3 * 3 = 23. The block list at bytes 14 to
        // 22 then names blocks 0x1d, 0x1e and 0x1f. A failed connect returns null before any
        // transceive.
        try {

            // Connect to FeliCa
            nfcF.connect();

        } catch (TagLostException e) {
            Logger.debugWithThrowable("readNfcF", "TagLostException", e);

            // システム処理中断(「null」を戻り値返却)
            return null;

        } catch (IOException e) {
            Logger.debugWithThrowable("readNfcF", "IOException", e);

            // システム処理中断(「null」を戻り値返却)
            return null;

        }

        byte[] response;

        // The inner finally closes the connection whether transceive succeeds or throws, and a
        // close failure is only logged. A TagLostException or IOException from transceive reaches
        // the outer catches and gives null.
        try {
            try {
                response = nfcF.transceive(command);

            } finally {

                try {

                    // Close connection to FeliCa
                    nfcF.close();

                } catch (IOException e) {
                    Logger.debugWithThrowable("readNfcF", "IOException", e);
                }

            }
        } catch (TagLostException e) {
            Logger.debugWithThrowable("readNfcF", "TagLostException", e);

            // システム処理中断(「null」を戻り値返却)
            return null;

        } catch (IOException e) {
            Logger.debugWithThrowable("readNfcF", "IOException", e);

            // システム処理中断(「null」を戻り値返却)
            return null;

        }

        // Block data starts at response byte 13, so 13 + numberBlocks * 16 bytes are needed; for 3
        // blocks that is 61. The second test keeps the copy inside the 100-byte buffer, which
        // limits numberBlocks to 6. Bytes past the copied data stay zero, so the returned buffer
        // is always 100 bytes long.
        if (response == null || response.length < 13 + numberBlocks * BLOCK_LENGTH
                || numberBlocks * BLOCK_LENGTH > readData.length) {
            Logger.error("readNfcF", "response is too short.");

            // システム処理中断(「null」を戻り値返却)
            return null;
        }

        // レスポンスのブロックデータ部分をコピー
        System.arraycopy(response, 13, readData, 0, numberBlocks * BLOCK_LENGTH);

        // データ領域
        return readData;
    }

    /**
     * Ndefメッセージを書き込む<br>
     * 
     * @param intent
     *            インテント
     * @param ndef
     *            書き込むNdef
     * @param message
     *            書き込むメッセージ
     * @param srcType
     *            どちら経由の書込みか
     * @return 成否
     */
    private static boolean writeNdefMessage(final Intent intent, final Ndef ndef, final NdefMessage message,
                                            NfcWriter.WriteSource srcType) {
        // NFC Fの特殊対応
        if (srcType == NfcWriter.WriteSource.EXTERNAL && getNfcA(intent) != null) {
            // The checksum step runs only for WriteSource.EXTERNAL writes on a tag exposing NfcA,
            // and only when the raw probe reports TYPE_B_F and ISO-DEP is present. It passes the
            // full serialized message length as the size. The NDEF write below proceeds whatever
            // that step returns.
            if (getPhysicalTagType(intent) == TagType.TYPE_B_F && getIsoDep(intent) != null) {
                writeTypeFCheckSumAsTypeB(getTag(intent), (short) (message.toByteArray().length));
            }
        }

        Tag tag = getTag(intent);

        if (tag != null) {
            Logger.info("writeNdefMessage : ", "Tag : " + tag.toString());
        }

        // connect, the connected and writable checks and the write share one try block. The outer
        // finally therefore closes the Ndef on every path, including the early false returns. A
        // close failure is only logged and does not change the result.
        try {
            try {
                ndef.connect();
                if (!ndef.isConnected()) {
                    Logger.warn("writeNdefMessage", "ndef is not connected.");
                    return false;
                }

                if (!ndef.isWritable()) {
                    Logger.warn("writeNdefMessage", "ndef is not writable.");
                    return false;
                }
                // A failure here throws IOException or FormatException. Both are caught below and
                // become false, so writeNdefMessageWithRetry can try again.
                ndef.writeNdefMessage(message);
            } catch (IOException e) {
                Logger.debugWithThrowable("writeNdefMessage", "IOException", e);
                return false;
            } catch (FormatException e) {
                Logger.debugWithThrowable("writeNdefMessage", "FormatException", e);
                return false;
            }
        } finally {
            try {
                ndef.close();
                Logger.info("writeNdefMessage", "ndef close.");
            } catch (IOException e) {
                Logger.debugWithThrowable("writeNdefMessage", "IOException", e);
            }
        }

        // True means only that the write returned without throwing; the close outcome is not
        // considered.
        return true;
    }

    /**
     * リトライ上限回数を上限に書込みを試みます。
     * 
     * @param intent
     *            インテント
     * @param ndef
     *            書き込むNdef
     * @param message
     *            書き込むメッセージ
     * @param srcType
     *            どちら経由の書込みか
     * @param retryNum
     *            リトライ回数上限
     * @return 成否
     */
    static boolean writeNdefMessageWithRetry(final Intent intent, final Ndef ndef, final NdefMessage message,
                                             NfcWriter.WriteSource srcType, final int retryNum) {

        Logger.info("writeNdefMessage", "tagType : " + srcType + " retryNum : " + retryNum);
        // Tries up to retryNum times and stops at the first success. A retryNum of 0 or less skips
        // the loop and returns false without touching the tag. Each attempt reconnects the same
        // Ndef and, for external writes, may repeat the checksum step.
        for (int i = 0; i < retryNum; i++) {
            Logger.info("writeNdefMessage", "nfc write trial : " + (i + 1));
            if (writeNdefMessage(intent, ndef, message, srcType)) {
                Logger.info("writeNdefMessage", "nfc write success");
                return true;
            }
            // Each failed attempt waits 500 ms, including the last one. With retryNum 3 and no
            // success, the calling thread blocks for at least 1.5 seconds. An interrupt only cuts
            // the current wait short and is logged; the loop continues.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Logger.warnWithThrowable("writeNdefMessage", "InterruptedException", e);
            }
        }
        Logger.error("writeNdefMessage", "nfc write failure");
        return false;
    }

    /**
     * 2byteのチェックサム算出
     *
     * @param array NFC Fデータ(NDEF[Type B Tag]へ変換済)
     * @param size  NDEFレコードサイズ
     * @return 2byteのチェックサム
     */
    private static byte[] calcChecksum(final byte[] array, final short size) {
        // Sums the first 12 bytes read from the tag with the record size, then stores bits 8 to 11
        // and the low byte of the sum big-endian. Example: if the 12 bytes sum to 0x0150 and the
        // size is 0x0034, the sum becomes 0x0184 and the result is {0x01, 0x84}.
        byte[] ret = new byte[2];
        // CCフィールドの合計を算出
        short sum = 0;
        // Sums bytes as unsigned values; array must
        // hold at least 12 bytes.
        for (int i = 0; i < 12; i++) {
            // Masking with 0xFF counts a byte such as 0xE0 as 224 rather than -32. Twelve bytes
            // sum to at most 3060, which fits in a short.
            sum += array[i] & 0xFF;
        }

        // レコードサイズをCCフィールドの合計に加算する
        sum += (byte) ((size & 0xF00) >>> 8);
        // The size adds only its bits 8 to 11 and its low byte, matching the masks used for the
        // result.
        sum += size & 0xFF;

        // 2 byte配列に格納(Big Endian)
        ret[0] = (byte) ((sum & 0xF00) >>> 8);
        ret[1] = (byte) (sum & 0xFF);

        return ret;
    }

    /**
     * 認識されたNFCシートのフォーラムタイプが対応タイプであるか否かを取得する
     * 
     * @param ndef
     *            NFCのタグ
     * @param supportedForumType
     *            対応しているフォーラムタイプ配列
     * @return 対応タイプであるか否か(true：対応、false：非対応)
     */
    static boolean isSupportedForumType(final Ndef ndef, final String[] supportedForumType) {
        // (戻り値の)変数のデフォルト値をfalseに設定
        boolean isSupportedForumType = false;

        // A tag without NDEF, where getNdef returned null, is reported as unsupported instead of
        // causing an exception.
        if (ndef == null) {

            Logger.error("isSupportedForumType", "ndef is null.");

            return false;
        }

        // Matching is an exact, case-sensitive String.equals against Ndef.getType(). An empty
        // supportedForumType array always gives false.
        Logger.info("isSupportedForumType", "ndef type : " + ndef.getType());

        // 渡されたフォーラムタイプ配列毎にループ
        for (String forumType : supportedForumType) {

            // 対応フォーラムタイプかチェック
            if (forumType.equals(ndef.getType())) {

                // (対応フォーラムタイプであった場合)戻り値を「true」に設定
                isSupportedForumType = true;

                // ループ処理中断
                break;
            }
        }

        // 判定結果(true：対応、false：非対応)を返す
        return isSupportedForumType;
    }

    /**
     * テキストレコードか否かを取得する
     * 
     * @param record
     *            NFCレコード
     * @return テキストの場合true
     */
    private static boolean isTextRecord(final NdefRecord record) {

        // tnfフィールドが「TNF_WELL_KNOWN」かチェック
        final short tnf = record.getTnf();
        // Both the TNF and the type bytes must match. A well-known record whose type is not
        // RTD_TEXT fails the Arrays.equals check below without a log entry.
        if (tnf != NdefRecord.TNF_WELL_KNOWN) {

            Logger.error("isTextRecord", "tnf is not TNF_WELL_KNOWN. tnf : " + tnf);
            return false;
        }

        // typeフィールドが「RTD_TEXT」かチェック
        return Arrays.equals(record.getType(), NdefRecord.RTD_TEXT);
    }

    /**
     * NFC Bを読む。
     *
     * @param isoDep ISO-DEPオブジェクト
     * @param readBlockCount 読込み長
     * @param readAddress 開始アドレス
     * @return 読み取ったデータ
     */
    private static byte[] readNfcB(final IsoDep isoDep,
                                   final byte readBlockCount,
                                   final short readAddress) {

        // バイナリ列データ領域
        byte[] command = new byte[]{0x00, (byte) 0xB0,
                (byte) ((readAddress & 0xF00) >>> 8), (byte) (readAddress & 0xFF), readBlockCount};

        // The five-byte command holds two fixed bytes, then bits 8 to 11 and the low byte of
        // readAddress, then the length. READ_ADDRESS_464 with READ_ARG gives 0x00, 0xB0, 0x01,
        // 0xD0, 0x30.
        byte[] response;

        try {

            // Connect to ISO-DEP
            isoDep.connect();

        } catch (TagLostException e) {
            Logger.debugWithThrowable("readNfcB", "TagLostException", e);

            // システム処理中断(「null」を戻り値返却)
            return null;

        } catch (IOException e) {
            Logger.debugWithThrowable("readNfcB", "IOException", e);

            return null;

        }

        // DEFAULT_COMMAND is sent first on the same connection, and its response is discarded.
        // Only the raw response of the second exchange is returned, with no status or length check
        // here. After a successful connect, the connection is closed on every path.
        try {
            try {

                // デフォルトコマンド送信
                isoDep.transceive(DEFAULT_COMMAND);
                // 読み込みコマンド送信
                response = isoDep.transceive(command);

            } finally {

                try {

                    // Close connection to ISO-DEP
                    isoDep.close();

                } catch (IOException e) {
                    Logger.debugWithThrowable("readNfcB", "IOException", e);
                }

            }
        } catch (TagLostException e) {
            Logger.debugWithThrowable("readNfcB", "TagLostException", e);

            // システム処理中断(「null」を戻り値返却)
            return null;

        } catch (IOException e) {
            Logger.debugWithThrowable("readNfcB", "IOException", e);

            // システム処理中断(「null」を戻り値返却)
            return null;

        }

        // Callers check the length themselves: getPhysicalTagType needs 31 bytes and
        // writeTypeFCheckSumAsTypeB needs 12.
        return response;

    }

    /**
     * NFC Bで書き込む<br>
     * システム内部でのみ使用
     * 
     * @param isoDep
     *            ISO-Depオブジェクト
     * @param writeAddress
     *            書込みアドレス
     * @param data
     *            データ
     * @return 成否
     */
    private static boolean writeNfcB(final IsoDep isoDep, final short writeAddress, final byte[] data) {

        // バイナリ列データ領域
        byte[] command = new byte[5 + data.length];

        // The command holds two fixed bytes, the address as bits 8 to 11 and the low byte, the
        // data length, and then the data. For the checksum write this is 7 bytes: 0x00, 0xD6,
        // 0x00, 0x0E, 0x02 and the two checksum bytes.
        command[0] = 0x00;
        command[1] = (byte) 0xD6;
        command[2] = (byte) ((writeAddress & 0xF00) >>> 8);
        command[3] = (byte) (writeAddress & 0xFF);
        command[4] = (byte) data.length;

        System.arraycopy(data, 0, command, 5, data.length);

        try {

            // Connect to ISO-DEP
            isoDep.connect();

        } catch (TagLostException e) {
            Logger.debugWithThrowable("writeNfcB", "TagLostException", e);

            return false;

        } catch (IOException e) {
            Logger.debugWithThrowable("writeNfcB", "IOException", e);

            return false;

        }

        // As in readNfcB, DEFAULT_COMMAND goes first on the same connection. Neither response is
        // inspected, so true means both exchanges completed without an exception, not that the tag
        // accepted the data.
        try {
            try {

                // デフォルトコマンド送信
                isoDep.transceive(DEFAULT_COMMAND);
                // 書込みコマンド送信
                isoDep.transceive(command);

            } finally {

                try {

                    // Close connection to ISO-DEP
                    isoDep.close();

                } catch (IOException e) {
                    Logger.debugWithThrowable("writeNfcB", "IOException", e);
                }

            }
        } catch (TagLostException e) {
            Logger.debugWithThrowable("writeNfcB", "TagLostException", e);

            return false;

        } catch (IOException e) {
            Logger.debugWithThrowable("writeNfcB", "IOException", e);

            return false;

        }

        return true;
    }

    /**
     * TypeFに対する特殊対応<br>
     * Type Bとしてチェックサムを書き込む<br>
     *
     * @param tag タグ
     * @param ndefRecodeSize NDEFレコードサイズ
     * @return 成否
     */
    private static boolean writeTypeFCheckSumAsTypeB(final Tag tag,
                                                     final short ndefRecodeSize) {

        Logger.info("writeTypeFCheckSumAsTypeB", "ndefRecodeSize : " + ndefRecodeSize);

        // Reads 0x10 (16) bytes from address 0 over one ISO-DEP connection and checksums the first
        // 12 of them with the NDEF size. It then writes the two result bytes at WRITE_ADDRESS_14
        // (0x000E) over a second connection. A failed or short read returns false before anything
        // is written.
        var readData = NfcTagHelper.readNfcB(IsoDep.get(tag),
                (byte) 0x10, WRITE_ADDRESS_START);

        if (readData == null || readData.length < 12) {
            return false;
        }
        byte[] checkSum = NfcTagHelper.calcChecksum(readData, ndefRecodeSize);

        return writeNfcB(IsoDep.get(tag), WRITE_ADDRESS_14, checkSum);
    }
}
