/*
 * Unchecked exception for IPP processing errors; the response parser throws it on an invalid
 * length and catches it to end parsing early.
 */
package com.velralio.smartdeviceconnector.model.ipp;

class IppException extends RuntimeException {
    public IppException(String message) {
        super(message);
    }

    public IppException(String message, Throwable exception) {
        super(message, exception);
    }

    public IppException(Throwable exception) {
        super(exception);
    }
}
