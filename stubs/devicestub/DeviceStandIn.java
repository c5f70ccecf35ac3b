// Stand-in for a network multifunction printer (the project's one device stand-in): an SNMP agent, a raw print port and the copy/fax/scan web service on this machine's loopback.
package devicestub;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * A device on this machine's loopback for the code that talks to a network device: it answers
 * SNMP GET and GETNEXT (v1 and v2c, any community) on UDP port 161 with the values that
 * {@link #setValue} set, and it takes print jobs on the raw print port TCP 9100, keeping each
 * job's bytes once the sender closes the connection; on HTTP port 80 of the same address it serves
 * the device's web service ({@link DeviceWebService}: copy, fax and scan jobs, their events and
 * scanned pages), which the app's web-service client reaches through DeviceConfig(host, 80).
 * <p>
 * The device ports are the standard ones the code uses, so each stand-in takes a free loopback
 * address of its own (127.x.y.z, as Linux routes all of 127/8 to loopback); the code reaches it
 * through {@link #getHost()}, the address a user would type. Binding ports 80 and 161 needs
 * the right to bind privileged ports (root, or ip_unprivileged_port_start at or below 80).
 * <pre>
 *   DeviceStandIn device = DeviceStandIn.start();
 *   device.setValue(DeviceStandIn.SYS_NAME, "MP C2004");
 *   ... point the code at device.getHost() ...
 *   byte[] job = device.awaitJob(10000);
 *   device.stop();
 * </pre>
 */
public final class DeviceStandIn {
    /** SNMP port of the device. */
    public static final int SNMP_PORT = 161;
    /** Raw print port of the device. */
    public static final int PRINT_PORT = 9100;
    /** Port of the device's web service (copy, fax, scan). */
    public static final int WEB_PORT = 80;
    /** sysName.0, the name a device reports for itself. */
    public static final String SYS_NAME = "1.3.6.1.2.1.1.5.0";
    /** Printer MIB prtInterpreterLangFamily column: the PDLs the device takes, one row each. */
    public static final String PDL_COLUMN = "1.3.6.1.2.1.43.15.1.1.5.1";

    private final String host;
    private final TreeMap<OID, Variable> values = new TreeMap<>();
    private final List<byte[]> jobs = new ArrayList<>();
    private final Snmp snmp;
    private final ServerSocket printSocket;
    private final Thread printThread;
    private final DeviceWebService web;

    private DeviceStandIn(String host, Snmp snmp, ServerSocket printSocket, DeviceWebService web) {
        this.host = host;
        this.snmp = snmp;
        this.printSocket = printSocket;
        this.web = web;
        // An agent's MIB goes on past the printer's columns, so a walk ends on an OID outside them.
        values.put(new OID("1.3.6.1.6.3.1.1.6.1.0"), new Integer32(0));
        this.printThread = new Thread(this::acceptJobs, "DeviceStandIn-print-" + host);
        this.printThread.setDaemon(true);
    }

    /**
     * Starts a stand-in device on a free loopback address, or on the one that the system property
     * devicestub.host names (so that a code or label made beforehand can name it).
     */
    public static DeviceStandIn start() throws IOException {
        Random random = new Random();
        IOException last = null;
        for (int attempt = 0; attempt < 50; attempt++) {
            String host = System.getProperty("devicestub.host",
                    "127." + (1 + random.nextInt(250)) + "." + random.nextInt(256) + "." + (2 + random.nextInt(250)));
            ServerSocket server = null;
            DeviceWebService web = null;
            try {
                server = new ServerSocket();
                server.bind(new InetSocketAddress(InetAddress.getByName(host), PRINT_PORT));
                // Checks the UDP port before snmp4j takes it, so a busy address is skipped.
                new DatagramSocket(new InetSocketAddress(InetAddress.getByName(host), SNMP_PORT)).close();
                web = DeviceWebService.start(host, WEB_PORT);
                DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress(host + "/" + SNMP_PORT));
                MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
                dispatcher.addMessageProcessingModel(new MPv1());
                dispatcher.addMessageProcessingModel(new MPv2c());
                Snmp snmp = new Snmp(dispatcher, transport);
                DeviceStandIn device = new DeviceStandIn(host, snmp, server, web);
                snmp.addCommandResponder(device.responder);
                snmp.listen();
                device.printThread.start();
                return device;
            } catch (IOException e) {
                last = e;
                if (server != null) {
                    server.close();
                }
                if (web != null) {
                    web.stop();
                }
            }
        }
        throw last;
    }

    /** The address the device answers on. */
    public String getHost() {
        return host;
    }

    /** Sets the text an SNMP query of the OID (dotted form) gets. */
    public synchronized void setValue(String oid, String value) {
        values.put(new OID(oid), new OctetString(value));
    }

    /** Sets the number an SNMP query of the OID (dotted form) gets. */
    public synchronized void setValue(String oid, int value) {
        values.put(new OID(oid), new Integer32(value));
    }

    /** The print jobs received so far, each as the bytes of one connection. */
    public synchronized List<byte[]> getReceivedJobs() {
        return new ArrayList<>(jobs);
    }

    /**
     * Waits until a print job has arrived and returns the first one, or null after the timeout.
     */
    public synchronized byte[] awaitJob(long timeoutMillis) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMillis);
        while (jobs.isEmpty()) {
            long left = TimeUnit.NANOSECONDS.toMillis(end - System.nanoTime());
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
        return jobs.get(0);
    }

    /** Port of the web service on {@link #getHost()}. */
    public int getWebPort() {
        return web.getPort();
    }

    /** The jobSetting a copy, fax or scan job was created with through the web service. */
    public Map<String, Object> getJobSetting(String jobId) {
        return web.getJobSetting(jobId);
    }

    /** The jobSettings of all copy, fax and scan jobs created so far, oldest first. */
    public List<Map<String, Object>> getJobSettings() {
        return web.getJobSettings();
    }

    /** Stops answering and frees the address. */
    public void stop() {
        web.stop();
        try {
            snmp.close();
        } catch (IOException e) {
            // already closed
        }
        try {
            printSocket.close();
            // The port still takes connections until the print thread has left accept().
            printThread.join(1000);
        } catch (IOException | InterruptedException e) {
            // already closed
        }
    }

    private void acceptJobs() {
        while (!printSocket.isClosed()) {
            try (Socket socket = printSocket.accept(); InputStream in = socket.getInputStream()) {
                ByteArrayOutputStream job = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) >= 0) {
                    job.write(buffer, 0, count);
                }
                // A connection that only checked the port carries no job.
                if (job.size() > 0) {
                    synchronized (this) {
                        jobs.add(job.toByteArray());
                        notifyAll();
                    }
                }
            } catch (IOException e) {
                // closed by stop(), or the sender went away
            }
        }
    }

    private final CommandResponder responder = new CommandResponder() {
        @Override
        public <A extends org.snmp4j.smi.Address> void processPdu(CommandResponderEvent<A> event) {
            PDU request = event.getPDU();
            if (request == null) {
                return;
            }
            PDU response = new PDU();
            response.setType(PDU.RESPONSE);
            response.setRequestID(request.getRequestID());
            int index = 0;
            for (VariableBinding binding : request.getVariableBindings()) {
                index++;
                VariableBinding answer = answer(request.getType(), binding.getOid());
                if (answer == null) {
                    response.setErrorStatus(PDU.noSuchName);
                    response.setErrorIndex(index);
                    response.add(binding);
                } else {
                    response.add(answer);
                }
            }
            try {
                event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
                        event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(),
                        response, event.getMaxSizeResponsePDU(), event.getStateReference(),
                        new StatusInformation());
            } catch (Exception e) {
                // the requester has gone; nothing to answer
            }
            event.setProcessed(true);
        }
    };

    private synchronized VariableBinding answer(int type, OID oid) {
        if (type == PDU.GET) {
            Variable value = values.get(oid);
            return value == null ? null : new VariableBinding(oid, value);
        }
        if (type == PDU.GETNEXT || type == PDU.GETBULK) {
            Map.Entry<OID, Variable> next = values.higherEntry(oid);
            return next == null ? null : new VariableBinding(next.getKey(), next.getValue());
        }
        return null;
    }
}
