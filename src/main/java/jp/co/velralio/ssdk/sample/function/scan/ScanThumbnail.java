/*
 * Fetches the thumbnail bytes of one page of a ScanJob through the job's device resource, asking
 * for it by page number, and keeps the content type of the last fetch for getMimeType. It holds no
 * resource of its own: each call asks the job, so once the job has released its resource, every
 * call returns null. An IOException or InvalidResponseException is logged and gives null.
 */
package jp.co.velralio.ssdk.sample.function.scan;

import java.io.IOException;

import jp.co.velralio.ssdk.sample.wrapper.common.BinaryBody;
import jp.co.velralio.ssdk.sample.wrapper.common.InvalidResponseException;
import jp.co.velralio.ssdk.sample.wrapper.common.QueryParams;
import jp.co.velralio.ssdk.sample.wrapper.common.Request;
import jp.co.velralio.ssdk.sample.wrapper.common.RequestHeader;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScanJobResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The thumbnails of a scan job's pages; the mime type refers to the last one read.
 */
public class ScanThumbnail {
    private static final Logger LOG = LoggerFactory.getLogger(ScanThumbnail.class);

    private final ScanJob job;
    private String mimeType = null;

    public ScanThumbnail(ScanJob job) {
        this.job = job;
    }

    /** The page's thumbnail, or null when the job has no such page or it cannot be read. */
    public byte[] getThumbnailData(int pageNo) {
        ScanJobResource resource = job.getResource();
        if (resource == null) {
            return null;
        }
        QueryParams params = new QueryParams();
        params.add("pageNo", Integer.toString(pageNo));
        Request<Void> request = new Request<Void>();
        request.setHeader(new RequestHeader());
        request.setQueryParams(params);
        try {
            BinaryBody body = resource.getThumbnail(request).getBody();
            // The type is set before the bytes are returned, so a caller should call getMimeType
            // right after getThumbnailData for the same page; concurrent calls on one instance can
            // overwrite it.
            mimeType = body.getContentType();
            return body.getBytes();
        } catch (IOException e) {
            LOG.warn("getThumbnailData(int) IOException", e);
        } catch (InvalidResponseException e) {
            LOG.warn("getThumbnailData(int) InvalidResponseException", e);
        }
        return null;
    }

    public String getMimeType() {
        return mimeType;
    }
}
