/*
 * Holds minimum, maximum, step and default integers read once from a FaxSupportedResolution; all
 * four are final, so a range never changes after construction.
 */
package jp.co.velralio.ssdk.sample.function.fax.supported;

import jp.co.velralio.ssdk.sample.function.common.ValueConverters;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxCapability.FaxSupportedResolution;

public final class SupportedIntRange {

	private final int minValue;
	private final int maxValue;
	private final int stepValue;
	private final int defaultValue;

	SupportedIntRange(FaxSupportedResolution source) {
		this.minValue = ValueConverters.toInt(source.getMinValue(), 0);
		this.maxValue = ValueConverters.toInt(source.getMaxValue(), 0);
		this.stepValue = ValueConverters.toInt(source.getStepValue(), 0);
		this.defaultValue = ValueConverters.toInt(source.getDefaultValue(), 0);
	}

	/**
	 * Public null-safe factory: a null source gives null, while the package-private constructor
	 * would dereference it.
	 */
	public static SupportedIntRange create(FaxSupportedResolution source) {
		if (source == null) {
			return null;
		}
		return new SupportedIntRange(source);
	}

	public int getMinValue() {
		return minValue;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public int getDefaultValue() {
		return defaultValue;
	}

	public int getStepValue() {
		return stepValue;
	}

}
