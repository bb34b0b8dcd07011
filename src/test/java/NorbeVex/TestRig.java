/*
 * Sets up, once per test JVM, what the client's jobs run against: an embedded Moquette broker, the
 * hardware service from stubs/ run as a child Java process on a free port, the data file it
 * answers from, and a config file. Tests reach it in three ways. data() edits the data file.
 * nextServiceLine and controls() read the service's printed output through a queue that a reader
 * thread fills. publish, await and clearMessages go through an MQTT client subscribed to every
 * onyx/orion topic.
 */
package NorbeVex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.zeromq.ZMQ;

import io.moquette.broker.Server;

/**
 * What the client's jobs run against in the tests: an embedded MQTT broker, the hardware service
 * stand-in of stubs/ as its own process, a data file for it and a config file, all on this machine.
 */
public class TestRig implements MqttCallback {
    /**
     * Shared by every test in the JVM, so the broker and the service process start only once.
     */
    private static TestRig s_rig = null;

    public final int m_brokerPort;
    public final int m_zmqPort;
    public final Path m_dir;
    public final Path m_data;
    public final Path m_config;
    /** One pipe for all the tests, as the program keeps one. */
    public final HardwarePipe m_pipe;
    /**
     * Ended by the shutdown hook, since no test stops it.
     */
    private Process m_service;
    /**
     * The lines the service prints, queued in order by the reader thread; each line is taken once.
     */
    private final BlockingQueue<String> m_serviceLines = new LinkedBlockingQueue<>();
    /**
     * Topic and payload pairs in arrival order. The list is also the monitor that await waits on
     * and messageArrived notifies.
     */
    private final List<String[]> m_messages = new ArrayList<>();
    private MqttClient m_listener;
    /**
     * Makes each controls() marker unique, so one call never takes an earlier call's marker line
     * as its own end.
     */
    private int m_marker = 0;

    /**
     * Synchronized so that concurrent first calls build only one rig. Every call, the first
     * included, restores the data file from stubs/.
     */
    public static synchronized TestRig get() throws Exception {
        if (s_rig == null)
            s_rig = new TestRig();
        s_rig.resetData();
        return s_rig;
    }

    private TestRig() throws Exception {
        m_dir = Files.createTempDirectory("orion-test");
        m_data = m_dir.resolve("hardware.properties");
        m_config = m_dir.resolve("onyx-orion.conf");
        m_brokerPort = startBroker();
        m_zmqPort = freePort();

        // The jeromq jar is found from ZMQ's class location, so the child process gets the same
        // library the tests use.
        String csJeromq = Paths.get(ZMQ.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
        // The service source file is launched with the same java as the tests.
        String csJava = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        // The service takes its port and the data file path as arguments. Its stderr is merged
        // into stdout, so everything it prints reaches the reader thread.
        m_service = new ProcessBuilder(csJava, "-cp", csJeromq, "stubs/HardwareService.java",
                Integer.toString(m_zmqPort), m_data.toString()).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> m_service.destroy()));
        Thread reader = new Thread(() -> {
            try (BufferedReader br = new BufferedReader(new InputStreamReader(m_service.getInputStream()))) {
                String csLine;
                while ((csLine = br.readLine()) != null)
                    m_serviceLines.add(csLine);
            } catch (IOException e) {
            }
        });
        // A daemon thread, so it does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        // The service prints this line only after binding its socket, so once it arrives, requests
        // through the pipe can connect.
        assertTrue(nextServiceLine(60).startsWith("Hardware service stand-in"));
        // The config carrying the ZMQ port is written and set in Resource before the pipe is
        // created.
        config();
        m_pipe = new HardwarePipe();

