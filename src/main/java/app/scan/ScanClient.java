package app.scan;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import function.AttributeSet;
import function.BasicAttributeSet;
import function.FunctionException;

import jp.co.velralio.ssdk.sample.function.common.impl.a_2;
import jp.co.velralio.ssdk.sample.function.common.impl.b_2;
import jp.co.velralio.ssdk.sample.function.common.impl.c_2;
import jp.co.velralio.ssdk.sample.function.common.impl.h_2;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.L_2;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.M_2;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.N_2;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.P_2;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.p_2;
import jp.co.velralio.ssdk.sample.wrapper.common.InvalidResponseException;
import jp.co.velralio.ssdk.sample.wrapper.common.r_2;
import jp.co.velralio.ssdk.sample.wrapper.common.t_2;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.e_2;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.f_2;
import jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.k_2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives connection callbacks as the c_2 listener registered in the constructor.
 */
public class ScanClient implements c_2 {
    private static ScanClient instance = new ScanClient();
    private static final Logger LOG = LoggerFactory.getLogger(ScanClient.class);
    private final List<ScanEventListener> handlers = new ArrayList<>();
    private final Object lock = new Object();
    private a_2 connectionManager;
    private k_2 scanApi;
    private String sessionId;
    private ScanStatusListener listener;

    /**
     * Replaces the shared instance each call; earlier instances keep their own connection manager.
     */
    public static ScanClient newInstance() {
        return instance = new ScanClient();
    }

    private ScanClient() {
        sessionId = null;
        scanApi = null;
        connectionManager = new h_2();
        // Registers this object for callbacks before scanApi is set.
        connectionManager.a(this);
        scanApi = new k_2();
    }

    /**
     * Returns null and registers nothing when no session id can be obtained.
     */
    public String registerHandler(ScanEventListener handler) {
        if (handler == null) {
            throw new NullPointerException("handler is null");
        }

        synchronized (handlers) {
            // Obtains the session lazily on the first registration; later calls reuse it.
            if (sessionId == null) {
                sessionId = connectionManager.o();
            }
            if (sessionId != null) {
                handlers.add(handler);
            }
            return sessionId;
        }
    }

    /**
     * Removing the last handler ends the session and clears the id, so the next registration opens
     * a new one.
     */
    public void removeHandler(ScanEventListener handler) {
        if (handler == null) {
            throw new NullPointerException("handler is null");
        }

        synchronized (handlers) {
            handlers.remove(handler);
            // Checking size does nothing if the handler was not registered and others remain.
            if (handlers.size() <= 0 && sessionId != null) {
                connectionManager.d();
                sessionId = null;
            }
        }
    }

    /**
     * Scan event callback; copies the handler list under the lock and dispatches outside it so
     * handlers may register or remove.
     */
    @Override
    public void a(String event) {
        if (event == null) {
            return;
        }

        Map<?, ?> jsonMap = jp.co.velralio.ssdk.sample.wrapper.common.k_2.c(event);
        f_2 scanEvent =
                new f_2((Map) jsonMap.get("data"));

        final String sessionId = scanEvent.n();
        final ScanEventListener[] localHandlers;
        synchronized (handlers) {
            localHandlers = handlers.toArray(new ScanEventListener[handlers.size()]);
        }
        for (ScanEventListener handler : localHandlers) {
            // A null handler id acts as a wildcard; getId is called twice, so it should return the
            // same value each time.
            if (handler.getId() == null || handler.getId().equals(sessionId)) {
                handler.onScan(scanEvent);
            }
        }
    }

    @Override
    public void b(String event) {
        // Do nothing.
    }

