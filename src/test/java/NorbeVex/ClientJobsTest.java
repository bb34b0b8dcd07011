/*
 * Runs the client's jobs end to end against TestRig, which provides an embedded MQTT broker, the
 * hardware service process and a config file. startClient and loop join DeviceCollector, MqConnect
 * and CommandTracker in the order the tests rely on. Each test then drives passes of loop or
 * publishes action messages, and waits on TestRig for what reaches the broker or the service's
 * control output. Each test builds its own client parts in the fields, along with a count of the
 * events sent.
 */
package NorbeVex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The client's jobs, with its parts joined as MqPublish.startClient joins them, against the
 * hardware service stand-in and an MQTT broker.
 */
public class ClientJobsTest {
    private static final String SN = "ORN2300A0042";
    /**
     * Actions reach the client on a topic ending in its serial number, and its reports come back
     * under the same suffix.
     */
    private static final String ACTION = "onyx/orion/action/" + SN;
    private static final String REPORT = "onyx/orion/report/" + SN;

    private TestRig m_rig;
    private HardwarePipe m_pipe;
    private DeviceCollector m_hardware;
    private MqConnect m_client;
    private CommandTracker m_cmdTracker;
    /**
     * Totals every AlarmEvent handed to sendEvent across loop passes; damagedBatteryRaisesOneEvent
     * reads it to see on which pass the event came.
     */
    private int m_events = 0;

    @BeforeEach
    public void setUp() throws Exception {
        // get also restores the data file, so a value that an earlier test changed does not carry
        // over.
        m_rig = TestRig.get();
    }

    @AfterEach
    public void tearDown() {
        // release() ends the JVM unless a report was delivered.
        if (m_client != null && m_client.getLastUploadTime() != null)
            m_client.release();
    }

    /** startClient up to its loop. */
    private void startClient() throws Exception {
        // config() rewrites the file and sets a freshly read ClientConfig in Resource, which
        // undoes a server move or a saved fcc-mode from an earlier test.
        m_rig.config();
        m_pipe = m_rig.m_pipe;
        // The control lines that earlier tests left in the service output are drained here and
        // discarded, so a later controls() call sees only this test's lines.
        m_rig.controls();
        m_hardware = new DeviceCollector();
        m_hardware.Initial(m_pipe);
        // MqConnect is built on the serial number that Initial read from the service, so its
        // topics end in SN.
        assertEquals(SN, m_hardware.getComputerSN());
        m_client = new MqConnect(SN);
        m_client.initial();
        m_cmdTracker = new CommandTracker(m_pipe);
        m_client.setCmdTracker(m_cmdTracker);
        // Drops messages already on the broker, so await sees only what follows from this point.
        m_rig.clearMessages();
    }

    /** One pass of startClient's loop, less its pause. */
    private String loop() {
        // The order matters: the text exported after Scan is both what upload sends and what
        // pushCache stores. pushCache runs after upload, so it is handed the upload time that
        // upload left.
        m_hardware.Scan(m_pipe);
        String csExport = m_hardware.Export(false);
        m_client.upload(csExport);
        // Events are sent only on passes where checkEvent reports one.
        if (m_hardware.checkEvent()) {
            List<AlarmEvent> vEvent = m_hardware.getEvent();
            m_events += vEvent.size();
            m_client.sendEvent(vEvent);
        }
        m_hardware.pushCache(m_pipe, csExport, m_client.getLastUploadTime());
        m_cmdTracker.checkTask();
        return csExport;
    }

    /** startClient and its first pass, once the report has reached the server. */
    private void startConnected() throws Exception {
        startClient();
        loop();
        // Waiting for the first report means the client's connection is up before a test publishes
        // actions to it.
        m_rig.await(REPORT, 30);
    }

    private JSONObject result() throws InterruptedException {
        // Results for every command ID arrive on this one topic, and each call takes the oldest
        // one not yet taken.
        return new JSONObject(m_rig.await("onyx/orion/result", 20));
    }

    private static String task(int id, int device, String csPack) {
        // An immediate task with no schedule fields; csPack is the raw content of the Pack array.
        return "{\"CommandID\":" + id + ",\"DeviceID\":" + device + ",\"IsSchedule\":false,\"Pack\":[" + csPack + "]}";
    }

