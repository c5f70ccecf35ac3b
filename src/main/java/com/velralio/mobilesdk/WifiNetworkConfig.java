package com.velralio.mobilesdk;

import androidx.annotation.Size;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * The class used to configure Wi-Fi network.
 */
public final class WifiNetworkConfig {
    
    /**
     * 'ssid' minimum length.
     */
    private static final int SSID_MIN_LENGTH = 1;
    
    /**
     * 'ssid' maximum length.
     */
    private static final int SSID_MAX_LENGTH = 32;
    
    /**
     * 'password' minimum length if 'encryptionType' is not None or WPA.
     */
    private static final int PASSWORD_MIN_LENGTH = 1;
    
    /**
     * 'password' maximum length if 'encryptionType' is not None or WPA.
     */
    private static final int PASSWORD_MAX_LENGTH = 63;
    
    /**
     * If 'encryptionType' is WPA, 'password' minimum length.
     */
    private static final int WPA_PASSWORD_MIN_LENGTH = 8;
    
    /**
     * If 'encryptionType' is WPA, 'password' maximum length.
     */
    private static final int WPA_PASSWORD_MAX_LENGTH = 63;
    
    /**
     * Message when 'ssid' is invalid.
     */
    private static final String SSID_ERROR_MESSAGE = "'ssid' must consist only half-width English numbers and letters, and the character length of 'ssid' must be 1 to 32.";
    
    /**
     * Message when 'encryptionType' is null.
     */
    private static final String ENCRYPTION_TYPE_NULL_MESSAGE = "'encryptionType' must not be null.";
    
    /**
     * Message when 'password' is invalid.
     */
    private static final String PASSWORD_ERROR_MESSAGE = "If 'encryptionType' is not None or WPA, 'password' must consist only half-width English numbers and letters, and the character length of 'password' must be 1 to 63.";
    
    /**
     * Message when 'password' is invalid.
     */
    private static final String WPA_PASSWORD_ERROR_MESSAGE = "If 'encryptionType' is WPA, 'password' must consist only half-width English numbers and letters, and the character length of 'password' must be 8 to 63.";
    
    /**
     * ssid.
     */
    private String ssid;
    
    /**
     * Whether network is hidden or not.
     */
    private boolean hiddenNetwork;
    
    /**
     * Encryption type.
     */
    private EncryptionType encryptionType;
    
    /**
     * Password.
     */
    private String password;
    
    /**
     * Default constructor.
     */
    WifiNetworkConfig() {
        super();
    }
    
    /**
     * Create the instance of WifiNetworkConfig. Set 'None' to 'encryptionType' and set an empty character to 'password'.
     * @param ssid ssid.
     * @return The instance of WifiNetworkConfig.
     */
    public static WifiNetworkConfig createOpen(@Size(max = SSID_MAX_LENGTH, min = SSID_MIN_LENGTH) final String ssid) throws IllegalArgumentException {
        return create(ssid, EncryptionType.NONE, "");
    }
    
    /**
     * Create the instance of WifiNetworkConfig.
     * @param ssid ssid.
     * @param encryptionType Encryption type.
     * @param password Password.
     * @return The instance of WifiNetworkConfig.
     */
    public static WifiNetworkConfig create(@Size(max = SSID_MAX_LENGTH, min = SSID_MIN_LENGTH) final String ssid, @Nonnull final EncryptionType encryptionType, @Size(max = PASSWORD_MAX_LENGTH, min = 0) final String password) throws IllegalArgumentException {
        // Both the length check and the ASCII check throw the same message, so callers cannot tell
        // which rule failed.
        if (!StringUtils.isLengthInRange(ssid, SSID_MIN_LENGTH, SSID_MAX_LENGTH)) {
            throw new IllegalArgumentException(SSID_ERROR_MESSAGE);
        }
        
        if (!StringUtils.isAscii(ssid)) {
            throw new IllegalArgumentException(SSID_ERROR_MESSAGE);
        }
        
        if (encryptionType == null) {
            throw new IllegalArgumentException(ENCRYPTION_TYPE_NULL_MESSAGE);
        }
        
        final WifiNetworkConfig config = new WifiNetworkConfig();
        
        config.ssid = ssid;
        
        config.encryptionType = encryptionType;
        
        // With NONE the given password is ignored and stored as an empty string, so a non-empty
        // password never reaches the config.
        switch (encryptionType) {
            case NONE:
                config.password = "";
                break;
                
            case WPA:
                // WPA needs 8 to 63 characters; for example a 7-character password throws here
                // even though it is ASCII.
                if (!StringUtils.isLengthInRange(password, WPA_PASSWORD_MIN_LENGTH,
                        WPA_PASSWORD_MAX_LENGTH)) {
                    throw new IllegalArgumentException(WPA_PASSWORD_ERROR_MESSAGE);
                }
                
                if (!StringUtils.isAscii(password)) {
                    throw new IllegalArgumentException(WPA_PASSWORD_ERROR_MESSAGE);
                }
                config.password = password;
                break;
                
            // WEP and ANY fall here and need 1 to 63 characters, so an empty password is rejected
            // for them.
            default:
                if (!StringUtils.isLengthInRange(password, PASSWORD_MIN_LENGTH, PASSWORD_MAX_LENGTH)) {
                    throw new IllegalArgumentException(PASSWORD_ERROR_MESSAGE);
                }
                
                if (!StringUtils.isAscii(password)) {
                    throw new IllegalArgumentException(PASSWORD_ERROR_MESSAGE);
                }
                config.password = password;
                break;
        }
        
        return config;
    }
    
    /**
     * Return encryption type.
     * @return Encryption type.
     */
    @Nonnull
    public EncryptionType getEncryptionType() {
        return encryptionType;
    }
    
    /**
     * Return password.
     * @return Password.
     */
    @Nonnull
    public String getPassword() {
        return password;
    }
    
    /**
     * Return ssid.
     * @return ssid.
     */
    @Nonnull
    public String getSsid() {
        return ssid;
    }
    
    /**
     * Check whether network is hidden or not.
     * @return whether network is hidden or not.
     */
    public boolean isHiddenNetwork() {
        return hiddenNetwork;
    }
    
    /**
     * These package-private setters skip the checks in create, so values set through them may
     * break the ranges above.
     */
    void setEncryptionType(final EncryptionType encryptionType) {
        this.encryptionType = encryptionType;
    }
    
    void setHiddenNetwork(final boolean hiddenNetwork) {
        this.hiddenNetwork = hiddenNetwork;
    }
    
    void setPassword(final String password) {
        this.password = password;
    }
    
    void setSsid(final String ssid) {
        this.ssid = ssid;
    }
    
    /**
     * Return string representing this object.
     *
     * @return string representing this object.
     */
    @Nonnull
    @Override
    public String toString() {
        // Every field but hiddenNetwork goes through maskSensitive so the string can be logged; a
        // null encryption type becomes an empty name.
        Map<String, Object> m = new HashMap<>();
        m.put("ssid", Logger.maskSensitive(ssid));
        m.put("hiddenNetwork", hiddenNetwork);
        m.put("encryptionType", Logger.maskSensitive(encryptionType != null ? encryptionType.name() : ""));
        m.put("password", Logger.maskSensitive(password));
        return m.toString();
    }
    
    /**
     * The type of a Wi-Fi security.
     */
    public enum EncryptionType {
        /**
         * no encrypt
         */
        NONE,
        
        /**
         * WEP
         */
        WEP,
        
        /**
         * WPA
         */
        WPA,
        
        /**
         * ANY
         */
        ANY
    }
}
