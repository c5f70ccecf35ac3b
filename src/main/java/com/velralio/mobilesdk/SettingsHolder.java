/*
 * Base for holders of a DeviceSearch plus their own connection list; subclasses decide the
 * primary, secondary and tertiary searches and validity.
 */
package com.velralio.mobilesdk;

import java.util.ArrayList;
import java.util.List;

/**
 * This is base class to hold settings data.
 */
abstract class SettingsHolder {

    abstract DeviceSearch getPrimary();
    abstract DeviceSearch getSecondary();
    abstract DeviceSearch getTertiary();
    abstract boolean isValid();

    DeviceSearch settings = null;
    List<NetworkConnection> connections = null;

    /**
     * Starts from a new DeviceSearch and a one-element list holding the given connection, which is
     * not added to that DeviceSearch.
     */
    protected SettingsHolder(NetworkConnection connection) {
        settings = new DeviceSearch();
        connections = new ArrayList<>();
        connections.add(connection);
    }

    /**
     * A null argument leaves connections null; otherwise the list is a new ArrayList of the same
     * connection objects, so adding or removing entries does not change the settings' own list.
     */
    protected SettingsHolder(DeviceSearch settings) {
        this.settings = settings == null ? new DeviceSearch() : settings;

        List<NetworkConnection> connections = null;
        if (settings == null) { connections = null; }
        else { connections = settings.getConnections(); }

        if (connections == null) { this.connections = null; }
        else {
            this.connections = new ArrayList<>();
            for (NetworkConnection conn : connections) {
                this.connections.add(conn);
            }
        }
    }

    DeviceSearch getSettings() {
        return settings;
    }
}
