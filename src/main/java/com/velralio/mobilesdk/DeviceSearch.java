package com.velralio.mobilesdk;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**.
 * This is the object representing a device found by a search.
 */
@SuppressWarnings("PMD.LocalVariableCouldBeFinal")
public final class DeviceSearch {
  private static final String MSG_HANDLER_NULL = "'handler' must not be null.";
  private static final String MSG_DEVICE_TYPE_NULL = "'deviceType' must not be null.";
  private static final String MSG_CONNECTIONS_EMPTY = "'connectionList' must not be null or empty.";


  /**
   * callback fired when a device search completes.
   */
  public interface SearchListener {
    /**
     * returns the found device.
     *
     * @param request The request configuration
     */
    void onFound(DeviceSearch request);

    /**
     * returns the error.
     *
     * @param error The error message
     */
    void onError(SearchError error);
  }

  /**
   * some possible errors.
   */
  public enum SearchError {
    /** device not found */
    DEVICE_NOT_FOUND,
    /** UNKNOWN error */
    UNKNOWN
  }

  /**
   * Runs a device search and posts the result to the listener.
   */
  private static class SearchTask implements Runnable {

    private SettingsHolder device;
    private SearchListener listener;
    private Handler handler;

    /**
     * returns the search task.
     *
     * @param device  the device session
     * @param listener the callback to fire
     */
    SearchTask(SettingsHolder device, SearchListener listener) {
      this.device = device;
      this.listener = listener;
      // The handler is bound to the Looper of the thread that builds the task. search() does this
      // on the calling thread, which must have a Looper, and results are delivered there.
      this.handler = new Handler();
    }

    /**
     * posts the found device to the listener.
     *
     * @param result the request that was found
     */
    private void notifyFound(final DeviceSearch result) {
      // Posted so that onFound runs on the caller's thread, not the executor thread.
      handler.post(new Runnable() {
        public void run() {
          listener.onFound(result);
        }
      });
    }

    /**
     * fires for an explicit error case.
     */
    private void notifyError() {
      // Every failure is reported as DEVICE_NOT_FOUND. UNKNOWN is never sent from here.
      handler.post(new Runnable() {
        public void run() {
          listener.onError(SearchError.DEVICE_NOT_FOUND);
        }
      });
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {

      // Check if all devices are initialized properly...
      if (device.isValid() == false) {
        // Stops here, so the getters below run only on a valid session.
        notifyError();
        return;
      }

      // The three calls run in this order for their effect on the session. Their return values are
      // discarded.
      device.getPrimary();
      device.getSecondary();
      device.getTertiary();

      // Whatever the session returns is posted, including null.
      notifyFound(device.getSettings());
    }
  }

  /**
   * Connection resolution types.
   */
  enum ConnectionType {
    NFC,
    QR,
    BLE,
    UNKNOWN
  }

  /**
   * Special type definitions for resolution for specific devices.
   */
  public enum DeviceType {

    MFP("mfp", true),
    PJS("pjs", true),
    IWB("iwb", false);


    /**
     * A lowercase key matched by fromName. It differs from the constant name that toString
     * records.
     */
    private String name;
    private boolean admin;

    /**
     * the Device type.
     *
     * @param name a name for the type
     * @param admin the admin flag
     */
    DeviceType(@Nullable String name, @Nullable boolean admin) {
      this.name = name;
      this.admin = admin;
    }

    /**
     * the Device type.
     *
     * @param searchString the string type to convert
     * @return the device type
     */
    static DeviceType fromName(@Nullable String searchString) {
      // Case-sensitive exact match: "MFP" is not found, only "mfp". A null argument returns null.
      for (DeviceType b : DeviceType.values()) {
        if (b.name.equals(searchString)) {
          return b;
        }
      }
      return null;
    }

    /**
     * fetches the admin flag.
     *
     * @return isAdmin flag to show
     */
    boolean isAdmin() {
      return admin;
    }

    /**
     * fetches then name.
     *
     * @return the type name
     */
    String getName() {
      return name;
    }
  }

  private List<NetworkConnection> connections;
  /**
   * Starts as UNKNOWN so getConnectionType never returns null unless a caller sets it to null.
   */
  private ConnectionType connectionType = ConnectionType.UNKNOWN;
  private UsbPrinterInfo extension;
  private String identifier;
  private boolean admin;
  private DeviceType deviceType;

  DeviceSearch() {

  }


