package com.velralio.mobilesdk;

import androidx.annotation.IntRange;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * A PortSettings provides getting HTTP port number.
 * 
 * 
 */
public final class PortSettings {

    private static final int DEFAULT_HTTP_PORT = 80;
    private static final int DEFAULT_HTTPS_PORT = 443;

    /**
     * Port 0 passes validation.
     */
    private static final int MIN_PORT = 0;
    /* 16 bits */
    private static final int MAX_PORT = 65535;

    private static final String HTTP_PORT_ERROR = "'httpPort' must be " + MIN_PORT + " to " + MAX_PORT + ".";
    private static final String HTTPS_PORT_ERROR = "'httpsPort' must be " + MIN_PORT + " to " + MAX_PORT + ".";

    private int httpPort;

    private int httpsPort;

    private boolean useHttps;

    /**
     * Package-private; the no-argument instance keeps ports 0 and useHttps false until the setters
     * are called.
     */
    PortSettings() {
    }

    /**
     * Creates PortSettings.
     * 
     * @param httpPort HTTP port number (0 to 65535).
     * @param httpsPort HTTPS port number (0 to 65535).
     * @param useHttps true if devices can use https. 
     * @return PortSettings
     * @throws IllegalArgumentException if a port number is out of range 0 to 65535.
     */
    public static PortSettings create(@IntRange(from = MIN_PORT, to = MAX_PORT) int httpPort,
        @IntRange(from = MIN_PORT, to = MAX_PORT) int httpsPort, boolean useHttps) throws IllegalArgumentException {
        // Both bounds are inclusive, so 0 and 65535 are accepted.
        if (httpPort < MIN_PORT || httpPort > MAX_PORT) {
            throw new IllegalArgumentException(HTTP_PORT_ERROR);
        }
        if (httpsPort < MIN_PORT || httpsPort > MAX_PORT) {
            throw new IllegalArgumentException(HTTPS_PORT_ERROR);
        }
        PortSettings portSettings = new PortSettings();
        portSettings.httpPort = httpPort; 
        portSettings.httpsPort = httpsPort; 
        portSettings.useHttps = useHttps;
        return portSettings;
    }

    /**
     * Creates default PortSettings. default port: http = 80, https = 443
     * 
     * @param useHttps true if devices can use https.
     * @return PortSettings
     */
    public static PortSettings createDefault(boolean useHttps) {
        return create(DEFAULT_HTTP_PORT, DEFAULT_HTTPS_PORT, useHttps);
    }

    /**
     * @return Http port number.
     */
    public int getHttpPort() {
        return httpPort;
    }

    /**
     * @return Https port number.
     */
    public int getHttpsPort() {
        return httpsPort;
    }

    /**
     * These setters skip the range check that create does.
     */
    void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    void setHttpsPort(int httpsPort) {
        this.httpsPort = httpsPort;
    }

    void setUseHttps(boolean useHttps) {
        this.useHttps = useHttps;
    }

    /**
     * @return Whether the https is use or not.
     */
    public boolean isUseHttps() {
        return useHttps;
    }

    @Nonnull
    @Override
    public String toString() {
        Map<String, Object> params = new HashMap<>();
        params.put("useHttps", useHttps);
        params.put("httpPort", httpPort);
        params.put("httpsPort", httpsPort);
        return params.toString();
    }
}
