package com.velralio.smartdeviceconnector.viewmodel.converter;

import com.velralio.smartdeviceconnector.AppResources;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The utility class which provides method to get a string ID from a message of response.
 */
public final class MessageStringMapper {

    /**
     * The logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(MessageStringMapper.class);

    /**
     * the message and string ID mapping table.
     */
    private static final Map<String, Integer> messageToStringIds =
            new HashMap<String, Integer>() {
                {
                    // Keys are message strings from a response; each maps to the string resource
                    // shown for it.
                    put("exclusive_mode",
                            AppResources.StringIds.errorExclusiveMode);
                    put("input_mode_not_network",
                            AppResources.StringIds.errorInputModeNotNetwork);
                    put("unmatched_device_serial",
                            AppResources.StringIds.errorUnmatchedDeviceSerial);
                    put("pjs_unknown",
                            AppResources.StringIds.errorPjsUnknown);
                }
            };

    /**
     * the error state and string ID mapping table.
     */
    private static final Map<String, Integer> errorStateIds =
            new HashMap<String, Integer>() {
                {
                    // Consulted only when the message has no match of its own.
                    put("error.state",
                            AppResources.StringIds.errorState);
                }
            };

    /**
     * Constructor
     */
    private MessageStringMapper() {
        // Do nothing.
    }
    /**
     * @param message message which is contained in response.
     * @param errorState error state which get error code.
     * @return string ID.
     */
    public static int getStringIdFromMessage(String message, String errorState) {
        // Lookup order is message first, then error state, and errorPjsUnknown if neither matches.
        LOGGER.trace("getStringIdFromMessage(String, String) - start"); //$NON-NLS-1$

        int stringId = AppResources.StringIds.errorPjsUnknown;

        // A null message finds no entry in a HashMap, so it falls through to the error state.
        Integer id = messageToStringIds.get(message);

        if (id != null) {
            stringId = id;
        } else {
            id = errorStateIds.get(errorState);
            if (id != null) {
                stringId = id;
            }
        }

        LOGGER.trace("getStringIdFromMessage(String, String) - end"); //$NON-NLS-1$
        return stringId;
    }
}
