package settings;

/**
 * The keys of the services and device kinds shown on the home screen. They are the {@link ServiceSetting} constants themselves, so a value set under
 * {@code DeviceTypeKey.X.getKey()} is read under {@code ServiceSetting.X.getKey()} and the other way round.
 */
public final class DeviceTypeKey {
    /**
     * Not meant to be built; only the fields are used.
     */
    private DeviceTypeKey() {
    }

    /**
     * Each field is the ServiceSetting of the same name itself, so == holds and both give the same
     * getKey; a new field here needs that namesake.
     */
    public static final ServiceSetting IS_AGREEMENTS = ServiceSetting.IS_AGREEMENTS;
    public static final ServiceSetting ALBUM = ServiceSetting.ALBUM;
    public static final ServiceSetting DROPBOX = ServiceSetting.DROPBOX;
    public static final ServiceSetting GOOGLE_DRIVE = ServiceSetting.GOOGLE_DRIVE;
    public static final ServiceSetting LYNX = ServiceSetting.LYNX;
    public static final ServiceSetting BOX = ServiceSetting.BOX;
    public static final ServiceSetting ONE_DRIVE = ServiceSetting.ONE_DRIVE;
    public static final ServiceSetting LOCAL_FOLDER = ServiceSetting.LOCAL_FOLDER;
    public static final ServiceSetting SMART_INTEGRATION = ServiceSetting.SMART_INTEGRATION;
    public static final ServiceSetting CERTIFICATION_NO_IC = ServiceSetting.CERTIFICATION_NO_IC;
    public static final ServiceSetting LOCKED_PRINT = ServiceSetting.LOCKED_PRINT;
    public static final ServiceSetting MFP = ServiceSetting.MFP;
    public static final ServiceSetting PJS = ServiceSetting.PJS;
    public static final ServiceSetting IWB = ServiceSetting.IWB;
    public static final ServiceSetting DEVICES = ServiceSetting.DEVICES;
    public static final ServiceSetting MAIL = ServiceSetting.MAIL;
}
