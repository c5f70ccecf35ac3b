/*
 * Lists the original orientations for a copy job; each constant serves both as a job setting and
 * as an AttributeValues source of OriginalOrientationAttribute. fromValues maps wire strings to
 * constants through a lazily built lookup map. applyTo writes the chosen string into a
 * CopyJobSetting as "originalOrientation". getValues on each constant returns the matching
 * OriginalOrientationAttribute.
 */
package jp.co.velralio.ssdk.sample.function.copy.attribute.standard;

import com.velralio.smartdeviceconnector.model.mfp.discovery.AttributeValues;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalOrientationAttribute;

import copyjob.JobSettingAttribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.rws.service.copy.CopyJobSetting;

public enum OriginalOrientationValue implements JobSettingAttribute, AttributeValues<OriginalOrientationAttribute>{
  /**
   * 縦原稿の場合です。
   */
  READABLE("readable") {
    @Override
    public OriginalOrientationAttribute[] getValues() {
      // Creates a new single-element array on every call, so a caller that changes it does not
      // affect later calls.
      return new OriginalOrientationAttribute[]{OriginalOrientationAttribute.READABLE};
    }
  },
  /**
   * 横原稿の場合(向き使用)です。
   */
  UNREADABLE("unreadable") {
    @Override
    public OriginalOrientationAttribute[] getValues() {
      return new OriginalOrientationAttribute[]{OriginalOrientationAttribute.UNREADABLE};
    }
  }
  ;

  private static final String ORIGINAL_ORIENTATION_NAME = "originalOrientation";

  private final String value;
  /**
   * Stays null until the first lookup. It is volatile, so readers see the filled map.
   */
  private static volatile Map<String, OriginalOrientationValue> valueMap = null;

  /**
   * 指定の値に一致するEnumを返します。
   *
   * @param value 値
   * @return 指定の値に一致するEnum
   */
  private static OriginalOrientationValue fromValue(String value) {
    return getValueMap().get(value);
  }

  /**
   * 指定の複数の値に一致するEnumを返します。
   *
   * @param value 値
   * @return 指定の値に一致するEnum
   */
  public static List<OriginalOrientationValue> fromValues(List<String> value) {
    if (value == null) {
      return Collections.emptyList();
    } else {
      List<OriginalOrientationValue> values = new ArrayList<>();
      // Input order and duplicates are kept, and strings other than "readable" and "unreadable"
      // are skipped. A null list gives an immutable empty list.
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
  private static Map<String, OriginalOrientationValue> getValueMap() {
    if (valueMap == null) {
      Map<String, OriginalOrientationValue> map =new HashMap<>();
      for (OriginalOrientationValue value : OriginalOrientationValue.values()) {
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
  OriginalOrientationValue(String value) {
    this.value = value;
  }

  @Override
  public void applyTo(CopyJobSetting copySettingManager) {
    copySettingManager.setOriginalOrientation(value);
  }

  @Override
  public Class<?> getCategory() {
    // Returns the enum class itself. Because the constants have bodies, getClass() on them would
    // give an anonymous subclass instead.
    return OriginalOrientationValue.class;
  }

  @Override
  public String getName() {
    return ORIGINAL_ORIENTATION_NAME;
  }

  @Override
  public Object getValue() {
    return this.value;
  }
}
