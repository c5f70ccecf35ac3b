package com.velralio.mobilesdk;

/**
 * {@link MobileIdRegistrar} クラスのインスタンスを提供するFactoryクラスです。
 */
public final class MobileIdRegistrarFactory {

    /**
     * コンストラクタ（インスタンス化）を公開しないようにprivateにします。
     */
    private MobileIdRegistrarFactory() {
    }

    /**
     * {@link MobileIdRegistrar}のインスタンスを生成します。
     *
     * @param server   サーバーのIPアドレス
     * @param port     サーバーのポート番号
     * @param deviceID このデバイスのデバイスID
     * @throws IllegalArgumentException 引数が不正です
     * @return {@link MobileIdRegistrar}クラスのインスタンス
     */
    public static MobileIdRegistrar create(String server, int port, String deviceID) throws IllegalArgumentException {
        // Uses the package-private constructor, so the device ID is validated but not read from a
        // Context.
        return new MobileIdRegistrar(server, port, deviceID);
    }
}
