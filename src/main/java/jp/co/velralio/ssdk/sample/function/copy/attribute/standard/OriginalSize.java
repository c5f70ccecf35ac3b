/*
 * Lists the original-size modes "auto" and "mixed" for a copy job. fromValues converts a list of
 * wire strings to constants through a lazily built lookup map. applyTo writes a chosen constant's
 * string into a CopyJobSetting under the name "originalSize".
 */
package jp.co.velralio.ssdk.sample.function.copy.attribute.standard;

import copyjob.JobSettingAttribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.rws.service.copy.CopyJobSetting;

public enum OriginalSize implements JobSettingAttribute {
  AUTO("auto"),
  MIXED("mixed"),;

  private static final String ORIGINAL_SIZE_NAME = "originalSize";

  private final String value;
  /**
   * Stays null until the first lookup. It is volatile, so readers see the filled map.
   */
  private static volatile Map<String, OriginalSize> valueMap = null;

  /**
   * 指定の値に一致するEnumを返します。
   *
   * @param value 値
   * @return 指定の値に一致するEnum
   */
  private static OriginalSize fromValue(String value) {
    return getValueMap().get(value);
  }

  /**
   * 指定の複数の値に一致するEnumを返します。
   *
   * @param value 値
   * @return 指定の値に一致するEnum
   */
  public static List<OriginalSize> fromValues(List<String> value) {
    if (value == null) {
      return Collections.emptyList();
    } else {
      List<OriginalSize> values = new ArrayList<>();
      // Unknown strings are skipped while order and duplicates are kept, so ["mixed", "fixed",
      // "auto"] gives [MIXED, AUTO]. A null list gives an immutable empty list.
      for (String item : value) {
        if (fromValue(item) != null) {
          values.add(fromValue(item));
        }
      }
      return values;
    }
  }

  /**
   * 値とEnumの対応Mapを取得します。
   *
   * @return 値とEnumの対応Map
   */
  private static Map<String, OriginalSize> getValueMap() {
    if (valueMap == null) {
      Map<String, OriginalSize> map =new HashMap<>();
      for (OriginalSize value : OriginalSize.values()) {
        // The keys are the wire strings "auto" and "mixed", not the constant names.
        map.put(value.getValue().toString(), value);
      }
      valueMap = map;
    }
    return valueMap;
  }

  /**
   * コンストラクタ。
   *
   * @param value 値
   */
  private OriginalSize(String value) {
    this.value = value;
  }

  @Override
  public void applyTo(CopyJobSetting copySettingManager) {
    // Sends "auto" or "mixed", exactly as given to the constructor.
    copySettingManager.setOriginalSize(value);
  }

  @Override
  public Class<?> getCategory() {
    return OriginalSize.class;
  }

  @Override
  public String getName() {
    return ORIGINAL_SIZE_NAME;
  }

  @Override
  public Object getValue() {
    return this.value;
  }
}
