/*
 * Service identifiers whose key is the constant name and whose value is its ordinal: MAIL gives 0
 * and HELP gives 16, so reordering constants changes their values.
 */
package settings;

public enum ServiceType implements SettingKey {
  MAIL,
  LYNX,
  ONE_DRIVE,
  BOX,
  GOOGLE_DRIVE,
  DROPBOX,
  LOCAL,
  ALBUM,
  SMART_INTEGRATION,
  CERTIFICATION_NO_IC,
  LOCKED_PRINT,
  MFP,
  PJS,
  IWB,
  DEVICES,
  SETTING,
  HELP;

  @Override
  public Object getValue() {
    return this.ordinal();
  }

  @Override
  public String getKey() {
    return this.name();
  }
}
