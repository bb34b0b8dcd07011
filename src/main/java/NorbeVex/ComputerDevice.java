/*
 * Describes the host computer as a device unit named "computer". The serial number is queried in
 * PreScan and kept out of the regular property list, so it is written only at the end of each
 * export. The remaining properties, including adaptor status, are queried in ScanHardware.
 * getAdaptorOn reads the latest adaptor result to tell whether external power is on.
 */
package NorbeVex;

import org.json.JSONObject;

public class ComputerDevice extends DeviceUnit {
    /**
     * Not registered through AddItem, so ScanHardware never queries it and only AppendExport
     * writes it.
     */
    private DeviceProperty m_snProperty = new DeviceProperty("SerialNumber", "Serial Number");
    private DeviceProperty m_acProperty = new DeviceProperty("AdaptorStatus", "AC");

    public ComputerDevice() {
        m_csDeviceName = "computer";
    }

    @Override
    public void PreScan(HardwarePipe pipe) {
        m_snProperty.Query(pipe, m_csDeviceName);//获取SN信息
    }

    @Override
    public void Initial() {
        AddItem(new DeviceProperty("ProductName", "Project Name"));
        AddItem(new DeviceProperty("PlatformName"));
        AddItem(this.m_acProperty);
        AddItem(new DeviceProperty("SDKVersion"));
        AddItem(new DeviceProperty("ECVersion", "Version"));
        AddItem(new DeviceProperty("BIOSVersion"));
        AddItem(new DeviceProperty("BIOSBuildDate"));
        AddItem(new DeviceProperty("OrionVersion"));
        AddItem(new DeviceProperty("GetTemperature1", "Temperature1"));
        AddItem(new DeviceProperty("PowerSupplyModel", "Power Supply Model"));
        AddItem(new DeviceProperty("PowerSupplyVout", "Power Supply Vout"));
    }

    @Override
    protected void ReleaseExport(JSONObject jsn) {
        super.ReleaseExport(jsn);
        // The base class clears only listed properties, so the serial key from an earlier export
        // is removed here as well.
        m_snProperty.Remove(jsn);

    }

    @Override
    protected void AppendExport(JSONObject jsn) {//特殊输出，因为SN特殊
        jsn.put(m_snProperty.getExportKey(), m_snProperty.getResult());

    }

    public String getSN() {
        return m_snProperty.getResult();
    }

    /**
     * Only the exact result "Plugin" counts as on; an empty result before any scan gives false.
     */
    public boolean getAdaptorOn() {
        if (m_acProperty.getResult().equals("Plugin"))
            return true;
        return false;
    }
}
