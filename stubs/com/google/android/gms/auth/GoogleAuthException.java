// Stand-in for Google Play services' auth exception (com.google.android.gms.auth), which is not served.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException() {
    }

    public GoogleAuthException(String message) {
        super(message);
    }
}
