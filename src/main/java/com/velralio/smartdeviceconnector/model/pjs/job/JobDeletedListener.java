package com.velralio.smartdeviceconnector.model.pjs.job;

/**
 * ジョブ削除リスナーです。
 * <p>
 * ジョブを削除し終わったタイミングで呼び出されます。
 */
public interface JobDeletedListener {

    /**
     * ジョブ削除結果をレスポンスとして受け取った際に呼び出します。
     * @param isSuccess HTTPリクエストの成否
     * @param jobUrl ジョブURL
     */
    public void onJobDeleted(boolean isSuccess, String jobUrl);

}
