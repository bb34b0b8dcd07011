/*
 * Tests the rules the client's jobs rest on, one part at a time and without the broker. The parts
 * are the battery type by serial, the health judgement, command parsing and its rejects, the
 * remaining-time estimate, and how charge and power are rounded. The battery and time tests read
 * TestRig's data file through its hardware service; the parser and MqComputerDevice tests need
 * neither.
 */
package NorbeVex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * The rules that the jobs rest on.
 */
public class RulesTest {

    /**
     * Writes one battery's serial, cycle count and full charge capacity into the data file, then
     * reads them into a BatteryDevice for slot 0. BatteryHealth is run four times: the first three
     * checks must report not damaged whatever the data, and the fourth result is returned and must
     * match the battery's damaged flag.
     */
    private static boolean damagedOnFourthCheck(TestRig rig, String csSN, int cycle, int fcc) throws Exception {
        rig.data("battery.SerialNumber.0", csSN);
        rig.data("battery.Cyclecount.0", Integer.toString(cycle));
        rig.data("battery.FullChargeCapacity.0", Integer.toString(fcc));
        BatteryDevice battery = new BatteryDevice(0, 1);
        battery.Initial();
        battery.PreScan(rig.m_pipe);
        battery.ScanHardware(rig.m_pipe);
        BatteryHealth health = new BatteryHealth();
        health.setBattery(battery);
        for (int i = 0; i < 3; i++)
            assertFalse(health.check());
        boolean bDamaged = health.check();
        assertEquals(bDamaged, battery.getDamaged());
        return bDamaged;
    }

    @Test
    public void batterySpecAndHealth() throws Exception {
        // A serial matching none of the prefixes here gives Unknown.
        assertEquals(BatterySpecType.Venus, BatterySpecType.convert("17500969ABC"));
        assertEquals(BatterySpecType.Venus, BatterySpecType.convert("9789s191abc"));
        assertEquals(BatterySpecType.UPowerLarge, BatterySpecType.convert("9789BAXL123"));
        assertEquals(BatterySpecType.UPowerXXL, BatterySpecType.convert("9789BXXL123"));
        assertEquals(BatterySpecType.Zeus_v03, BatterySpecType.convert("9789ZEUS02X"));
        assertEquals(BatterySpecType.TITI2, BatterySpecType.convert("TISB0001"));
        assertEquals(BatterySpecType.Unknown, BatterySpecType.convert("ACME0001"));

        TestRig rig = TestRig.get();
        rig.config();
        String csSound = "9789BAXLA0120010001";
        // Design capacity 5000: 101 to 200 cycles need at least 66 %, 3300.
        assertTrue(damagedOnFourthCheck(rig, csSound, 150, 3299));
        assertFalse(damagedOnFourthCheck(rig, csSound, 150, 3300));
        // At 450 cycles, 1199 mAh of 5000 is still judged damaged, so that band needs more than
        // 1199.
        assertTrue(damagedOnFourthCheck(rig, csSound, 450, 1199));
        // Up to 3 and past 500 cycles the FCC is not judged.
        assertFalse(damagedOnFourthCheck(rig, csSound, 3, 100));
        assertFalse(damagedOnFourthCheck(rig, csSound, 501, 100));
        // The 1804 batch is bad for UPowerLarge only; an unknown type is never judged.
        assertFalse(damagedOnFourthCheck(rig, "9789S191A011804ABCD", 150, 4600));
        assertFalse(damagedOnFourthCheck(rig, "ACMEBAXLA011804ABCD", 150, 100));
    }

