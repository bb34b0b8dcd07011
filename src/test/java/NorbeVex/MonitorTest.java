/*
 * Builds the monitor panels headless and checks what they show. A report from DeviceCollector is
 * put into an MqDeviceCache registered in Resource, and updateCell fills the computer and battery
 * tables from it. Two later reports, one with an unset date and one with cut-off JSON, show how
 * the tables react to bad data. The countdown panel starts at 30 and drops one per updateCell.
 */
package NorbeVex;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

/**
 * The windows' panels, headless: a report in the cache fills the detail tables, and the alarm and
 * countdown panels.
 */
public class MonitorTest {

    /**
     * Returns the cell in the given column of the row whose first column equals csName, and fails
     * the test if no row matches. In the battery table, columns 1 and 2 hold the two batteries.
     */
    private static String value(UIPropertyTable table, String csName, int column) {
        DefaultTableModel model = table.m_tableModel;
        for (int i = 0; i < model.getRowCount(); i++) {
            if (model.getValueAt(i, 0).equals(csName))
                return (String)model.getValueAt(i, column);
        }
        fail("no row " + csName);
        return null;
    }

    @Test
    public void reportFillsDetailTables() throws Exception {
        TestRig rig = TestRig.get();
        rig.config();
        DeviceCollector hardware = new DeviceCollector();
        hardware.Initial(rig.m_pipe);
        hardware.Scan(rig.m_pipe);
        String csReport = hardware.Export(false);

        MqDeviceCache cache = new MqDeviceCache();
        // UICell.create is given no cache, so the one set in Resource here is the only one the
        // cells can show.
        Resource.getInstance().setCache(cache);
        cache.update(csReport);
        UIPropertyTable computer = (UIPropertyTable)UICell.create(UICellType.ComputerTable, 0, 0);
        UIPropertyTable battery = (UIPropertyTable)UICell.create(UICellType.BatteryTable, 0, 0);
        computer.updateCell();
        battery.updateCell();

        // 80 % and 74 % round up to 77 %; 7010 mAh at the 1900 mA estimate last 3 h 41 min.
        assertEquals("77%", value(computer, "Capacity", 1));
        assertEquals("3 hours 41 minute", value(computer, "Remain time", 1));
        assertEquals("ORN2300A0042", value(computer, "Serial number", 1));
        assertEquals("2023/3/15 R1.12", value(computer, "BIOS version", 1));
        // The left battery is slot 1, exported as ID 0.
        assertEquals("74 %", value(battery, "Capacity", 1));
        assertEquals("80 %", value(battery, "Capacity", 2));
        assertEquals("90.0 %", value(battery, "Health", 1));
        assertEquals("Discharging", value(battery, "Power", 2));
        assertEquals("2022-11-03", value(battery, "Manufacture date", 1));
        assertEquals("24.95 ℃", value(battery, "Temperature", 2));

        // An unset manufacture date leaves its cell empty and the rest of the report in place.
        rig.data("battery.ManufactureDate.0", "0");
        hardware.Scan(rig.m_pipe);
        cache.update(hardware.Export(false));
        computer.updateCell();
        battery.updateCell();
        assertEquals("77%", value(computer, "Capacity", 1));
        assertEquals("80 %", value(battery, "Capacity", 2));
        assertEquals("", value(battery, "Manufacture date", 2));

        // A report that is not valid JSON blanks the computer values checked here and every value
        // in both battery columns, rather than leaving the old ones.
        cache.update("{\"Serial Number\":");
        computer.updateCell();
        battery.updateCell();
        assertEquals("", value(computer, "Capacity", 1));
        assertEquals("", value(computer, "Serial number", 1));
        for (int i = 0; i < battery.m_tableModel.getRowCount(); i++) {
            assertEquals("", battery.m_tableModel.getValueAt(i, 1));
            assertEquals("", battery.m_tableModel.getValueAt(i, 2));
        }
    }

    @Test
    public void countdownPanelCounts() {
        // A new countdown starts at 30, and each updateCell takes one off.
        UICell countdown = UICell.create(UICellType.BatteryCountdown, 540, 390);
        assertEquals(30, ((BatteryCountdownPanel)countdown).getCountDown());
        countdown.updateCell();
        assertEquals(29, ((BatteryCountdownPanel)countdown).getCountDown());
        // For BatteryAlarm, create returns a BatteryAlarmPanel.
        assertTrue(UICell.create(UICellType.BatteryAlarm, 540, 390) instanceof BatteryAlarmPanel);
    }
}
