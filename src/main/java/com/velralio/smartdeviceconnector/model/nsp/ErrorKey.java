/*
 * Immutable pair of a status code and an optional message id, used as a map key. Equality and
 * hashing cover both fields, and a null message id matches only another null.
 */
package com.velralio.smartdeviceconnector.model.nsp;

class ErrorKey {

    private final int code;
    private final String messageId;

    public ErrorKey(int code, String messageId) {
        this.code = code;
        this.messageId = messageId;
    }

    public String getMessageId() {

        return messageId;
    }

    public int getCode() {
        return code;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ErrorKey errorKey = (ErrorKey) o;

        if (code != errorKey.code) return false;
        return !(messageId != null ? !messageId.equals(errorKey.messageId) : errorKey.messageId != null);
    }

    @Override public int hashCode() {
        // Combines both fields with the usual 31 multiplier, where a null id adds 0; for example,
        // code 404 with a null id hashes to 31*404 = 12524.
        int result = code;
        result = 31 * result + (messageId != null ? messageId.hashCode() : 0);
        return result;
    }
}
