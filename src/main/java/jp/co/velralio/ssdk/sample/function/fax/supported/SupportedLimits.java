/*
 * Copies a FaxSupportedFormat into final fields: a default media entry, value and option string
 * lists, and an int limit; create returns null for a null source.
 */
package jp.co.velralio.ssdk.sample.function.fax.supported;

import java.util.List;

import jp.co.velralio.ssdk.sample.function.common.ValueConverters;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxCapability.FaxSupportedFormat;

public final class SupportedLimits {

	private final SupportedMediaEntry defaultValue;
	private final List<String> values;
	private final int limit;
	private final List<String> options;

	private SupportedLimits(FaxSupportedFormat source) {
		// defaultValue is null when the source has no default, because SupportedMediaEntry.create
		// passes null through.
		this.defaultValue = SupportedMediaEntry.create(source.getDefaultValue());
		this.values = ValueConverters.toStringList(source.getValues());
		// The limit is copied as a raw int, with no conversion or range check.
		this.limit = source.getLimit();
		this.options = ValueConverters.toStringList(source.getOptions());
	}

	static SupportedLimits create(FaxSupportedFormat source) {
		if (source == null) {
			return null;
		}
		return new SupportedLimits(source);
	}

	public SupportedMediaEntry getDefaultValue() {
		return defaultValue;
	}

	public List<String> getValues() {
		return values;
	}

	public int getLimit() {
		return limit;
	}

	public List<String> getOptions() {
		return options;
	}
}
