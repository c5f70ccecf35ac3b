package settings;

/**
 * The keys of the server host and port. They are the {@link ServerSetting2} constants themselves, so a value set under
 * {@code ServerSettingKey.X.getKey()} is read under {@code ServerSetting2.X.getKey()} and the other way round.
 */
public final class ServerSettingKey {
    private ServerSettingKey() {
    }

    /**
     * These alias the ServerSetting2 constants, so host and port are stored once under either
     * name.
     */
    public static final ServerSetting2 SERVER_HOST = ServerSetting2.SERVER_HOST;
    public static final ServerSetting2 SERVER_PORT = ServerSetting2.SERVER_PORT;
}
