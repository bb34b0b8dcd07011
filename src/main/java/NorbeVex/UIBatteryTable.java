/*
 * Fills a two-column property table that compares the first and second cached batteries.
 * updateData reloads both devices from the shared cache, then appends rows in a fixed order. The
 * procRow helpers pass the same property of each battery to addRow, while health and power status
 * are worked out here.
 */
package NorbeVex;

///////////////////////////////////////////////////////////////////////////////
// Battery table
///////////////////////////////////////////////////////////////////////////////
public class UIBatteryTable extends UIPropertyTable {
    private static final long serialVersionUID = 5691951323508813868L;
    private MqDevice m_leftBattery = null;
    private MqDevice m_rightBattery = null;
    public UIBatteryTable() {

    }

    @Override
    public void updateData() {
        // Both fields are reloaded on every update, so the procRow helpers, which read them, use
        // the current devices.
        m_leftBattery = Resource.getInstance().getCache().getBattery(0);
        m_rightBattery = Resource.getInstance().getCache().getBattery(1);
        addRow("Power", checkPower(m_leftBattery), checkPower(m_rightBattery));
        procRow("Capacity", MqMonitorType.RemainPercent, "%");
        addRow("Health", checkHealth(m_leftBattery),checkHealth(m_rightBattery));
        procRow("Cycle", MqMonitorType.Cyclecount);
        procRow("Voltage", MqMonitorType.Voltage, "V", "%.3f");
        procRow("Current", MqMonitorType.Current, "mA", "%.0f");
        procRow("Temperature", MqMonitorType.Temperature, "℃", "%.2f");
        procRow("Serial number", MqMonitorType.SerialNumber);
        procRow("Manufacture date", MqMonitorType.ManufactureDate);
        procRow("Design capacity", MqMonitorType.DesignCapacity, "mAh");
        procRow("Full charge capacity", MqMonitorType.FullChargeCapacity, "mAh");
        procRow("Design voltage", MqMonitorType.DesignVoltage, "V");
    }
    private void procRow(String csTitle, MqMonitorType type){
        addRow(csTitle, query(m_leftBattery, type), query(m_rightBattery, type));
    }
    /**
     * The unit gets a leading space here, so "%" reaches query as " %"; this overload passes an
     * empty format.
     */
    private void procRow(String csTitle, MqMonitorType type, String csUnit){
        csUnit = " " + csUnit;
        addRow(csTitle, query(m_leftBattery, type, csUnit, ""), query(m_rightBattery, type, csUnit, ""));
    }
    private void procRow(String csTitle, MqMonitorType type, String csUnit, String csFormat){
        csUnit = " " + csUnit;
        addRow(csTitle, query(m_leftBattery, type, csUnit, csFormat), query(m_rightBattery, type, csUnit, csFormat));
    }
    /**
     * Health is full-charge over design capacity, capped at 100%; for example, 4500 over 5000
     * gives 0.9, shown as "90.0 %". A null device or a design capacity of zero or less gives an
     * empty string.
     */
    private String checkHealth(MqDevice dev) {
        if (dev != null) {
            float fFull = dev.getInt(MqMonitorType.FullChargeCapacity);
            float fDesign = dev.getInt(MqMonitorType.DesignCapacity);
            if (fDesign > 0) {
                float health = fFull / fDesign;
                if (health > 1.0f) {
                    health = 1.0f;
                }
                return String.format("%.1f", health*100.0f) + " %";
            }
        }
        return "";
    }
    /**
     * Non-positive current reads as charging and positive as discharging, but a current within ±10
     * is replaced by adaptor-based text. The full-charge test uses the computer's RemainPercent,
     * not the battery's. For example, -5 with the adaptor plugged at 80% gives "Not charge with
     * adaptor".
     */
    private String checkPower(MqDevice dev) {
        if (dev == null) {
            return "";
        }

        float current = dev.getFloat(MqMonitorType.Current);

        String status = "";
        if (current <= 0) {
            status = "Charging";
        }
        else {
            status = "Discharging";
        }

        if (Math.abs(current) <= 10.0f) {
            MqComputerDevice computer = (MqComputerDevice)Resource.getInstance().getCache().getComputer();
            if (computer.isAdaptorPlugged()) {

                // 100%: full charge
                // others: not-charge-with-adaptor
                if (computer.getInt(MqMonitorType.RemainPercent) == 100) {
                    status = "Full charge";
                }
                else {
                    status = "Not charge with adaptor";
                }
            }
            else {
                status = "Not discharge without adaptor";
            }
        }
        return status;
    }
}
