/*
 * Base for value checks that return a boolean and keep the text of the last failure. The private
 * constructor lets only classes nested in this one extend it, such as PASSWORD_VALIDATOR.
 */
package com.velralio.mobilesdk;

/**
 * プロパティに設定される値を検証するクラスです。
 *
 * @param <T> 検証する値の型
 */
public abstract class Validator<T> {

    /**
     * パスワードの長さを検証する {@link Validator}
     */
    public static final Validator<String> PASSWORD_VALIDATOR = new Validator<String>() {
        private static final int MIN_LENGTH = 0;
        private static final int MAX_LENGTH = 64;
        private static final String PASSWORD_LENGTH_MESSAGE = "password must not be null, and its length must not be over 64 characters";

        @Override
        boolean validate(String object) {
            // Accepts lengths from 0 to 64, so a 65-character password fails with the length
            // message.
            if (!StringUtils.isLengthInRange(object, MIN_LENGTH, MAX_LENGTH)) {
                setErrorMessage(PASSWORD_LENGTH_MESSAGE);
                return false;
            }

            // Cleared on success so that a message left by an earlier failure does not linger on
            // this shared static instance.
            setErrorMessage("");
            return true;
        }
    };

    abstract boolean validate(T value);

    /**
     * Holds the result of the latest validate call only, shared by every caller of the same
     * instance.
     */
    private String errorMessage = "";

    protected void setErrorMessage(String message) {
        errorMessage = message;
    }

    String getErrorMessage() {
        return errorMessage;
    }

    private Validator() { }
}
