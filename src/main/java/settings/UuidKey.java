package settings;

/**
 * The key of this device's id. They are the {@link DeviceId} constants themselves, so a value set under
 * {@code UuidKey.X.getKey()} is read under {@code DeviceId.X.getKey()} and the other way round.
 */
public final class UuidKey {
    private UuidKey() {
    }

    /**
     * This is the same object as DeviceId.DEVICE_UUID, so one id is stored for both.
     */
    public static final DeviceId DEVICE_UUID = DeviceId.DEVICE_UUID;
}
