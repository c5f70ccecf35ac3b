/*
 * Lets the view models reach setting keys through one class, grouping the constants of nine
 * settings types under ten nested classes. Some of those classes are named after the settings type
 * they alias and some are not. Each field is a static final reference to the settings constant of
 * the same name, stored when its nested class is first initialised, so
 * ViewModelKeys.PrintJobSetting.COPIES and settings.PrintJobSetting.COPIES are the same object.
 * DeviceInfoKey and EventContractKeys both alias settings.DiscoveredDeviceSetting, so their
 * like-named fields also match each other. No state is kept beyond these references, and no call
 * order applies.
 */
package com.velralio.smartdeviceconnector.viewmodel;

/**
 * The setting keys under the names the view models read them by (ViewModelKeys.DeviceInfoKey ...).
 * Each holds the constants of the settings enum that stores the value, so a value set under one
 * name is read under the other.
 */
public final class ViewModelKeys {
    /**
     * Private so the outer class is never instantiated; it only groups the nested holder classes.
     */
    private ViewModelKeys() {
    }

    /** The constants of {@link settings.CacheSetting}. */
    public static final class CacheSetting {
        /**
         * Because this nested class is named CacheSetting, that simple name means it throughout
         * ViewModelKeys, even if settings.CacheSetting were imported. The settings type therefore
         * has to be written with its package on both the field type and the value.
         */
        private CacheSetting() {
        }

        /**
         * Example: ViewModelKeys.CacheSetting.CACHE_AVAILABLE_DATE ==
         * settings.CacheSetting.CACHE_AVAILABLE_DATE is true, since this field stores that very
         * reference.
         */
        public static final settings.CacheSetting CACHE_AVAILABLE_DATE = settings.CacheSetting.CACHE_AVAILABLE_DATE;
    }

    /** The constants of {@link settings.JobMethodSetting}. */
    public static final class DefaultSettingKey {
        /**
         * The class name differs from the type it aliases: its fields are
         * settings.JobMethodSetting constants. Code holding one in a variable must use that type,
         * because DefaultSettingKey has no instances.
         */
        private DefaultSettingKey() {
        }

        public static final settings.JobMethodSetting IS_SET = settings.JobMethodSetting.IS_SET;
        public static final settings.JobMethodSetting MFP_METHOD_TYPE = settings.JobMethodSetting.MFP_METHOD_TYPE;
        public static final settings.JobMethodSetting PJS_METHOD_TYPE = settings.JobMethodSetting.PJS_METHOD_TYPE;
        /**
         * Not to be confused with DeviceTypeKey.MFP, PJS and IWB below; those are
         * settings.ServiceSetting constants, while the method-type keys here belong to
         * settings.JobMethodSetting.
         */
        public static final settings.JobMethodSetting IWB_METHOD_TYPE = settings.JobMethodSetting.IWB_METHOD_TYPE;
    }

    /** The constants of {@link settings.DiscoveredDeviceSetting}. */
    public static final class DeviceInfoKey {
        /**
         * Lists the same settings.DiscoveredDeviceSetting constants as EventContractKeys, field
         * for field. DeviceInfoKey.IP_HOST == EventContractKeys.IP_HOST holds, so a device value
         * stored under one group's key is read back under the other's.
         */
        private DeviceInfoKey() {
        }

