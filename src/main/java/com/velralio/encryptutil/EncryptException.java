/*
 * Checked exception whose only content is a wrapped underlying cause.
 */
package com.velralio.encryptutil;

public class EncryptException extends Exception {

    private static final long serialVersionUID = 1L;
    
    EncryptException(Throwable t) {
        super(t);
    }
}
