/*
 * Gives the found-device information keys a second name. The class holds no state or logic, and
 * each field is a reference to the DiscoveredDeviceSetting constant of the same name. Code may use
 * either name: DeviceInfoKey.NAME == DiscoveredDeviceSetting.NAME holds, since both are one
 * object.
 */
package settings;

/**
 * The keys of a found device's information. They are the {@link DiscoveredDeviceSetting} constants themselves, so a value set under
 * {@code DeviceInfoKey.X.getKey()} is read under {@code DiscoveredDeviceSetting.X.getKey()} and the other way round.
 */
public final class DeviceInfoKey {
    /**
     * Private and empty, so the class is never instantiated; only its static fields are used.
     */
    private DeviceInfoKey() {
    }

    /**
     * Each field below must name the constant it mirrors. Pointing one at another constant, for
     * instance IP_HOST at DiscoveredDeviceSetting.NAME, would make values stored under one name be
     * read under the other.
     */
    public static final DiscoveredDeviceSetting IP_HOST = DiscoveredDeviceSetting.IP_HOST;
    public static final DiscoveredDeviceSetting NAME = DiscoveredDeviceSetting.NAME;
    public static final DiscoveredDeviceSetting LOCATION = DiscoveredDeviceSetting.LOCATION;
    public static final DiscoveredDeviceSetting SSL = DiscoveredDeviceSetting.SSL;
    public static final DiscoveredDeviceSetting IS_SELECTED = DiscoveredDeviceSetting.IS_SELECTED;
    public static final DiscoveredDeviceSetting SERVER_NAME = DiscoveredDeviceSetting.SERVER_NAME;
    public static final DiscoveredDeviceSetting SHARE_NAME = DiscoveredDeviceSetting.SHARE_NAME;
    public static final DiscoveredDeviceSetting DOMAIN_NAME = DiscoveredDeviceSetting.DOMAIN_NAME;
    public static final DiscoveredDeviceSetting LOGIN_USER_NAME = DiscoveredDeviceSetting.LOGIN_USER_NAME;
    public static final DiscoveredDeviceSetting LOGIN_PASSWORD = DiscoveredDeviceSetting.LOGIN_PASSWORD;
    public static final DiscoveredDeviceSetting PDL_LIST = DiscoveredDeviceSetting.PDL_LIST;
    public static final DiscoveredDeviceSetting PDF_DIRECT = DiscoveredDeviceSetting.PDF_DIRECT;
    public static final DiscoveredDeviceSetting IS_WIFI_DIRECT = DiscoveredDeviceSetting.IS_WIFI_DIRECT;
    public static final DiscoveredDeviceSetting SSID = DiscoveredDeviceSetting.SSID;
    public static final DiscoveredDeviceSetting SECURITY_TYPE = DiscoveredDeviceSetting.SECURITY_TYPE;
    public static final DiscoveredDeviceSetting WIFI_PASS = DiscoveredDeviceSetting.WIFI_PASS;
    public static final DiscoveredDeviceSetting SERIAL_NUMBER = DiscoveredDeviceSetting.SERIAL_NUMBER;
    public static final DiscoveredDeviceSetting HTTP_PORT_NUMBER = DiscoveredDeviceSetting.HTTP_PORT_NUMBER;
    public static final DiscoveredDeviceSetting HTTPS_PORT_NUMBER = DiscoveredDeviceSetting.HTTPS_PORT_NUMBER;
    public static final DiscoveredDeviceSetting USE_IPP = DiscoveredDeviceSetting.USE_IPP;
    public static final DiscoveredDeviceSetting DEVICE_NAME = DiscoveredDeviceSetting.DEVICE_NAME;
    public static final DiscoveredDeviceSetting IPP_SERVER_URL = DiscoveredDeviceSetting.IPP_SERVER_URL;
    /**
     * Adding a DiscoveredDeviceSetting constant does not add a field here; one is added by hand if
     * code should reach it through this class.
     */
    public static final DiscoveredDeviceSetting DEVICE_CAPABILITY = DiscoveredDeviceSetting.DEVICE_CAPABILITY;
}
