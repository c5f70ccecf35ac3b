package com.velralio.smartdeviceconnector.viewmodel.dialog;

/**
 * The user name and password typed into the credential dialog (HTTP authentication of a web page);
 * a field left empty reads as the empty string.
 */
public class CredentialInputHolder {

    private final CharSequence id;
    private final CharSequence password;

    /**
     * Either value may be null, because the getters turn null into the empty string and so never
     * return null.
     */
    public CredentialInputHolder(CharSequence id, CharSequence password) {
        this.id = id;
        this.password = password;
    }

    public String getIdEditTextOrEmpty() {
        return id == null ? "" : id.toString();
    }

    public String getPasswordEditTextOrEmpty() {
        return password == null ? "" : password.toString();
    }
}
