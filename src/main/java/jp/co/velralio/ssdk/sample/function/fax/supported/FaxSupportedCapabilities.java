/*
 * Converts a FaxSupportedSettings source into read-only holders: a name list plus setting, format
 * and resolution descriptors. Each descriptor factory returns null when the source lacks that
 * part, so getSetting, getFormat and getResolution may return null.
 */
package jp.co.velralio.ssdk.sample.function.fax.supported;

import java.util.List;

import jp.co.velralio.ssdk.sample.function.common.ValueConverters;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxCapability.FaxSupportedSettings;

public final class FaxSupportedCapabilities {

	private final SupportedSetting setting;
	private final SupportedDetails format;
	private final SupportedIntRange resolution;
	private final List<String> names;

	public FaxSupportedCapabilities(FaxSupportedSettings source) {
		names = ValueConverters.toStringList(source.getNames());
		setting = SupportedSetting.create(source.getSetting());
		format = SupportedDetails.create(source.getFormat());
		resolution = SupportedIntRange.create(source.getResolution());
	}

	public SupportedSetting getSetting() {
		return setting;
	}

	public SupportedDetails getFormat() {
		return format;
	}

	public SupportedIntRange getResolution() {
		return resolution;
	}

	public List<String> getNames() {
		return names;
	}
}