    @Test
    public void commandParserRejects() {
        // convert returns null for text that is not JSON, for DeviceID 0 or a missing DeviceID,
        // for a missing Pack, and for a ScheduleDate not in the form it expects.
        CommandParser parser = new CommandParser();
        assertNull(parser.convert("not json"));
        assertNull(parser.convert("{\"CommandID\":1,\"DeviceID\":0,\"IsSchedule\":false,\"Pack\":[]}"));
        assertNull(parser.convert("{\"CommandID\":1,\"IsSchedule\":false,\"Pack\":[]}"));
        assertNull(parser.convert("{\"CommandID\":1,\"DeviceID\":7,\"IsSchedule\":false}"));
        assertNull(parser.convert("{\"CommandID\":1,\"DeviceID\":7,\"IsSchedule\":true,\"ScheduleDate\":\"2026-13-01 10:00\","
                + "\"RepeatedHours\":0,\"Status\":0,\"Pack\":[]}"));

        // Codes 2003 to 2008 are dropped, so a task of them alone fails; an unknown code succeeds.
        CommandHelper helper = new CommandHelper(null);
        CommandTask dropped = parser.convert("{\"CommandID\":2,\"DeviceID\":7,\"IsSchedule\":false,\"Pack\":[{\"Command\":2005}]}");
        assertEquals(0, dropped.getItemCount());
        // run leaves the outcome in the helper, and the Status is read from its response JSON.
        dropped.run(helper);
        assertEquals(ClientCommandStatus.Failed.getValue(), new JSONObject(helper.getResponse()).getInt("Status"));
        parser.convert("{\"CommandID\":3,\"DeviceID\":7,\"IsSchedule\":false,\"Pack\":[{\"Command\":9999}]}").run(helper);
        assertEquals(ClientCommandStatus.Finished.getValue(), new JSONObject(helper.getResponse()).getInt("Status"));
    }

    @Test
    public void remainingTime() throws Exception {
        TestRig rig = TestRig.get();
        rig.config();
        HardwarePipe pipe = rig.m_pipe;
        DeviceCollector hardware = new DeviceCollector();
        hardware.Initial(pipe);
        // 3680 + 3330 mAh left; until the current is stable the estimate of 1900 mA holds.
        float[] hours = new float[4];
        // Each scan's export is read for RemainHours. The first three give 7010/1900, and the
        // fourth uses a measured 1850 mA.
        for (int i = 0; i < 4; i++) {
            hardware.Scan(pipe);
            hours[i] = new JSONObject(hardware.Export(false)).getFloat("RemainHours");
        }
        assertEquals(7010f / 1900f, hours[0], 0.001f);
        assertEquals(7010f / 1900f, hours[2], 0.001f);
        assertEquals(7010f / 1850f, hours[3], 0.001f);
        // A live current of 1860 mA counts as the next 50 mA block up.
        rig.data("battery.Current.1", "-910");
        hardware.Scan(pipe);
        assertEquals(7010f / 1900f, new JSONObject(hardware.Export(false)).getFloat("RemainHours"), 0.001f);

        // Once the adaptor is plugged in, the remaining time is reported as 0.
        rig.data("computer.AdaptorStatus", "Plugin");
        hardware.Scan(pipe);
        assertEquals(0f, new JSONObject(hardware.Export(false)).getFloat("RemainHours"));

        // 2.75 hours splits into 2 hours and 45 minutes.
        MqPowerCurrent power = new MqPowerCurrent();
        power.setRemainTime(2.75f);
        assertEquals(2, power.getHour());
        assertEquals(45, power.getMins());
    }

    /**
     * Builds a battery MqDevice that holds only charge, current and voltage.
     */
    private static MqDevice battery(int percent, float current, float voltage) {
        MqDevice dev = new MqDevice();
        dev.set(MqMonitorType.RemainPercent, percent);
        dev.set(MqMonitorType.Current, current);
        dev.set(MqMonitorType.Voltage, voltage);
        return dev;
    }

    @Test
    public void capacityRounding() {
        MqComputerDevice computer = new MqComputerDevice();
        // With no batteries, the charge is -1.
        computer.UpdateCapacity(List.of(), 0f);
        assertEquals(-1, computer.getInt(MqMonitorType.RemainPercent));

        // Two batteries round the average up; the power rounds up to two decimals.
        computer.UpdateCapacity(List.of(battery(50, 1000f, 12.341f), battery(51, 0f, 12f)), 1.5f);
        assertEquals(51, computer.getInt(MqMonitorType.RemainPercent));
        assertEquals(12.35f, computer.getFloat(MqMonitorType.PowerConsumption), 0.0001f);
        assertEquals(30, computer.getPower().getMins());

        // An average that is already whole stays as it is: 50 and 50 give 50.
        computer.UpdateCapacity(List.of(battery(50, 0f, 12f), battery(50, 0f, 12f)), 0f);
        assertEquals(50, computer.getInt(MqMonitorType.RemainPercent));
    }
}
