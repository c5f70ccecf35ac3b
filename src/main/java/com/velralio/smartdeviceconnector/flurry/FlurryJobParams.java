/*
 * Records analytics parameters through FlurryLogger: how a job was started (connection method,
 * flow, source, file extension, mail account kind, network change, startup type), device
 * registration targets, and batches of print settings. Each setter turns an app-level item, enum
 * or stored setting into a JobStartedOption, RegisterOption, NetworkSwitchOption or parameter
 * value and logs it under a FlurryRegistry category. The JOB_PARAMETERS and RSI_PARAMETERS
 * categories are shared counters: once FLUSH_THRESHOLD events have accumulated, the pending batch
 * is reported. Settings are read freshly from SettingFactory on each call rather than cached here.
 */
package com.velralio.smartdeviceconnector.flurry;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams.JobStartedKey;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams.JobStartedOption;
import com.velralio.smartdeviceconnector.flurry.JobStartedParams.JobStartedPlainValue;
import com.velralio.smartdeviceconnector.flurry.NetworkSwitchParams.NetworkSwitchOption;
import com.velralio.smartdeviceconnector.flurry.RegisterStartedParams.RegisterKey;
import com.velralio.smartdeviceconnector.flurry.RegisterStartedParams.RegisterOption;
import com.velralio.smartdeviceconnector.flurry.RsiEventParams.RsiEventOption;
import com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource.SourceType;
import com.velralio.smartdeviceconnector.model.mail.MailAccount;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper.FileType;
import com.velralio.smartdeviceconnector.viewmodel.item.CaptureMode;
import com.velralio.smartdeviceconnector.viewmodel.item.FileDestinationItem;
import com.velralio.smartdeviceconnector.viewmodel.item.InfoItem;
import com.velralio.smartdeviceconnector.viewmodel.item.MainMenuItem;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem;
import com.velralio.smartdeviceconnector.viewmodel.item.ResourceItem;
import com.velralio.smartdeviceconnector.viewmodel.item.SearchMethod;
import com.velralio.smartdeviceconnector.viewmodel.item.ServiceMenuItem;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.AppFlagSetting;
import settings.DeviceConnectionSetting;
import settings.DeviceId;
import settings.PrintJobSetting;
import settings.PrintSetting;

/**
 * <p>
 * Flurry用のJOB情報をイベントに設定するためのクラス。<br>
 */
public class FlurryJobParams {

    /**
     * Loggerです。
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(FlurryJobParams.class);

    /**
     * コンストラクタ<br>
     * インスタンスを生成しないので、privateにします。
     */
    private FlurryJobParams() {
    }

    /**
     * Maps a mail server host name to the account kind logged by setJobMailAccountType, with IMAP
     * and POP hosts of one provider sharing a single option; it is filled once by an anonymous
     * HashMap subclass initializer, and a host not listed here yields null from get.
     */
    private static final Map<String, JobStartedOption> MAIL_HOST_ACCOUNT_TYPES =
            new HashMap<String, JobStartedOption>() {
                {
                    JobStartedOption gmail = JobStartedOption.MAIL_ACCOUNT_GMAIL;
                    put("imap.gmail.com", gmail);
                    put("pop.gmail.com", gmail);
                    put("outlook.office365.com", JobStartedOption.MAIL_ACCOUNT_EXCHANGE);
                    JobStartedOption yahoo = JobStartedOption.MAIL_ACCOUNT_YAHOO;
                    put("imap.mail.yahoo.co.jp", yahoo);
                    put("pop.mail.yahoo.co.jp", yahoo);
                    put("imap.mail.yahoo.com", yahoo);
                    put("pop.mail.yahoo.com", yahoo);
                }
            };

    /**
     * Number of pending events in a parameter category at which setJobParameters or setRsiParams
     * reports the batch; for example, the call that brings JOB_PARAMETERS to 10 events triggers
     * reportEvent.
     */
    private static final int FLUSH_THRESHOLD = 10;


