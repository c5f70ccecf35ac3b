/*
 * Picks the page description language code for a print job, using the codes this code's log
 * messages name: 0 PDF Direct, 1 RPCS, 2 PCL, 3 RPCS-R, 4 DDST. fetchPdlList gathers the device's
 * supported codes on a worker thread, taking them from a source chosen by the printer connection
 * method in the settings. selectPdl then applies a fixed priority to that list, together with the
 * file-type setting, the device locale and the device name, and falls back to RPCS. The settings
 * object passed to the constructor is read only by selectPdl.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.print;

import com.velralio.mobilesdk.DocumentInfo;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.mfp.discovery.MfpDeviceInfo;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintFileTypeAttribute;
import com.velralio.smartdeviceconnector.model.util.DeviceInfoConverter;
import com.velralio.smartdeviceconnector.model.util.LocaleHelper;
import com.velralio.smartdeviceconnector.model.util.PrinterSnmp;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.PrintJobSetting;

public class PdlSelector {

    private static final Logger LOG = LoggerFactory.getLogger(PdlSelector.class);
    private SettingInterface settings;

    public PdlSelector(SettingInterface settings) {
        this.settings = settings;
    }

    /**
     * Lowercases both sides with Locale.ROOT so the match ignores case whatever the device locale
     * is, and returns true on the first keyword from the DDST_KEYWORDS string array that occurs
     * anywhere in the name. A null name returns false without loading the resource.
     */
    public static boolean containsKnownModelName(final String deviceName) {
        if (deviceName == null) {
            return false;
        }
        final String[] modelNames = MyApplication.getInstance().getResources().getStringArray(AppResources.ArrayIds.DDST_KEYWORDS);
        for (final String modelName : modelNames) {
            if (deviceName.toLowerCase(Locale.ROOT).contains(modelName.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Blocks the caller until the task on the single-thread executor finishes, since get has no
     * timeout. Any exception thrown inside call reaches here as an ExecutionException, and that
     * case and interruption both return null. selectPdl treats a null result the same as an empty
     * list.
     */
    public ArrayList<Integer> fetchPdlList() {
        ExecutorService singleton = Executors.newSingleThreadExecutor();
        Callable<ArrayList<Integer>> pdlListFetchingTask =  new Callable<ArrayList<Integer>>() {
            @Override
            public ArrayList<Integer> call() throws Exception {
                MfpDeviceInfo deviceInfo = MfpDeviceInfo.createFromSettings(SettingType.PRINTER_METHOD);
                ArrayList<Integer> pdlList;
                switch (deviceInfo.getMethodType()) {
                    case QR:
                    case BLE: {
                        DocumentInfo documentInfo = new DocumentInfo(MyApplication.getInstance().getSessionHandle());
                        // The cast requires toPdlIds to return an ArrayList. Any other list type
                        // throws ClassCastException inside the task, so fetchPdlList returns null.
                        pdlList = (ArrayList<Integer>) DeviceInfoConverter.toPdlIds(documentInfo.getConnectionTypes());
                        break;
                    }
                    case DEVICE: {
                        pdlList = deviceInfo.getPdlList();
                        break;
                    }
                    default:
                        // Every method type other than QR, BLE and DEVICE lands here and asks the
                        // scan session's network host for the list over SNMP.
                        String deviceIp = MyApplication.getInstance().getScanSession().getNetwork().getHostName();
                        pdlList = PrinterSnmp.getPdlList(deviceIp);
                        break;
                }

                LOG.info("fetchPDLList : " + pdlList);
                return pdlList;
            }
        };

        Future<ArrayList<Integer>> future = singleton.submit(pdlListFetchingTask);

        ArrayList<Integer> pdlList = null;

        try {
            pdlList = future.get();
            return pdlList;
        } catch (InterruptedException | ExecutionException e) {
            return null;
        }
    }

    /**
     * Checks run in a fixed order, and the first one that matches returns. Example: for the list
     * [1, 2, 3] with a non-PDF file type, a non-Japanese locale returns 3, while a Japanese locale
     * returns 1 before RPCS-R is checked. A PDF file type returns 0 only when 0 is in the list.
     */
    public int selectPdl(ArrayList<Integer> pdlList, final String deviceName) {

        if (pdlList == null || pdlList.size() == 0) {
            LOG.info("Could not get PDL list. Use RPCS.");
            return 1;
        }

        // ファイル種別がPDF、かつPDFがサポートされている場合
        if (settings.getValue(PrintJobSetting.FILE_TYPE.getKey()).equals(PrintFileTypeAttribute.PDF.getValue())
                && pdlList.contains(0)) {
            LOG.info("Use PDF Direct.");
            return 0;
        }

        // 日本語モデル、かつRPCSサポートの場合
        if (pdlList.contains(1) && LocaleHelper.isJapanese()) {
            LOG.info("Device's language is Japanese. Use RPCS.");
            return 1;
        }

        // RPCS-Rサポートの場合
        if (pdlList.contains(3)) {
            LOG.info("Use RPCS-R.");
            return 3;
        }

        // PCLサポートの場合
        if (pdlList.contains(2)) {
            LOG.info("Use PCL.");
            return 2;
        }

        // MIB値は誤った値だが、デバイス名を見れば判断可能な場合
        if (containsKnownModelName(deviceName)) {
            LOG.info("Use PCL, though MIB value is DDST.");
            return 2;
        }

        // DDSTサポートの場合
        if (pdlList.contains(4)) {
            LOG.info("Use DDST.");
            return 4;
        }

        // 以上に当てはまらないならRPCS（初期値）を使用
        LOG.info("Use RPCS.");
        // Reached, for example, by [1] with a non-Japanese locale, or by a list that holds only
        // codes this method does not check, such as [5].
        return 1;
    }
}
