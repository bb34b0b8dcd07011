/*
 * Base for a monitored device. Subclasses set the device name and register properties in Initial,
 * ScanHardware queries each registered property under that name, and Export writes the results
 * into one retained JSON object. PreScan, ReleaseExport and AppendExport are hooks that run before
 * scanning, before writing and after writing. The typed getters look up the last results by
 * parameter name.
 */
package NorbeVex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DeviceUnit {
    protected String m_csDeviceName;//设备名称
    protected List<DeviceProperty> m_vEntity = new ArrayList<>();//获取到的设备信息以及key出示值
    /**
     * Indexes the same property objects by parameter; a duplicate parameter replaces the map
     * entry, but both objects stay in the list and are scanned.
     */
    protected Map<String, DeviceProperty> m_mapEntity = new HashMap<>();
    private JSONObject m_jsn = new JSONObject();

    public DeviceUnit() {
        this.m_csDeviceName = "";
    }

    public void Initial() {
    }

    protected void AddItem(DeviceProperty item) {//添加检测对象，记录到队列里，添加map
        this.m_vEntity.add(item);
        this.m_mapEntity.put(item.getParam(), item);
    }

    public void PreScan(HardwarePipe pipe) {
    }

    public void ScanHardware(HardwarePipe pipe)//扫描硬件
    {
        for (DeviceProperty item : this.m_vEntity) {
            item.Query(pipe, this.m_csDeviceName);//执行命令
        }
    }

    protected void ReleaseExport(JSONObject jsn) {//释放输出，预先处理 （序列号需要特殊处理）
        for (DeviceProperty item : this.m_vEntity) {
            item.Remove(jsn);
        }
    }

    /**
     * Returns the same object on every call, so keys a caller adds stay in it until removed.
     */
    public JSONObject Export()//导出
    {
        this.ExportJson(this.m_jsn);
        return this.m_jsn;
    }

    /**
     * Clears this unit's keys, then writes current results, then subclass extras; it can target
     * another unit's object, as the collector does with the computer report.
     */
    public void ExportJson(JSONObject jsn) {//导出Json
        this.ReleaseExport(jsn);//特殊处理
        for (DeviceProperty item : this.m_vEntity) {//序列化
            item.Export(jsn);
        }
        this.AppendExport(jsn);
    }

    protected void AppendExport(JSONObject jsn) {
    }

    /**
     * A missing key, an empty result and non-numeric text all yield 0, so 0 cannot tell them
     * apart.
     */
    public int getIntValue(String key) {
        try {
            if (!this.m_mapEntity.containsKey(key))
                return 0;
            String csResult = this.m_mapEntity.get(key).getResult();
            if (csResult.isEmpty())
                return 0;
            return Integer.parseInt(csResult);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }

    }

    public String getStringValue(String key) {
        if (this.m_mapEntity.containsKey(key))
            return this.m_mapEntity.get(key).getResult();
        return "";
    }
}
