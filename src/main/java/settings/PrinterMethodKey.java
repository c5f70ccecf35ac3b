package settings;

/**
 * The keys of the selected printer's connection settings. They are the {@link DeviceConnectionSetting} constants themselves, so a value set under
 * {@code PrinterMethodKey.X.getKey()} is read under {@code DeviceConnectionSetting.X.getKey()} and the other way round.
 */
public final class PrinterMethodKey {
    /**
     * Holds only constants and is never instantiated.
     */
    private PrinterMethodKey() {
    }

    /**
     * Each constant is the very DeviceConnectionSetting object, not a copy. Any change to a key
     * string there changes the key used here as well.
     */
    public static final DeviceConnectionSetting METHOD_TYPE = DeviceConnectionSetting.METHOD_TYPE;
    public static final DeviceConnectionSetting IP_HOST = DeviceConnectionSetting.IP_HOST;
    public static final DeviceConnectionSetting NAME = DeviceConnectionSetting.NAME;
    public static final DeviceConnectionSetting LOCATION = DeviceConnectionSetting.LOCATION;
    public static final DeviceConnectionSetting SSL = DeviceConnectionSetting.SSL;
    public static final DeviceConnectionSetting ID = DeviceConnectionSetting.ID;
    public static final DeviceConnectionSetting HTTP_PORT_NUMBER = DeviceConnectionSetting.HTTP_PORT_NUMBER;
    public static final DeviceConnectionSetting HTTPS_PORT_NUMBER = DeviceConnectionSetting.HTTPS_PORT_NUMBER;
}
