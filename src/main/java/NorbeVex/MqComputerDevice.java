/*
 * Derives the host's combined battery figures from per-battery readings: remaining percent, total
 * power draw and remaining time. The remaining time is also copied into its own power tracker.
 */
package NorbeVex;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class MqComputerDevice extends MqDevice {
    private MqPowerCurrent m_power = new MqPowerCurrent();  //获取主机电池信息

    public void UpdateCapacity(List<MqDevice> vList, float remainTime)  //电池电量，剩余时间，
    {
        int iBatCount = vList.size();
        float fSumBatCapacity = 0.0f;
        float fSumCurrentWatt = 0.0f;
        for (MqDevice item : vList) {
            // Each battery's percent is truncated to int before it is added to the sum.
            fSumBatCapacity += (int) item.get(MqMonitorType.RemainPercent);
            float current = (float) item.get(MqMonitorType.Current);
            // Current times voltage times 0.001; for example 1500 and 12 give 18.0.
            fSumCurrentWatt += current * (float) item.get(MqMonitorType.Voltage) * 0.001f;  //读功耗
        }

        // An empty list gives -1.
        if (iBatCount == 0)//设备不存在时候返回 -1
            this.set(MqMonitorType.RemainPercent, -1);
        else if (iBatCount == 1)//单电池
            this.set(MqMonitorType.RemainPercent, Math.round(fSumBatCapacity));//四舍五入
        else if (iBatCount > 1)//双电池
        {
            float avg = fSumBatCapacity / iBatCount;//双电池平均
            // Any fraction rounds up, so 50 and 51 average to 50.5, which becomes 51.
            BigDecimal bd = new BigDecimal(avg).setScale(0, RoundingMode.UP);//浮点型，RoundingMode.UP 向上取整
            int totalCapacity = bd.intValue();//整型数据
            this.set(MqMonitorType.RemainPercent, totalCapacity);
        }

        // Going through Float.toString avoids binary tails, and UP then rounds any extra digit up:
        // 18.001 becomes 18.01.
        BigDecimal power = new BigDecimal(Float.toString(fSumCurrentWatt)).setScale(2, RoundingMode.UP);//消耗功率
        this.set(MqMonitorType.PowerConsumption, power.floatValue());
        this.set(MqMonitorType.RemainTime, remainTime);
        this.m_power.setRemainTime(remainTime);
    }

    public MqPowerCurrent getPower() {
        return this.m_power;
    }

    /**
     * Presence is checked before the cast, and only the exact text "Plugin" counts as plugged in.
     */
    public boolean isAdaptorPlugged() {//是否接电源
        if (this.check(MqMonitorType.AdaptorStatus)) {
            String acStatus = (String) this.get(MqMonitorType.AdaptorStatus);
            if (acStatus.equals("Plugin"))
                return true;
        }
        return false;
    }

}
