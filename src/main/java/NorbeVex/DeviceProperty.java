/*
 * One queryable hardware value. It holds the parameter name sent in queries, an optional option
 * suffix, the JSON key it exports under (the parameter itself unless one is given) and the last
 * result. The result starts empty and each Query replaces it.
 */
package NorbeVex;

import org.json.JSONObject;

public class DeviceProperty {
    private String m_csParam;//proper
    private String m_csOption;
    private String m_csExportKey;//Export KEY
    private String m_csResult;//Result

    public DeviceProperty(String param)//获取参数
    {
        m_csParam = param;
        m_csOption = "";
        m_csExportKey = param;
        m_csResult = "";
    }

    public DeviceProperty(String param, String export)//输出是什么值
    {
        m_csParam = param;
        m_csOption = "";
        m_csExportKey = export;
        m_csResult = "";
    }

    public String getParam() {
        return this.m_csParam;
    }

    public void setOption(String option) {
        this.m_csOption = option;
    }

    public String getOption() {
        return this.m_csOption;
    }

    public String getResult() {
        return this.m_csResult;
    }

    public String getExportKey() {
        return this.m_csExportKey;
    }

    /**
     * Stores whatever string the pipe returns, which is empty when the pipe has no socket; the
     * return value is true in every case.
     */
    public boolean Query(HardwarePipe pipe, String device) {
        this.m_csResult = pipe.Query(device, getParam(), getOption());//通过zmq获取
        return true;
    }

    public void Export(JSONObject jsn) {
        jsn.put(this.m_csExportKey, this.m_csResult);
    }

    /**
     * Removes only this property's own key and leaves other keys in the object untouched.
     */
    public void Remove(JSONObject jsn) {
        if (jsn.has(this.m_csExportKey))
            jsn.remove(this.m_csExportKey);
    }
}
