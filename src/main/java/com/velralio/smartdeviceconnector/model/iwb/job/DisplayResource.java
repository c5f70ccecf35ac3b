/*
 * Reads the uri field of a display JSON reply and turns it into a URL.
 */
package com.velralio.smartdeviceconnector.model.iwb.job;

import java.net.MalformedURLException;
import java.net.URL;

class DisplayResource extends JsonSettings {
  DisplayResource(String aDisplayJson) {
    super(aDisplayJson);
  }

  /**
   * A value that does not parse as a URL gives null instead of throwing, so callers must check for
   * null.
   */
  URL getUri() {
    String urlString = (String) super.getValue(ResourceKey.URI.getValue());
    URL result = null;
    try {
      result = new URL(urlString);
    } catch (MalformedURLException ignored) {
    }
    return result;
  }

  enum ResourceKey {
    URI("uri");

    private final String value;

    ResourceKey(String aValue) {
      value = aValue;
    }

    String getValue() {
      return value;
    }
  }
}
