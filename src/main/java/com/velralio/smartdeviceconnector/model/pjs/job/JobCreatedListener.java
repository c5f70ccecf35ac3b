package com.velralio.smartdeviceconnector.model.pjs.job;

/**
 * ジョブ作成リスナーです。
 * <p>
 * ジョブを作成し終わったタイミングで呼び出されます。
 */
public interface JobCreatedListener {

    /**
     * ジョブ作成結果をレスポンスとして受け取った際に呼び出します。
     * @param isSuccess HTTPリクエストの成否
     * @param jobCreateLocation ジョブ作成Location(ヘッダの「Location」の値。取得できない場合はnull)
     * @param jobCreateMessage 作成失敗時の失敗理由（取得できない場合はnull）
     * @param jobCreateMessageId 作成失敗時の失敗原因に該当するメッセージID（取得できない場合はnull）
     * @param host ホスト
     */
    public void onJobCreated(boolean isSuccess, String jobCreateLocation, String jobCreateMessage,
            String jobCreateMessageId, String host);

}
