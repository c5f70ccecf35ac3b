package jp.co.velralio.ssdk.sample.function.scan;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.velralio.ssdk.sample.wrapper.common.BinaryBody;
import jp.co.velralio.ssdk.sample.wrapper.common.InvalidResponseException;
import jp.co.velralio.ssdk.sample.wrapper.common.QueryParams;
import jp.co.velralio.ssdk.sample.wrapper.common.Request;
import jp.co.velralio.ssdk.sample.wrapper.common.RequestHeader;
import jp.co.velralio.ssdk.sample.wrapper.common.Response;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScanJobResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The scanned page images of a scan job. The rotation and the media type (getFilePath, which the
 * app keeps as the page's path: "image/jpeg", or "application/pdf" for a document of all pages)
 * refer to the last page read.
 */
public class ScanImage {
    private static final Logger LOG = LoggerFactory.getLogger(ScanImage.class);
    private static final String ROTATE_HEADER = "X-Rotate";

    private final ScanJob job;
    /**
     * Both fields are set by each page read. They are 0 and null before the first read.
     */
    private int rotation = 0;
    private String mediaType = null;

    public ScanImage(ScanJob job) {
        this.job = job;
    }

    /** The page's image, or null when the job has no such page or it cannot be read. */
    public InputStream getImageStream(int pageNo) {
        // Before the job is created, or after release, there is no resource and so nothing to
        // read.
        ScanJobResource resource = job.getResource();
        if (resource == null) {
            return null;
        }
        QueryParams params = new QueryParams();
        // The page number is passed to the device as given and is not checked here.
        params.add("pageNo", Integer.toString(pageNo));
        Request<Void> request = new Request<Void>();
        request.setHeader(new RequestHeader());
        request.setQueryParams(params);
        try {
            Response<BinaryBody> response = resource.getImage(request);
            String rotate = response.getHeaders().get(ROTATE_HEADER);
            // A missing header means no rotation. A header that is not a number fails the whole
            // read, which then returns null.
            rotation = (rotate == null) ? 0 : Integer.parseInt(rotate.trim());
            String type = response.getBody().getContentType();
            // Drops media type parameters: "image/jpeg; charset=x" gives "image/jpeg".
            mediaType = (type == null) ? null : type.split(";")[0].trim();
            // The whole image is held in memory, so the stream needs no open connection.
            return new ByteArrayInputStream(response.getBody().getBytes());
        } catch (IOException | NumberFormatException e) {
            LOG.warn("getImageStream(int) failed", e);
        } catch (InvalidResponseException e) {
            LOG.warn("getImageStream(int) InvalidResponseException", e);
        }
        return null;
    }

    public int getRotation() {
        return rotation;
    }

    /** The media type of the last page read. */
    public String getFilePath() {
        return mediaType;
    }
}
