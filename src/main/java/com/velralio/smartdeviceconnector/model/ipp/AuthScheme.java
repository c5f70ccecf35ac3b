/*
 * Chooses and applies HTTP authentication for a connection, based on the server's authenticate
 * challenge held in Credentials. fromAuthenticateHeader maps the challenge to a constant, and
 * authenticate on that constant adds credentials. NON returns the connection untouched and BASIC
 * adds a header to it. DIGEST computes a response from the challenge parameters and returns a new
 * connection to the same URL carrying the header, so callers must continue with the returned
 * object.
 */
package com.velralio.smartdeviceconnector.model.ipp;

import android.text.TextUtils;

import com.google.common.base.Joiner;
import com.google.common.collect.Maps;
import com.velralio.smartdeviceconnector.model.util.BinaryUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import okio.ByteString;

enum AuthScheme {
	NON() {
		@Override
		HttpURLConnection authenticate(
				HttpURLConnection connection, Credentials credentials) {
			return connection;
		}
	},
	BASIC() {
		@Override
		HttpURLConnection authenticate(
				HttpURLConnection connection, Credentials credentials) {
			String username = credentials.getUsername();
			String password = credentials.getPassword();

			try {
				// The credentials "user:password" are encoded as ISO-8859-1 bytes and then Base64;
				// for example "a:b" becomes "Basic YTpi".
				connection.addRequestProperty("Authorization", "Basic " + ByteString.of((username + ":" + password).getBytes("ISO-8859-1")).base64());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			return connection;
		}
	},
	DIGEST() {
		@Override
		HttpURLConnection authenticate(
				HttpURLConnection connection, Credentials credentials) {
			String authenticateHeader = credentials.getAuthenticateHeader();
			String username = credentials.getUsername();
			String password = credentials.getPassword();

			// strip "Digest " prefix
			authenticateHeader = authenticateHeader.substring(7);

			HashMap<String, String> params = parseDigestParams(authenticateHeader);

			try {
				// An "algorithm" parameter names the digest, with MD5 as the default. An unknown
				// name throws NoSuchAlgorithmException, and the catch below then returns the
				// original connection unauthenticated.
				MessageDigest md = MessageDigest.getInstance(params.containsKey("algorithm") ? params.get("algorithm") : "MD5");

				Joiner joiner = Joiner.on(':');

				// Each digest is reset first, so h1 hashes only "user:realm:password", h2 only
				// "method:URL", and the response only "h1:nonce:h2", all as lowercase-free hex
				// from BinaryUtil.
				md.reset();
				md.update(joiner.join(username, params.get("realm"), password).getBytes("ISO-8859-1"));
				String h1 = BinaryUtil.toHexString(md.digest());

				md.reset();
				md.update(joiner.join(connection.getRequestMethod(), connection.getURL().toString()).getBytes("ISO-8859-1"));
				String h2 = BinaryUtil.toHexString(md.digest());

				md.reset();
				md.update(joiner.join(h1, params.get("nonce"), h2).getBytes("ISO-8859-1"));
				String response = BinaryUtil.toHexString(md.digest());

				// The uri field repeats the exact URL string hashed into h2, so the server can
				// recompute the same response.
				StringBuilder header = new StringBuilder(128)
						.append("Digest ")
						.append("username").append("=\"").append(username).append("\",")
						.append("realm").append("=\"").append(params.get("realm")).append("\",")
						.append("nonce").append("=\"").append(params.get("nonce")).append("\",")
						.append("uri").append("=\"").append(connection.getURL().toString()).append("\",")
						.append("response").append("=\"").append(response).append("\"");

				HttpURLConnection retryConnection = (HttpURLConnection) connection.getURL().openConnection();
				retryConnection.addRequestProperty("Authorization", header.toString());

				return retryConnection;

			} catch (IOException | NoSuchAlgorithmException e) {
				e.printStackTrace();
				return connection;
			}
		}

		private HashMap<String, String> parseDigestParams(String authenticateHeader) {
			HashMap<String, String> params = Maps.newHashMap();

			// split comma
			String[] pairs = authenticateHeader.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");

			for (String pair : pairs) {
				// A limit of 2 keeps any '=' inside the value, such as padding in a Base64 nonce.
				String[] _pair = pair.split("=", 2);

				String key = _pair[0].trim();
				String value = _pair[1].trim();
				if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
					value = value.substring(1, value.length() - 1);
				}

				params.put(key, value);
			}

			return params;
		}
	};

	public static AuthScheme fromAuthenticateHeader(Credentials credentials) {
		String authenticateHeader = credentials.getAuthenticateHeader();

		if (TextUtils.isEmpty(authenticateHeader)) {
			return NON;
		}

		// The header is split on single spaces, and the first token equal to a constant name,
		// ignoring case, decides the scheme; "Digest realm=..." gives DIGEST, and no match falls
		// back to NON.
		for (String part : authenticateHeader.split(" ")) {
			for (AuthScheme authScheme : values()) {
				if (authScheme.name().equalsIgnoreCase(part)) {
					return authScheme;
				}
			}
		}

		return NON;
	}

	abstract HttpURLConnection authenticate(
			HttpURLConnection connection, Credentials credentials);
}
