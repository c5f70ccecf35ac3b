package settings;

/**
 * The key of the Bluetooth reception sensitivity. They are the {@link BleSensitivitySetting} constants themselves, so a value set under
 * {@code SensitivityKey.X.getKey()} is read under {@code BleSensitivitySetting.X.getKey()} and the other way round.
 */
public final class SensitivityKey {
    private SensitivityKey() {
    }

    /**
     * This is the same object as BleSensitivitySetting.SENSITIVITY, so both names share one stored
     * value.
     */
    public static final BleSensitivitySetting SENSITIVITY = BleSensitivitySetting.SENSITIVITY;
}
