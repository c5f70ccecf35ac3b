/*
 * Builds the JSON body of a fax job request, kept in a map inherited from JsonMapBody and holding
 * a job status string, a validate-only flag and a nested job setting map. The nested map is
 * exposed through FaxSettingsRequest wrappers, either as found or created on demand, and toJson
 * encodes the whole map with a fixed UTF-8 JSON content type.
 */
package jp.co.velralio.ssdk.sample.wrapper.rws.service.fax;

import java.util.HashMap;
import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.common.ErrorCodes;
import jp.co.velralio.ssdk.sample.wrapper.common.JsonMapBody;
import jp.co.velralio.ssdk.sample.wrapper.common.JsonRequest;
import jp.co.velralio.ssdk.sample.wrapper.json.EncodedException;
import jp.co.velralio.ssdk.sample.wrapper.json.JsonUtils;

public class FaxJobRequest extends JsonMapBody implements JsonRequest {

	private static final String jobStatusKey = "jobStatus";
	private static final String validateOnlyKey = "validateOnly";
	private static final String jobSettingKey = "jobSetting";
	
	public FaxJobRequest() {
		super(new HashMap<String, Object>());
	}

	public FaxSettingsRequest getJobSetting() {
		Map<String, Object> map = getMapValue(jobSettingKey);
		// Yields null instead of an empty wrapper when no job setting map is stored, so callers
		// that need to fill settings should use getOrCreateJobSetting.
		return (map == null) ? null : new FaxSettingsRequest(map); 
	}

	public String getJobStatus() {
		return getStringValue(jobStatusKey);
	}

	public Boolean getValidateOnly() {
		return getBooleanValue(validateOnlyKey);
	}

	public void setJobStatus(String jobStatus) {
		setStringValue(jobStatusKey, jobStatus);
	}

	public void setValidateOnly(Boolean validateOnly) {
		setBooleanValue(validateOnlyKey, validateOnly);
	}

	@Override public String toJson() {
		try {
			return JsonUtils.getEncoder().encode(values);
		} catch(EncodedException ex) {
			ex.printStackTrace();
		}
		// Reached only after encoding fails: the stack trace is printed and an empty JSON object
		// is returned instead of an exception.
		return "{}";
	}

	@Override
	public String getContentType() {
		return "application/json; charset=utf-8";
	}

	// Adds an empty job setting map to the body when none is present yet.
	public FaxSettingsRequest getOrCreateJobSetting() {
		// The OrNull lookup makes a missing key come back as null, which triggers creating and
		// storing a fresh map.
		Map<String, Object> map = getMapValueOrNull(jobSettingKey);
		if(map == null) {
			map = ErrorCodes.createMap();
			setMapValue(jobSettingKey, map);
		}
		return new FaxSettingsRequest(map); 
	}

	public String getJobStatusOrNull() {
	    return getStringValueOrNull(jobStatusKey);
	}

	public Boolean getValidateOnlyOrNull() {
	    return getBooleanValueOrNull(validateOnlyKey);
	}

}
