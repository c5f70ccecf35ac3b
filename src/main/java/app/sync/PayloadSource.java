package app.sync;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PayloadSource interface
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface PayloadSource {

  /**
   * Gets the data flat JSON
   *
   * @return data flat JSON
   * @throws JSONException
   */
  @NonNull
  JSONObject getPayload() throws JSONException;

  /**
   * Sets the flat JSON
   *
   * @param payload data flat JSON
   */
  void setPayload(@NonNull JSONObject payload);

  /**
   * Gets the default values flat JSON
   *
   * @return default values flat JSON
   */
  @NonNull
  JSONObject getDefaults();
}
