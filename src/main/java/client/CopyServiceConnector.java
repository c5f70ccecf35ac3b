/*
 * Keeps one process-wide connection to the device's copy service. The constructor registers the
 * instance as the event driver's listener. connect attaches the driver and stores the caller's
 * listener only on success. Attribute events then arrive in onJobAttributes, which extracts the
 * device state and passes it on; disconnect and onSessionClosed drop the listener. getAttributes
 * and getSupportedValues make one-off requests, each with a fresh request.
 */
package client;

import java.io.IOException;
import java.util.Map;

import copyjob.BasicCopyAttributeSet;
import copyjob.CopyAttributeSet;
import jp.co.velralio.ssdk.sample.function.common.impl.DefaultEventDriver;
import jp.co.velralio.ssdk.sample.function.common.impl.EventDriver;
import jp.co.velralio.ssdk.sample.function.common.impl.FunctionResult;
import jp.co.velralio.ssdk.sample.function.common.impl.JobEventListener;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.DeviceState;
import jp.co.velralio.ssdk.sample.wrapper.common.InvalidResponseException;
import jp.co.velralio.ssdk.sample.wrapper.common.JsonUtil;
import jp.co.velralio.ssdk.sample.wrapper.common.Request;
import jp.co.velralio.ssdk.sample.wrapper.common.RequestHeader;
import jp.co.velralio.ssdk.sample.wrapper.common.Response;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.copy.CopyCapability;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.copy.CopyService;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.copy.CopyServiceStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The one connection to the device's copy service: its state, what it supports, and its attribute
 * events while connected.
 */
public final class CopyServiceConnector implements JobEventListener {
    private static final Logger LOG = LoggerFactory.getLogger(CopyServiceConnector.class);
    private static final CopyServiceConnector INSTANCE = new CopyServiceConnector();

    private final EventDriver driver = new DefaultEventDriver();
    private final CopyService service = new CopyService();
    /**
     * Volatile, so a listener set or cleared in connect, disconnect or onSessionClosed is seen by
     * whichever thread delivers onJobAttributes.
     */
    private volatile AttributeChangeListener listener;

    private CopyServiceConnector() {
        // Registers before any attach, so events from the first connection already reach this
        // object.
        driver.setListener(this);
    }

    public static CopyServiceConnector getInstance() {
        return INSTANCE;
    }

    /** Starts the attribute events; the listener is kept only when the connection is made. */
    public FunctionResult connect(AttributeChangeListener listener) {
        FunctionResult result = driver.attach();
        // On a null or non-CONNECTED result the field is left as it was, so a failed connect does
        // not replace a listener stored earlier.
        if (result != null && result.getState() == FunctionResult.ConnectionState.CONNECTED) {
            this.listener = listener;
        }
        return result;
    }

    public FunctionResult disconnect() {
        // Cleared before detaching, so an event arriving while the driver detaches is dropped
        // rather than delivered.
        listener = null;
        return driver.detach();
    }

    public FunctionResult getStatus() {
        return driver.getConnectionState();
    }

    /** The copy service's state; empty when it cannot be read. */
    public CopyAttributeSet getAttributes() {
        CopyAttributeSet attributes = new BasicCopyAttributeSet();
        try {
            Response<CopyServiceStatus> response = service.getStatus(newRequest());
            // Only a 200 response with a body adds the device state; any other status, a null body
            // or a caught exception returns the empty set.
            if (response.getStatusCode() == 200 && response.getBody() != null) {
                attributes.add(DeviceState.fromValue(response.getBody().getDeviceState()));
            }
        } catch (IOException | InvalidResponseException e) {
            LOG.warn("getAttributes() failed", e);
        }
        return attributes;
    }

    /** What the copy service supports; null when it cannot be read. */
    public CopyCapability getSupportedValues() {
        try {
            Response<CopyCapability> response = service.getCapability(newRequest());
            // A non-200 status gives null, and so does a 200 response whose body is null.
            return (response.getStatusCode() == 200) ? response.getBody() : null;
        } catch (IOException | InvalidResponseException e) {
            LOG.warn("getSupportedValues() failed", e);
            return null;
        }
    }

    private static Request<Void> newRequest() {
        // Each call builds a new request with a new, unfilled header.
        Request<Void> request = new Request<Void>();
        request.setHeader(new RequestHeader());
        return request;
    }

    @Override
    public void dispatchJobEvent(String param) {
        // Copy jobs get their events through JobEventManager.
    }

    @Override
    public void onSessionClosed(String sessionId) {
        listener = null;
    }

    @Override
    public void onJobAttributes(String jsonParam) {
        // Reads the volatile field once, so a clear on another thread between the check and the
        // call cannot turn it into null.
        AttributeChangeListener l = listener;
        Map<String, Object> root = JsonUtil.parse(jsonParam);
        // Drops the event when no listener is connected, the JSON parses to null, or "data" is
        // missing or not a map.
        if (l == null || root == null || !(root.get("data") instanceof Map)) {
            return;
        }
        @SuppressWarnings("unchecked")
        CopyServiceStatus status = new CopyServiceStatus((Map<String, Object>) root.get("data"));
        // A payload without a device state is not for this connector and is ignored.
        if (status.getDeviceState() == null) {
            // Another service's attributes.
            return;
        }
        CopyAttributeSet attributes = new BasicCopyAttributeSet();
        attributes.add(DeviceState.fromValue(status.getDeviceState()));
        // Each event delivers a new set holding only the device state.
        l.onAttributesChanged(attributes);
    }
}
