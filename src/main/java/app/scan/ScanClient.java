/*
 * Runs one shared scanner client that owns an event driver, which calls back into it as a job
 * event listener. Scan-event handlers are kept in a list guarded by that list's monitor, together
 * with the subscription id: the first registration subscribes and removing the last handler
 * unsubscribes. Incoming job events are parsed from JSON and passed to each handler whose id is
 * null or equals the event's job id. Status events are turned into an attribute set and sent to
 * the single status listener installed by connect, under a separate lock that also guards attach
 * and detach. Capability and status can also be polled directly through the scanner service.
 */
package app.scan;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import scansdk.ScanResponseException;

import jp.co.velralio.ssdk.sample.function.attribute.AttributeSet;
import jp.co.velralio.ssdk.sample.function.attribute.AttributeSetImpl;
import jp.co.velralio.ssdk.sample.function.common.impl.DefaultEventDriver;
import jp.co.velralio.ssdk.sample.function.common.impl.EventDriver;
import jp.co.velralio.ssdk.sample.function.common.impl.FunctionResult;
import jp.co.velralio.ssdk.sample.function.common.impl.JobEventListener;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScannerJobInfo;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScannerOccupiedState;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScannerScanningInfo;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScannerState;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScannerStateReasons;
import jp.co.velralio.ssdk.sample.wrapper.common.InvalidResponseException;
import jp.co.velralio.ssdk.sample.wrapper.common.JsonUtil;
import jp.co.velralio.ssdk.sample.wrapper.common.Request;
import jp.co.velralio.ssdk.sample.wrapper.common.RequestHeader;
import jp.co.velralio.ssdk.sample.wrapper.common.Response;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScanEvent;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerCapability;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerCapabilityResponse;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerService;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.ScannerStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives connection callbacks as the JobEventListener registered in the constructor.
 */
public class ScanClient implements JobEventListener {
    /**
     * Created eagerly when the class loads; newInstance may later replace it, and getInstance
     * returns whichever object was assigned last.
     */
    private static ScanClient instance = new ScanClient();
    private static final Logger LOG = LoggerFactory.getLogger(ScanClient.class);
    /**
     * Guarded by its own monitor, which also covers sessionId.
     */
    private final List<ScanEventListener> handlers = new ArrayList<>();
    /**
     * Guards listener and the attach and detach calls, which are separate from the handler list's
     * monitor.
     */
    private final Object lock = new Object();
    private EventDriver connectionManager;
    private ScannerService scanApi;
    /**
     * Non-null only while subscribed: it is set by the first successful registerHandler and
     * cleared when the last handler is removed.
     */
    private String sessionId;
    private ScanStatusListener listener;

    /** The shared instance. */
    public static ScanClient getInstance() {
        return instance;
    }

    /**
     * Builds a client with its own new driver and makes it the shared one. Callers still holding
     * the previous object keep using it and its driver.
     */
    public static ScanClient newInstance() {
        return instance = new ScanClient();
    }

    private ScanClient() {
        sessionId = null;
        scanApi = null;
        connectionManager = new DefaultEventDriver();
        // Registers this object so the driver's listener callbacks, such as dispatchJobEvent and
        // onJobAttributes, arrive here.
        connectionManager.setListener(this);
        scanApi = new ScannerService();
    }

    /**
     * Returns the subscription id, or null when subscribing fails; in that case the handler is not
     * added. The same handler may be added more than once.
     */
    public String registerHandler(ScanEventListener handler) {
        if (handler == null) {
            throw new NullPointerException("handler is null");
        }

        synchronized (handlers) {
            // Subscribes only when no subscription exists, so later handlers share the first id.
            // After a failed attempt the next call tries again.
            if (sessionId == null) {
                sessionId = connectionManager.subscribe();
            }
            if (sessionId != null) {
                handlers.add(handler);
            }
            return sessionId;
        }
    }

    public void removeHandler(ScanEventListener handler) {
        if (handler == null) {
            throw new NullPointerException("handler is null");
        }

        synchronized (handlers) {
            // Removes one occurrence, so a handler added twice stays registered until it is
            // removed twice.
            handlers.remove(handler);
            // Unsubscribes once the list is empty. This also happens when the removed handler was
            // never registered, as long as the list is empty and a session exists.
            if (handlers.size() <= 0 && sessionId != null) {
                connectionManager.unsubscribe();
                sessionId = null;
            }
        }
    }

    @Override
    public void dispatchJobEvent(String event) {
        if (event == null) {
            return;
        }

        // Expects a JSON object whose "data" entry is a map; that entry alone is turned into the
        // event.
        Map<?, ?> jsonMap = JsonUtil.parse(event);
        ScanEvent scanEvent =
                new ScanEvent((Map) jsonMap.get("data"));

        // This local shadows the field and holds the event's job id, which is compared with each
        // handler's id below.
        final String sessionId = scanEvent.getJobId();
        final ScanEventListener[] localHandlers;
        synchronized (handlers) {
            // Copies the handlers so they run outside the monitor; a handler may register or
            // remove handlers during onScan without disturbing this loop.
            localHandlers = handlers.toArray(new ScanEventListener[handlers.size()]);
        }
        for (ScanEventListener handler : localHandlers) {
            // A handler with a null id receives every event. One with id "abc" receives only
            // events whose job id is "abc".
            if (handler.getId() == null || handler.getId().equals(sessionId)) {
                handler.onScan(scanEvent);
            }
        }
    }

    /**
     * A closed session changes nothing here; sessionId and the handlers stay as they were.
     */
    @Override
    public void onSessionClosed(String event) {
        // Do nothing.
    }

