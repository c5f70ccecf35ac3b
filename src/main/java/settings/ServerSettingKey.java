/*
 * Gives static aliases for the host and port setting constants, and the private constructor keeps
 * the holder class from being instantiated.
 */
package settings;

/**
 * The keys of the server host and port. They are the {@link AuthRegisterSetting} constants themselves, so a value set under
 * {@code ServerSettingKey.X.getKey()} is read under {@code AuthRegisterSetting.X.getKey()} and the other way round.
 */
public final class ServerSettingKey {
    private ServerSettingKey() {
    }

    public static final AuthRegisterSetting SERVER_HOST = AuthRegisterSetting.SERVER_HOST;
    public static final AuthRegisterSetting SERVER_PORT = AuthRegisterSetting.SERVER_PORT;
}
