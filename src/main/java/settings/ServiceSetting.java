/*
 * Per-service enable flags, stored under keys that mostly match the service name. The terms
 * agreement, LYNX, no-IC-card certification, locked print and DEVICES default to false, and the
 * rest default to true. Values are found by the exact key strings, such as "cretificationNoIc"
 * spelled as written.
 */
package settings;

public enum ServiceSetting implements SettingKey {

  /** 利用規約に同意しているか */
  IS_AGREEMENTS("is_agreements", Boolean.FALSE),
  /** アルバムの利用 */
  ALBUM("album", Boolean.TRUE),
  /** ドロップボックスの利用 */
  DROPBOX("dropbox", Boolean.TRUE),
  /** グーグルドライブの利用 */
  GOOGLE_DRIVE("googleDrive", Boolean.TRUE),
  /** LYNXの利用 */
  LYNX("lynx", Boolean.FALSE),
  /** BOXの利用 */
  BOX("box", Boolean.TRUE),
  /** OneDriveの利用 */
  ONE_DRIVE("one_drive", Boolean.TRUE),
  /** ローカルフォルダの利用 */
  LOCAL_FOLDER("local_folder", Boolean.TRUE),
  /** SmartIntegrationの利用 */
  SMART_INTEGRATION("smartIntegration", Boolean.TRUE),
  /** ICカードなしの利用 */
  CERTIFICATION_NO_IC("cretificationNoIc", Boolean.FALSE),
  /** ロックドプリントの利用 */
  LOCKED_PRINT("lockedPrint", Boolean.FALSE),
  /** MFPの利用 */
  MFP("MFP", Boolean.TRUE),
  /** PJSの利用 */
  PJS("PJS", Boolean.TRUE),
  /** IWBの利用 */
  IWB("IWB", Boolean.TRUE),
  /** デバイスの利用 */
  DEVICES("DEVICES", Boolean.FALSE),
  /** メールの利用 */
  MAIL("mail", Boolean.TRUE);

  private final String key;
  /**
   * Boolean default for each service, returned as Object by getValue.
   */
  private final Object value;

  ServiceSetting(String key, Object value) {
    this.key = key;
    this.value = value;
  }

  @Override
  public Object getValue() {
    return value;
  }

  @Override
  public String getKey() {
    return key;
  }
}
