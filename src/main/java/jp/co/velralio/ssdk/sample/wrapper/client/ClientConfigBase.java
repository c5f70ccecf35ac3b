/*
 * Keeps every setting in one private map keyed by the string constants, so subclasses add their
 * own settings through the protected put and get helpers. Each getter falls back to a default when
 * its key is absent: no host gives null, no port gives -1, and no scheme gives http. The
 * constructor seeds a 3000 connect timeout and a 60000 read timeout, and these two are the only
 * settings with public setters here.
 */
package jp.co.velralio.ssdk.sample.wrapper.client;

import java.util.HashMap;
import java.util.Map;

public abstract class ClientConfigBase implements ClientConfig {
    protected static final String HOST_KEY = "host";
    protected static final String PORT_KEY = "port";
    protected static final String SCHEME_KEY = "scheme";
    protected static final String CONNECTION_TIMEOUT_KEY = "connectionTimeout";
    protected static final String SO_TIMEOUT_KEY = "soTimeout";
 
    /**
     * Values are stored boxed, and each typed getter casts, so storing a key under one type and
     * reading it under another throws ClassCastException.
     */
    private final Map<String, Object> values = new HashMap<>();
    
    public ClientConfigBase() {
        super();

        // 初期値
        putInt(CONNECTION_TIMEOUT_KEY, 3000);
        putInt(SO_TIMEOUT_KEY, 60000);
    }

    @Override
    public String getHost() {
        return getString(HOST_KEY, null);
    }
    
    @Override
    public int getPort() {
        return getInt(PORT_KEY, -1);
    }

    @Override
    public int getSoTimeout() {
        return getInt(SO_TIMEOUT_KEY, 0);
    }
    
    @Override
    public int getConnectionTimeout() {
        return getInt(CONNECTION_TIMEOUT_KEY, 0);
    }
    

    protected boolean getBoolean(String key, boolean defValue) {
        // A missing key and a stored null both yield defValue.
        Boolean value = (Boolean) values.get(key);
        if (value == null) {
            return defValue;
        }
        return value.booleanValue();
    }
    protected int getInt(String key, int defValue) {
        Integer value = (Integer) values.get(key);
        if (value == null) {
            return defValue;
        }
        return value.intValue();
    }
    protected String getString(String key, String defValue) {
        // putString may store null, which reads back as defValue, not null.
        String value = (String) values.get(key);
        if (value == null) {
            return defValue;
        }
        return value;
    }
    
    @Override
    public String getScheme() {
        return getString(SCHEME_KEY, "http");
    }


    
    protected void putBoolean(String key, boolean value) {
        values.put(key, value);
    }
 
    public void setConnectionTimeout(int value) {
        putInt(CONNECTION_TIMEOUT_KEY, value);
    }
    
    /**
     * Autoboxes to Integer, which is the type getInt casts back to.
     */
    protected void putInt(String key, int value) {
        values.put(key, value);
    }

    public void setSoTimeout(int value) {
        putInt(SO_TIMEOUT_KEY, value);
    }
    
    protected void putString(String key, String value) {
        values.put(key, value);
    }
}
