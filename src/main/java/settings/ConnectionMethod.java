/*
 * Declares connection-method flag keys, and all four default to Boolean.FALSE. The enum does not
 * tie IS_SET to NFC, QR_CODE or BLE; each constant only carries its own declared default.
 */
package settings;

public enum ConnectionMethod implements SettingKey {
	/** 接続方法(NFC) */
	NFC("nfc", Boolean.FALSE),
	/** 接続方法(QRCODE) */
	QR_CODE("qr_code", Boolean.FALSE),
	/** 接続方法(BLE) */
	BLE("ble", Boolean.FALSE),
	/**
	 * NFC/QRCODE/BLEのいずれかの設定があるか
	 * */
	IS_SET("is_set", Boolean.FALSE);

	// ================================================================================
	// Private Fields
	// ================================================================================
	private final String key;
	private final Object defaultValue;

	// ================================================================================
	// Constructors
	// ================================================================================
	private ConnectionMethod(String key, Object defaultValue)
	{
		this.key = key;
		this.defaultValue = defaultValue;
	}

	@Override
	public Object getValue() {
		// Returns the declared default, which is FALSE for every constant here, not a value read
		// from storage.
		return defaultValue;
	}

	@Override
	public String getKey() {
		return key;
	}
}