        // The wildcard subscription lands reports, results, events and server config in
        // m_messages.
        m_listener = new MqttClient("tcp://127.0.0.1:" + m_brokerPort, "test-listener", new MemoryPersistence());
        m_listener.setCallback(this);
        m_listener.connect();
        m_listener.subscribe("onyx/orion/#");
    }

    /**
     * Binding port 0 lets the system choose a port; the socket closes on return, leaving the
     * number free for the caller.
     */
    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public static int startBroker() throws IOException {
        int port = freePort();
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", Integer.toString(port));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("allow_anonymous", "true");
        props.setProperty("telemetry_enabled", "false");
        new Server().startServer(props);
        return port;
    }

    private void resetData() throws IOException {
        // A relative path, so the tests must run from the directory that holds stubs/.
        Files.copy(Paths.get("stubs/hardware.properties"), m_data, StandardCopyOption.REPLACE_EXISTING);
    }

    /** Sets one value of the stand-in's data file; the stand-in reads it at its next query. */
    public void data(String csKey, String csValue) throws IOException {
        // Reads the whole file, changes one key, and writes a temporary copy that replaces the
        // file in one atomic move, so a query never reads a half-written file.
        Properties props = new Properties();
        try (Reader reader = Files.newBufferedReader(m_data)) {
            props.load(reader);
        }
        props.setProperty(csKey, csValue);
        Path temp = m_dir.resolve("hardware.tmp");
        try (Writer writer = Files.newBufferedWriter(temp)) {
            props.store(writer, null);
        }
        Files.move(temp, m_data, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    /** Writes the config file, reads it as the client does and sets it in Resource. */
    public void config() throws IOException {
        // The broker port, ZMQ port, poweroff=3 and fcc-mode=0 are always written, so each call
        // also undoes an earlier test's saved fcc-mode or server move.
        Files.writeString(m_config, "serverip=127.0.0.1\nmqtt-port=" + m_brokerPort + "\nzmq-port=" + m_zmqPort
                + "\npoweroff=3\nfcc-mode=0\n");
        ClientConfig config = new ClientConfig(m_config.toString());
        assertTrue(config.readConfig());
        Resource.getInstance().setConfig(config);
    }

    public String nextServiceLine(int seconds) throws InterruptedException {
        // Fails the test instead of returning null when no line arrives in time.
        String csLine = m_serviceLines.poll(seconds, TimeUnit.SECONDS);
        assertNotNull(csLine, "the hardware service printed nothing");
        return csLine;
    }

    /** The control requests that the stand-in has printed since the last call, in order. */
    public List<String> controls() throws InterruptedException {
        // Sends a control whose value is a fresh marker. The service answers requests one at a
        // time and prints each control as it comes, so the lines before the marker's line are
        // exactly the controls sent earlier. The marker line itself is dropped.
        String csMarker = "marker-" + (++m_marker);
        m_pipe.ControlDevice("linux", "SendMessage", csMarker);
        List<String> vLines = new ArrayList<>();
        String csLine;
        while (!(csLine = nextServiceLine(10)).endsWith("/" + csMarker))
            vLines.add(csLine);
        return vLines;
    }

    public void publish(String csTopic, String csMessage) throws MqttException {
        m_listener.publish(csTopic, new MqttMessage(csMessage.getBytes()));
    }

    /** Waits for the next message on the topic, and takes it out. */
    public String await(String csTopic, int seconds) throws InterruptedException {
        // A deadline rather than a fixed wait, because wait also returns early on every notifyAll.
        long end = System.currentTimeMillis() + seconds * 1000L;
        synchronized (m_messages) {
            while (true) {
                for (String[] item : m_messages) {
                    if (item[0].equals(csTopic)) {
                        // The match is removed and returned at once, so iteration never continues
                        // after the removal; the oldest message on the topic is taken first.
                        m_messages.remove(item);
                        return item[1];
                    }
                }
                long wait = end - System.currentTimeMillis();
                // Once the deadline passes without a match, this assertion fails the test.
                assertTrue(wait > 0, "no message on " + csTopic);
                // Releases the lock while waiting, so messageArrived can add a message and notify.
                m_messages.wait(wait);
            }
        }
    }

    public void clearMessages() {
        synchronized (m_messages) {
            m_messages.clear();
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        synchronized (m_messages) {
            m_messages.add(new String[] { topic, message.toString() });
            m_messages.notifyAll();
        }
    }

    /**
     * Lost connections and delivery acknowledgements are ignored.
     */
    @Override
    public void connectionLost(Throwable cause) {
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
