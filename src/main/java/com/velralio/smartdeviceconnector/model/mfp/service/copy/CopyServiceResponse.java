package com.velralio.smartdeviceconnector.model.mfp.service.copy;

import jp.co.velralio.ssdk.sample.function.attribute.Attribute;

import java.util.Map;

/**
 * コピーサービスのレスポンスを表すクラスです。
 */
public class CopyServiceResponse {
    /** コピーの機能情報。 */
    private Map<Class<? extends Attribute>, Object> values = null;

    /** 実行可能かを示すフラグ。 */
    private boolean executable = true;

    /**
     * コンストラクター。
     */
    public CopyServiceResponse() {
    }

    /**
     * コピーの機能情報を取得します。
     *
     * @return 機能情報
     */
    public Map<Class<? extends Attribute>, Object> getValues() {
        // May return null: this class never fills the map itself, so it stays null until a value
        // is set.
        return values;
    }

    /**
     * 実行可能かを示すフラグを取得します。
     *
     * @return 実行可能な場合は{@code true}、そうでない場合は{@code false}
     */
    public boolean isExecutable() {
        // Defaults to true, so a response that nobody marks still reads as executable.
        return executable;
    }

    /**
     * コピーの機能情報を設定します。
     *
     * @param values 機能情報
     */
    public void setValues(Map<Class<? extends Attribute>, Object> values) {
        this.values = values;
    }

    /**
     * 実行可能かを設定します。
     *
     * @param executable 実行可能な場合は{@code true}、そうでない場合は{@code false}
     */
    public void setExecutable(boolean executable) {
        this.executable = executable;
    }
}