    private static String scheduled(int id, Instant due, double hours, int status) {
        // The due time is formatted in UTC to the second with a trailing Z. Every scheduled task
        // here targets DeviceID 7 with a single command 1 of value 20.
        String csDate = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC).format(due);
        return "{\"CommandID\":" + id + ",\"DeviceID\":7,\"IsSchedule\":true,\"ScheduleDate\":\"" + csDate
                + "\",\"RepeatedHours\":" + hours + ",\"Status\":" + status + ",\"Pack\":[{\"Command\":1,\"Value\":20}]}";
    }

    @Test
    public void reportReachesServerAndCache() throws Exception {
        startClient();
        String csReport = loop();

        JSONObject report = new JSONObject(csReport);
        assertEquals(SN, report.getString("Serial Number"));
        JSONArray batteries = report.getJSONArray("Batteries");
        assertEquals(2, batteries.length());
        // Slot 0 is the right battery, exported as ID 1.
        assertEquals("1", batteries.getJSONObject(0).getString("ID"));
        assertEquals("9789BAXLA0120010001", batteries.getJSONObject(0).getString("Serialnumber"));
        assertEquals("0", batteries.getJSONObject(1).getString("ID"));
        assertEquals("9789BAXLA0220010002", batteries.getJSONObject(1).getString("Serialnumber"));
        assertTrue(report.getFloat("RemainHours") > 0);

        // The same text reaches both the broker and the service's cache. The second takeCache
        // returning empty shows that the cache is taken out, not copied.
        assertEquals(csReport, m_rig.await(REPORT, 30));
        assertEquals(csReport, m_pipe.takeCache(false, null));
        assertEquals("", m_pipe.takeCache(false, null));
    }

    @Test
    public void commandRunsAtOnce() throws Exception {
        startConnected();
        m_rig.publish(ACTION, task(101, 7, "{\"Command\":1,\"Value\":60}"));
        // Command 1 becomes a Brightness control with the value as its last segment, and the
        // result echoes DeviceID back as ComputerID.
        assertEquals("computer/control/Brightness/60", m_rig.nextServiceLine(20));
        JSONObject result = result();
        assertEquals(101, result.getInt("CommandID"));
        assertEquals(7, result.getInt("ComputerID"));
        assertEquals(ClientCommandStatus.Finished.getValue(), result.getInt("Status"));

        // DeviceID 0 is refused: neither the device nor the server hears of it.
        m_rig.publish(ACTION, task(102, 0, "{\"Command\":1,\"Value\":30}"));
        // Had task 102 reached the service or the server, the next service line or the next result
        // would belong to it. The assertions on 103 therefore also show that 102 was dropped.
        m_rig.publish(ACTION, task(103, 7, "{\"Command\":4,\"Value\":1}"));
        assertEquals("computer/control/ReadingLight/1", m_rig.nextServiceLine(20));
        assertEquals(103, result().getInt("CommandID"));
    }

    @Test
    public void scheduledTask() throws Exception {
        // The due time is truncated to whole seconds because the schedule string carries no
        // fractions; this way the parsed time and this Instant match exactly.
        Instant due = Instant.now().truncatedTo(ChronoUnit.SECONDS).plus(1, ChronoUnit.HOURS);
        CommandParser parser = new CommandParser();
        CommandTask once = parser.convert(scheduled(301, due, 0, 0));
        // A one-off task keeps waiting before its due time, is due 30 s after it, and has expired
        // by 90 s, at which point isSchedule turns false.
        assertEquals(ClientCommandStatus.Scheduling, once.checkSchedule(due.minusSeconds(30)));
        assertEquals(ClientCommandStatus.WaitExecute, once.checkSchedule(due.plusSeconds(30)));
        assertTrue(once.isSchedule());
        assertEquals(ClientCommandStatus.ScheduleExpired, once.checkSchedule(due.plusSeconds(90)));
        assertFalse(once.isSchedule());

        CommandTask repeated = parser.convert(scheduled(302, due, 2, 0));
        // With RepeatedHours at 2, runs fall every 7200 s. At due+3600 the task is between runs
        // and keeps waiting; at due+7230 it is 30 s into the next run and is due.
        assertEquals(ClientCommandStatus.Scheduling, repeated.checkSchedule(due.minusSeconds(7230)));
        assertEquals(ClientCommandStatus.Scheduling, repeated.checkSchedule(due.plusSeconds(3600)));
        assertEquals(ClientCommandStatus.WaitExecute, repeated.checkSchedule(due.plusSeconds(7230)));

        startConnected();
        // Status 0 registers the task and the client answers Scheduling. Resending the same ID
        // with status 4 cancels it, and with status 6 deletes it.
        m_rig.publish(ACTION, scheduled(303, due, 0, 0));
        assertEquals(ClientCommandStatus.Scheduling.getValue(), result().getInt("Status"));
        m_rig.publish(ACTION, scheduled(303, due, 0, 4));
        JSONObject result = result();
        assertEquals(303, result.getInt("CommandID"));
        assertEquals(ClientCommandStatus.Cancel.getValue(), result.getInt("Status"));

        m_rig.publish(ACTION, scheduled(304, due, 0, 0));
        assertEquals(ClientCommandStatus.Scheduling.getValue(), result().getInt("Status"));
        m_rig.publish(ACTION, scheduled(304, due, 0, 6));
        assertEquals(ClientCommandStatus.Delete.getValue(), result().getInt("Status"));
        // Neither the cancelled task nor the deleted task ran, so the service printed no control.
        assertTrue(m_rig.controls().isEmpty());
    }

    @Test
    public void movesToNewServer() throws Exception {
        startConnected();
        // The file is kept so the test can show that a failed move leaves it untouched.
        String csBefore = Files.readString(m_rig.m_config);
        String csPack = "{\"Command\":2002,\"Message\":\"127.0.0.1\",\"Param\":\"%d\"}";

        // Command 2002 carries the new host in Message and the port in Param. A free port with no
        // broker behind it makes the move fail.
        m_rig.publish(ACTION, task(201, 7, String.format(csPack, TestRig.freePort())));
        JSONObject result = result();
        assertEquals(201, result.getInt("CommandID"));
        assertEquals(ClientCommandStatus.Failed.getValue(), result.getInt("Status"));
        assertEquals(csBefore, Files.readString(m_rig.m_config));
        // After a failed move the tracker stays alive. After a successful one, checkAlive is false
        // and the new port is in the config file.
        assertTrue(m_cmdTracker.checkAlive());

        // A second broker on its own port gives the move a server it can reach.
        int second = TestRig.startBroker();
        m_rig.publish(ACTION, task(202, 7, String.format(csPack, second)));
        result = result();
        assertEquals(202, result.getInt("CommandID"));
        assertEquals(ClientCommandStatus.Finished.getValue(), result.getInt("Status"));
        assertTrue(Files.readString(m_rig.m_config).contains("mqtt-port=" + second));
        assertFalse(m_cmdTracker.checkAlive());
    }

    @Test
    public void configFromServerIsSaved() throws Exception {
        startConnected();
        // Nothing signals when the save is done, so the file is polled every 100 ms for up to
        // about 10 s.
        m_rig.publish("onyx/orion/config", "{\"fcc_mode\":1,\"ui_lang\":\"en\"}");
        for (int i = 0; i < 100 && !Files.readString(m_rig.m_config).contains("fcc-mode=1"); i++)
            Thread.sleep(100);
        assertTrue(Files.readString(m_rig.m_config).contains("fcc-mode=1"));
        assertEquals(1, Resource.getInstance().getConfig().getcheckFCCMode());
    }

    @Test
    public void damagedBatteryRaisesOneEvent() throws Exception {
        // A BAXL serial from the 1804 batch, which RulesTest shows is judged damaged for
        // UPowerLarge.
        String csBad = "9789BAXLA011804ABCD";
        m_rig.data("battery.SerialNumber.0", csBad);
        startClient();
        // Health is decided only on the fourth check, so three passes raise nothing and the fourth
        // raises one event.
        for (int i = 0; i < 3; i++)
            loop();
        assertEquals(0, m_events);
        loop();
        assertEquals(1, m_events);

        // Location holds the computer's serial number, while DeviceSN names the battery.
        JSONObject event = new JSONObject(m_rig.await("onyx/orion/event", 30));
        assertEquals(csBad, event.getString("DeviceSN"));
        assertEquals(SN, event.getString("Location"));
        assertEquals(1105, event.getInt("AlertType"));

        // Later passes raise no second event for the same battery.
        loop();
        loop();
        assertEquals(1, m_events);
    }

    @Test
    public void lowChargePowersOff() throws Exception {
        m_rig.data("battery.RemainPercent.0", "3");
        m_rig.data("battery.RemainPercent.1", "2");
        startClient();
        // The power-off needs 14 scans at this charge: none of the first 13 sends a control, and
        // the 14th sends PowerOff.
        for (int i = 0; i < 13; i++)
            m_hardware.Scan(m_pipe);
        assertTrue(m_rig.controls().isEmpty());
        m_hardware.Scan(m_pipe);
        assertEquals(List.of("linux/control/PowerOff/2"), m_rig.controls());

        // With the adaptor plugged in, a fresh collector sends no power-off even after 15 scans at
        // the same low charge.
        m_rig.data("computer.AdaptorStatus", "Plugin");
        DeviceCollector plugged = new DeviceCollector();
        plugged.Initial(m_pipe);
        for (int i = 0; i < 15; i++)
            plugged.Scan(m_pipe);
        assertTrue(m_rig.controls().isEmpty());
    }
}
