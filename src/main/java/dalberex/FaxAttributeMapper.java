/*
 * Converts the device's FaxTypes capability lists into a map keyed by attribute class. Each value
 * is whatever that attribute class builds from the matching list. The class is a stateless static
 * helper, and its private constructor prevents instances.
 */
package dalberex;

import job.JobSettingModifier;

import java.util.HashMap;
import java.util.Map;

import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.AutoDensity;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.FaxHeaderPrint;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.JobType;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.ManualDensityAttribute;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.OriginalOrientation;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.OriginalPreview;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.OriginalSide;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.OriginalSize;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.OriginalType;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxTypes;

/**
 * Fax のジョブ属性をWebServiceのモデルからこのライブラリで扱うモデルに変換します。
 */
public class FaxAttributeMapper {
	private FaxAttributeMapper() {

	}

	/**
	 * Null input gives null, not an empty map. A null list leaves its key out, so a missing key
	 * means the device reported no list. For example, with only the original size and job mode
	 * lists present, the result holds two entries: OriginalSize and JobType, the latter built from
	 * the job mode list. Values are typed Object, so callers cast per key.
	 */
	public static Map<Class<? extends JobSettingModifier>, Object> toAttributeMap(FaxTypes types) {
		if (types == null) {
			return null;
		}
		Map<Class<? extends JobSettingModifier>, Object> result = new HashMap<>();
		if (types.getOriginalSizeList() != null) {
			result.put(OriginalSize.class, OriginalSize.fromNames(types.getOriginalSizeList()));
		}
		if (types.getOriginalSideList() != null) {
			result.put(OriginalSide.class, OriginalSide.fromNames(types.getOriginalSideList()));
		}
		if (types.getOriginalOrientationList() != null) {
			result.put(OriginalOrientation.class, OriginalOrientation.fromNames(types.getOriginalOrientationList()));
		}
		if (types.getOriginalPreviewList() != null) {
			result.put(OriginalPreview.class, OriginalPreview.fromBooleans(types.getOriginalPreviewList()));
		}
		if (types.getJobModeList() != null) {
			result.put(JobType.class, JobType.fromNames(types.getJobModeList()));
		}
		if (types.getAutoDensityList() != null) {
			result.put(AutoDensity.class, AutoDensity.fromValues(types.getAutoDensityList()));
		}
		if (types.getManualDensityList() != null) {
			result.put(ManualDensityAttribute.class, ManualDensityAttribute.getSupported(types.getManualDensityList()));
		}
		if (types.getFaxHeaderPrintList() != null) {
			result.put(FaxHeaderPrint.class, FaxHeaderPrint.fromValues(types.getFaxHeaderPrintList()));
		}
		if (types.getOriginalTypeList() != null) {
			result.put(OriginalType.class, OriginalType.fromNames(types.getOriginalTypeList()));
		}
		return result;
	}
}