        /**
         * Declared as settings.DiscoveredDeviceSetting, unlike the bundle key
         * Keys.BundleKey.IP_HOST (app.event.ExtraKey) and PjsSettingKey.IP_HOST
         * (settings.DeviceConnectionSetting). The shared name does not link the three.
         */
        public static final settings.DiscoveredDeviceSetting IP_HOST = settings.DiscoveredDeviceSetting.IP_HOST;
        public static final settings.DiscoveredDeviceSetting NAME = settings.DiscoveredDeviceSetting.NAME;
        public static final settings.DiscoveredDeviceSetting LOCATION = settings.DiscoveredDeviceSetting.LOCATION;
        public static final settings.DiscoveredDeviceSetting SSL = settings.DiscoveredDeviceSetting.SSL;
        public static final settings.DiscoveredDeviceSetting IS_SELECTED = settings.DiscoveredDeviceSetting.IS_SELECTED;
        public static final settings.DiscoveredDeviceSetting SERVER_NAME = settings.DiscoveredDeviceSetting.SERVER_NAME;
        public static final settings.DiscoveredDeviceSetting SHARE_NAME = settings.DiscoveredDeviceSetting.SHARE_NAME;
        public static final settings.DiscoveredDeviceSetting DOMAIN_NAME = settings.DiscoveredDeviceSetting.DOMAIN_NAME;
        public static final settings.DiscoveredDeviceSetting LOGIN_USER_NAME = settings.DiscoveredDeviceSetting.LOGIN_USER_NAME;
        public static final settings.DiscoveredDeviceSetting LOGIN_PASSWORD = settings.DiscoveredDeviceSetting.LOGIN_PASSWORD;
        public static final settings.DiscoveredDeviceSetting PDL_LIST = settings.DiscoveredDeviceSetting.PDL_LIST;
        public static final settings.DiscoveredDeviceSetting PDF_DIRECT = settings.DiscoveredDeviceSetting.PDF_DIRECT;
        public static final settings.DiscoveredDeviceSetting IS_WIFI_DIRECT = settings.DiscoveredDeviceSetting.IS_WIFI_DIRECT;
        public static final settings.DiscoveredDeviceSetting SSID = settings.DiscoveredDeviceSetting.SSID;
        public static final settings.DiscoveredDeviceSetting SECURITY_TYPE = settings.DiscoveredDeviceSetting.SECURITY_TYPE;
        public static final settings.DiscoveredDeviceSetting WIFI_PASS = settings.DiscoveredDeviceSetting.WIFI_PASS;
        public static final settings.DiscoveredDeviceSetting SERIAL_NUMBER = settings.DiscoveredDeviceSetting.SERIAL_NUMBER;
        /**
         * PjsSettingKey has fields with these two port names, but they read
         * settings.DeviceConnectionSetting. A port saved under one group's key is not found under
         * the other's.
         */
        public static final settings.DiscoveredDeviceSetting HTTP_PORT_NUMBER = settings.DiscoveredDeviceSetting.HTTP_PORT_NUMBER;
        public static final settings.DiscoveredDeviceSetting HTTPS_PORT_NUMBER = settings.DiscoveredDeviceSetting.HTTPS_PORT_NUMBER;
        public static final settings.DiscoveredDeviceSetting USE_IPP = settings.DiscoveredDeviceSetting.USE_IPP;
        public static final settings.DiscoveredDeviceSetting DEVICE_NAME = settings.DiscoveredDeviceSetting.DEVICE_NAME;
        public static final settings.DiscoveredDeviceSetting IPP_SERVER_URL = settings.DiscoveredDeviceSetting.IPP_SERVER_URL;
        /**
         * A constant added to settings.DiscoveredDeviceSetting appears here only once a line is
         * written for it. It must also be added to EventContractKeys if both groups are to keep
         * listing the same set.
         */
        public static final settings.DiscoveredDeviceSetting DEVICE_CAPABILITY = settings.DiscoveredDeviceSetting.DEVICE_CAPABILITY;
    }

    /** The constants of {@link settings.ServiceSetting}. */
    public static final class DeviceTypeKey {
        /**
         * Despite the group's name, its fields are of type settings.ServiceSetting. DeviceTypeKey
         * itself is only a holder and cannot be used as the type of a variable holding these keys.
         */
        private DeviceTypeKey() {
        }

