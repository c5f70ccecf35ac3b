package com.velralio.smartdeviceconnector.model.eas;

/**
 * The account that an Exchange ActiveSync command runs for. The mail session implements it; an
 * autodiscover request hands in only an address and a password, so the members it has no value
 * for answer null.
 */
public interface EasAccountInfo {

    String getUserName();

    String getPassword();

    String getDeviceId();

    String getProtocolVersion();

    /**
     * The login that the commands sign in with: the address.
     */
    default String getUsername() {
        // getUsername and getUserName are separate members. Only this one defaults to the address.
        return getEmailAddress();
    }

    default String getEmail() {
        // While this stays null, getEmailAddress, getUsername, getDomain and getHost all answer
        // null unless overridden.
        return null;
    }

    default String getEmailAddress() {
        return getEmail();
    }

    /**
     * The mail domain, which is the host of the ActiveSync server unless autodiscover found another.
     */
    default String getDomain() {
        String address = getEmailAddress();
        // A null address gives a null domain without calling AutodiscoverRequest.
        return address != null ? AutodiscoverRequest.getDomain(address) : null;
    }

    default String getHost() {
        return getDomain();
    }

    default String getServerUrl() {
        return null;
    }

    default String getDeviceModel() {
        // The platform's model string, used unless the session overrides it.
        return android.os.Build.MODEL;
    }

    /**
     * The value that the session keeps from the last Provision, "0" before the first.
     */
    default String getStoredProtocolVersion() {
        return null;
    }

    /**
     * The policy key sent with each command: the one stored by the last Provision.
     */
    default String getPolicyKey() {
        return getStoredProtocolVersion();
    }
}