    /**
     * パスから拡張子を取得します。
     *
     * @param path ファイルパス
     * @return 拡張子（無い場合は空文字）
     */
    private static String getExtension(String path) {
        LOGGER.trace("getExtension(String) - start");

        // Null and empty paths both return an empty extension without searching for a dot.
        if (TextUtils.isEmpty(path)) {
            LOGGER.trace("getExtension(String) - end");
            return "";
        }

        // Uses the last dot so that "a.tar.gz" yields "gz".
        int dot = path.lastIndexOf(".");

        // 区切り文字より前にあるドットは拡張子とみなさない
        if (path.lastIndexOf(File.separator) > dot) {
            // For "/data/my.dir/file" the dot at index 12 lies before the last separator at 19, so
            // the dot belongs to a directory name and no extension is returned.
            dot = -1;
        }

        String ext = "";
        LOGGER.trace("getExtension(String) - end");
        if (dot != -1) {
            // Takes everything after the dot, so "file." yields an empty string and "doc.PDF"
            // keeps its case as "PDF".
            ext = path.substring(dot + 1);
        }
        return ext;
    }

    /**
     * アプリ固有のUUIDを取得します。<br>
     * UUIDがまだ存在していない場合は、新しいUUIDを生成します。
     * @return アプリ固有のUUID
     */
    public static String getDeviceUuid() {
        // Reads the stored UUID from the UUID setting store; the generated value is written back
        // there so later calls return the same string.
        final String key = DeviceId.DEVICE_UUID.getKey();
        SettingInterface deviceIdSetting = SettingFactory.createSetting(SettingType.UUID, null);
        String uuid = (String) deviceIdSetting.getValue(key);

        // UUIDが発行されていなければ、新たにUUIDを発行する
        if (TextUtils.isEmpty(uuid)) {
            // Only runs when nothing, or an empty string, is stored yet.
            uuid = UUID.randomUUID().toString();
            // 発行したIDを保存する
            deviceIdSetting.setValue(key, uuid);
        }
        return uuid;
    }

    /**
     * 端末のファイルタイプを使って拡張子を補正します。
     *
     * @param filePath ファイルパス
     * @return 補正後拡張子
     */
    private static String resolveFileExtension(String filePath) {
        String extension = getExtension(filePath);
        FileType deviceType = MyApplication.getInstance().getDeviceType();
        // Only a "pdf" extension is rewritten, and only when the application's device type is DOC,
        // PPT or XLS; for example "report.pdf" with device type XLS is logged as "xls", while
        // "report.png" stays "png" whatever the device type.
        if (extension.equals("pdf")) {
            switch (deviceType) {
                case DOC:
                    extension = "doc";
                    break;
                case PPT:
                    extension = "ppt";
                    break;
                case XLS:
                    extension = "xls";
                    break;
                default:
                    break;
            }
        }
        return extension;
    }

    /**
     * 無線LANが有効かどうかを判定します。
     * @return boolean 有効な場合は真、無効な場合は偽
     */
    public static boolean isWifiEnabled() {
        LOGGER.trace("isWifiEnable() - start");

        boolean isEnableWifi = false;
        // Returns false when the system service lookup yields no WifiManager, so a missing service
        // reads as Wi-Fi off.
        WifiManager wifimanager = (WifiManager) MyApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);

