package com.velralio.smartdeviceconnector.flurry;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to hold information about params used for different event
 * categories in Flurry analytics. Additionally it provides tools for adding
 * params, clearing them and performing tasks like getting number of currently
 * recorded params.
 * 
 */
public class FlurryRegistry {
    // singleton
    private static final FlurryRegistry INSTANCE = new FlurryRegistry();
    /**
     * Holds one store per category; a category with no entry makes every method below a no-op or
     * return empty.
     */
    private Map<EventCategory, FlurryParamStore< ? extends Object>> paramsByCategory = new HashMap<EventCategory, FlurryParamStore< ? extends Object>>();

    private FlurryRegistry() {
        // Categories are filled from the enum switch, so a new EventCategory needs a case here or
        // it gets no store.
        for (EventCategory eventCategory : EventCategory.values()) {
            switch (eventCategory) {
                case APP_STARTUP:
                    paramsByCategory.put(EventCategory.APP_STARTUP, new AppStartupParams());
                    break;
                case ERROR:
                    paramsByCategory.put(EventCategory.ERROR, new ErrorParams());
                    break;
                case JOB:
                    paramsByCategory.put(EventCategory.JOB, new JobStartedParams());
                    break;
                case JOB_PARAMETERS:
                    paramsByCategory.put(EventCategory.JOB_PARAMETERS, new JobParams());
                    break;
                case NETWORK:
                    paramsByCategory.put(EventCategory.NETWORK, new NetworkSwitchParams());
                    break;
                case RSI_EVENT:
                    paramsByCategory.put(EventCategory.RSI_EVENT, new RsiEventParams());
                    break;
                case RSI_PARAMETERS:
                    paramsByCategory.put(EventCategory.RSI_PARAMETERS, new RsiParams());
                    break;
                case REGISTER:
                    paramsByCategory.put(EventCategory.REGISTER, new RegisterStartedParams());
                    break;
                // This category deliberately gets no store, so adding params to it is silently
                // dropped.
                case CHANGE_PDF_RENDERER_QUESTIONNAIRE:
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Get singleton instance of Flurry registry with all params.
     * 
     * @return Param registry.
     */
    static FlurryRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Clears all recorded params for chosen category.
     * 
     * @param eventCategory
     *            category for which params should be removed.
     */
    void clear(EventCategory eventCategory) {
        FlurryParamStore<? extends Object> params = this.paramsByCategory.get(eventCategory);
        if (params == null) {
            return;
        }
        params.clear();
    }

    /**
     * Get all currently recorded parameters in registry.
     * 
     * @param eventCategory
     *            category for which params should be returned.
     * @return Map of param key to its value, or null for an unknown category.
     */
    HashMap<String, ? extends Object> getParams(EventCategory eventCategory) {
        FlurryParamStore<? extends Object> params = this.paramsByCategory.get(eventCategory);
        if (params == null) {
            return null;
        }
        // The cast holds only while each store's get returns a HashMap; the stores return their
        // live map.
        return (HashMap<String, ? extends Object>) params.get();
    }

    /**
     * Adds new key value pair to registry. Null values are ignored.
     * 
     * @param eventCategory
     *            Category to which param will be added.
     * @param key
     *            Key of param.
     * @param value
     *            Value of param.
     */
    void addParam(EventCategory eventCategory, FlurryParamStore.KeyHolder key, FlurryParamStore.ValueHolder value) {
        // Null holders are ignored, but a holder that wraps a null value is still stored.
        if (value == null) {
            return;
        }
        FlurryParamStore<? extends Object> params = this.paramsByCategory.get(eventCategory);
        if (params == null) {
            return;
        }
        params.put(key, value);
    }

    /**
     * Get size of category.
     * 
     * @param eventCategory
     *            size of this category will be returned.
     * @return number of recorded params in this category
     */
    int size(EventCategory eventCategory) {
        FlurryParamStore<? extends Object> params = this.paramsByCategory.get(eventCategory);
        if (params == null) {
            return 0;
        }
        return params.size();
    }

    /**
     * Types of Flurry event categories. Categories contain events with set of
     * parameters assigned to them.
     * 
     */
    public enum EventCategory {
        NETWORK,
        JOB,
        JOB_PARAMETERS,
        ERROR,
        REGISTER,
        CHANGE_PDF_RENDERER_QUESTIONNAIRE,
        RSI_EVENT,
        RSI_PARAMETERS,
        APP_STARTUP
    }
}
