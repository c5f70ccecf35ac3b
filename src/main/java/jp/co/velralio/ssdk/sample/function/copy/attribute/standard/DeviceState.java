/*
 * Enumerates the device's overall states and looks them up by their lowercase wire strings. A
 * static initializer fills the lookup map once, after all constants exist, so fromValue needs no
 * lazy setup.
 */
package jp.co.velralio.ssdk.sample.function.copy.attribute.standard;

import jp.co.velralio.ssdk.sample.function.attribute.Attribute;

import java.util.HashMap;
import java.util.Map;

public enum DeviceState implements Attribute {
  /**
   * 本体待機状態を表します。
   */
  IDLE("idle"),
  /**
   * 本体保守状態を表します。
   */
  MAINTENANCE("maintenance"),
  /**
   * 本体処理中状態を表します。
   */
  PROCESSING("processing"),
  /**
   * 本体停止状態を表します。
   */
  STOPPED("stopped"),
  /**
   * 本体状態不明状態を表します。
   */
  UNKNOWN("unknown"),
  ;

  private static volatile Map<String, DeviceState> valueMap = null;

  static {
    valueMap = new HashMap<>();
    valueMap.put(IDLE.value, IDLE);
    valueMap.put(MAINTENANCE.value, MAINTENANCE);
    valueMap.put(PROCESSING.value, PROCESSING);
    valueMap.put(STOPPED.value, STOPPED);
    valueMap.put(UNKNOWN.value, UNKNOWN);
  }

  private String value;

  /**
   * 指定の値に一致するEnumを返します。
   *
   * @param value 値
   * @return 指定の値に一致するEnum
   */
  public static DeviceState fromValue(String value) {
    // Returns null for any string that is not listed, including null. It does not fall back to
    // UNKNOWN, which matches only "unknown".
    return valueMap.get(value);
  }

  /**
   * コンストラクタ。
   *
   * @param value 値
   */
  private DeviceState(String value) {
    this.value = value;
  }

  @Override
  public Class<?> getCategory() {
    return DeviceState.class;
  }

  @Override
  public String getName() {
    return DeviceState.class.getSimpleName();
  }

  @Override
  public String toString() {
    // Returns the wire string, e.g. "idle" for IDLE, rather than the constant name.
    return this.value;
  }
}