        if (wifimanager != null) {
            isEnableWifi = wifimanager.isWifiEnabled();
        }
        LOGGER.trace("isWifiEnable() - end");
        return isEnableWifi;
    }

    /**
     *
     * @param method
     *            デバイス接続方法
     * @param categroy
     *            処理名
     */
    public static void setJobBaseParams(SettingType method, JobStartedOption categroy) {
        LOGGER.trace("setJobBaseParams(Job.Value) - start");

        // A null method skips the METHOD event entirely, but the JOB category is still logged
        // below.
        if (method != null) {
            // The connection method is read from the setting store named by the method argument,
            // under the METHOD_TYPE key, and compared against the attribute values in order.
            Object methodType = SettingFactory.createSetting(method,
                    null).getValue(
                    DeviceConnectionSetting.METHOD_TYPE.getKey());
            JobStartedOption value = null;
            if (JobMethodAttribute.QR.getValue().equals(methodType)) {
                value = JobStartedOption.METHOD_QR;
            } else if (JobMethodAttribute.NFC.getValue().equals(methodType)) {
                value = JobStartedOption.METHOD_NFC;
            } else if (JobMethodAttribute.DEVICE.getValue().equals(methodType)) {
                value = JobStartedOption.METHOD_DEVICE;
            } else if (JobMethodAttribute.BLE.getValue().equals(methodType)) {
                value = JobStartedOption.METHOD_BLE;
            } else if (JobMethodAttribute.INPUT_DEVICE_CODE.getValue().equals(methodType)) {
                value = JobStartedOption.METHOD_INPUT_DEVICE_CODE;
            }
            // When the stored method matches none of the five attributes, value stays null and is
            // still logged under METHOD.
            FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.METHOD, value);
        }

        // Always logged, even when method is null.
        FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.JOB, categroy);

        LOGGER.trace("setJobBaseParams(Job.Value) - end");
    }

    /**
     * ジョブフローを設定します。
     *
     * @param type
     *            処理開始時のタイプ
     */
    public static void setJobFlowParam(ResourceItem type) {
        LOGGER.trace("setJobFlowParam(ItemInterface) - start");

        if (type == null) {
            LOGGER.trace("setJobFlowParam(ItemInterface) - end");
            return;
        }

        // Dispatches on the concrete item type; an item of any other ResourceItem type logs no
        // flow.
        if (type instanceof ServiceMenuItem) {
            setJobMfpFlowParam((ServiceMenuItem) type);
        } else if (type instanceof InfoItem) {
            setJobPjsFlowParam((InfoItem) type);
        } else if (type instanceof NavigationMenuItem) {
            setJobHomeFlowParam((NavigationMenuItem) type);
        } else if (type instanceof CaptureMode) {
            setJobIwbFlowParam((CaptureMode) type);
        }

        LOGGER.trace("setJobFlowParam(ItemInterface) - end");
    }

    /**
     * ジョブフローを設定します。
     *
     * @param type
     *            ホーム処理開始時のタイプ
     */
    private static void setJobHomeFlowParam(NavigationMenuItem type) {
        LOGGER.trace("setJobHomeFlowParam(HomeMenuItem) - start");

        // Only these seven navigation entries, all file or mail sources, log FLOW_CONTENT_FIRST;
        // every other navigation item logs nothing.
        if ((type == NavigationMenuItem.FILES_LYNX || type == NavigationMenuItem.FILES_GOOGLEDRIVE
                || type == NavigationMenuItem.FILES_DROPBOX || type == NavigationMenuItem.FILES_LOCAL
                || type == NavigationMenuItem.FILES_ALUBM || type == NavigationMenuItem.FILES_BOX
                || type == NavigationMenuItem.MAIL)) {
            FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.FLOW, JobStartedOption.FLOW_CONTENT_FIRST);
        }

        LOGGER.trace("setJobHomeFlowParam(HomeMenuItem) - end");
    }


    /**
     * ジョブフローを設定します。
     *
     * @param type
     *            IWB設定処理開始時のタイプ
     */
    private static void setJobIwbFlowParam(CaptureMode type) {
        LOGGER.trace("setJobIWBFlowParam(MenuIwbItem) - start");

        // Every capture mode counts as device-first, so the argument's value is not inspected.
        FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.FLOW, JobStartedOption.FLOW_DEVICE_FIRST);

        LOGGER.trace("setJobIWBFlowParam(MenuIwbItem) - end");
    }

    /**
     * ジョブフローを設定します。
     *
     * @param type
     *            MFP設定処理開始時のタイプ
     */
    private static void setJobMfpFlowParam(ServiceMenuItem type) {
        LOGGER.trace("setJobFlowParam(MenuMfpItem) - start");

        // Authentication, device information and print server setup are not job starts, so they
        // log no flow; every other service item logs FLOW_DEVICE_FIRST.
        if (type == ServiceMenuItem.AUTH || type == ServiceMenuItem.DEVICE_INFO
                || type == ServiceMenuItem.SETTING_PRINT_SERVER) {
            LOGGER.trace("setJobFlowParam(MenuMfpItem) - end");
            return;
        }

        FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.FLOW, JobStartedOption.FLOW_DEVICE_FIRST);

        LOGGER.trace("setJobFlowParam(FileType) - end");
    }

    /**
     * メールアカウント種類を設定します。
     * @param account メールアカウントのタイプ
     */
    public static void setJobMailAccountType(MailAccount account) {
        JobStartedOption mailAccountType;
        // Exchange ActiveSync accounts are classified by protocol alone; every other protocol is
        // classified by looking up a host string in MAIL_HOST_ACCOUNT_TYPES.
        switch (account.getProtocol()) {
            case EAS:
                mailAccountType = JobStartedOption.MAIL_ACCOUNT_EXCHANGE_ACTIVE_SYNC;
                break;
            default:
                final String host = account.getPassword();
                // An unknown host gives null from the map, which is replaced by
                // MAIL_ACCOUNT_OTHER, so a mail account type is always logged.
                mailAccountType = MAIL_HOST_ACCOUNT_TYPES.get(host);
                if (mailAccountType == null) {
                    mailAccountType = JobStartedOption.MAIL_ACCOUNT_OTHER;
                }
        }
        FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.MAIL_ACCOUNT_TYPE, mailAccountType);
    }

    /**
     *
     * @param pattern ネットワークの状態遷移パターン
     */
    public static void setJobNetworkParams(NetworkSwitchOption pattern) {
        LOGGER.trace("setJobNetworkParams(Network.Value) - start");

        // A null pattern returns before anything is logged.
        if (pattern == null) {
            LOGGER.trace("setJobNetworkParams(Network.Value) - end : Pattern is null.");
            return;
        }

        // Each of the five handled patterns logs a NETWORK_FROM and NETWORK_TO pair, e.g.
        // PATTERN_WIFI_ON_TO_GUEST logs WIFI_ON then GUEST; any other pattern logs neither.
        switch (pattern) {
            case PATTERN_WIFI_OFF_TO_CORPORATE:
                FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.NETWORK_FROM, JobStartedOption.NETWORK_WIFI_OFF);
                FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.NETWORK_TO, JobStartedOption.NETWORK_CORPORATE);
                break;
            case PATTERN_WIFI_OFF_TO_GUEST:
                FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.NETWORK_FROM, JobStartedOption.NETWORK_WIFI_OFF);
                FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.NETWORK_TO, JobStartedOption.NETWORK_GUEST);
                break;
            case PATTERN_WIFI_ON_TO_CORPORATE:
                FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.NETWORK_FROM, JobStartedOption.NETWORK_WIFI_ON);
                FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.NETWORK_TO, JobStartedOption.NETWORK_CORPORATE);
                break;
            case PATTERN_WIFI_ON_TO_GUEST:
                FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.NETWORK_FROM, JobStartedOption.NETWORK_WIFI_ON);
                FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.NETWORK_TO, JobStartedOption.NETWORK_GUEST);
                break;
            case PATTERN_WIFI_OFF_TO_WIFI_OFF:
                FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.NETWORK_FROM, JobStartedOption.NETWORK_WIFI_OFF);
                FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.NETWORK_TO, JobStartedOption.NETWORK_WIFI_OFF);
                break;
            default:
                break;
        }

        LOGGER.trace("setJobNetworkParams(Network.Value) - end");
    }

    /**
     * JOB flowを設定します。
     * @param type PJSの情報アイテム
     */
    private static void setJobPjsFlowParam(InfoItem type) {
        LOGGER.trace("setJobPJSFlowParam(MenuPjsItem) - start");

        // The device information item is not a job, so it returns without logging a flow; every
        // other InfoItem counts as device-first.
        if (type == InfoItem.DEVICE_INFO) {
            LOGGER.trace("setJobFlowParam(MenuPjsItem) - end");
            return;
        }

        FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.FLOW, JobStartedOption.FLOW_DEVICE_FIRST);

        LOGGER.trace("setJobFlowParam(MenuPjsItem) - end");
    }

    /**
     * 任意のFlurryイベントオプションに設定情報を登録します。
     *
     * @param flurryEventOption 登録対象イベントオプション
     * @param settingKey 設定のキー
     * @param settingValue 設定の値
     */
    public static void setJobParameters(
            @Nonnull JobStartedOption flurryEventOption,
            @Nonnull String settingKey,
            @Nonnull Object settingValue) {
        LOGGER.trace("setJobParameters() - start");

        // valueを取得
        JobParams.JobParamValue value;
        // Lookup order matters: a key with a default value holder takes the raw value as text, and
        // only keys without one are translated through the value map keyed by settingValue itself.
        if(FlurryAttributeMapping.jobDefaultValues.get(flurryEventOption).containsKey(settingKey)) {
            // デフォルト値がある場合はデフォルト値に格納指定のpropertyの値を格納
            value = FlurryAttributeMapping.jobDefaultValues.get(flurryEventOption).get(settingKey);
            // The holder object stored in jobDefaultValues is updated in place rather than copied,
            // so the mapping entry keeps the last value set for this key.
            value.setValue(settingValue.toString());

        } else if(FlurryAttributeMapping.jobValueMaps.get(flurryEventOption).containsKey(settingKey)) {
            // Mapから取得
            value = FlurryAttributeMapping.jobValueMaps.get(flurryEventOption).get(settingKey).get(settingValue);

        } else {
            // Keys found in neither table are not analytics parameters and are dropped.
            LOGGER.trace("setJobParameters() - nothing");
            return;
        }

        // パラメータ名を取得
        if (!FlurryAttributeMapping.jobParameterNames.get(flurryEventOption).containsKey(settingKey)) {
            // Even with a resolved value, a key without a parameter name in jobParameterNames is
            // not logged.
            LOGGER.trace("setJobParameters() - FluuryKey nothing");
            return;
        }
        FlurryRegistry.EventCategory category = FlurryRegistry.EventCategory.JOB_PARAMETERS;
        // If the value map had no entry for settingValue, value is null here and is still passed
        // to the logger.
        FlurryLogger.logEvent(category, FlurryAttributeMapping.jobParameterNames.get(flurryEventOption).get(settingKey), value);
        // The count is checked after logging, so the event that reaches the threshold is part of
        // the reported batch.
        if (FLUSH_THRESHOLD <= FlurryLogger.getEventCount(category)) {
            FlurryLogger.reportEvent(FlurryLogger.FlurryEventType.JOB_PARAMETERS);
        }

        LOGGER.trace("setJobParameters() - end");
    }

    /**
     * Jobのsourceを設定します。
     *
     * @param type Jobのタイプ
     */
    public static void setJobSourceParam(ResourceItem type) {
        LOGGER.trace("setJobSourceParam(ItemInterface) - start");

        if (type == null) {
            LOGGER.trace("setJobSourceParam(ItemInterface) - end : Type is null.");
            return;
        }


        if (type instanceof MainMenuItem) {
            switch ((MainMenuItem) type) {
                case FILES_DROPBOX:
                    FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.SOURCE, JobStartedOption.SOURCE_DROPBOX);
                    break;
                case FILES_LYNX:
                    FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.SOURCE, JobStartedOption.SOURCE_LYNX);
                    break;
                case FILES_ALUBM:
                    FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.SOURCE, JobStartedOption.SOURCE_ALBUM);
                    break;
                case FILES_GOOGLEDRIVE:
                    FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.SOURCE, JobStartedOption.SOURCE_GOOGLEDRIVE);
                    break;
                case FILES_BOX:
                    FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.SOURCE, JobStartedOption.SOURCE_BOX);
                    break;
                case MAIL:
                    FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.SOURCE, JobStartedOption.SOURCE_MAIL);
                    break;
                case CLIPBOARD:
                    FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.SOURCE, JobStartedOption.SOURCE_CLIPBOARD);
                    break;
                default:
                    break;
            }
        } else if (type instanceof FileDestinationItem) {
            switch ((FileDestinationItem) type) {
                case FILES_APP_FOLDER:
                    FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.SOURCE, JobStartedOption.SOURCE_APP_FOLDER);
                    break;
                case FILES_DEVICE_FOLDER:
                case FILES_DEVICE_FOLDER_SINGLE:
                case FILES_DEVICE_FOLDER_MULTI:
                    FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.SOURCE, JobStartedOption.SOURCE_LOCAL_FOLDER);
                    break;
                default:
                    break;
            }
        }

        LOGGER.trace("setJobSourceParam(ItemInterface) - end");
    }



    /**
     * Jobのsourceを設定します。
     *
     * @param type
     *            Jobのタイプ
     */
    public static void setJobSourceType(String type) {
        String extension = resolveFileExtension(type);
        JobStartedPlainValue value = new JobStartedPlainValue(extension);
        FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedParams.JobStartedKey.SOURCE_TYPE, value);
    }

    /**
     * ネットワークの状態変化パラメタを設定します。
     *
     *
     * @param isWifiEnabled
     *            wi-fiのON/OFF状態
     * @param isMobileNetworkInUse
     *            モバイルネットワークのON/OFF<br>
     */
    public static void setNetworkParams(boolean isWifiEnabled, boolean isMobileNetworkInUse) {
        LOGGER.trace("setNetworkParams(Network.Value, boolean, boolean) - start");
        NetworkSwitchOption value;

        if (isWifiEnabled) {
            if (isMobileNetworkInUse) {
                value = NetworkSwitchOption.CONFIG_GUEST_ON_MOBILE_NETWORK_ON;
            } else {
                value = NetworkSwitchOption.CONFIG_GUEST_ON_MOBILE_NETWORK_OFF;
            }
        } else {
            if (isMobileNetworkInUse) {
                value = NetworkSwitchOption.CONFIG_GUEST_OFF_MOBILE_NETWORK_ON;
            } else {
                value = NetworkSwitchOption.CONFIG_GUEST_OFF_MOBILE_NETWORK_OFF;
            }
        }

        FlurryLogger.logEvent(FlurryRegistry.EventCategory.NETWORK, NetworkSwitchParams.NetworkSwitchKey.CONFIG, value);
        LOGGER.trace("setNetworkParams(Network.Value, boolean, boolean) - end");
    }

    /**
     * CS Printで使用したパラメータのみを登録します。
     * @param sourceType Flurryに送信するソース種別
     */
    public static void setJobPrintParams(@Nonnull SourceType sourceType) {

        // Every PrintJobSetting key is visited; a key absent from supportedTypesByParameter
        // applies to all source types, while a listed key is sent only when sourceType is in its
        // set.
        SettingInterface settings = SettingFactory.createSetting(SettingType.PRINT, null);
        int jobIndex = 1;
        for (PrintJobSetting setting : PrintJobSetting.values()) {
            String settingKey = setting.getKey();
            if (!FlurryAttributeMapping.supportedTypesByParameter.containsKey(settingKey) ||
                    FlurryAttributeMapping.supportedTypesByParameter.get(settingKey).contains(sourceType)) {
                // When the JOB_PARAMETERS count is zero, a JOB_PRINT header is logged before the
                // first parameter, tagged with jobIndex; jobIndex starts at 1 on every call and
                // goes up by one after each header written in the same call.
                if (FlurryLogger.getEventCount(FlurryRegistry.EventCategory.JOB_PARAMETERS) == 0) {
                    JobParams.JobParamKey.JOB.setJobIndex(jobIndex);
                    FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB_PARAMETERS, JobParams.JobParamKey.JOB, JobParams.JobParamValue.JOB_PRINT);
                    jobIndex++;
                }
                Object settingValue = settings.getValue(settingKey);
                // The value is passed as read. Whether it is logged depends on the mapping tables
                // checked in setJobParameters.
                setJobParameters(JobStartedOption.JOB_PRINTER, settingKey, settingValue);
            }

        }
    }

    /**
     * 任意のFlurryイベントオプションに設定情報を登録します。
     *
     * @param rsiParamOption 登録先RSIパラメーターイベントオプション
     * @param settingKey 設定のキー
     * @param settingValue 設定の値
     */
    public static void setRsiParams(@Nonnull RsiEventOption rsiParamOption, @Nonnull String settingKey, @Nonnull Object settingValue) {
        // valueを取得
        RsiParams.RsiParamValue value;
        // This follows the same lookup order as setJobParameters: a default value is tried first,
        // then the value map, and a parameter name is required before anything is logged.
        if (FlurryAttributeMapping.lfPrintJobValues.get(rsiParamOption).containsKey(settingKey)) {
            // The holder from lfPrintJobValues is shared and mutated in place, as in
            // setJobParameters.
            value = FlurryAttributeMapping.lfPrintJobValues.get(rsiParamOption).get(settingKey);
            value.setValue(settingValue.toString());

        } else if (FlurryAttributeMapping.lfPrintJobValueMaps.get(rsiParamOption).containsKey(settingKey)) {
            // Mapから取得
            value = FlurryAttributeMapping.lfPrintJobValueMaps.get(rsiParamOption).get(settingKey).get(settingValue);

        } else {
            // A key in neither RSI table is not reported.
            return;
        }

        // パラメータ名を取得
        if (!FlurryAttributeMapping.lfPrintJobParameterNames.get(rsiParamOption).containsKey(settingKey)) {
            // A value without a matching RSI parameter name is dropped before logging.
            return;
        }
        FlurryRegistry.EventCategory category = FlurryRegistry.EventCategory.RSI_PARAMETERS;
        FlurryLogger.logEvent(category,
                FlurryAttributeMapping.lfPrintJobParameterNames.get(rsiParamOption).get(settingKey),
                value);
        // Uses the same FLUSH_THRESHOLD as job parameters, but counts and reports the
        // RSI_PARAMETERS category separately.
        if (FLUSH_THRESHOLD <= FlurryLogger.getEventCount(category)) {
            FlurryLogger.reportEvent(FlurryLogger.FlurryEventType.RSI_PARAMETERS);
        }
    }


    /**
     * CS RSIで使用するパラメータを登録します
     *
     * @param rsiParamOption 登録先RSIパラメーターイベントオプション
     * @param settingValue Flurryに送信するソース種別
     */
    public static void setLfPrintParams(@Nonnull RsiEventOption rsiParamOption, @Nonnull SourceType settingValue) {

        // Every PrintSetting value from the LF_PRINT store goes through setRsiParams, which
        // decides per key whether it is logged and may report a batch partway through this loop.
        SettingInterface settings = SettingFactory.createSetting(SettingType.LF_PRINT, null);
        for(PrintSetting setting: PrintSetting.values()) {
            String key = setting.getKey();
            Object value = settings.getValue(key);
            setRsiParams(rsiParamOption, key, value);
        }
        // The PDF renderer is recorded only for PDF sources, from the USE_MuPDF flag in the
        // other-settings store.
        if (settingValue == SourceType.PDF) {
            SettingInterface otherSettings = SettingFactory.createSetting(SettingType.OTHER_SETTING, null);
            boolean useMuPdf = (Boolean) otherSettings.getValue(
                    AppFlagSetting.USE_MuPDF.getKey());
            if (useMuPdf) {
                // These renderer events are logged directly and do not go through the threshold
                // check, so they wait for the next report.
                FlurryLogger.logEvent(FlurryRegistry.EventCategory.RSI_PARAMETERS, RsiParams.RsiParamKey.PDF_RENDERER, RsiParams.RsiParamValue.PDF_RENDERER_MU_PDF);
            } else {
                FlurryLogger.logEvent(FlurryRegistry.EventCategory.RSI_PARAMETERS, RsiParams.RsiParamKey.PDF_RENDERER, RsiParams.RsiParamValue.PDF_RENDERER_RADAEE_PDF);
            }
        }
    }

    /**
     * 登録対象がIWBのときの処理
     *
     * @param type
     *            扱われる可能性のある検索方法
     */
    public static void setRegisterIwbTarget(ResourceItem type) {
        // Registers an IWB target; any search method in type is logged after the target.
        setRegisterTarget(RegisterOption.TARGET_IWB, type);
    }

    /**
     * 登録対象がMFPのときの処理
     *
     * @param type
     *            扱われる可能性のある検索方法
     */
    public static void setRegisterMfpTarget(ResourceItem type) {
        // Registers an MFP target with the same method mapping as the other targets.
        setRegisterTarget(RegisterOption.TARGET_MFP, type);
    }

    /**
     * 登録対象設定時の共通処理
     * @param target 登録対象
     * @param type 登録時の検索方法
     */
    private static void setRegisterTarget(RegisterOption target, ResourceItem type) {

        // The target is logged first and unconditionally; the method follows only when type is not
        // null.
        FlurryLogger.logEvent(FlurryRegistry.EventCategory.REGISTER, RegisterKey.TARGET, target);

        if (type != null) {
            RegisterOption method = null;
            // Callers must pass a SearchMethod, since the switch casts type to it; search methods
            // other than the five listed leave method null, and that null is still logged under
            // METHOD.
            switch ((SearchMethod) type) {
                case NFC:
                    method = RegisterOption.METHOD_NFC;
                    break;
                case QR:
                    method = RegisterOption.METHOD_QR;
                    break;
                case BLE:
                    method = RegisterOption.METHOD_BLE;
                    break;
                case IP_HOST:
                    method = RegisterOption.METHOD_IP;
                    break;
                case AUTOMATIC_SEARCH:
                    method = RegisterOption.METHOD_BROADCAST;
                    break;
                default:
                    break;
            }
            FlurryLogger.logEvent(FlurryRegistry.EventCategory.REGISTER, RegisterKey.METHOD, method);
        }
    }

    /**
     * 登録対象がPJSのときの処理
     *
     * @param type
     *            扱われる可能性のある検索方法
     */
    public static void setRegisterPjsTarget(ResourceItem type) {
        // Registers a PJS target with the same method mapping as the other targets.
        setRegisterTarget(RegisterOption.TARGET_PJS, type);
    }

    /**
     * 登録対象がPrintServerのときの処理
     */
    public static void setRegisterPrintServerTarget(boolean isIpp) {
        // Print servers are always registered by address, so IP_HOST is passed and the method is
        // logged as METHOD_IP; isIpp chooses between the IPP and SMB targets.
        setRegisterTarget(isIpp ? RegisterOption.TARGET_PRINTSERVER_IPP : RegisterOption.TARGET_PRINTSERVER_SMB, SearchMethod.IP_HOST);
    }

    /**
     * 起動種別を設定します。
     * @param isShortcut 判定フラグ
     */
    public static void setStartupType(boolean isShortcut) {
        // Logs STARTUP_SHORTCUT for a shortcut launch and STARTUP_NORMAL otherwise, under the JOB
        // category.
        FlurryLogger.logEvent(FlurryRegistry.EventCategory.JOB, JobStartedKey.STARTUP_TYPE, isShortcut ? JobStartedOption.STARTUP_SHORTCUT : JobStartedOption.STARTUP_NORMAL);
    }
}
