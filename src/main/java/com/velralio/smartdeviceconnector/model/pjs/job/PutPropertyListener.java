package com.velralio.smartdeviceconnector.model.pjs.job;

/**
 * プロパティ設定リスナーです。
 * <p>
 * プロパティを設定し終わったタイミングで呼び出されます。
 */
public interface PutPropertyListener {

    /**
     * プロパティ設定リスナーです。
     * @param isSuccess HTTPリクエストの成否
     * @param host ホスト
     * @param errorMessage エラー時のメッセージ（取得できない場合はnull）
     */
    public void onPropertyPut(boolean isSuccess, String host, String errorMessage);

}
