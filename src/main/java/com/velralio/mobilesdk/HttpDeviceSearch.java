/*
 * Checks and identifies a device over HTTP through its network connections. isValid probes each
 * host's state path and drops the connections that fail before the first one that answers.
 * getPrimary reads a host's property path as JSON and takes its serial number as the device
 * identifier. Both methods work on the connections list and the settings object held by
 * SettingsHolder.
 */
package com.velralio.mobilesdk;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class HttpDeviceSearch extends SettingsHolder {

	protected HttpDeviceSearch(DeviceSearch settings) {
		super(settings);
	}

	protected HttpDeviceSearch(NetworkConnection connection) {
		super(connection);
	}

	/**
	 * Sends a GET to the host's property path and parses the whole body as JSON without checking
	 * the HTTP status; returns null when the call throws IOException.
	 */
	private JSONObject fetchProperty(final String address) {
		JSONObject rtnMessage = null;

		String url = "http://" + address + "/property";

		Request request = new Request.Builder()
				.url(url)
				.get()
				.build();

		OkHttpClient client = HttpClientFactory.createClient();
		Response response = null;

		try {
			response = client.newCall(request).execute();
			if (null == response) {
				return null;
			}


			byte[] result = response.body().bytes();
			rtnMessage = JsonUtils.parseJsonBytes(result);
		} catch (IOException e) {
			Logger.warnWithThrowable("getProperty",	"catch IOException", e);
		} finally {
			if (null != response) {
				response.close();
			}
		}
		return rtnMessage;
	}

	/**
	 * A host counts as reachable only when its state path answers with HTTP 200; an IOException or
	 * any other code gives false.
	 */
	private boolean isReachable(final String address) {
		boolean rtnBool = false;
		String url = "http://" + address + "/state";

		Request request = new Request.Builder()
				.url(url)
				.get()
				.build();

		OkHttpClient client = HttpClientFactory.createClient();
		Response response = null;

		try {
			response = client.newCall(request).execute();
			if ((null != response) && (response.code() == 200)) {
				rtnBool = true;
			}
		} catch (IOException e) {
			Logger.warnWithThrowable("checkExistence","catch IOException", e);
		} finally {
			if (null != response) {
				response.close();
			}
		}
		return rtnBool;
	}

	@Override
	boolean isValid() {
		boolean result = false;
		// Failed entries are removed only after the loop, so the list is not changed while the
		// for-each walks it.
		List<NetworkConnection> deleteEntries = new ArrayList<>();

		// Example: with A down, B up and C after them, A is removed, B makes the result true and C
		// stays untested; if all are down, all are removed and false is returned.
		for (NetworkConnection entry : connections) {
			result = isReachable(entry.getNetwork().getHostName());
			if (result) {
				break;
			}
			deleteEntries.add(entry);
		}
		for (NetworkConnection deleteEntry : deleteEntries) {
			connections.remove(deleteEntry);
		}

		return result;
	}

	@Override
	DeviceSearch getPrimary() {
		if (null == connections) {
			return null;
		}

		JSONObject jsonObj;
		String serialString = null;

		// Connections are tried in order until one returns JSON with a non-empty serial_number,
		// which then becomes the identifier.
		for (NetworkConnection connection : connections) {
			jsonObj = fetchProperty(connection.getNetwork().getHostName());
			if (null == jsonObj) {
				continue;
			}

			serialString = JsonUtils.getStringValue(jsonObj, "serial_number");
			if (TextUtils.isEmpty(serialString)) {
				continue;
			}
			break;
		}
		if (null ==  serialString) {
			return null;
		}

		settings.setIdentifier(serialString);

		return settings;
	}

	@Override
	DeviceSearch getSecondary() {
		return settings;
	}

	@Override
	DeviceSearch getTertiary() {
		return settings;
	}

}