        public static final settings.ServiceSetting IS_AGREEMENTS = settings.ServiceSetting.IS_AGREEMENTS;
        public static final settings.ServiceSetting ALBUM = settings.ServiceSetting.ALBUM;
        public static final settings.ServiceSetting DROPBOX = settings.ServiceSetting.DROPBOX;
        public static final settings.ServiceSetting GOOGLE_DRIVE = settings.ServiceSetting.GOOGLE_DRIVE;
        public static final settings.ServiceSetting LYNX = settings.ServiceSetting.LYNX;
        public static final settings.ServiceSetting BOX = settings.ServiceSetting.BOX;
        public static final settings.ServiceSetting ONE_DRIVE = settings.ServiceSetting.ONE_DRIVE;
        public static final settings.ServiceSetting LOCAL_FOLDER = settings.ServiceSetting.LOCAL_FOLDER;
        public static final settings.ServiceSetting SMART_INTEGRATION = settings.ServiceSetting.SMART_INTEGRATION;
        public static final settings.ServiceSetting CERTIFICATION_NO_IC = settings.ServiceSetting.CERTIFICATION_NO_IC;
        public static final settings.ServiceSetting LOCKED_PRINT = settings.ServiceSetting.LOCKED_PRINT;
        /**
         * MFP, PJS and IWB here are settings.ServiceSetting constants. They are separate from
         * DefaultSettingKey's MFP_METHOD_TYPE, PJS_METHOD_TYPE and IWB_METHOD_TYPE, which are
         * settings.JobMethodSetting keys.
         */
        public static final settings.ServiceSetting MFP = settings.ServiceSetting.MFP;
        public static final settings.ServiceSetting PJS = settings.ServiceSetting.PJS;
        public static final settings.ServiceSetting IWB = settings.ServiceSetting.IWB;
        public static final settings.ServiceSetting DEVICES = settings.ServiceSetting.DEVICES;
        public static final settings.ServiceSetting MAIL = settings.ServiceSetting.MAIL;
    }

    /** The constants of {@link settings.DiscoveredDeviceSetting}. */
    public static final class EventContractKeys {
        /**
         * Holds device setting keys of type settings.DiscoveredDeviceSetting, unlike the
         * EventContract class in this package, whose fields are app.event event names and bundle
         * keys.
         */
        private EventContractKeys() {
        }

        public static final settings.DiscoveredDeviceSetting IP_HOST = settings.DiscoveredDeviceSetting.IP_HOST;
        public static final settings.DiscoveredDeviceSetting NAME = settings.DiscoveredDeviceSetting.NAME;
        public static final settings.DiscoveredDeviceSetting LOCATION = settings.DiscoveredDeviceSetting.LOCATION;
        public static final settings.DiscoveredDeviceSetting SSL = settings.DiscoveredDeviceSetting.SSL;
        public static final settings.DiscoveredDeviceSetting IS_SELECTED = settings.DiscoveredDeviceSetting.IS_SELECTED;
        public static final settings.DiscoveredDeviceSetting SERVER_NAME = settings.DiscoveredDeviceSetting.SERVER_NAME;
        public static final settings.DiscoveredDeviceSetting SHARE_NAME = settings.DiscoveredDeviceSetting.SHARE_NAME;
        public static final settings.DiscoveredDeviceSetting DOMAIN_NAME = settings.DiscoveredDeviceSetting.DOMAIN_NAME;
        public static final settings.DiscoveredDeviceSetting LOGIN_USER_NAME = settings.DiscoveredDeviceSetting.LOGIN_USER_NAME;
        public static final settings.DiscoveredDeviceSetting LOGIN_PASSWORD = settings.DiscoveredDeviceSetting.LOGIN_PASSWORD;
        public static final settings.DiscoveredDeviceSetting PDL_LIST = settings.DiscoveredDeviceSetting.PDL_LIST;
        public static final settings.DiscoveredDeviceSetting PDF_DIRECT = settings.DiscoveredDeviceSetting.PDF_DIRECT;
        public static final settings.DiscoveredDeviceSetting IS_WIFI_DIRECT = settings.DiscoveredDeviceSetting.IS_WIFI_DIRECT;
        public static final settings.DiscoveredDeviceSetting SSID = settings.DiscoveredDeviceSetting.SSID;
        public static final settings.DiscoveredDeviceSetting SECURITY_TYPE = settings.DiscoveredDeviceSetting.SECURITY_TYPE;
        public static final settings.DiscoveredDeviceSetting WIFI_PASS = settings.DiscoveredDeviceSetting.WIFI_PASS;
        public static final settings.DiscoveredDeviceSetting SERIAL_NUMBER = settings.DiscoveredDeviceSetting.SERIAL_NUMBER;
        public static final settings.DiscoveredDeviceSetting HTTP_PORT_NUMBER = settings.DiscoveredDeviceSetting.HTTP_PORT_NUMBER;
        public static final settings.DiscoveredDeviceSetting HTTPS_PORT_NUMBER = settings.DiscoveredDeviceSetting.HTTPS_PORT_NUMBER;
        public static final settings.DiscoveredDeviceSetting USE_IPP = settings.DiscoveredDeviceSetting.USE_IPP;
        public static final settings.DiscoveredDeviceSetting DEVICE_NAME = settings.DiscoveredDeviceSetting.DEVICE_NAME;
        public static final settings.DiscoveredDeviceSetting IPP_SERVER_URL = settings.DiscoveredDeviceSetting.IPP_SERVER_URL;
        /**
         * This list mirrors DeviceInfoKey in the same order. Nothing in the code ties the two
         * lists, so they stay in step only when a change to one is made to the other as well.
         */
        public static final settings.DiscoveredDeviceSetting DEVICE_CAPABILITY = settings.DiscoveredDeviceSetting.DEVICE_CAPABILITY;
    }

