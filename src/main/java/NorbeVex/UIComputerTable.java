/*
 * Fills a one-column property table for the cached computer device. updateData reloads the device
 * from the shared cache and appends rows in a fixed order. Plain properties go through query,
 * while power source, remaining time, byte rates scaled to binary units and the last report time
 * are formatted here.
 */
package NorbeVex;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

///////////////////////////////////////////////////////////////////////////////
// Computer table
///////////////////////////////////////////////////////////////////////////////
public class UIComputerTable extends UIPropertyTable {
    private static final long serialVersionUID = 6798185538510735950L;
    private MqComputerDevice m_computer = null;

    public UIComputerTable() {}

    @Override
    public void updateData() {
        // The cast throws ClassCastException if the cache returns another device type; the field
        // is reloaded on each update so the helpers below read the current device.
        m_computer = (MqComputerDevice)Resource.getInstance().getCache().getComputer();
        procRow("Name", MqMonitorType.HostName);
        addRow("Power", checkPower());
        procRow("Capacity", MqMonitorType.RemainPercent, "%", "");
        addRow("Remain time", getRemainTime());
        procRow("Current", MqMonitorType.PowerConsumption, "Wh", "%.2f");
        procRow("CPU usage", MqMonitorType.CpuUsage, "%", "");
        procRow("Account", MqMonitorType.Account);
        procRow("Wifi network name", MqMonitorType.WLANSSID);
        procRow("IP address/URL", MqMonitorType.IP);
        procRow("Wifi signal", MqMonitorType.WLANSignal, "%", "");
        // Network counters are multiplied by 8 to give bits, matching the bps suffix, while disk
        // counters stay in bytes.
        addRow("Network send", translateMeasureUnit(m_computer.getInt(MqMonitorType.NetworkSend)*8, "bps"));
        addRow("Network receive", translateMeasureUnit(m_computer.getInt(MqMonitorType.NetworkReceive)*8, "bps"));
        addRow("Disk read", translateMeasureUnit(m_computer.getInt(MqMonitorType.DiskRead), "B/s"));
        addRow("Disk write", translateMeasureUnit(m_computer.getInt(MqMonitorType.DiskWrite), "B/s"));
        procRow("Disk lifespan", MqMonitorType.DiskLifespan, "%", "%.2f");
        procRow("Serial number", MqMonitorType.SerialNumber);
        addRow("Last report", getReportTime());
        procRow("Product", MqMonitorType.ProductName);
        procRow("EC version", MqMonitorType.ECVersion);
        procRow("SDK version", MqMonitorType.SDKVersion);
        procRow("BIOS version", MqMonitorType.BIOSVersion);
        procRow("Orion version", MqMonitorType.OrionVersion);
    }
    private void procRow(String csTitle, MqMonitorType type){
        addRow(csTitle, query(m_computer, type));
    }
    /**
     * Unlike the battery table, the unit is passed without a leading space.
     */
    private void procRow(String csTitle, MqMonitorType type, String csUnit, String csFormat){
        addRow(csTitle, query(m_computer, type, csUnit, csFormat));
    }
    /**
     * Chooses the power of 1024 by the floor of log base 1024. For example, 1536 gives 1.06, so
     * group 1 and "1.50 KB/s", while 1000 stays in group 0 as "1000.00 B/s". Zero or negative
     * input yields "0.00 " plus the suffix.
     */
    private String translateMeasureUnit(final long lSize, final String endFix) {
        if (lSize <= 0) return "0.00 " + endFix;

        StringBuilder build = new StringBuilder();
        final String[] units = new String[] { "", "K", "M", "G", "T", "P" };

        int digitGroups = (int) (Math.log10(lSize) / Math.log10(1024));
        build.append(String.format("%.2f", lSize / Math.pow(1024, digitGroups)));
        build.append(" ");
        build.append(units[digitGroups]);
        build.append(endFix);
        return build.toString();
    }
    private String checkPower() {
        if (m_computer.isAdaptorPlugged()) {
            return "Charging";
        }
        else {
            return "Discharging";
        }
    }
    /**
     * A plugged adaptor takes precedence; otherwise RemainTime only decides whether anything is
     * shown, and the hours and minutes come from getPower. Two hours and no minutes give "2 hours
     * " with a trailing space, 2 and 15 give "2 hours 15 minute", and 0 and 15 give "15 minute".
     */
    private String getRemainTime() {
        if (m_computer.isAdaptorPlugged()) {
            return "AC Adaptor";
        }
        float fTime = m_computer.getFloat(MqMonitorType.RemainTime);
        if (fTime > 0) {
            int hours = m_computer.getPower().getHour();
            int mins = m_computer.getPower().getMins();
            String csHourFormat = "%d hours ";
            String csMinFormat = "%d minute";
            if (mins == 0) {
                return String.format(csHourFormat, hours);
            }
            else {
                if (hours > 0) {
                    return String.format(csHourFormat + csMinFormat, hours, mins);
                }
                return String.format(csMinFormat, mins);
            }
        }
        return "";
    }

    private String getReportTime() {
        // The stored value must be an Instant; fields are not zero-padded, so five past nine shows
        // as 9:5.
        if (m_computer.check(MqMonitorType.ReportTime)) {
            LocalDateTime ldt = LocalDateTime.ofInstant((Instant) m_computer.get(MqMonitorType.ReportTime), ZoneId.systemDefault());
            return String.format("%d/%d/%d %d:%d", ldt.getMonthValue(), ldt.getDayOfMonth(), ldt.getYear(), ldt.getHour(), ldt.getMinute());
        }
        return "";
    }
}
