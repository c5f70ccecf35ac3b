/*
 * Maps each setting key constant to the string stored for it; every constant uses its own name as
 * that string except ID, whose string is "RQF".
 */
package com.velralio.mobilesdk;

/**
 * This class is utility for setting keys.
 */
class SettingKeys {
    enum SettingKey {
        ID("RQF"),
        USER_RIGHTS("USER_RIGHTS"),
        MFP_IP_ADDR("MFP_IP_ADDR"),
        PERMITION("PERMITION"),
        SSL_ENABLED("SSL_ENABLED"),
        WIFI_DIR_SSID("WIFI_DIR_SSID"),
        WIFI_DIR_SECURITY_MODE("WIFI_DIR_SECURITY_MODE"),
        WIFI_DIR_PWD("WIFI_DIR_PWD"),
        WIFI_DIR_ADDR("WIFI_DIR_ADDR"),
        PORT_HTTP("PORT_HTTP"),
        PORT_HTTPS("PORT_HTTPS"),
        PDL("PDL"),
        MDL("MDL");

        private String value = "";
        SettingKey(String value) {this.value = value;}
        String getValue() { return this.value; }
    }
}