    /** The constants of {@link settings.PcVersionSetting}. */
    public static final class PcVersionSetting {
        /**
         * Named like settings.PcVersionSetting, so inside ViewModelKeys the simple name means this
         * holder. The settings type is therefore spelled out with its package.
         */
        private PcVersionSetting() {
        }

        public static final settings.PcVersionSetting IS_SHOW_PC_VERSION = settings.PcVersionSetting.IS_SHOW_PC_VERSION;
    }

    /** The constants of {@link settings.DeviceConnectionSetting}. */
    public static final class PjsSettingKey {
        /**
         * Holds settings.DeviceConnectionSetting keys. METHOD_TYPE and ID exist here but not in
         * DeviceInfoKey, while IP_HOST, NAME, LOCATION, SSL and the two port keys have like-named
         * counterparts there of the other type.
         */
        private PjsSettingKey() {
        }

        public static final settings.DeviceConnectionSetting METHOD_TYPE = settings.DeviceConnectionSetting.METHOD_TYPE;
        public static final settings.DeviceConnectionSetting IP_HOST = settings.DeviceConnectionSetting.IP_HOST;
        public static final settings.DeviceConnectionSetting NAME = settings.DeviceConnectionSetting.NAME;
        public static final settings.DeviceConnectionSetting LOCATION = settings.DeviceConnectionSetting.LOCATION;
        public static final settings.DeviceConnectionSetting SSL = settings.DeviceConnectionSetting.SSL;
        public static final settings.DeviceConnectionSetting ID = settings.DeviceConnectionSetting.ID;
        public static final settings.DeviceConnectionSetting HTTP_PORT_NUMBER = settings.DeviceConnectionSetting.HTTP_PORT_NUMBER;
        public static final settings.DeviceConnectionSetting HTTPS_PORT_NUMBER = settings.DeviceConnectionSetting.HTTPS_PORT_NUMBER;
    }

    /** The constants of {@link settings.PrintJobSetting}. */
    public static final class PrintJobSetting {
        /**
         * Named like settings.PrintJobSetting; the full package name on every field keeps each
         * initializer reading the settings constant rather than this holder's own field.
         */
        private PrintJobSetting() {
        }

        public static final settings.PrintJobSetting COPIES = settings.PrintJobSetting.COPIES;
        /**
         * COLOR, ORIENTATION and DUPLEX in this group share their names with ScanJobSetting fields
         * but are settings.PrintJobSetting constants. A print key cannot be passed where a scan
         * setting key's type is required.
         */
        public static final settings.PrintJobSetting COLOR = settings.PrintJobSetting.COLOR;
        public static final settings.PrintJobSetting PAPERSIZE = settings.PrintJobSetting.PAPERSIZE;
        public static final settings.PrintJobSetting ORIENTATION = settings.PrintJobSetting.ORIENTATION;
        public static final settings.PrintJobSetting DUPLEX = settings.PrintJobSetting.DUPLEX;
        public static final settings.PrintJobSetting PAPERTRAY = settings.PrintJobSetting.PAPERTRAY;
        public static final settings.PrintJobSetting STAPLE = settings.PrintJobSetting.STAPLE;
        public static final settings.PrintJobSetting JOBTYPE = settings.PrintJobSetting.JOBTYPE;
        public static final settings.PrintJobSetting JOBUSERNAME = settings.PrintJobSetting.JOBUSERNAME;
        public static final settings.PrintJobSetting JOBPASSWORD = settings.PrintJobSetting.JOBPASSWORD;
        public static final settings.PrintJobSetting COMBINE = settings.PrintJobSetting.COMBINE;
        public static final settings.PrintJobSetting COMBINE_IMAGE = settings.PrintJobSetting.COMBINE_IMAGE;
        public static final settings.PrintJobSetting PRINTQUALITY = settings.PrintJobSetting.PRINTQUALITY;
        public static final settings.PrintJobSetting FONT_SIZE = settings.PrintJobSetting.FONT_SIZE;
        public static final settings.PrintJobSetting TIME_STAMP = settings.PrintJobSetting.TIME_STAMP;
        public static final settings.PrintJobSetting PAGESTART = settings.PrintJobSetting.PAGESTART;
        public static final settings.PrintJobSetting PAGEEND = settings.PrintJobSetting.PAGEEND;
        public static final settings.PrintJobSetting PAGENUM = settings.PrintJobSetting.PAGENUM;
        /**
         * A print setting added to settings.PrintJobSetting is reachable here only after a line
         * for it is added. A line that names a constant the settings type lacks fails to compile.
         */
        public static final settings.PrintJobSetting FILE_TYPE = settings.PrintJobSetting.FILE_TYPE;
    }

