/*
 * Immutable code and name pair; create builds one from a FaxJobRecord and returns null when the
 * record is null, which the capability holders rely on for absent defaults.
 */
package jp.co.velralio.ssdk.sample.function.fax.supported;

import jp.co.velralio.ssdk.sample.wrapper.common.FaxJobRecord;

public final class SupportedMediaEntry {

	private final int code;
	private final String name;

	public SupportedMediaEntry(int code, String name) {
		this.code = code;
		this.name = name;
	}

	public static SupportedMediaEntry create(FaxJobRecord source) {
		if(source == null) {
			return null;
		}
		return new SupportedMediaEntry(source.getCode(), source.getName());
	}

	public int getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

}
