package jp.co.velralio.ssdk.sample.wrapper.client;

/**
 * The device whose web services the wrappers call. The wrappers are built without arguments, so
 * they all use the default context, which the app points at the selected device.
 */
public class DeviceConfig extends ClientConfigBase {

    /**
     * Volatile, so a context set on one thread is seen by other threads calling getDefault. It
     * starts at localhost, port 80.
     */
    private static volatile DeviceConfig defaultContext = new DeviceConfig("localhost", 80);

    public DeviceConfig(String host, int port) {
        super();
        putString(HOST_KEY, host);
        putInt(PORT_KEY, port);
    }

    public static DeviceConfig getDefault() {
        return defaultContext;
    }

    public static void setDefault(DeviceConfig context) {
        if (context == null) {
            throw new NullPointerException("context must not be null.");
        }
        defaultContext = context;
    }

    public void setScheme(String scheme) {
        putString(SCHEME_KEY, scheme);
    }

    /** Base URL of the device, for example http://host:port. */
    public String getBaseUrl() {
        return getScheme() + "://" + getHost() + (getPort() > 0 ? ":" + getPort() : "");
    }
}
