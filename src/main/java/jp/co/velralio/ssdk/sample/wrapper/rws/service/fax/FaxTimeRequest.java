/*
 * Builds a JSON request body carrying a single "time" string, held in a map inherited from
 * JsonMapBody and encoded as UTF-8 JSON.
 */
package jp.co.velralio.ssdk.sample.wrapper.rws.service.fax;

import java.util.HashMap;

import jp.co.velralio.ssdk.sample.wrapper.common.JsonMapBody;
import jp.co.velralio.ssdk.sample.wrapper.common.JsonRequest;
import jp.co.velralio.ssdk.sample.wrapper.json.EncodedException;
import jp.co.velralio.ssdk.sample.wrapper.json.JsonUtils;

public class FaxTimeRequest extends JsonMapBody implements JsonRequest {

	private static final String	timeKey		= "time";

	public FaxTimeRequest() {
		super(new HashMap<String, Object>());
	}

	@Override
	public String toJson() {
		try {
			return JsonUtils.getEncoder().encode(values);
		} catch (EncodedException ex) {
			ex.printStackTrace();
		}
		// On an encoding failure the stack trace is printed and the body falls back to an empty
		// JSON object.
		return "{}";
	}

	@Override
	public String getContentType() {
		return "application/json; charset=utf-8";
	}

	public String getTimeOrNull() {
		return getStringValueOrNull(timeKey);
	}

	public String getTime() {
		return getStringValue(timeKey);
	}

	public void setTime(String time) {
		setStringValue(timeKey, time);
	}
}
