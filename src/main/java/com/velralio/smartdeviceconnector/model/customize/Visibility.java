/*
 * Reduces an entry flag plus optional sub-entry flags to one answer. With no sub-entries it
 * returns the flag itself; otherwise it returns the flag only when some sub-entry is on.
 */
package com.velralio.smartdeviceconnector.model.customize;

import java.util.Map;

import javax.annotation.Nonnull;

public class Visibility {
    private Boolean visible;
    private Map<String, Object> items;

    Visibility(@Nonnull Boolean visible, @Nonnull Map<String, Object> items) {
        this.visible = visible;
        this.items = items;
    }

    @Nonnull
    public Boolean isVisible() {
        if (items.size() == 0) {
            return visible;
        } else {
            Boolean itemVisible = false;
            for(String key : items.keySet()) {
                itemVisible = itemVisible | (Boolean) items.get(key);
            }
            // Example: visible true with items {print:false, scan:true} gives true; visible true
            // with every item false gives false.
            return itemVisible ? visible : false;
        }
    }
}