    /**
     * State event callback; only fields present in the event are added, so the set may be empty.
     */
    @Override
    public void c(String event) {
        if (event == null) {
            return;
        }

        Map<?, ?> jsonMap = jp.co.velralio.ssdk.sample.wrapper.common.k_2.c(event);
        jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.h_2 scanStateEvent =
                new jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.h_2((Map) jsonMap.get("data"));

        BasicAttributeSet status = new BasicAttributeSet();

        if (scanStateEvent.o() != null) {
            status.add(N_2.g(scanStateEvent.o()));
        }
        if (scanStateEvent.p() != null) {
            status.add(P_2.c(scanStateEvent.p()));
        }
        if (scanStateEvent.m() != null) {
            status.add(new L_2(scanStateEvent.m()));
        }
        if (scanStateEvent.n() != null) {
            status.add(new M_2(scanStateEvent.n()));
        }
        if (scanStateEvent.l() != null) {
            status.add(p_2.g(scanStateEvent.l()));
        }

        // Uses a separate lock from handlers so status and scan dispatch do not block each other.
        synchronized (lock) {
            if (listener != null) {
                listener.onStatus(status);
            }
        }
    }

    /**
     * Registers the listener only when the connection reports CONNECTED; otherwise the result is
     * returned and the listener stays unset.
     */
    public b_2 connect(ScanStatusListener listener) {
        b_2 result;

        synchronized (lock) {
            if (this.listener == null) {
                b_2 fr = connectionManager.m();
                if(fr != null && fr.b() == b_2.b_3.CONNECTED){
                    this.listener = listener;
                }
                result = fr;
            }else{
                result = b_2.c(b_2.b_3.CONNECTED, b_2.a_2.NO_ERROR);
            }
        }

        return result;
    }

    /**
     * Clears the listener even when disconnecting fails; returns true only if the result state is
     * CONNECTED.
     */
    public boolean disconnect() {
        synchronized (lock) {
            listener = null;
            b_2 result = connectionManager.b();
            if(result != null){
                return result.b() == b_2.b_3.CONNECTED;
            }else{
                return false;
            }
        }
    }

    public b_2 disconnectSession(){
        return connectionManager.f();
    }

    /**
     * Returns null on a non-200 status, I/O failure or runtime error; only an invalid response
     * raises FunctionException.
     */
    public jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.a_2 getScanCapability() throws FunctionException {
        r_2 header = new r_2();
        jp.co.velralio.ssdk.sample.wrapper.common.p_2 request = new jp.co.velralio.ssdk.sample.wrapper.common.p_2();
        request.h(header);

        jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.a_2 scanCapability = null;
        try {
            t_2<e_2> response = scanApi.f(request);
            if (response.f() == 200) {
                e_2 e = response.b();
                scanCapability = e.l();
            }
        } catch (IOException e) {
            e.printStackTrace();
            LOG.warn("getScanCapability() IOException.", e);
        } catch (InvalidResponseException o) {
            LOG.warn("getScanCapability() InvalidResponseException.", o);
            throw new FunctionException(o);
        } catch (RuntimeException e) {
            e.printStackTrace();
            LOG.warn("getScanCapability() RuntimeException.", e);
        }

        return scanCapability;
    }

    /**
     * Never returns null; any failure or non-200 status gives an empty set.
     */
    public AttributeSet  getScanStatus() {
        BasicAttributeSet        statusList = new BasicAttributeSet();//not null

        r_2 header = new r_2();
        jp.co.velralio.ssdk.sample.wrapper.common.p_2       request = new jp.co.velralio.ssdk.sample.wrapper.common.p_2();
        request.h(header);

        try {
            t_2<jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.h_2> response = scanApi.g(request);
            if(response.f() == 200){
                jp.co.velralio.ssdk.sample.wrapper.rws.service.scanner.h_2 scanStatus = response.b();
                if(scanStatus.o() != null){
                    statusList.add(N_2.g(scanStatus.o()));
                }
                if(scanStatus.p() != null){
                    statusList.add(P_2.c(scanStatus.p()));
                }
                if(scanStatus.m() != null){
                    statusList.add(new L_2(scanStatus.m()));
                }
                if(scanStatus.n() != null){
                    statusList.add(new M_2(scanStatus.n()));
                }
                if(scanStatus.l() != null){
                    statusList.add(p_2.g(scanStatus.l()));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            LOG.warn("getScanStatus() IOException.", e);
        } catch (InvalidResponseException o) {
            o.printStackTrace();
            LOG.warn("getScanStatus() InvalidResponseException.", o);
        }catch (Exception o) {
            o.printStackTrace();
            LOG.warn("getScanStatus() Exception.", o);
        }

        return statusList;
    }
}
