package com.velralio.smartdeviceconnector.model.pjs.job;

/**
 * ByteArrayEntity送信リスナーです。
 * <p>
 * ByteArrayEntityを送信し終わったタイミングで呼び出されます。
 */
public interface SendByteArrayEntityListener {

    /**
     * ByteArrayEntityの送信結果をレスポンスとして受け取った際に呼び出します。
     * @param isSuccess HTTPリクエストの成否
     * @param host ホスト
     * @param errorMessage エラー時のメッセージ（取得できない場合はnull）
     * @param position ByteArrayのデータ送信位置
     * @param statusCode HTTPステータスコード
     */
    public void onByteArrayEntitySent(boolean isSuccess, String host, String errorMessage, int position, int statusCode);

}
