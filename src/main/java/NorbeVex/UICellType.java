package NorbeVex;

/**
 * Cell types; UICell.create picks the cell class by type.
 */
public enum UICellType {
    Default,
    Toolbar,
    RemainTime,
    LeftBattery,
    RightBattery,
    AvgBattery,
    Wifi_Signal,
    CPU_Usage,
    ComputerTable,
    BatteryTable,
    /**
     * BatteryAlarm and BatteryCountdown give BatteryAlarmPanel and BatteryCountdownPanel, as
     * MonitorTest checks.
     */
    BatteryAlarm,
    BatteryCountdown
}
