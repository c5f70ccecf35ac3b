/*
 * Picks the first registered scan controller that reports it can serve a given device IP.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.scan;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtraScanJobControllerRegistry {

    private static final Logger LOGGER = LoggerFactory.getLogger(ExtraScanJobControllerRegistry.class);

    /**
     * Filled once in the constructor with a single ScanJobFactory; the list order is the lookup
     * order.
     */
    private List<ExtraScanJobController> controllers;

    public ExtraScanJobControllerRegistry() {
        controllers = new ArrayList<ExtraScanJobController>();
        controllers.add(new ScanJobFactory());
    }

    @Nullable
    public ExtraScanJobController findAvailableController(@Nonnull String ipAddress) {
        // Stops at the first controller whose isAvailable returns true, and later ones are not
        // asked. Returns null when none accepts, so callers must handle having no controller.
        for (ExtraScanJobController instance : controllers) {
            if (instance.isAvailable(ipAddress)) {
                LOGGER.info("getAvailableInstance : available ExtraScanJobController is found.");
                return instance;
            }
        }
        LOGGER.info("getAvailableInstance : NO available ExtraScanJobController is found.");
        return null;
    }
}
