/*
 * Holds a string value list and nested limits taken from a FaxSupportedDestination; create returns
 * null for a null source instead of building an empty object.
 */
package jp.co.velralio.ssdk.sample.function.fax.supported;

import java.util.List;

import jp.co.velralio.ssdk.sample.function.common.ValueConverters;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxCapability.FaxSupportedDestination;

public final class SupportedDetails {

	private List<String> values;
	private SupportedLimits details;

	private SupportedDetails(FaxSupportedDestination source) {
		this.values = ValueConverters.toStringList(source.getValues());
		// details is null when the source has no limits, since SupportedLimits.create passes null
		// through.
		this.details = SupportedLimits.create(source.getLimits());
	}

	static SupportedDetails create(FaxSupportedDestination source) {
		if (source == null) {
			return null;
		}
		return new SupportedDetails(source);
	}

	public SupportedLimits getDetails() {
		return details;
	}

	public List<String> getValues() {
		return values;
	}
}
