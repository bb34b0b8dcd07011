/*
 * Keys for MqDevice property maps, each carrying a numeric code equal to its declaration position.
 */
package NorbeVex;

public enum MqMonitorType {
	// Computer properties
	Default(0),
	SerialNumber(1),
	AdaptorStatus(2),
	ProductName(3),
	PlatformName(4),
	SDKVersion(5),
	ECVersion(6),
	BIOSVersion(7),
	BIOSBuildDate(8),
	OrionVersion(9),
	WLANSSID(10),
	WLANSignal(11),
	IP(12),
	NetworkSend(13),
	NetworkReceive(14),
	CpuUsage(15),
	DiskRead(16),
	DiskWrite(17),
	DiskLifespan(18),
	Account(19),
	HostName(20),
			
	// Battery properties
	ID(21),
	Temperature(22),
	Voltage(23),
	Current(24),
	ManufactureDate(25),
	DesignCapacity(26),
	DesignVoltage(27),
	Cyclecount(28),
	FullChargeCapacity(29),
	RemainPercent(30),
	RemainingCapacity(31),
	
	// For ReportTime
	ReportTime(32),
	PowerConsumption(33),
	RemainTime(34);
	
	private int value = 0;
	
	/**
	 * Cached once because values() returns a new array on every call.
	 */
	private static final MqMonitorType[] values = MqMonitorType.values();
	
	private MqMonitorType(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return this.value;
	}
	
	/**
	 * Indexes the cached array, so it relies on the codes matching the ordinals 0 to 34; any other
	 * number throws ArrayIndexOutOfBoundsException.
	 */
	public static final MqMonitorType getEnum(int value) {
		return values[value];
	}
}
