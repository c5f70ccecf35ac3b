/*
 * Packs a plaintext backup into a JSON object and unpacks it again. encryptBackup encrypts with
 * the cryptKey bytes and an IV of dataPrefix plus the current yyyyMMdd date, Base64-encodes the
 * result, splits it into numbered backup_data_N pieces of at most 255 characters and stores the
 * date under backup_date. decryptBackup joins the pieces in order and uses that stored date to
 * rebuild the same IV.
 */
package com.velralio.smartdeviceconnector.model.rsi;

import android.util.Base64;

import com.velralio.encryptutil.EncryptException;
import com.velralio.encryptutil.EncryptNative;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class BackupCrypto {
    final private String cryptKey = new auth.credentials.StringAssembler()
            .C0().B0()
            .C0().D().v0().x()
            .K0().K().O0().A0()
            .E().l0().J0().D()
            .P().c0().i0();
    final private String dataPrefix = new auth.credentials.StringAssembler()
            .b0().E().u().s()
            .H().C().B0().c0()
            .i0();

    /**
     * Both directions use these flags; with no padding and no line breaks, each chunk is one
     * unbroken run of Base64 characters.
     */
    private static final int base64Flags = Base64.NO_PADDING | Base64.NO_WRAP;

    private static final int maxChunkLength = 255;
    private static final String backupDataPrefix = "backup_data_";
    private static final String backupDateKey = "backup_date";

    @Nonnull
    private byte[] decrypt(@Nonnull byte[] encryptedData, @Nonnull String backupDate) throws EncryptException {
        // Base64-decodes before decrypting, mirroring encrypt; string-to-byte conversions use the
        // platform default charset on both sides.
        return EncryptNative.decryptWithKeyAndIv(Base64.decode(encryptedData, base64Flags), cryptKey.getBytes(), dataPrefix.concat(backupDate).getBytes());
    }

    @Nonnull
    private byte[] encrypt(@Nonnull byte[] data, @Nonnull String backupDate) throws EncryptException {
        return Base64.encode(EncryptNative.encryptWithKeyAndIv(data, cryptKey.getBytes(), dataPrefix.concat(backupDate).getBytes()), base64Flags);
    }

    private String chunkKey(int i) {
        return backupDataPrefix.concat(Integer.toString(i));
    }

    @Nullable
    public String decryptBackup(@Nonnull JSONObject backup) throws EncryptException, JSONException {
        StringBuilder b = new StringBuilder();

        // Stops at the first missing index, so chunks after a gap are ignored.
        for (int i = 0; backup.has(chunkKey(i)); ++i) {
            b.append((String) backup.get(chunkKey(i)));
        }

        // Without chunks or a date the IV cannot be rebuilt, so null is returned.
        if (b.length() == 0 || !backup.has(backupDateKey)) {
            return null;
        }

        String backupDate = (String) backup.get(backupDateKey);

        return new String(decrypt(b.toString().getBytes(), backupDate));
    }

    @Nonnull
    public JSONObject encryptBackup(@Nonnull String plaintext) throws EncryptException, JSONException {
        Date now = new Date();
        // This day string must reach decryptBackup unchanged, because it is part of the IV.
        String backupDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(now);

        String ciphertext = new String(encrypt(plaintext.getBytes(), backupDate));

        // Split the ciphertext into chunks of at most maxChunkLength characters
        int beginIndex, endIndex;
        List<String> chunks = new ArrayList<>();
        // Example: 600 characters become chunks of 255, 255 and 90 under backup_data_0 to
        // backup_data_2; an empty ciphertext gives no chunks.
        while (!ciphertext.isEmpty()) {
            beginIndex = 0;
            endIndex = Math.min(maxChunkLength, ciphertext.length());
            chunks.add(ciphertext.substring(beginIndex, endIndex));
            ciphertext = ciphertext.substring(endIndex);
        }

        JSONObject backup = new JSONObject();

        for (int i = 0; i < chunks.size(); ++i) {
            backup.put(chunkKey(i), chunks.get(i));
        }

        backup.put(backupDateKey, backupDate);

        return backup;
    }
}
