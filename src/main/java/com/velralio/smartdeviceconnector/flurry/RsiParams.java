/*
 * Holds RSI print settings as a HashMap of key and value strings that get returns directly. Keys
 * and values are enum constants. The copies value is the only mutable one and is set through
 * setValue before being put.
 */
package com.velralio.smartdeviceconnector.flurry;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public final class RsiParams implements FlurryParamStore<String> {
    
    public static final String eventName = "RSI Parameters";
    
    private Map<String, String> params = new HashMap<>();
    
    RsiParams() {
        
    }

    @Override
    public void put(@Nonnull KeyHolder keyHolder, @Nonnull ValueHolder<String> valueHolder) {
        // Reads the strings at call time, so a later setValue on COPIES_VALUE does not alter an
        // entry already stored.
        params.put(keyHolder.getKey(), valueHolder.getValue());
    }

    @Override
    public void clear() {
        params.clear();
    }

    @Nonnull
    @Override
    public Map<String, String> get() {
        return params;
    }

    @Override
    public int size() {
        return params.size();
    }

    public enum RsiParamKey implements KeyHolder {
        COPIES("copies"),
        COLOR("color"),
        PAPER_SIZE("paper_size"),
        PDF_RENDERER("pdf_renderer");
        
        private String key;
        
        RsiParamKey(@Nonnull final String payloadKey) {
            key = payloadKey;
        }
        
        @Nonnull
        @Override
        public String getKey() {
            return key;
        }
    }
    
    public enum RsiParamValue implements ValueHolder<String> {
        COPIES_VALUE("0"),
        COLOR_MONOCHROME("monochrome"),
        COLOR_COLOR("color"),
        PAPER_SIZE_A4("a4"),
        PAPER_SIZE_A5("a5"),
        PAPER_SIZE_A3("a3"),
        PAPER_SIZE_B4("b4"),
        PAPER_SIZE_B5("b5"),
        PAPER_SIZE_8Hx11("8h_x_11"),
        PAPER_SIZE_8Hx14("8h_x_14"),
        PDF_RENDERER_RADAEE_PDF("radaeepdf"),
        PDF_RENDERER_MU_PDF("mupdf");
        
        private String value;
        
        RsiParamValue(@Nonnull final String payloadValue) {
            value = payloadValue;
        }
        
        @Nonnull
        @Override
        public String getValue() {
            return value;
        }
        
        /**
         * Only COPIES_VALUE, which starts at "0", takes the new string; every other constant
         * ignores the call. The change is shared by all users of the constant and lasts until the
         * next call. For example, setValue("2") makes every later put of COPIES_VALUE store "2".
         */
        public void setValue(@Nonnull final String other) {
            if (this == COPIES_VALUE) {
                this.value = other;
            }
        }
    }
}
