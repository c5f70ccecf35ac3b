/*
 * Wraps a password string that cannot be null, created only through Password.of, and shows only a
 * masked form from toString.
 */
package com.velralio.mobilesdk;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

final class Password {

    private static final String NULL_PASSWORD_MESSAGE
            = "'password' must not be null.";

    private String password;

    private Password() {
    }

    /**
     * Creates a new password.
     * <p>
     * @param password A string representing the password.
     * @throws IllegalArgumentException If the given <code>'password'</code> is null.
     */
    static Password of(@Nonnull String password)
            throws IllegalArgumentException {
        // Null is rejected at runtime because @Nonnull is only an annotation and does not stop
        // callers from passing null.
        if (password == null) {
            throw new IllegalArgumentException(NULL_PASSWORD_MESSAGE);
        }
        Password result = new Password();
        result.password = password;
        return result;
    }

    @Nonnull
    String getPassword() {
        return password;
    }

    @Override
    @Nonnull
    public String toString() {
        // The result has the form {password=<masked>}, built from Logger.maskSensitive, so the raw
        // text does not appear in the string.
        Map<String, String> values = new HashMap<>();
        if (password != null) {
            values.put("password", Logger.maskSensitive(password));
        }
        return values.toString();
    }
}
