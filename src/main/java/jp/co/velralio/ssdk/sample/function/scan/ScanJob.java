package jp.co.velralio.ssdk.sample.function.scan;

import java.io.IOException;
import java.util.Map;

import job.JobException;
import jp.co.velralio.ssdk.sample.function.attribute.Attribute;
import jp.co.velralio.ssdk.sample.function.attribute.AttributeSet;
import jp.co.velralio.ssdk.sample.function.attribute.AttributeSetImpl;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.FormatAttribute;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.OrientationAttribute;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanJobState;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanJobStateReasons;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanningProgress;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.SidesAttribute;
import jp.co.velralio.ssdk.sample.wrapper.common.InvalidResponseException;
import jp.co.velralio.ssdk.sample.wrapper.common.QueryParams;
import jp.co.velralio.ssdk.sample.wrapper.common.Request;
import jp.co.velralio.ssdk.sample.wrapper.common.RequestHeader;
import jp.co.velralio.ssdk.sample.wrapper.common.Response;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScanJobRequest;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScanJobResource;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScanJobStatus;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scanjob.JobParameterException;
import scanjob.ScanRequestAttribute;
import scanjob.ScanRequestAttributeSet;
import scansdk.ScanException;
import scansdk.ScanResponseException;

/**
 * One scan job on the device: checks its settings, creates it, ends its scanning or cancels it,
 * and reads its state. The scanned pages are read through {@link ScanImage} and
 * {@link ScanThumbnail}.
 */
public class ScanJob {
    private static final Logger LOG = LoggerFactory.getLogger(ScanJob.class);

    /**
     * One service per job. The job's own resource exists only between a successful creation and
     * release.
     */
    private final ScannerService service = new ScannerService();
    private ScanJobResource resource = null;
    private String jobId = null;

    /**
     * Checks the settings without creating a job.
     *
     * @throws JobParameterException when the device refuses the settings
     */
    public boolean prepare(ScanRequestAttributeSet settings) throws JobException {
        // Validation only: the device answers 200 and creates nothing. send changes no fields in
        // this mode, so no lock is taken.
        return send(settings, true) == 200;
    }

    /**
     * Creates the job with the settings; true when the device created it.
     *
     * @throws JobParameterException when the device refuses the job
     */
    public synchronized boolean start(ScanRequestAttributeSet settings) throws JobException {
        // One job at a time: the resource is held from creation until release, and a second start
        // in between throws.
        if (resource != null) {
            throw new JobException("Can not start scan, because a scan job is running.");
        }
        // Only 201 means created. Any other code leaves the resource null, so start can be called
        // again.
        return send(settings, false) == 201;
    }

    /** Ends the scanning of the running job, so that the job finishes with the pages read. */
    public boolean start() throws ScanException {
        // Needs a created job, or ScanException is thrown. True only when the device accepts the
        // change with 202.
        return update("completed");
    }

    /** Cancels the running job. */
    public boolean execute() throws ScanException {
        // Same rules as start(): a created job is needed, and only 202 counts as accepted.
        return update("canceled");
    }

    /** The job's id, or null before the job was created. */
    public synchronized String getJobId() {
        return jobId;
    }

    /**
     * Read by ScanImage. Synchronized so it sees the resource set by start and cleared by release.
     */
    synchronized ScanJobResource getResource() {
        return resource;
    }

    /** Lets go of the job's device resource once its pages have been read. */
    synchronized void release() {
        // jobId is kept, so getJobId still gives the id after release.
        resource = null;
    }

    /**
     * The job's state, its reasons, its scanning progress and the file format, sides and
     * orientation it runs with; null before the job was created or when the state cannot be read.
     */
    public AttributeSet<Attribute> getJobAttributes() {
        // A snapshot, so a release during this call does not affect the request already under way.
        ScanJobResource current = getResource();
        if (current == null) {
            return null;
        }
        QueryParams params = new QueryParams();
        // Asks the device to include the job's settings, which the format, sides and orientation
        // below are read from.
        params.add("includeJobSetting", "true");
        Request<Void> request = new Request<Void>();
        request.setHeader(new RequestHeader());
        request.setQueryParams(params);
        try {
            ScanJobStatus status = current.retrieve(request).getBody();
            if (status == null) {
                return null;
            }
            AttributeSet<Attribute> attributes = new AttributeSetImpl<Attribute>();
            attributes.add(ScanJobState.fromValue(status.getJobStatus()));
            attributes.add(ScanJobStateReasons.fromNames(status.getJobStatusReasons()));
            attributes.add(ScanningProgress.fromValue(status.getScanningInfo()));
            // Without settings, only the state, reasons and progress are added.
            Map<String, Object> setting = status.getJobSetting();
            if (setting != null) {
                Object file = setting.get("fileSetting");
                // The file format sits inside the nested "fileSetting" map. Any other shape is
                // skipped.
                if (file instanceof Map) {
                    attributes.add(FormatAttribute.fromValue(((Map<?, ?>) file).get("fileFormat")));
                }
                attributes.add(SidesAttribute.fromValue(setting.get("originalSide")));
                attributes.add(OrientationAttribute.fromValue(setting.get("originalOrientation")));
            }
            return attributes;
        } catch (IOException e) {
            LOG.warn("getJobAttributes() IOException", e);
        } catch (InvalidResponseException e) {
            LOG.warn("getJobAttributes() InvalidResponseException", e);
        }
        return null;
    }

    private int send(ScanRequestAttributeSet settings, boolean validateOnly) throws JobException {
        ScanJobRequest body = new ScanJobRequest();
        body.setValidateOnly(validateOnly);
        if (settings != null) {
            for (ScanRequestAttribute setting : settings.getAll()) {
                // Every setting writes into the one job setting of the body.
                setting.applyTo(body.getOrCreateJobSetting());
            }
        }
        Request<ScanJobRequest> request = new Request<ScanJobRequest>();
        request.setHeader(new RequestHeader());
        request.setBody(body);
        try {
            Response<ScanJobStatus> response = service.createJob(request);
            int code = response.getStatusCode();
            // Only an actual creation with a body sets the id and resource. A validation or a
            // failed creation leaves both as they were.
            if (!validateOnly && code == 201 && response.getBody() != null) {
                jobId = response.getBody().getJobId();
                resource = new ScanJobResource(jobId);
            }
            return code;
        } catch (InvalidResponseException e) {
            // A refused request is reported as a parameter error. Transport failures below become
            // a plain JobException.
            throw new JobParameterException(e);
        } catch (IOException e) {
            throw new JobException(e);
        }
    }

    private boolean update(String wantedState) throws ScanException {
        // A snapshot as in getJobAttributes. Without a created job nothing is sent.
        ScanJobResource current = getResource();
        if (current == null) {
            throw new ScanException("Can not change the scan job, because it is not running.");
        }
        ScanJobRequest body = new ScanJobRequest();
        body.setJobStatus(wantedState);
        // Set explicitly so the device applies the change rather than only checking it.
        body.setValidateOnly(false);
        Request<ScanJobRequest> request = new Request<ScanJobRequest>();
        request.setHeader(new RequestHeader());
        request.setBody(body);
        try {
            // Any code other than 202 gives false rather than an exception.
            return current.update(request).getStatusCode() == 202;
        } catch (InvalidResponseException e) {
            throw new ScanResponseException(e);
        } catch (IOException e) {
            throw new ScanException(e);
        }
    }
}
