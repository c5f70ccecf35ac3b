package com.velralio.mobilesdk;

import javax.annotation.Nonnull;

/**
 * Credentials to authenticate with on a server.
 * <p>
 * Create instance with {@link AuthParams#of} or {@link AuthParams#ofToken} factory method.
 * <p>
 */
public class AuthParams {
    /**
     * A length of 0 is allowed, so empty strings pass validation.
     */
    private static final int MIN_LENGTH = 0;
    private static final int MAX_LENGTH = 64;
    private static final String LENGTH_ERROR_MESSAGE =
        "String params in AuthParams must not be null, and its length must not be over " + MAX_LENGTH + " characters.";

    /**
     * Set only by of; a token-only instance leaves it false.
     */
    private boolean credentialsSet = false;
    /**
     * Fields start empty so the getters never return null, even for an empty instance.
     */
    @Nonnull
    private String username = "";
    @Nonnull
    private String password = "";
    @Nonnull
    private String token = "";

    private AuthParams() {}

    /**
     * Create instance with username and password.
     * 
     * @param username 64 characters or less. Must not be null.
     * @param password 64 characters or less. Must not be null.
     * @return AuthParams
     * @throws IllegalArgumentException if username or password length is over 64 characters, or null is input.
     */
    @Nonnull
    public static AuthParams of(@Nonnull String username, @Nonnull String password) {
        // isLengthInRange also rejects null, which is what the null case in the javadoc relies on.
        if (!StringUtils.isLengthInRange(username, MIN_LENGTH, MAX_LENGTH)) {
            throw new IllegalArgumentException(LENGTH_ERROR_MESSAGE);
        }
        if (!StringUtils.isLengthInRange(password, MIN_LENGTH, MAX_LENGTH)) {
            throw new IllegalArgumentException(LENGTH_ERROR_MESSAGE);
        }

        AuthParams result = new AuthParams();
        result.credentialsSet = true;
        result.username = username;
        result.password = password;
        return result;
    }

    /**
     * Create instance with token.
     * 
     * @param token 64 characters or less. Must not be null.
     * @return AuthParams
     * @throws IllegalArgumentException if token length is over 64 characters, or null is input.
     */
    @Nonnull
    public static AuthParams ofToken(@Nonnull String token) {
        if (!StringUtils.isLengthInRange(token, MIN_LENGTH, MAX_LENGTH)) {
            throw new IllegalArgumentException(LENGTH_ERROR_MESSAGE);
        }

        // Username and password stay empty for a token instance.
        AuthParams result = new AuthParams();
        result.token = token;
        return result;
    }

    /**
     * Create instance with empty value.
     */
    @Nonnull
    static AuthParams empty() {
        return new AuthParams();
    }

    /**
     * @return password. Never null.
     */
    @Nonnull
    public String getPassword() {
        return password;
    }

    /**
     * @return token. Never null.
     */
    @Nonnull
    public String getToken() {
        return token;
    }

    /**
     * @return username. Never null.
     */
    @Nonnull
    public String getUsername() {
        return username;
    }

    /**
     * @return true if the instance was created with username and password.
     */
    public boolean isCredentialsSet() {
        return credentialsSet;
    }

}
