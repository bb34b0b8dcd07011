/*
 * Decides whether a battery is damaged by counting failing checks against one serial number. A
 * check fails when the serial matches listed production codes for its spec type, or when the
 * full-charge capacity falls below a cycle-based share of the design capacity. Unplugging the
 * battery or a serial change resets the count, the spec type and both flags.
 */
package NorbeVex;

public class BatteryHealth {

	private BatteryDevice m_battery;
	private int m_errorCount = 0;
	private BatterySpecType m_batSpecType = BatterySpecType.Default;
	private String m_batSN = "";

	public void setBattery(BatteryDevice battery) {
		m_battery = battery;
	}

	public BatterySpecType getSpecType() {
		if (m_batSpecType == BatterySpecType.Default){
			if (m_batSN.isEmpty() == false) {
				// The spec type is derived from the serial once and then cached until reset.
				m_batSpecType = BatterySpecType.convert(m_batSN);
			}
		}
		return m_batSpecType;
	}

	public boolean check() {
		if (!m_battery.IsConnected()) {
			reset();
			return false;
		}
		if (m_batSN.isEmpty()){
			m_batSN = m_battery.getSN();
		}
		else{
			if (!m_batSN.equals(m_battery.getSN())){
				//wrong SN then reset count
				reset();
				return false;
			}
		}

		if (checkBattery()) {
			m_errorCount++;
			// A passing check does not clear the count; only reset does. So the fourth failing
			// check since the last reset marks the battery damaged, and every later failure
			// returns true again.
			if (m_errorCount > 3) {
				m_battery.setDamaged(true);
				return true;
			}
			else {
				System.out.println(String.format("Detect battery damaged, SN: %s, FCC: %d, count: %d", m_batSN, m_battery.getIntValue("FullChargeCapacity"), m_errorCount));
			}
		}
		else {
			// A passing check clears the damaged flag even though the count is kept.
			m_battery.setDamaged(false);
		}
		return false;

	}

	private void reset() {
		m_batSN = "";
		m_errorCount = 0;
		m_batSpecType = BatterySpecType.Default;
		m_battery.setDamaged(false);
		m_battery.setReported(false);
	}

	private boolean checkBattery() {
		// Both checks always run, and either one failing fails the battery.
		boolean bRet = false;
		if (checkFailedProductSN()) {
			bRet = true;
		}
		if (CheckLowFCC()) {
			bRet = true;
		}
		return bRet;
	}

	private boolean checkFailedProductSN() {
		if (m_batSN.length() == 19) {
			// Compares characters 11 to 14 of a 19-character serial; serials of any other length
			// never match.
			String csCompare = m_batSN.substring(11, 15);
			BatterySpecType type = getSpecType();
			switch (type) {
				case Venus:
					if (csCompare.equals("1803")) {
						return true;
					}
				break;
				case UPowerLarge:
					if (csCompare.equals("1803") || csCompare.equals("1804")) {
						return true;
					}
				break;
				default:
				break;
			}
		}
		return false;
	}

	private boolean CheckLowFCC() {
		BatterySpecType type = getSpecType();
		if (type == BatterySpecType.Venus || type == BatterySpecType.UPowerLarge || type == BatterySpecType.UPowerXXL) {
			float ratio = FindFCCRange(m_battery.getIntValue("Cyclecount"));
			if (ratio > 0.0f) {
				// Example: 150 cycles gives a ratio of 0.66, so with a design capacity of 5000 the
				// bound is 3300, and an FCC of 3200 fails.
				int lowBound = (int)(m_battery.getIntValue("DesignCapacity") * ratio);
				if (m_battery.getIntValue("FullChargeCapacity") < lowBound) {
					return true;
				}
			}
		}
		return false;
	}

	private float FindFCCRange(int cycle) {
		float ratio = 0.0f;
		// Cycle counts of 3 or less, or above 500, give 0, which skips the capacity check.
		if (cycle > 3 && cycle <= 100) {
			ratio = 0.70f;
		}
		else if (cycle > 100 && cycle <= 200) {
			ratio = 0.66f;
		}
		else if (cycle > 200 && cycle <= 300) {
			ratio = 0.63f;
		}
		else if (cycle > 300 && cycle <= 400) {
			ratio = 0.51f;
		}
		else if (cycle > 400 && cycle <= 500) {
			ratio = 0.24f;
		}
		return ratio;
	}
}
