/*
 * Holds the parameters of an RSI event in one HashMap that get returns directly, with keys for the
 * event kind, device id and content source. Values are either fixed RsiEventOption strings or free
 * text wrapped in RsiEventValue.
 */
package com.velralio.smartdeviceconnector.flurry;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public final class RsiEventParams implements FlurryParamStore<String> {
    
    public static final String eventName = "RSI  Event";
    
    private Map<String, String> params = new HashMap<>();
    
    RsiEventParams() {
        
    }

    @Override
    public void put(@Nonnull KeyHolder keyHolder, @Nonnull ValueHolder<String> valueHolder) {
        // @Nonnull is not enforced at run time, so a null holder throws NullPointerException here;
        // a repeated key replaces the earlier value.
        params.put(keyHolder.getKey(), valueHolder.getValue());
    }

    @Override
    public void clear() {
        params.clear();
    }

    @Nonnull
    @Override
    public Map<String, String> get() {
        // Live map, not a copy.
        return params;
    }

    @Override
    public int size() {
        return params.size();
    }

    public enum RsiEventKey implements KeyHolder {
        EVENT("event"),
        DEVICE_ID("device_id"),
        SOURCE("source"),
        SOURCE_TYPE("source_type");
        
        private String key;
        
        RsiEventKey(@Nonnull final String payloadKey) {
            key = payloadKey;
        }
        
        @Nonnull
        @Override
        public String getKey() {
            return key;
        }
    }
    
    /**
     * EVENT values come first (signin through rsi_restore), followed by the SOURCE values; nothing
     * stops a source string from being put under EVENT.
     */
    public enum RsiEventOption implements ValueHolder<String> {
        SIGN_IN("signin"),
        LF_PRINT("lf_print"),
        SIGN_UP("signup"),
        RSI_BACKUP("rsi_backup"),
        RSI_RESTORE("rsi_restore"),
        SOURCE_ALBUM("album"),
        SOURCE_LOCAL_FOLDER("localfolder"),
        SOURCE_APP_FOLDER("appfolder"),
        SOURCE_DROPBOX("dropbox"),
        SOURCE_GOOGLEDRIVE("googledrive"),
        SOURCE_LYNX("lynx"),
        SOURCE_BOX("box"),
        SOURCE_ONE_DRIVE("one_drive");
        
        private String value;
        
        RsiEventOption(@Nonnull final String payloadValue) {
            value = payloadValue;
        }
        
        @Nonnull
        @Override
        public String getValue() {
            return value;
        }
    }
    
    /**
     * Wraps any string unchanged, null included.
     */
    public static class RsiEventValue implements ValueHolder<String> {
        private final String value;
        
        public RsiEventValue(final String payloadValue) {
            value = payloadValue;
        }
        
        @Override
        public String getValue() {
            return value;
        }
    }
}
