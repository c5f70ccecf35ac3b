/*
 * Holds fax job settings read from the device as a map from setting name to value, built by
 * fromWrapper from a FaxSettings.FaxSettingList. Each entry's name and value strings are parsed
 * through AttributeName and AttributeValue, and entries whose name does not parse are dropped.
 * Callers then read the keys, or search for the keys that hold a given value. Equality, hashing
 * and the string form depend only on that map.
 */
package jp.co.velralio.ssdk.sample.function.fax.attribute.standard;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jobattribute.AttributeCollection;
import jp.co.velralio.ssdk.sample.function.attribute.AttributeValue;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxSettings;

/**
 * Faxジョブ設定を表すクラスです
 */
public final class FaxSettingMap implements AttributeCollection {
    /**
     * Stored as passed in, not copied; keysFor, getKeys, equals, hashCode and toString all read
     * this same map.
     */
    private final Map<AttributeName, AttributeValue> attributes;

    FaxSettingMap(final Map<AttributeName, AttributeValue> attributes) {
        this.attributes = attributes;
    }

    /**
     * Faxジョブ設定からFaxSettingMapを生成します
     *
     * @param faxSettingList Faxジョブ設定
     * @return FaxSettingMapオブジェクト
     */
    public static FaxSettingMap fromWrapper(final FaxSettings.FaxSettingList faxSettingList) {

        // A null list yields null rather than an empty map, so callers must check the result.
        if (faxSettingList == null) {
            return null;
        }

        Map<AttributeName, AttributeValue> map = new HashMap<AttributeName, AttributeValue>();

        for (FaxSettings.FaxSetting faxSetting : faxSettingList) {

            AttributeName attributeName = AttributeName.fromString(faxSetting.getName());
            AttributeValue attributeValue = AttributeValue.fromString(faxSetting.getValue());
            // Names that AttributeName.fromString cannot resolve return null and are skipped; if a
            // name occurs twice, the later entry replaces the earlier one in the HashMap.
            if (attributeName != null) {
                map.put(attributeName, attributeValue);
            }
        }
        return new FaxSettingMap(map);
    }

    /**
     * 引数のattributeValueを値として持つ設定項目のキーを取得します
     *
     * @param attributeValue 値
     * @return 設定項目名のSetオブジェクト
     */
    public Set<AttributeName> keysFor(AttributeValue attributeValue) {
        Set<AttributeName> set = new HashSet<AttributeName>();
        for (Map.Entry<AttributeName, AttributeValue> entry : attributes.entrySet()) {
            // Matches by reference with ==, so only the very same AttributeValue instance selects
            // a key.
            if (entry.getValue() == attributeValue) {
                set.add(entry.getKey());
            }
        }
        return Collections.unmodifiableSet(set);
    }

    @Override
    public Class<?> getType() {
        return FaxSettingMap.class;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof FaxSettingMap)) {
            return false;
        }
        FaxSettingMap o = (FaxSettingMap) obj;
        return attributes.equals(o.attributes);
    }

    public Set<AttributeName> getKeys() {
        // The set is a read-only view of the live key set, not a snapshot.
        return Collections.unmodifiableSet(attributes.keySet());
    }

    @Override
    public String getName() {
        return FaxSettingMap.class.getSimpleName();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 17;
        // Depends only on the map, matching equals; for an empty map, whose hashCode is 0, the
        // result is 31 * 17 = 527.
        result = prime * result + attributes.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return attributes.toString();
    }
}
