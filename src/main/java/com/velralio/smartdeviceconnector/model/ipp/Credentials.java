/*
 * Immutable holder of a username, password and the server's authenticate-header value; the public
 * constructor leaves that header null, and the package-private one attaches it after a response.
 */
package com.velralio.smartdeviceconnector.model.ipp;

public class Credentials {
	private final String username;
	private final String password;
	private final String authenticateHeader;

	public Credentials(String username, String password) {
		this(username, password, null);
	}

	Credentials(String username, String password, String authenticateHeader) {
		this.username = username;
		this.password = password;
		this.authenticateHeader = authenticateHeader;
	}

	String getAuthenticateHeader() {
		return authenticateHeader;
	}

	public String getPassword() {
		return password;
	}

	public String getUsername() {
		return username;
	}
}
