/*
 * Describes one supported setting as its allowed string values plus a default entry, built from a
 * FaxTypeInfo by the package-private create, which returns null for a null source.
 */
package jp.co.velralio.ssdk.sample.function.fax.supported;

import java.util.List;

import jp.co.velralio.ssdk.sample.function.common.ValueConverters;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxCapability.FaxTypeInfo;

public final class SupportedSetting {
	private final SupportedMediaEntry defaultValue;
	private final List<String> values;

	private SupportedSetting(FaxTypeInfo source) {
		this.values = ValueConverters.toStringList(source.getValues());
		// The default may be null, since SupportedMediaEntry.create returns null for a missing
		// record.
		this.defaultValue = SupportedMediaEntry.create(source.getDefaultValue());
	}

	static SupportedSetting create(FaxTypeInfo source) {
		if (source == null) {
			return null;
		}
		return new SupportedSetting(source);
	}

	public List<String> getValues() {
		return values;
	}

	public SupportedMediaEntry getDefaultValue() {
		return defaultValue;
	}
}