    /** The constants of {@link settings.ScanJobSetting}. */
    public static final class ScanJobSetting {
        /**
         * Named like settings.ScanJobSetting, so the settings type is written with its package
         * throughout. Without that, each field would name this holder's own field.
         */
        private ScanJobSetting() {
        }

        public static final settings.ScanJobSetting ADDRESS = settings.ScanJobSetting.ADDRESS;
        public static final settings.ScanJobSetting ADDRESS_NAME = settings.ScanJobSetting.ADDRESS_NAME;
        /**
         * STORAGE_TYPE and FOLDER_ID here are settings.ScanJobSetting keys. The bundle keys of the
         * same names in Keys.BundleKey are app.event.ExtraKey constants.
         */
        public static final settings.ScanJobSetting STORAGE_TYPE = settings.ScanJobSetting.STORAGE_TYPE;
        public static final settings.ScanJobSetting FOLDER_ID = settings.ScanJobSetting.FOLDER_ID;
        public static final settings.ScanJobSetting FOLDER_NAME = settings.ScanJobSetting.FOLDER_NAME;
        public static final settings.ScanJobSetting COLOR = settings.ScanJobSetting.COLOR;
        public static final settings.ScanJobSetting DUPLEX = settings.ScanJobSetting.DUPLEX;
        public static final settings.ScanJobSetting FORMAT = settings.ScanJobSetting.FORMAT;
        public static final settings.ScanJobSetting SCAN_SIZE = settings.ScanJobSetting.SCAN_SIZE;
        public static final settings.ScanJobSetting ORIENTATION = settings.ScanJobSetting.ORIENTATION;
        public static final settings.ScanJobSetting RESOLUTION = settings.ScanJobSetting.RESOLUTION;
        public static final settings.ScanJobSetting FILE_NAME = settings.ScanJobSetting.FILE_NAME;
        public static final settings.ScanJobSetting DESTINATION = settings.ScanJobSetting.DESTINATION;
    }

    /** The constants of {@link settings.WidiNetworkSetting}. */
    public static final class WidiNetworkSetting {
        /**
         * Named like settings.WidiNetworkSetting, so the field types and values need the package
         * prefix to reach the settings constants.
         */
        private WidiNetworkSetting() {
        }

        public static final settings.WidiNetworkSetting NETWORK_PASSWORD = settings.WidiNetworkSetting.NETWORK_PASSWORD;
        public static final settings.WidiNetworkSetting OFFICE_IP = settings.WidiNetworkSetting.OFFICE_IP;
        public static final settings.WidiNetworkSetting WIDI_ENABLED = settings.WidiNetworkSetting.WIDI_ENABLED;
        public static final settings.WidiNetworkSetting WIDI_SSID = settings.WidiNetworkSetting.WIDI_SSID;
        public static final settings.WidiNetworkSetting WIDI_SECURITY = settings.WidiNetworkSetting.WIDI_SECURITY;
        /**
         * Like every field in this class, this one is final and holds the reference read when its
         * holder was initialised. Renaming the settings constant it reads breaks the build here
         * rather than failing at run time.
         */
        public static final settings.WidiNetworkSetting WIDI_PASSWORD = settings.WidiNetworkSetting.WIDI_PASSWORD;
    }
}
