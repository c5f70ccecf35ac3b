package settings;

/**
 * The keys of the copy settings. They are the {@link CopySetting} constants themselves, so a value set under
 * {@code CopySettingKey.X.getKey()} is read under {@code CopySetting.X.getKey()} and the other way round.
 */
public final class CopySettingKey {
    /**
     * Holds only aliases; nothing creates an instance.
     */
    private CopySettingKey() {
    }

    /**
     * Each field is the very same object as its CopySetting namesake, so == holds between them.
     */
    public static final CopySetting COPIES = CopySetting.COPIES;
    public static final CopySetting COLOR = CopySetting.COLOR;
    public static final CopySetting SIDED = CopySetting.SIDED;
    public static final CopySetting COMBINE = CopySetting.COMBINE;
    public static final CopySetting ORIENTATION = CopySetting.ORIENTATION;
    public static final CopySetting TRAY = CopySetting.TRAY;
}
