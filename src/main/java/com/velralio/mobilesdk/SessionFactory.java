package com.velralio.mobilesdk;

/**
 * a factory for creating devices based off a device type.
 */
class SessionFactory {

  /**
   * Only static factory methods, never instantiated.
   */
  private SessionFactory() {
  }

  /**
   * creates a session from a device type and a connection.
   *
   * @param type the kind of session
   * @param request the request object
   * @return the session, or null for an unknown type
   */
  static SettingsHolder createSession(DeviceSearch.DeviceType type, NetworkConnection request) {
    // A null type yields null rather than an exception. A switch on a null enum would throw
    // NullPointerException.
    if (type == null) {
      return null;
    }

    SettingsHolder device = null;
    // Each device type maps to one session class. A new DeviceType constant falls through to
    // default and returns null until a case is added here.
    switch (type) {
      case MFP:
        device = new MfpDirectDiscovery(request);
        break;
      case PJS:
        device = new HttpDeviceSearch(request);
        break;
      case IWB:
        device = new LicenseFilterScanner(request);
        break;
      default:
        break;
    }
    return device;
  }

  /**
   * returns a session based off an existing device.
   *
   * @param device  the device to create a session for
   * @return the session, or null for an unknown type
   */
  static SettingsHolder createSessionFor(DeviceSearch device) {
    // The device must be non-null. Only a null type is tolerated below.
    DeviceSearch.DeviceType type = device.getDeviceType();
    if (type == null) {
      return null;
    }

    SettingsHolder session = null;
    // Must map types to the same classes as createSession, so that both entry points build the
    // same kind of session.
    switch (type) {
      case MFP:
        session = new MfpDirectDiscovery(device);
        break;
      case PJS:
        session = new HttpDeviceSearch(device);
        break;
      case IWB:
        session = new LicenseFilterScanner(device);
        break;
      default:
        break;
    }
    return session;
  }
}
