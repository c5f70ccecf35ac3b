/*
 * Sends the two-step Provision exchange. The initial request announces the device model and asks
 * for the provisioning policy; the acknowledge request echoes a policy key with status 1. Callers
 * execute the initial command, read getPolicyKey from it, and pass that key to the two-argument
 * constructor for the second round.
 */
package com.velralio.smartdeviceconnector.model.eas;

import com.velralio.smartdeviceconnector.model.eas.wbxml.ProvisionCodePage;
import com.velralio.smartdeviceconnector.model.eas.wbxml.ProvisionParser;
import com.velralio.smartdeviceconnector.model.eas.wbxml.ProvisionResponse;
import com.velralio.smartdeviceconnector.model.eas.wbxml.SettingsCodePage;
import com.velralio.smartdeviceconnector.model.eas.wbxml.WbxmlWriter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * デバイスの登録処理を実施するためのクラス。
 */
public class ProvisionCommand extends EasCommand {
    private static final Logger LOG = LoggerFactory.getLogger(ProvisionCommand.class);
    private String policyKey;
    private ProvisionStage stage;
    private ProvisionResponse policyResponse;

    /**
     * 初期状態のProvisionリクエスト。
     */
    public ProvisionCommand(EasAccountInfo account) {
        // "0" is stored in the field, but only the acknowledge stage writes the field into the
        // body.
        this(account, "0", ProvisionStage.INITIAL);
    }

    /**
     * Provisionリクエストの2回目。
     *
     * @param policyKey 前回のレスポンスから取得した値。
     */
    public ProvisionCommand(EasAccountInfo account, String policyKey) {
        this(account, policyKey, ProvisionStage.ACKNOWLEDGE);
    }

    private ProvisionCommand(EasAccountInfo account, String policyKey, ProvisionStage stage) {
        super(account);
        this.stage = stage;
        this.policyKey = policyKey;
    }

    @Override
    byte[] buildRequestBody() {
        byte[] result = null;
        try {
            WbxmlWriter xml = WbxmlWriter.create();
            xml.startDocument();
            xml.startTag(ProvisionCodePage.PROVISION.getCode());
            // Only INITIAL adds DeviceInformation; the two closes below end Set and then
            // DeviceInformation.
            if (stage == ProvisionStage.INITIAL) {
                xml.startTag(SettingsCodePage.DEVICE_INFORMATION.getCode());
                xml.startTag(SettingsCodePage.SET.getCode());
                xml.writeStringTag(SettingsCodePage.MODEL.getCode(), getAccount().getDeviceModel());
                xml.endTag();
                xml.endTag();
            }
            xml.startTag(ProvisionCodePage.POLICIES.getCode());
            xml.startTag(ProvisionCodePage.POLICY.getCode());
            xml.writeStringTag(ProvisionCodePage.POLICY_TYPE.getCode(), "MS-EAS-Provisioning-WBXML");
            // Only ACKNOWLEDGE adds the key and status; the three closes below end Policy,
            // Policies and Provision.
            if (stage == ProvisionStage.ACKNOWLEDGE) {
                xml.writeStringTag(ProvisionCodePage.POLICY_KEY.getCode(), policyKey);
                xml.writeStringTag(ProvisionCodePage.STATUS.getCode(), String.valueOf(1));
            }
            xml.endTag();
            xml.endTag();
            xml.endTag();
            xml.endDocument();

            result = xml.toByteArray();
        } catch (IOException e) {
            LOG.error("getByteArrayEntity", e);
        }
        return result;
    }

    @Override
    String getCommandName() {
        return "Provision";
    }

    @Override
    String getHttpMethod() {
        return METHOD_POST;
    }

    @Override
    public String getPolicyKey() {
        // execute passes this value to the client, not the account's key. Before any reply it is
        // "0", so both stages send "0" there. After a parsed reply it is the server's key, which
        // callers read for the next stage.
        return policyResponse != null ? policyResponse.getPolicyKey() : "0";
    }

    @Override
    boolean parseResponse(Map<String, String> headers, InputStream inputStream) {
        ProvisionParser parser = new ProvisionParser(inputStream);
        if (!parser.parse()) {
            LOG.error("Parse Provision command failed.");
            return false;
        }
        // A failed parse leaves this null on a fresh command, so getPolicyKey stays "0".
        policyResponse = parser.getResponse();
        return true;
    }

    /**
     * Provisionリクエストの種類。
     */
    private enum ProvisionStage {
        INITIAL,    //初回登録
        WIPE,       //デバイスリセット
        ACKNOWLEDGE //ポリシー適用
    }
}
