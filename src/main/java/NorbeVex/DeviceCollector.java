/*
 * Gathers host, system and two battery readings over the hardware pipe, builds the JSON report and
 * acts on battery state. Initial must run first: it registers each unit's properties and loads the
 * power-off threshold from config. Each Scan then refreshes all units and may check battery
 * health. After a startup delay it counts consecutive low average capacities and shuts the host
 * down once the count exceeds three. Export assembles the report from current values, and damage
 * alarms collect as events that getEvent hands over and clears.
 */
package NorbeVex;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceCollector {

    private ComputerDevice m_computer;
    private BatteryDevice m_batRight, m_batLeft;
    private LinuxDevice m_linux;
    protected List<DeviceUnit> m_vAllDevice = new ArrayList<>();
    private JSONArray m_batteryList = new JSONArray();

    /**
     * Capacity at or below which a scan counts toward shutdown; stays 3 until Initial replaces it
     * with the configured value.
     */
    private int m_powerOff = 3;
    /**
     * Scans to skip before capacity checks begin: 30 / 3 = 10 with the current constant.
     */
    private int m_checkPowerOffDelay = Constants.MaxPowerOutputCount / 3;
    /**
     * Consecutive low-capacity scans; any scan above the threshold resets it to 0.
     */
    private int m_matchPowerOff = 0;
    /**
     * Set by pushCache and written into the next export; while null the ReportTime key is left
     * out.
     */
    private Instant m_reportTime = null;

    private MqPowerCurrent m_batPower = new MqPowerCurrent();   //功率详情
    private BatteryHealth m_leftHealth = new BatteryHealth(); //电池保护策略
    private BatteryHealth m_rightHealth = new BatteryHealth();

    private BatteryAlarmFrame m_alarmViewer = null;

    private int m_avgCapacity = 0;
    private List<AlarmEvent> m_vEvent = new ArrayList<>();

    public DeviceCollector()//储存
    {
        m_computer = new ComputerDevice();
        m_linux = new LinuxDevice();
        m_batRight = new BatteryDevice(0, 1);//右电池 1
        m_batLeft = new BatteryDevice(1, 0);//左电池 0
        m_rightHealth.setBattery(this.m_batRight);
        m_leftHealth.setBattery(this.m_batLeft);

        m_vAllDevice.add(m_computer);//收集主机信息
        m_vAllDevice.add(m_linux);
        m_vAllDevice.add(m_batRight);//收集电池
        m_vAllDevice.add(m_batLeft);//收集电池

        m_batPower.addBattery(m_batLeft);
        m_batPower.addBattery(m_batRight);
    }

    public void Initial(HardwarePipe pipe)//初始化
    {
        for (DeviceUnit item : m_vAllDevice) {
            item.Initial();// 初始化
            item.PreScan(pipe);
        }

        // Read after the loop, so the configured threshold replaces the default.
        m_powerOff = Resource.getInstance().getConfig().getPowerOff();//读配置
    }

    public void Scan(HardwarePipe pipe) {//开始检测

        for (DeviceUnit item : m_vAllDevice) {
            item.PreScan(pipe);
            item.ScanHardware(pipe);
        }

        // Any mode value below 2 enables the health check; 2 and above skip it.
        if (Resource.getInstance().getConfig().getcheckFCCMode() < 2)//0 和 1 的时候检测电池健康
            this.checkBatteryProtection(pipe);

        // With a delay of 10, scans 1 to 10 only count down, and the eleventh and every later scan
        // runs the capacity check.
        if (m_checkPowerOffDelay <= 0)//关机检测间隔<=0
            this.checkBatteryCapacity(pipe);//执行电池检测逻辑
        else
            m_checkPowerOffDelay--;//走检测时间

        m_batPower.scanPowerOutput(m_computer);
    }

    public String Export(boolean bFormat)//导出
    {
        String csResult = "";
        // Batteries that are not connected are left out of the Batteries array.
        if (m_batRight.IsConnected())
            this.m_batteryList.put(m_batRight.Export());
        if (m_batLeft.IsConnected())
            this.m_batteryList.put(m_batLeft.Export());

        // This is the computer unit's retained JSON object, so the linux keys and report fields
        // are written into that same object on every export.
        JSONObject jsComputer = m_computer.Export();
        m_linux.ExportJson(jsComputer);
        jsComputer.put("Batteries", this.m_batteryList);//所有电池
        if (this.m_reportTime != null)
            jsComputer.put("ReportTime", this.m_reportTime.toString());
        jsComputer.put("RemainHours", m_batPower.getRemainTime());

        if (bFormat) {//是否格式化
            csResult = jsComputer.toString(4);
        } else
            csResult = jsComputer.toString();//记录到字符串

        // Emptying the reused array by index and removing the extra keys keeps the next export
        // from carrying duplicate batteries or stale report fields.
        for (int i = this.m_batteryList.length() - 1; i >= 0; i--) {
            this.m_batteryList.remove(i);//清空
        }
        jsComputer.remove("Batteries");
        jsComputer.remove("ReportTime");
        jsComputer.remove("RemainHours");

        return csResult;//返回字符串
    }

    /*
     * 上报导出
     * */

    public void pushCache(HardwarePipe pipe, String csExported, Instant reportTime) {
        // Saves the time for the next export and pushes the already exported string to the pipe's
        // cache; the reply is ignored.
        this.m_reportTime = reportTime;
        pipe.takeCache(true, csExported);
    }

    public String getComputerSN() {
        return this.m_computer.getSN();
    }

    /*
     * 检测关机逻辑
     * */
    private void checkBatteryCapacity(HardwarePipe pipe) {
        // On adaptor power the check is skipped, and the low-capacity count keeps its value.
        if (m_computer.getAdaptorOn())
            return;

        int leftCapacity = m_batLeft.getDischargeCapacity();
        int rightCapacity = m_batRight.getDischargeCapacity();

        int batCount = 0;
        int sumCapacity = 0;
        // A negative capacity leaves that battery out of the average; for example left 5 and right
        // -1 average to 5 over one battery.
        if (leftCapacity >= 0) {
            batCount++;
            sumCapacity = sumCapacity + leftCapacity;
        }
        if (rightCapacity >= 0) {
            batCount++;
            sumCapacity = sumCapacity + rightCapacity;
        }
        if (batCount == 0)
            return;

        // Truncates toward zero, so 7 and 4 give 5.5, which becomes 5.
        this.m_avgCapacity = (int) ((double) sumCapacity / batCount);//取平均
        if (this.m_avgCapacity <= m_powerOff)//电量低于关机阈值
        {
            this.m_matchPowerOff++;//关机计数+1
            // Shutdown first fires on the fourth consecutive low scan and repeats on every later
            // low scan while the count stays above three.
            if (this.m_matchPowerOff > 3)//限制3次
                this.shutDownComputer(pipe);
            else
                System.out.println("Detect power off, count: " + this.m_matchPowerOff);
        } else
            this.m_matchPowerOff = 0;
    }

    /*
     * 主机关机
     * */
    private void shutDownComputer(HardwarePipe pipe) {
        CommandHelper helper = new CommandHelper(pipe);//封装shut指令
        // The average capacity travels with the PowerOff command, which runs through a helper of
        // its own on the shared pipe.
        CommandItem item = CommandParser.createLinuxItem("PowerOff", Integer.toString(this.m_avgCapacity));
        item.run(helper);
    }

    /*
     * 检测电池保护策略，有损坏时记录告警事件并显示告警窗口
     * */

    private void checkBatteryProtection(HardwarePipe pipe) {
        boolean bLeftDamaged = this.m_leftHealth.check();//检测
        boolean bRightDamaged = this.m_rightHealth.check();//检测
        // The alarm window closes only when both batteries check healthy.
        if (!bLeftDamaged && !bRightDamaged) {
            if (this.m_alarmViewer != null) {//没关闭
                this.m_alarmViewer.dispose();//连窗口都销毁
                this.m_alarmViewer = null;//只要不涨包判断是否关闭窗口
            }
        } else {
            // The battery's reported flag limits events to one per damaged battery while the flag
            // stays set.
            if (bLeftDamaged && this.m_batLeft.getReported() == false) {//左电池上报
                this.m_vEvent.add(new AlarmEvent(m_computer.getSN(), this.m_batLeft));
                this.m_batLeft.setReported(true);
            }
            if (bRightDamaged && this.m_batRight.getReported() == false) {//右电池上报
                this.m_vEvent.add(new AlarmEvent(m_computer.getSN(), this.m_batRight));
                this.m_batRight.setReported(true);
            }

            // Failures creating or updating the window are printed and ignored, so scanning
            // continues.
            try {
                if (this.m_alarmViewer == null)//还没有启动，满足第一次创建
                    this.m_alarmViewer = new BatteryAlarmFrame();//启动窗口

                this.m_alarmViewer.setBatteryDevice(this.m_batLeft, this.m_batRight);//保护策略（回传窗口）
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * 告警事件
     * */
    public List<AlarmEvent> getEvent() {
        // Copies, then clears, so each event is returned by exactly one call.
        List<AlarmEvent> vEvent = new ArrayList<>();
        for (AlarmEvent item : m_vEvent) {
            vEvent.add(item);
        }
        m_vEvent.clear();
        return vEvent;
    }

    //检查事件
    public boolean checkEvent() {
        if (m_vEvent.size() > 0) {
            return true;
        }
        return false;
    }

}
