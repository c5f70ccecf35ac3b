/*
 * Provides static list helpers: one flattens the value arrays of several AttributeValues into a
 * single list, and the other treats null and empty collections alike.
 */
package com.velralio.smartdeviceconnector.model.util;

import com.velralio.smartdeviceconnector.model.mfp.discovery.AttributeValues;
import com.velralio.smartdeviceconnector.model.setting.attribute.AttributeInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * {@link java.util.List}に関する便利なメソッドを提供する。
 *
 */
public final class ListUtils {

	/**
	 * コンストラクタ 外部からインスタンス化されないようprivateを設定
	 *
	 */
	private ListUtils() {
	}

	/**
	 * 各要素が持つ属性値をひとつのリストにまとめます。
	 *
	 * @param attributeValuesList 属性値のリスト
	 * @return まとめた属性値のリスト
	 */
	public static <T extends Enum<T> & AttributeInterface>  List<T> collectAttributes(
			List<? extends AttributeValues<T>> attributeValuesList) {

		// A null input returns the immutable shared empty list, whereas non-null input returns a
		// new mutable ArrayList, so a caller must not add to the result of the null case.
		if (attributeValuesList == null) {
			return Collections.emptyList();
		}

		List<T> collected = new ArrayList<>();

		for (AttributeValues<T> attr : attributeValuesList) {

			// Null entries are skipped; values keep input order and duplicates remain, so [[X, Y],
			// null, [X]] gives [X, Y, X].
			if (attr != null) {
				Collections.addAll(collected, attr.getValues());
			}
		}

		return collected;
	}

	/**
	 * collection が null または空かどうかを判定します。
	 *
	 * @param collection 判定対象
	 * @return null または空の場合にtrue、それ以外はfalse
	 */
	public static boolean isEmptyOrNull(Collection collection) {
		if (collection == null) {
			return true;
		}

		return collection.isEmpty();
	}
}