  /**
   * starts an asynchronous device search.
   *
   * @param kind     type of device to make a connection for
   * @param connections The connection request to try
   * @param handler     The callback to execute on a search
   * @return false if no session could be created for the device type
   */
  public static boolean search(
      @Nonnull DeviceType kind,
      @Nonnull List<NetworkConnection> connections,
      @Nonnull SearchListener handler)
      throws IllegalArgumentException {
    // Checked at runtime as well, since @Nonnull is not enforced.
    if (handler == null) {
      throw new IllegalArgumentException(MSG_HANDLER_NULL);
    }
    if (kind == null) {
      throw new IllegalArgumentException(MSG_DEVICE_TYPE_NULL);
    }
    // The caller's list is stored without copying. Later changes to it reach the session, which
    // reads it through getConnections.
    if (connections == null || connections.isEmpty()) {
      throw new IllegalArgumentException(MSG_CONNECTIONS_EMPTY);
    }

    // If we don't like the device search request, we fail here.
    DeviceSearch request = new DeviceSearch();
    request.deviceType = kind;
    request.connections = connections;
    // A null return means no session class exists for this type. The check runs before any thread
    // is started.
    SettingsHolder device = SessionFactory.createSessionFor(request);
    if (device == null) {
      return false;
    }

    // A new single-thread executor per search, which is never shut down, so its idle thread
    // remains.
    ExecutorService exec = Executors.newSingleThreadExecutor();
    exec.submit(new SearchTask(device, handler));
    return true;
  }


  /**
   * base connections.
   *
   * @param existing should be the match
   * @return valid connection or null
   */
  NetworkConnection findConnection(final @Nonnull NetworkConnection.ConnectionType existing) {
    List<NetworkConnection> list = getConnections();
    if (list == null) {
      return null;
    }
    for (NetworkConnection candidate : list) {
      // Returns the first connection of that type in list order. Duplicates after it are ignored.
      if (existing == candidate.getConnectionType()) {
        return candidate;
      }
    }
    return null;
  }

  /**
   * base connections.
   *
   * @return the connection list
   */
  public @Nullable List<NetworkConnection> getConnections() {
    if (connections == null) {
      return null;
    }
    // A fresh copy on each call: callers cannot modify the stored list, but the elements are
    // shared.
    return new ArrayList<NetworkConnection>(connections);
  }

  /**
   * simple type.
   *
   * @return the type of device for this scan
   */
  public @Nonnull DeviceType getDeviceType() {
    // Null for an instance built without setDeviceType, despite the @Nonnull annotation.
    return deviceType;
  }

  /**
   * the extension settings.
   *
   * @return the extension settings
   */
  @Nullable UsbPrinterInfo getExtension() {
    return extension;
  }

  /**
   * simple identifier.
   *
   * @return the identifier
   */
  @Nullable
  String getIdentifier() {
    return identifier;
  }

  /**
   * connection type.
   *
   * @return the connection type for device lookup
   */
  @Nonnull
  ConnectionType getConnectionType() {
    return connectionType;
  }

  /**
   * flag for the admin item.
   *
   * @return whether the identifier is also admin
   */
  boolean isAdmin() {
    return admin;
  }

  /**
   * flag for the admin item.
   *
   * @param admin sets whether this device is also an admin
   */
  void setAdmin(boolean admin) {
    this.admin = admin;
  }

  /**
   * the connection list.
   *
   * @param type sets the connections for this device
   */
  void setConnections(List<NetworkConnection> type) {
    // The list is stored as given, not copied.
    this.connections = type;
  }

  /**
   * Type of device (MFP, PJS, IWB).
   *
   * @param type sets the generic device type for this object
   */
  void setDeviceType(DeviceType type) {
    this.deviceType = type;
  }

  /**
   * extension settings.
   *
   * @param extension sets the extension settings
   */
  void setExtension(UsbPrinterInfo extension) {
    this.extension = extension;
  }

  /**
   * the device identifier.
   *
   * @param identifier sets the identifier for this device
   */
  void setIdentifier(String identifier) {
    this.identifier = identifier;
  }

  /**
   * sets how the device was found.
   *
   * @param type sets the connection type (e.g., NFC, QR, BLE)
   */
  void setConnectionType(@Nonnull ConnectionType type) {
    this.connectionType = type;
  }


  /**
   * string friendly.
   */
  @Override
  public @Nonnull String toString() {
    // A HashMap, so key order in the output is not fixed.
    Map<String, Object> info = new HashMap<String, Object>();
    if (identifier != null) {
      // The identifier is masked before it goes into the string, so toString can be logged.
      info.put("identifier", Logger.maskSensitive(identifier));
    }
    info.put("isAdmin", admin);
    if (deviceType != null) {
      info.put("deviceType", deviceType.name());
    }
    if (connections != null) {
      List<String> types = new ArrayList<String>();
      for (NetworkConnection t : connections) {
        types.add(t.toString());
      }
      info.put("connectionInfo", types);
    }
    if (extension != null) {
      info.put("extension", extension.toString());
    }
    return info.toString();
  }
}
