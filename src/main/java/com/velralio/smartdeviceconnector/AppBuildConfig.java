/*
 * Fixed build metadata for a non-debug release. As compile-time constants these values are inlined
 * into callers, which must be recompiled to see a change.
 */
package com.velralio.smartdeviceconnector;

public final class AppBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.velralio.smartdeviceconnector";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "exp";
    public static final int VERSION_CODE = 940;
    public static final String VERSION_NAME = "3.16.18";
}
