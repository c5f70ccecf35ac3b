/*
 * Finds one multifunction device at a user-entered IP address and reports the outcome to the
 * listener inherited from DiscoveryTask. discover probes the address over SNMP, builds an
 * MfpDeviceInfo with print capabilities, and adds it to the shared discoveredDevices list. It then
 * calls connectDirect, which finds that entry again, installs a scan session on the MyApplication
 * singleton and queries scan, fax and copy capabilities. A session off the default ports is
 * rebuilt as a direct connection; on default ports with nothing found, the query is retried once
 * on ports 53080 and 53443. checkConnect is a lighter test that only asks SNMP for a device name.
 */
package com.velralio.smartdeviceconnector.model.mfp.discovery;

import android.text.TextUtils;

import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.mobilesdk.PortSettings;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.DeviceCapability;
import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.PrintCapabilities;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrinterModelMatcher;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalSideAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintColorAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintJobTypeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperSizeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperTrayAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintQualityAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.StapleAttribute;
import com.velralio.smartdeviceconnector.model.util.DeviceInfoConverter;
import com.velralio.smartdeviceconnector.model.util.PrinterSnmp;

import java.util.ArrayList;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class IpDiscoverer extends DiscoveryTask {

    private static final Logger logger = LoggerFactory.getLogger(IpDiscoverer.class);

    private String ipAddress;
    private String userId;
    private String password;
    /**
     * When true, connectDirect may query capabilities a second time on ports 53080 and 53443 after
     * the first query on the default ports found no scan, fax or copy capability.
     */
    private boolean retryDirectPort;

    /**
     * Only stores the arguments; no network work happens until discover or checkConnect runs.
     */
    protected IpDiscoverer(String ipAddress, String userId, String password, boolean retryDirectPort) {
        this.ipAddress = ipAddress;
        this.userId = userId;
        this.password = password;
        this.retryDirectPort = retryDirectPort;
    }

    /**
     * 機器情報を取得し、スキャン・ファクス・コピーのいずれかが利用可能かを返す
     *
     * @param mfp デバイス情報
     * @return true:いずれかの機能が利用可能
     */
    private boolean fetchCapability(MfpDeviceInfo mfp) {

        logger.debug("Get capability.");

        try {
            // Waits on the object returned by startQuery, so the capability read below comes after
            // that query has run.
            startQuery(mfp).await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // A null capability counts as nothing available, and print capability is not considered,
        // so a device that only prints yields false.
        DeviceCapability capa = mfp.getCapability();
        return capa != null && (capa.isScanAvailable()
                || capa.isFaxAvailable()
                || capa.isCopyAvailable());
    }

    /**
     * すでに発見済みの機器から対象の情報を返却
     * 一致する機器が複数ある場合は最後のものを返し、見つからない場合は空の情報を返す
     *
     * @param ip ipアドレス
     */
    private MfpDeviceInfo findDiscoveredDevice(String ip) {
        MfpDeviceInfo mfp = MfpDeviceInfo.empty();
        for (MfpDeviceInfo md : discoveredDevices) {
            // Exact string match against each entry's host text, so the lookup only finds entries
            // whose address equals ip character for character.
            if (md.getIpHost().equals(ip)) {
                mfp = md;
            }
        }
        return mfp;
    }

    /**
     * 発見済みの機器へ接続し、機器情報を取得して結果を通知する
     *
     * @param ipAddress ipアドレス
     */
    private void connectDirect(String ipAddress) {
        // In the discover flow this finds the entry added just before the call, so capability and
        // port updates land on the object held in discoveredDevices.
        MfpDeviceInfo mfpDevice = findDiscoveredDevice(ipAddress);
        NetworkConnection nc = DeviceInfoConverter.toLocalNetworkConnection(mfpDevice);
        // The session is replaced before the capability query, and its port is read back
        // afterwards to choose the connection type.
        MyApplication.getInstance().setScanSession(nc);
        boolean hasCapa = fetchCapability(mfpDevice);

        PortSettings portSettings = MyApplication.getInstance().getScanSession().getPort();
        // Either default port is enough. HTTP 80 with HTTPS 8443 stays on the default branch,
        // while HTTP 8080 with HTTPS 8443, or no port settings at all, takes the direct-connection
        // branch.
        if (portSettings == null ||
                !(portSettings.getHttpPort() == Integer.parseInt("80") ||
                        portSettings.getHttpsPort() == Integer.parseInt("443"))) {
            // 既定のポート以外で接続している場合はダイレクト接続として扱う
            NetworkConnection nc2 = NetworkConnection.createWithPort(NetworkConnection.ConnectionType.DEVICE_DIRECT, nc.getNetwork(), nc.getPort());
            // The new session keeps the network and port of nc but uses the DEVICE_DIRECT type,
            // and the device entry is flagged to match.
            MyApplication.getInstance().setScanSession(nc2);
            mfpDevice.setWifiDirect(true);
        } else {
            // Reached only on default ports, and the retry runs only when the constructor enabled
            // it and the first query found no scan, fax or copy capability.
            if (retryDirectPort && !hasCapa) {
                // 53080, 53443のポートで再接続
                PortSettings ps = PortSettings.create(Integer.parseInt("53080"),
                        Integer.parseInt("53443"), portSettings.isUseHttps());
                // Keeps the HTTPS choice of the current session but swaps both ports. The new
                // session is stored and the entry's ports are updated before querying again.
                NetworkConnection nc2 = NetworkConnection.createWithPort(NetworkConnection.ConnectionType.DEVICE_DIRECT, nc.getNetwork(), ps);
                MyApplication.getInstance().setScanSession(nc2);
                mfpDevice.setHttpPorts("53080", "53443");
                mfpDevice.setWifiDirect(true);
                logger.debug("Retry get capability by direct port.");
                // The retry's result is not checked; success is reported below either way.
                fetchCapability(mfpDevice);
            }
        }
        // Success is reported with the whole discoveredDevices list, whatever the capability
        // queries returned.
        notifyListener(MfpDiscoveryListener.DiscoveryResult.IP_DISCOVERY_SUCCESS, discoveredDevices, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void checkConnect(long timeout) {
        logger.trace("checkConnect() - start");

        // A null or empty address fails at once, with no network probe.
        if (TextUtils.isEmpty(ipAddress)) {
            notifyListener(MfpDiscoveryListener.DiscoveryResult.CONNECT_FAILED, timeout);
            logger.trace("checkConnect() - end");
            return;
        }
        // Reachability is judged only by whether SNMP returns a non-empty device name. timeout is
        // passed on to the listener, not to the probe.
        SnmpDeviceProbe deviceProbe = new SnmpDeviceProbe(ipAddress);
        String deviceName = deviceProbe.getDeviceName();
        if (TextUtils.isEmpty(deviceName)) {
            notifyListener(MfpDiscoveryListener.DiscoveryResult.CONNECT_FAILED, timeout);
            logger.trace("checkConnect() - end");
        } else {
            notifyListener(MfpDiscoveryListener.DiscoveryResult.CONNECT_SUCCESS, timeout);
            logger.trace("checkConnect() - end");
        }
    }

    /**
     * デバイス検索処理
     */
    @Override
    protected void discover() {
        logger.trace("discoverer() - start");
        // A null or empty address is reported as DEVICE_NOT_FOUND without probing.
        if (TextUtils.isEmpty(ipAddress)) {
            logger.info("IP address is empty.");
            notifyListener(MfpDiscoveryListener.DiscoveryResult.IP_DISCOVERY_FAILED, null, MfpDiscoveryListener.DiscoveryError.DEVICE_NOT_FOUND);
            logger.trace("discoverer() - end");
            return;
        }
        logger.debug("start device search : " + ipAddress);
        SnmpDeviceProbe deviceProbe = new SnmpDeviceProbe(ipAddress);
        // Devices that do not answer or fail the probe's vendor check fall through to the
        // DEVICE_NOT_FOUND failure at the end.
        if (deviceProbe.isRicohDevice()) {
            String deviceName = deviceProbe.getDeviceName();
            String deviceLocale = deviceProbe.getDeviceLocale();
            // The PDL list and serial number come from separate SNMP queries to the same address.
            ArrayList<Integer> pdlList = PrinterSnmp.getPdlList(ipAddress);
            String serialNo = PrinterSnmp.getSerialNumber(ipAddress);
            PrintCapabilities printCapabilities;
            // For a model PrinterModelMatcher recognises, every value of each print attribute enum
            // is offered. Otherwise the capabilities come from the SNMP probe.
            if (PrinterModelMatcher.isKnownModel(deviceName)) {
                printCapabilities =
                        new PrintCapabilities(
                                Arrays.asList(PrintColorAttribute.values()),
                                Arrays.asList(PrintPaperSizeAttribute.values()),
                                Arrays.asList(OriginalSideAttribute.values()),
                                Arrays.asList(PrintPaperTrayAttribute.values()),
                                Arrays.asList(StapleAttribute.values()),
                                Arrays.asList(PrintQualityAttribute.values()),
                                Arrays.asList(PrintJobTypeAttribute.values()));
            } else {
                printCapabilities = deviceProbe.getDeviceCapability();
            }
            MfpDeviceInfo ipDevice = new MfpDeviceInfo(ipAddress, deviceName,
                    deviceLocale, pdlList, serialNo, userId, password);
            ipDevice.setDeviceName(deviceName);
            ipDevice.addPrintCapability(printCapabilities);
            // Must be added before connectDirect runs, because connectDirect looks the device up
            // by its address in this list.
            discoveredDevices.add(ipDevice);

            // WifiDirect接続
            connectDirect(ipAddress);
            logger.trace("startDiscover() - end");
            return;
        }

        logger.info("Device is not found or not Ricoh device.");
        notifyListener(MfpDiscoveryListener.DiscoveryResult.IP_DISCOVERY_FAILED, null, MfpDiscoveryListener.DiscoveryError.DEVICE_NOT_FOUND);
        logger.trace("discoverer() - end");

    }
}
