/*
 * Lists the magnification choices for a copy job and converts lists of their wire strings into
 * constants. fromValues looks each string up in a lazily built map from wire string to constant.
 * applyTo writes a chosen constant's string into a CopyJobSetting under the name "magnification".
 */
package jp.co.velralio.ssdk.sample.function.copy.attribute.standard;

import copyjob.JobSettingAttribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.rws.service.copy.CopyJobSetting;

public enum Magnification implements JobSettingAttribute {
  /**
   * 自動フィットイング変倍の場合です。
   */
  FITTING("fitting"),
  /**
   * 等倍(100%)の場合です。
   */
  _100("100"),
  /**
   * 縮小(50%)の場合です。
   */
  _50("50"),
  /**
   * 縮小(25%)の場合です。
   */
  _25("25"),
  ;

  private static final String MAGNIFICATION_NAME = "magnification";

  private final String value;
  /**
   * Stays null until the first lookup. It is volatile, so a non-null reference is seen with all
   * its entries.
   */
  private static volatile Map<String, Magnification> valueMap = null;

  /**
   * 指定の値に一致するEnumを返します。
   *
   * @param value 値
   * @return 指定の値に一致するEnum
   */
  private static Magnification fromValue(String value) {
    return getValueMap().get(value);
  }

  /**
   * 値とEnumの対応Mapを取得します。
   *
   * @return 値とEnumの対応Map
   */
  private static Map<String, Magnification> getValueMap() {
    if (valueMap == null) {
      Map<String, Magnification> map =new HashMap<>();
      for (Magnification value : Magnification.values()) {
        // getValue returns the wire string, so the keys are "fitting", "100", "50" and "25".
        map.put(value.getValue().toString(), value);
      }
      valueMap = map;
    }
    return valueMap;
  }

  /**
   * 指定の複数の値に一致するEnumを返します。
   *
   * @param value 値
   * @return 指定の値に一致するEnum
   */
  public static List<Magnification> fromValues(List<String> value) {
    if (value == null) {
      // A null list gives an empty list that cannot be modified. A non-null list gives a new,
      // modifiable ArrayList.
      return Collections.emptyList();
    } else {
      List<Magnification> values = new ArrayList<>();
      // Order and duplicates are kept and unknown strings are skipped. For example, ["100", "200",
      // "fitting", "100"] gives [_100, FITTING, _100].
      for (String item : value) {
        if (fromValue(item) != null) {
          values.add(fromValue(item));
        }
      }
      return values;
    }
  }

  /**
   * コンストラクタ。
   *
   * @param value 値
   */
  private Magnification(String value) {
    this.value = value;
  }

  @Override
  public void applyTo(CopyJobSetting copySettingManager) {
    // Sends the wire string, e.g. "50" for _50.
    copySettingManager.setMagnification(value);
  }

  @Override
  public Class<?> getCategory() {
    return Magnification.class;
  }

  @Override
  public String getName() {
    return MAGNIFICATION_NAME;
  }

  @Override
  public Object getValue() {
    return this.value;
  }
}
