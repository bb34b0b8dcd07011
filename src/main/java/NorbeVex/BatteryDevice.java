/*
 * Models one battery as a device unit with a fixed list of queried properties plus a separately
 * tracked status property. Each property gets the battery index as its option. PreScan refreshes
 * the status, and both IsConnected and the discharge reading depend on it. Export produces nothing
 * for an unplugged battery and tags a connected one with its export ID and status. The damaged and
 * reported flags are plain state set by callers.
 */
package NorbeVex;

import java.util.Iterator;

import org.json.JSONObject;

public class BatteryDevice extends DeviceUnit {

	/**
	 * Index and export ID are kept as strings because they are passed on only as text.
	 */
	private String m_csOption = "";
	private String m_csExportID = "";
	private DeviceProperty m_statusProperty = new DeviceProperty("Status");
	private boolean m_bDamaged = false;
	private boolean m_bReported = false;

	public BatteryDevice(int index, int exportID) {
		m_csDeviceName = "battery";
		m_csOption = Integer.toString(index);
		m_csExportID = Integer.toString(exportID);
	}

	public boolean IsConnected() {
		String csStatus = m_statusProperty.getResult();
		// An empty status reading counts as disconnected, just like "Plugout".
		if (csStatus.isEmpty() || csStatus.equals("Plugout")) {
			return false;
		}
		return true;
	}

	public void setDamaged(boolean damaged) {
		m_bDamaged = damaged;
	}

	public boolean getDamaged() {
		return m_bDamaged;
	}

	public void setReported(boolean reported) {
		m_bReported = reported;
	}

	public boolean getReported() {
		return m_bReported;
	}

	public int getDischargeCapacity() {
		if (m_statusProperty.getResult().equals("Discharging")) {
			return getIntValue("RemainPercent");
		}
		return -1;//not discharging
	}

	public int getRemainCapacity() {
		return getIntValue("RemainingCapacity");
	}

	public int getCurrent() {
		// The sign is flipped, so a reading of -500 is returned as 500.
		return getIntValue("Current") * -1;
	}

	public String getSN() {
		return getStringValue("SerialNumber");
	}

	public boolean checkDamagedFlag() {
		String csProtection = getStringValue("Protection");
		if (csProtection.equals("damaged")) {
			return true;
		}
		return false;
	}

	@Override
	public void PreScan(HardwarePipe pipe) {
		m_statusProperty.Query(pipe, m_csDeviceName);
	}

	@Override
	public void Initial() {
		AddItem(new DeviceProperty("SerialNumber", "Serialnumber"));
		AddItem(new DeviceProperty("ManufactureDate"));
		AddItem(new DeviceProperty("DesignCapacity", "Designcapacity"));
		AddItem(new DeviceProperty("DesignVoltage"));
		AddItem(new DeviceProperty("Cyclecount"));
		AddItem(new DeviceProperty("FullChargeCapacity"));
		AddItem(new DeviceProperty("RemainPercent", "Remainpercent"));
		AddItem(new DeviceProperty("RemainingCapacity"));
		AddItem(new DeviceProperty("Current"));
		AddItem(new DeviceProperty("Voltage"));
		AddItem(new DeviceProperty("Cell1V"));
		AddItem(new DeviceProperty("Cell2V"));
		AddItem(new DeviceProperty("Cell3V"));
		AddItem(new DeviceProperty("Cell4V"));
		AddItem(new DeviceProperty("Temperature"));
		AddItem(new DeviceProperty("Protection"));

		// Must stay after all AddItem calls, because SetupOption tags only the items already in
		// m_vEntity, plus the status property.
		SetupOption();
	}

	private void SetupOption() {
		Iterator<DeviceProperty> iterator = m_vEntity.iterator();
		while (iterator.hasNext()) {
			DeviceProperty item = iterator.next();
			item.setOption(m_csOption);
		}
		m_statusProperty.setOption(m_csOption);
	}

	@Override
	protected void ReleaseExport(JSONObject jsn) {
		super.ReleaseExport(jsn);

		if (jsn.has("ID")) {
			jsn.remove("ID");
		}

		// Drops the ID key and lets the status property remove its own entry from the object.
		m_statusProperty.Remove(jsn);
	}

	@Override
	public JSONObject Export() {
		// An unplugged battery exports null, so callers must handle a null result.
		if (IsConnected() == false) {
			return null;
		}
		return super.Export();
	}

	@Override
	protected void AppendExport(JSONObject jsn) {
		// Adds the export ID and the current status reading to the exported object.
		jsn.put("ID", m_csExportID);
		jsn.put("Status", m_statusProperty.getResult());
	}

}
