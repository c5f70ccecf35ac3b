/*
 * Maps each print color mode to the string sent to the device and writes it into a CopyJobSetting
 * through applyTo under the attribute name "printColor". getValues gives the device-discovery
 * values: AUTO_COLOR, MONOCHROME and COLOR each return their one matching CopyColorAttribute, and
 * the other three constants return an empty array. fromValues turns a list of device strings back
 * into constants through a lazily built string-to-constant map, dropping strings it does not know.
 */
package jp.co.velralio.ssdk.sample.function.copy.attribute.standard;

import com.velralio.smartdeviceconnector.model.mfp.discovery.AttributeValues;
import com.velralio.smartdeviceconnector.model.setting.attribute.CopyColorAttribute;

import copyjob.JobSettingAttribute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.rws.service.copy.CopyJobSetting;

/**
 * 印刷カラーモードを表す属性.
 *
 * 印刷の際に、カラー、モノクロなどどの色を使うかを指定します。<br>
 */
public enum PrintColorMode implements JobSettingAttribute, AttributeValues<CopyColorAttribute> {

	/** auto_color。自動判定 */
	AUTO_COLOR("auto_color") {
		// This constant-specific body replaces the enum-level getValues, which returns an empty
		// array for constants without an override.
		@Override
		public CopyColorAttribute[] getValues() {
			return new CopyColorAttribute[] { CopyColorAttribute.AUTO_COLOR };
		}
	},
	/** monochrome。白黒 */
	MONOCHROME("monochrome") {
		@Override
		public CopyColorAttribute[] getValues() {
			return new CopyColorAttribute[] { CopyColorAttribute.MONOCHROME };
		}
	},
	/** color。カラー。 */
	COLOR("color") {
		@Override
		public CopyColorAttribute[] getValues() {
			return new CopyColorAttribute[] { CopyColorAttribute.COLOR };
		}
	},
	/** red_and_black。赤と黒。 */
	RED_AND_BLACK("red_and_black"),
	/** two_color。2色。 */
	TWO_COLOR("two_color"),
	/** single_color。1色。 */
	SINGLE_COLOR("single_color");

	/**
	 * The string returned by getValue is also the lookup key in VALUE_MAP and the value applyTo
	 * sends.
	 */
	private final String value;

  /**
   * All six constants share this one attribute name.
   */
  private static final String NAME = "printColor";

	/**
	 * コンストラクタ
	 *
	 * @param value 値
	 */
	private PrintColorMode(String value) {
		this.value = value;
	}

	/**
	 * 通信用の属性値を取得します。
	 *
	 * @return 通信用の属性値
	 */
	@Override
	public Object getValue() {
		return value;
	}


	/**
	 * 属性値のクラスタイプを取得します。
	 *
	 * @return クラスタイプ {@link PrintColorMode}
	 */
	@Override
	public Class<?> getCategory() {
		return PrintColorMode.class;
	}

	/**
	 * 属性名を取得します。
	 *
	 * @return 属性名
	 */
	@Override
	public String getName() {
		return NAME;
	}

	/**
	 * 属性値一覧を取得します。(機器検出用)
	 *
	 * @return 属性値一覧
	 */
	@Override
	public CopyColorAttribute[] getValues() {
		// Used by RED_AND_BLACK, TWO_COLOR and SINGLE_COLOR, which have no CopyColorAttribute to
		// report.
		return new CopyColorAttribute[0];
	}

	/** カラーのマッピングリスト */
	private static volatile Map<String, PrintColorMode> VALUE_MAP = null;

	/**
	 * 値からインスタンスを取得します。
	 *
	 * @param value 値
	 * @return インスタンス。見つからなかった場合は、null
	 */
	private static PrintColorMode findByValue(String value) {
		return buildValueMap().get(value);
	}

	/**
	 * The map is built in a local variable and only then assigned to the volatile field, so a
	 * reader that sees a non-null VALUE_MAP sees it fully filled.
	 */
	private static Map<String, PrintColorMode> buildValueMap() {
		if (VALUE_MAP == null) {
			Map<String, PrintColorMode> map = new HashMap<>();
			for (PrintColorMode enumValue : PrintColorMode.values()) {
				// getValue returns Object, so toString recovers the key; for example "two_color"
				// maps to TWO_COLOR.
				map.put(enumValue.getValue().toString(), enumValue);
			}
			VALUE_MAP = map;
		}
		return VALUE_MAP;
	}

	/**
	 * リストからインスタンスを取得します。(機器対応チェック用)
	 *
	 * @param values リスト
	 * @return インスタンスリスト
	 */
	public static List<PrintColorMode> fromValues(List<String> values) {
		// A null list gives an immutable empty list rather than a new ArrayList.
		if (values == null) {
			return Collections.emptyList();
		}

		List<PrintColorMode> result = new ArrayList<>();
		for (String value : values) {
			// Unknown strings are skipped and order is kept; for example ["color", "x", "color"]
			// gives [COLOR, COLOR], so duplicates survive.
			if (findByValue(value) != null) {
				result.add(findByValue(value));
			}
		}
		return result;
	}

	/**
	 * 通信用インスタンスに属性値を設定します。
	 *
	 * @param request 通信用インスタンス
	 */
	@Override
	public void applyTo(CopyJobSetting request) {
		// Only the wire string goes into the request, not the constant itself.
		request.setPrintColor(value);
	}

}
