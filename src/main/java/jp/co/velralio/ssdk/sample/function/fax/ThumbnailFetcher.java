/*
 * Downloads the thumbnail of one page of a fax job through the REST wrapper's FaxJob client, and
 * retries while the service reports it is busy. The client is bound at construction to the job id
 * the given FaxJob holds at that moment. Each attempt sends the page number as a query parameter.
 * A successful response also stores its rotation header, which getRotation reports afterwards.
 */
package jp.co.velralio.ssdk.sample.function.fax;

import java.io.IOException;

import javax.annotation.Nullable;

import jp.co.velralio.ssdk.sample.wrapper.common.BinaryBody;
import jp.co.velralio.ssdk.sample.wrapper.common.ErrorCodes;
import jp.co.velralio.ssdk.sample.wrapper.common.InvalidResponseException;
import jp.co.velralio.ssdk.sample.wrapper.common.QueryParams;
import jp.co.velralio.ssdk.sample.wrapper.common.Request;
import jp.co.velralio.ssdk.sample.wrapper.common.RequestHeader;
import jp.co.velralio.ssdk.sample.wrapper.common.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThumbnailFetcher {
    private static final String ROTATE_HEADER = "X-Rotate";
    /**
     * Counts retries after the first attempt, so one call makes up to four requests.
     */
    private static final int MAX_RETRIES = 3;
    private static final String SYSTEM_BUSY_KEY = "error.system_busy";
    private static final Logger LOGGER = LoggerFactory.getLogger(ThumbnailFetcher.class);
    /**
     * The fully qualified name tells the wrapper's job client apart from this package's FaxJob.
     */
    private jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxJob client = null;
    /**
     * Rotation of the last thumbnail fetched successfully; it is 0 until one succeeds and is not
     * reset by a failure.
     */
    private int rotation = 0;
    
    public ThumbnailFetcher(FaxJob job) {
        client = new jp.co.velralio.ssdk.sample.wrapper.rws.service.fax.FaxJob(job.getJobId());
    }
    
    /**
     * 指定したページ番号のサムネイルを取得する。
     *
     * @param pageNo
     * ページ番号
     * @return サムネイルのバイト配列。取得に失敗した場合はnull。
     */
    @Nullable
    public byte[] getThumbnailByteArray(int pageNo) {
        // retryCount runs from 0 to 3. For example, three busy replies followed by a success
        // return bytes on the fourth request, while four busy replies fall through to the final
        // null. No wait is made between attempts.
        for (int retryCount = 0; retryCount < MAX_RETRIES + 1; retryCount++) {
            // リクエストヘッダーを作成
            RequestHeader requestHeader = new RequestHeader();
            // クエリーパラメータを作成
            QueryParams queryParams = new QueryParams();
            queryParams.add("pageNo", Integer.toString(pageNo));
            Request request = new Request();
            request.setRequestHeader(requestHeader);
            request.setQueryParams(queryParams);
            // サムネイル取得
            try {
                Response response = client.execute(request);
                String rotate = (String) response.getHeaders().get("X-Rotate");
                // A missing or non-numeric header makes parseInt throw, which the RuntimeException
                // handler turns into a null result; rotation then keeps its old value.
                rotation = Integer.parseInt(rotate);
                return ((BinaryBody) response.getBody()).getBytes();
            } catch (InvalidResponseException e) {
                // Only errors that are both retryable and tagged system-busy loop again; any other
                // error ends the call with null.
                if (e.isRetryable() && ErrorCodes.contains(e.getCode(), SYSTEM_BUSY_KEY)) {
                    LOGGER.info("getThumbnailByteArray(pageNo) retry getThumbnail, retry count = " + retryCount);
                } else {
                    LOGGER.error("getThumbnailByteArray(pageNo) InvalidResponseException.", e);
                    return null;
                }
            
            } catch (IOException e) {
                LOGGER.error("getThumbnailByteArray(pageNo) IOException.", e);
                return null;
            } catch (RuntimeException e) {
                LOGGER.error("getThumbnailByteArray(pageNo) RuntimeException.", e);
                return null;
            }
        }
        
        return null;
    }
    
    public int getRotation() {
        return rotation;
    }

}
