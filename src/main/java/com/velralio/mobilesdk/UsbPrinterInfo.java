/*
 * Mutable holder for one USB printer's model name, server ports, PDL list and url. The setters
 * store the given references as they are, and toString builds a log-friendly map of whichever
 * fields are set.
 */
package com.velralio.mobilesdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

class UsbPrinterInfo {
    private String modelName;
    private List<Integer> serverPorts;
    private List<PdlType> pdlList;
    private String url;

    String getModelName() {
        return modelName;
    }

    List<Integer> getServerPorts() {
        return serverPorts;
    }

    /**
     * Returns a fresh list on every call, and an empty one when unset, so callers may modify it
     * without changing the stored field.
     */
    List<PdlType> getPdlList() {
        return (this.pdlList == null ?
                new ArrayList<UsbPrinterInfo.PdlType>() :
                new ArrayList<PdlType>(pdlList));
    }

    String getUrl() {
        return url;
    }

    void setModelName(String modelName) {
        this.modelName = modelName;
    }

    void setServerPorts(List<Integer> serverPorts) {
        this.serverPorts = serverPorts;
    }

    /**
     * The list is stored as given, so later changes the caller makes to it show through getPdlList
     * and toString.
     */
    void setPdlList(List<PdlType> pdlList) {
        this.pdlList = pdlList;
    }

    void setUrl(String url) {
        this.url = url;
    }

    @Override
    @Nonnull
    public String toString() {
        // Null fields are left out rather than printed as null, and key order follows HashMap.
        Map<String, Object> values = new HashMap<String, Object>();

        if (this.pdlList != null) {
            values.put("pdllist", this.pdlList.toString());
        }

        if (this.serverPorts != null) {
            values.put("serverportlist", this.serverPorts.toString());
        }

        if (this.modelName != null) {
            values.put("modelname", this.modelName);
        }

        if (this.url != null) {
            // The url is passed through Logger.maskSensitive before it is added.
            values.put("url", Logger.maskSensitive(this.url));
        }

        return values.toString();
    }


    enum PdlType {
        PDF,
        RPCS,
        PCL6,
        RPCSR,
        DDST;

        /**
         * Linear scan over values(): 2 yields PCL6, while a negative value or one of 5 or more
         * yields null, so reordering the constants changes the mapping.
         */
        static PdlType fromOrdinal(long ordinal) {

            for (PdlType val : PdlType.values()) {
                if (val.ordinal() == ordinal) {
                    return val;
                }
            }

            return null;
        }
    }
}
