/*
 * Holds a mapping from ActivityTarget keys to AttributeValue values, builds it from a response
 * ItemList in fromWrapper, and exposes it as an Attribute. Callers can read back the whole key
 * set, or only the keys whose value matches one AttributeValue. Equality, hash and string form all
 * delegate to the underlying map.
 */
package jp.co.velralio.ssdk.sample.function.copy.attribute.standard;

import jp.co.velralio.ssdk.sample.function.attribute.Attribute;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jp.co.velralio.ssdk.sample.function.attribute.AttributeValue;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.copy.ResponseBody.Item;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.copy.ResponseBody.ItemList;

/**
 * 属性キーと属性値の対応を表す属性情報です。
 */
public final class AttributeKeyMap implements Attribute {

  /**
   * The constructor stores this map as given, without copying it. It must be non-null, because
   * every other method dereferences it.
   */
  private final Map<ActivityTarget, AttributeValue> entries;

  /**
   *
   * 指定したマップに基づき、属性情報を生成します。
   * @param entries マップ
   */
  AttributeKeyMap(Map<ActivityTarget, AttributeValue> entries) {
    this.entries = entries;
  }

  /**
   * 指定したマップに基づき、属性情報を生成します。
   * 
   * @param attrBase マップ
   * @return 属性情報
   */
  public static AttributeKeyMap fromWrapper(ItemList attrBase) {
    // A null list yields a null attribute rather than an empty one.
    if (attrBase == null) {
      return null;
    } else {
      Map<ActivityTarget, AttributeValue> map = new HashMap<>();

      for (Item attr : attrBase) {
        // Items whose key does not convert are dropped, but a value that converts to null is kept.
        // When two items convert to the same key, the later item wins.
        ActivityTarget key = ActivityTarget.fromValue(attr.getKey());
        AttributeValue value = AttributeValue.fromValue(attr.getValue());
        if (key != null) {
          map.put(key, value);
        }
      }
      return new AttributeKeyMap(map);
    }
  }

  @Override
  public Class<?> getCategory() {
    return AttributeKeyMap.class;
  }

  /**
   * 指定の属性値に一致する属性キーのセットを返します。
   * 
   * @param value 属性値
   * @return 指定の属性値に一致する属性キーのセット
   */
  public Set<ActivityTarget> getKeysByValue(AttributeValue value) {
    Set<ActivityTarget> result = new HashSet<>();

    for (Map.Entry<ActivityTarget, AttributeValue> entry : entries.entrySet()) {
      // The comparison uses ==, so only the same AttributeValue instance matches. Passing null
      // collects the keys whose stored value is null.
      if (entry.getValue() == value) {
        result.add(entry.getKey());
      }
    }

    return Collections.unmodifiableSet(result);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    if (!(obj instanceof AttributeKeyMap)) {
      return false;
    }

    AttributeKeyMap attr = (AttributeKeyMap) obj;

    if (!entries.equals(attr.entries)) {
      return false;
    }

    return true;
  }

  /**
   * 属性キーのセットを返します。
   * 
   * @return 属性キーのセット
   */
  public Set<ActivityTarget> getKeys() {
    // Returns a read-only view of the live key set, not a snapshot.
    return Collections.unmodifiableSet(entries.keySet());
  }

  @Override
  public String getName() {
    return AttributeKeyMap.class.getSimpleName();
  }

  @Override
  public int hashCode() {
    // The result is 527 plus the map's hash, which keeps it consistent with equals.
    return 17 * 31 + entries.hashCode();
  }

  @Override
  public String toString() {
    return entries.toString();
  }
}
