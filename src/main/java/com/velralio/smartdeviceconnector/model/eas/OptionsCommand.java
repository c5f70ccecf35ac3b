/*
 * Sends an OPTIONS request to the bare server URL and collects the protocol versions and command
 * names the server lists in its reply headers. The base handler calls parseResponse only for a 200
 * reply with an XML or WBXML content type.
 */
package com.velralio.smartdeviceconnector.model.eas;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 接続先サーバーが指定したプロトコルバージョンをサポートしているか確認するためのクラス。
 */
public class OptionsCommand extends EasCommand {
    private static final Logger LOG = LoggerFactory.getLogger(OptionsCommand.class);
    private List<String> protocolVersions;
    private List<String> protocolCommands;

    public OptionsCommand(EasAccountInfo account) {
        super(account);
    }

    @Override
    String getCommandName() {
        return null;
    }

    @Override
    String getHttpMethod() {
        return METHOD_OPTIONS;
    }

    @Override
    String getRequestUrl() {
        return getServerUrl();
    }

    @Override
    boolean parseResponse(Map<String, String> headers, InputStream inputStream) {
        // The headers map is a plain HashMap, so this lookup matches the header name only in this
        // exact case.
        String header = headers.get("MS-ASProtocolVersions");
        if (header == null) {
            LOG.error("No protocol versions in Options response.");
            return false;
        }
        // Entries are not trimmed: "2.5, 12.0" gives "2.5" and " 12.0". An empty header yields a
        // single empty entry.
        String[] versions = header.split(",");
        if (versions.length > 0) {
            protocolVersions = Arrays.asList(versions);
        }
        header = headers.get("MS-ASProtocolCommands");
        if (header == null) {
            LOG.error("No protocol commands in Options response.");
            // Versions stored above stay set even though the parse reports failure.
            return false;
        }
        String[] commands = header.split(",");
        if (commands.length > 0) {
            protocolCommands = Arrays.asList(commands);
        }
        return true;
    }

    public List<String> getProtocolCommands() {
        if (protocolCommands == null) {
            // Lists from a parse are fixed-size views over the split array, so adding to them
            // throws. This fallback list is growable.
            protocolCommands = new ArrayList<>();
        }
        return protocolCommands;
    }

    public List<String> getProtocolVersions() {
        if (protocolVersions == null) {
            protocolVersions = new ArrayList<>();
        }
        return protocolVersions;
    }
}
