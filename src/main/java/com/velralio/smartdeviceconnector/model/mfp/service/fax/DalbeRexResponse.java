package com.velralio.smartdeviceconnector.model.mfp.service.fax;

import job.JobSettingModifier;

import java.util.Map;

/**
 * Faxサービスのレスポンスを表すクラスです。
 */
public class DalbeRexResponse {
    /** Faxの機能情報。 */
    private Map<Class<? extends JobSettingModifier>, Object> values = null;

    /**
     * エラーコード。
     *
     * <p>正常時は{@code 0}が設定されます。</p>
     */
    private int errorCode;

    /**
     * 詳細情報。
     *
     * <p>正常時は{@code null}が設定されます。</p>
     *
     * <p>エラーや警告時、特に必要とする付加情報を含みます。</p>
     */
    private Map<String, String> details = null;

    /** 実行可能かを示すフラグ。 */
    private boolean executable = true;

    /**
     * コンストラクター。
     */
    public DalbeRexResponse() {
    }

    /**
     * Faxの機能情報を取得します。
     *
     * @return 機能情報
     */
    public Map<Class<? extends JobSettingModifier>, Object> getValues() {
        // Null when loading the attribute map failed, since the task leaves it unset in that case.
        return values;
    }

    /**
     * エラーコードを取得します。
     *
     * @return エラーコード
     */
    public int getErrorCode() {
        // Stays 0 unless setError is called, and the task calls it only for a
        // JobResponseException.
        return errorCode;
    }

    /**
     * 詳細情報を取得します。
     *
     * @return 詳細情報
     */
    public Map<String, String> getDetails() {
        return details;
    }

    /**
     * 実行可能かを示すフラグを取得します。
     *
     * @return 実行可能な場合は{@code true}、そうでない場合は{@code false}
     */
    public boolean isExecutable() {
        return executable;
    }

    /**
     * Faxの機能情報を設定します。
     *
     * @param values 機能情報
     */
    public void setValues(Map<Class<? extends JobSettingModifier>, Object> values) {
        this.values = values;
    }

    /**
     * 詳細情報を設定します。
     *
     * @param details 詳細情報
     */
    public void setDetails(Map<String, String> details) {
        this.details = details;
    }

    /**
     * 実行可能かを設定します。
     *
     * @param executable 実行可能な場合は{@code true}、そうでない場合は{@code false}
     */
    public void setExecutable(boolean executable) {
        this.executable = executable;
    }

    /**
     * Faxサービスのエラーを設定します。実行可否は設定しません。
     *
     * @param details 詳細情報（{@code null}を許可します）
     * @param errorCode エラーコード
     */
    public void setError(Map<String, String> details, int errorCode) {
        // Leaves executable unchanged, so a response can carry an error and still report itself as
        // executable.
        this.details = details;
        this.errorCode = errorCode;
    }
}
