/*
 * Turns the HTTP reply to a job-deletion request into one JobDeletedListener callback carrying the
 * job URL given at construction. Every reply on the success path counts as deleted. A failure
 * counts as deleted only when its status is 404, so a job that is already gone is reported the
 * same as one removed now.
 */
package com.velralio.smartdeviceconnector.model.pjs.job;

import com.velralio.smartdeviceconnector.log.HttpLogger;
import com.velralio.smartdeviceconnector.model.http.HttpHeader;
import com.velralio.smartdeviceconnector.model.http.HttpResponseHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ジョブ削除結果を受信するクラスです。
 */
class DeleteJobResponseHandler extends HttpResponseHandler {

    /**
     * HTTPステータス：Not Found
     */
    private static final int HTTP_NOT_FOUND = 404;

    /**
     * ロガー
     */
    private static Logger LOGGER = LoggerFactory.getLogger(DeleteJobResponseHandler.class);

    /**
     * リスナー
     */
    private JobDeletedListener listener;

    /**
     * ジョブURL
     */
    private String jobUrl;

    /**
     * コンストラクタ
     * @param listener ジョブ削除リスナー
     * @param jobUrl ジョブURL
     */
    public DeleteJobResponseHandler(JobDeletedListener listener, String jobUrl) {
        this.listener = listener;
        this.jobUrl = jobUrl;
    }

    /* (非 Javadoc)
     * @see com.velralio.smartdeviceconnector.model.http.HttpResponseHandler#onFailure(int, com.velralio.smartdeviceconnector.model.http.HttpHeader[], byte[], java.lang.Throwable)
     */
    @Override
    public void onFailure(int statusCode, HttpHeader[] headers, byte[] responseBody, Throwable error) {
        LOGGER.trace("onFailure(int, Header[], byte[], Throwable) - start");
        HttpLogger.logHttpResponse(LOGGER, statusCode, responseBody, error);
        // Only the status code decides the result; the body and error are logged but not read. A
        // 404 gives true, while a 500, for example, gives false.
        boolean rejectNotfound = false;
        if (statusCode == HTTP_NOT_FOUND) {
            rejectNotfound = true;
        }
        listener.onJobDeleted(rejectNotfound, jobUrl);
        LOGGER.trace("onFailure(int, Header[], byte[], Throwable) - end");
    }

    /* (非 Javadoc)
     * @see com.velralio.smartdeviceconnector.model.http.HttpResponseHandler#onSuccess(int, com.velralio.smartdeviceconnector.model.http.HttpHeader[], byte[])
     */
    @Override
    public void onSuccess(int statusCode, HttpHeader[] headers, byte[] responseBody) {
        LOGGER.trace("onSuccess(int, Header[], byte[]) - start");
        HttpLogger.logHttpResponse(LOGGER, statusCode, responseBody, null);
        // The status code is not checked here, so any reply routed to onSuccess reports true.
        listener.onJobDeleted(true, jobUrl);
        LOGGER.trace("onSuccess(int, Header[], byte[]) - end");
    }

}
