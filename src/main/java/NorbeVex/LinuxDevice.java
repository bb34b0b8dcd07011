/*
 * Registers operating-system properties for network, CPU, disk, account and host name, queried
 * under the device name "linux". The collector writes them into the computer's report object.
 */
package NorbeVex;

public class LinuxDevice extends DeviceUnit {
    public LinuxDevice() {
        m_csDeviceName = "linux";
    }

    @Override
    public void Initial() {
        AddItem(new DeviceProperty("WLANSSID", "WIFI SSID"));
        AddItem(new DeviceProperty("WLANSignal", "Signal"));
        AddItem(new DeviceProperty("IP"));
        AddItem(new DeviceProperty("NetworkSend"));
        AddItem(new DeviceProperty("NetworkReceive"));
        AddItem(new DeviceProperty("CpuUsage"));
        AddItem(new DeviceProperty("DiskRead"));
        AddItem(new DeviceProperty("DiskWrite"));
        AddItem(new DeviceProperty("DiskLifespan"));
        AddItem(new DeviceProperty("Account"));
        AddItem(new DeviceProperty("HostName"));
    }
}
