/*
 * Validates a SettingsHolder's connections by asking each host for a license over HTTP. isValid
 * walks the connections in order and stops at the first one whose response body contains
 * "<license-code". It removes the ones that failed before that point. fetchLicense performs the
 * GET request, and the primary, secondary and tertiary accessors all return the same settings.
 */
package com.velralio.mobilesdk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class LicenseFilterScanner extends SettingsHolder {

    protected LicenseFilterScanner(@Nonnull DeviceSearch network) {
        super(network);
    }

    protected LicenseFilterScanner(@Nonnull NetworkConnection connection) {
        super(connection);
    }

    @Override
    DeviceSearch getPrimary() {
        return settings;
    }

    @Override
    DeviceSearch getSecondary() {
        return settings;
    }

    @Override
    DeviceSearch getTertiary() {
        return settings;
    }

    /**
     * Example: if A fails, B passes and C is untested, the result is true, A is removed and B and
     * C stay. With no connections, or none passing, it returns false and removes every one
     * checked. Removal waits until after the loop so the list is not changed while being iterated.
     */
    @Override
    boolean isValid() {
        List<NetworkConnection> invalids = new ArrayList<>();
        boolean valid = false;
        for (NetworkConnection connection : connections) {
            String host = connection.getNetwork().getHostName();
            valid = hasLicenseCode(host);
            if (valid) {
                break;
            } else {
                invalids.add(connection);
            }
        }

        for (NetworkConnection connection : invalids) {
            connections.remove(connection);
        }

        return valid;
    }

    private boolean hasLicenseCode(@Nonnull String host) {
        String license = fetchLicense(host);

        return license != null && license.contains("<license-code");
    }

    private String fetchLicense(@Nonnull String host) {
        Request request = new Request.Builder()
                .url("http://" + host + "/iwb/info/license")
                .get()
                .build();
        OkHttpClient httpClient = HttpClientFactory.createClient();
        Response response = null;
        String result = null;

        try {
            response = httpClient.newCall(request).execute();

            if (response == null) {
                return null;
            }

            // The body is read whatever the HTTP status. An IOException is logged and yields null,
            // and the finally closes the response on every path.
            result = response.body().string();
        } catch (IOException e) {
            Logger.warnWithThrowable("getLicense", "catch IOException", e);
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return result;
    }
}
