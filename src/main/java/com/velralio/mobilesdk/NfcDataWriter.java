package com.velralio.mobilesdk;

import com.velralio.encryptutil.EncryptException;
import com.velralio.encryptutil.EncryptNative;

import javax.annotation.Nonnull;

/**
 * Creates encrypted data for NFC tags.
 */
class NfcDataWriter {

  /**
   * Create device information for NFC tag.
   *
   * @param deviceInfo the device information.
   * @return the binary data for NFC tag.
   */
  static byte[] createDeviceInfoData(@Nonnull DeviceSearch deviceInfo) {
    // The buffer is sized for the previous protocol version, so tags written here follow that
    // older layout.
    byte[] buffer = new byte[FileSaveType.totalSize(ProtocolVersion.previous())];

    int pos = 0;
    for (FileSaveType field : FileSaveType.filterByVersion(ProtocolVersion.previous())) {
      try {
        byte[] data = field.encodeValue(deviceInfo);
        // Each field moves the position forward by its declared size, not by the length of its
        // encoded data. Shorter data leaves zero padding, and longer data would overwrite the next
        // field.
        System.arraycopy(data, 0, buffer, pos, data.length);
        pos += field.getSize();
      } catch (Exception e) {
        Logger.errorWithThrowable("create(DeviceInfo)",
            "cannot create nfc data. field : " + field.name(), e);
        // Returns null when a field fails to encode. A failed encryption also returns null.
        return null;
      }
    }

    byte[] data = null;

    try {
      data = EncryptNative.encrypt(buffer);
    } catch (EncryptException e) {
      Logger.error("create(DeviceInfo)", "encryption failed");
    }

    return data;
  }

  /**
   * Create locked print information for NFC tag.
   *
   * @param password the password.
   * @return the binary data for NFC tag.
   */
  @Nonnull
  static byte[] createLockedPrintData(@Nonnull Password password) {
    byte[] buffer = new byte[QrInfoField.totalSize(PasswordType.getFallback())];

    // Unlike the device info writer, every failure here returns an empty array, never null.
    byte[] data = new byte[]{};

    int pos = 0;
    for (QrInfoField field : QrInfoField.filterByVersion(PasswordType.getFallback())) {
      try {
        byte[] fieldData = field.encodeValue(password);
        System.arraycopy(fieldData, 0, buffer, pos, fieldData.length);
        pos += field.getSize();
      } catch (Exception e) {
        Logger.errorWithThrowable("create(LockedPrintInfo)",
            "cannot create nfc data. field : " + field.name(), e);
        return data;
      }
    }

    try {
      data = EncryptNative.encrypt(buffer);
    } catch (EncryptException e) {
      Logger.error("create(LockedPrintInfo)", "encryption failed");
    }

    return data;
  }
}