    @Override
    public void onJobAttributes(String event) {
        if (event == null) {
            return;
        }

        Map<?, ?> jsonMap = JsonUtil.parse(event);
        ScannerStatus scanStateEvent =
                new ScannerStatus((Map) jsonMap.get("data"));

        // Only fields present in the event are added, so the set may be empty and is still
        // delivered.
        AttributeSetImpl status = new AttributeSetImpl();

        if (scanStateEvent.getScannerStatus() != null) {
            status.add(ScannerState.fromValue(scanStateEvent.getScannerStatus()));
        }
        if (scanStateEvent.getScannerStatusReasons() != null) {
            status.add(ScannerStateReasons.fromNames(scanStateEvent.getScannerStatusReasons()));
        }
        if (scanStateEvent.getScanningInfo() != null) {
            status.add(new ScannerScanningInfo(scanStateEvent.getScanningInfo()));
        }
        if (scanStateEvent.getJobInfo() != null) {
            status.add(new ScannerJobInfo(scanStateEvent.getJobInfo()));
        }
        if (scanStateEvent.getOccupiedStatus() != null) {
            status.add(ScannerOccupiedState.fromValue(scanStateEvent.getOccupiedStatus()));
        }

        // onStatus runs while the lock is held, so a disconnect on another thread waits until
        // delivery ends. After disconnect returns, no further status is delivered.
        synchronized (lock) {
            if (listener != null) {
                listener.onStatus(status);
            }
        }
    }

    /**
     * When a listener is already installed, this returns a CONNECTED/NO_ERROR result without
     * calling attach and ignores the new listener. Otherwise the listener is kept only if attach
     * reports CONNECTED; a null or failed result is returned as is and leaves no listener.
     */
    public FunctionResult connect(ScanStatusListener listener) {
        FunctionResult result;

        synchronized (lock) {
            if (this.listener == null) {
                FunctionResult fr = connectionManager.attach();
                if(fr != null && fr.getState() == FunctionResult.ConnectionState.CONNECTED){
                    this.listener = listener;
                }
                result = fr;
            }else{
                result = FunctionResult.of(FunctionResult.ConnectionState.CONNECTED, FunctionResult.ErrorCode.NO_ERROR);
            }
        }

        return result;
    }

    /**
     * Clears the listener even when disconnecting fails; returns true only if the result state is
     * not CONNECTED.
     */
    public boolean disconnect() {
        synchronized (lock) {
            // Cleared before detaching, so status delivery stops even if detaching fails.
            listener = null;
            FunctionResult result = connectionManager.detach();
            if(result != null){
                return result.getState() != FunctionResult.ConnectionState.CONNECTED;
            }else{
                return false;
            }
        }
    }

    /**
     * Not under the lock, and it leaves the listener, handlers and sessionId unchanged.
     */
    public FunctionResult disconnectSession(){
        return connectionManager.disconnect();
    }

    /**
     * Only an invalid response raises an exception, wrapped as ScanResponseException. A non-200
     * status, an IOException or a RuntimeException all yield null, so a caller must handle null.
     */
    public ScannerCapability getScanCapability() throws ScanResponseException {
        RequestHeader header = new RequestHeader();
        Request<Void> request = new Request<Void>();
        request.setHeader(header);

        ScannerCapability scanCapability = null;
        try {
            Response<ScannerCapabilityResponse> response = scanApi.getCapability(request);
            // Any other status code leaves the result null without an error.
            if (response.getStatusCode() == 200) {
                ScannerCapabilityResponse capabilityResponse = response.getBody();
                scanCapability = capabilityResponse.getCapability();
            }
        } catch (IOException e) {
            e.printStackTrace();
            LOG.warn("getScanCapability() IOException.", e);
        } catch (InvalidResponseException e) {
            LOG.warn("getScanCapability() InvalidResponseException.", e);
            throw new ScanResponseException(e);
        } catch (RuntimeException e) {
            e.printStackTrace();
            LOG.warn("getScanCapability() RuntimeException.", e);
        }

        return scanCapability;
    }

    /**
     * Never returns null: a non-200 reply or any failure gives a set holding whatever was added
     * before it, usually an empty set.
     */
    public AttributeSet  getScanStatus() {
        AttributeSetImpl        statusList = new AttributeSetImpl();//not null

        RequestHeader header = new RequestHeader();
        Request<Void>       request = new Request<Void>();
        request.setHeader(header);

        try {
            Response<ScannerStatus> response = scanApi.getStatus(request);
            // Only fields present in the body are added, in the same order as onJobAttributes uses
            // for pushed events.
            if(response.getStatusCode() == 200){
                ScannerStatus scanStatus = response.getBody();
                if(scanStatus.getScannerStatus() != null){
                    statusList.add(ScannerState.fromValue(scanStatus.getScannerStatus()));
                }
                if(scanStatus.getScannerStatusReasons() != null){
                    statusList.add(ScannerStateReasons.fromNames(scanStatus.getScannerStatusReasons()));
                }
                if(scanStatus.getScanningInfo() != null){
                    statusList.add(new ScannerScanningInfo(scanStatus.getScanningInfo()));
                }
                if(scanStatus.getJobInfo() != null){
                    statusList.add(new ScannerJobInfo(scanStatus.getJobInfo()));
                }
                if(scanStatus.getOccupiedStatus() != null){
                    statusList.add(ScannerOccupiedState.fromValue(scanStatus.getOccupiedStatus()));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            LOG.warn("getScanStatus() IOException.", e);
        } catch (InvalidResponseException e) {
            e.printStackTrace();
            LOG.warn("getScanStatus() InvalidResponseException.", e);
        }catch (Exception e) {
            e.printStackTrace();
            LOG.warn("getScanStatus() Exception.", e);
        }

        return statusList;
    }
}
