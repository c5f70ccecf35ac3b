package com.velralio.smartdeviceconnector.model.pjs.job;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * プロパティ取得リスナーです。
 * <p>
 * プロパティを取得し終わったタイミングで呼び出されます。
 */
public interface GetPropertyListener {

    /**
     * プロパティ取得結果を受け取った際に呼び出します。
     * @param isSuccess HTTPリクエストの成否
     * @param response レスポンスボディ
     * @param host ホスト
     * @param errorMessage エラー時のメッセージ（取得できない場合はnull）
     * @param extras リクエスト時に渡された付加情報
     */
    public void onPropertyReceived(boolean isSuccess, JSONObject response, String host, String errorMessage,
            HashMap<String, Object> extras);

}
