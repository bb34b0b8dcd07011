/*
 * Classifies a battery by the start of its serial number and gives each kind a numeric code
 * through getValue. convert upper-cases the serial first, so the prefix match ignores case.
 */
package NorbeVex;

public enum BatterySpecType {
	Default(0),
	Unknown(1),	
	TITI2(2),
	Venus(3),
	UPowerLarge(4),	
	Zeus_v02(5),
	Zeus_v03(6),
	MD_101(7),
	MD_116(8),
	UPowerXXL(9)
	;
	
	private int value = 0;
	
	private BatterySpecType(int value)
	{
		this.value = value;
	}
	
	public int getValue()
	{
		return value;
	}
	
	/**
	 * Default is only the starting value: a serial that matches none of the prefixes returns
	 * Unknown, so convert never yields Default. A null serial throws NullPointerException.
	 */
	public static BatterySpecType convert(String csSN)
	{
		BatterySpecType type = BatterySpecType.Default;
		
		String csCompare = csSN.toUpperCase();
		if(csCompare.startsWith("17500969") || csCompare.startsWith("9789S191"))
			type = BatterySpecType.Venus;
		else if(csCompare.startsWith("9789BAXL"))
			type = BatterySpecType.UPowerLarge;
		else if(csCompare.startsWith("9789BXXL"))
			type = BatterySpecType.UPowerXXL;
		else if(csCompare.startsWith("9789ZEUS01"))
			type = BatterySpecType.Zeus_v02;
		else if(csCompare.startsWith("9789ZEUS02"))
			type = BatterySpecType.Zeus_v03;
		else if(csCompare.startsWith("9789OTG1"))
			type = BatterySpecType.MD_101;
		else if(csCompare.startsWith("9789OMD1"))
			type = BatterySpecType.MD_116;
		else if(csCompare.startsWith("TISB"))
			type = BatterySpecType.TITI2;
		else
			type = BatterySpecType.Unknown;

		return type;
	}
}
