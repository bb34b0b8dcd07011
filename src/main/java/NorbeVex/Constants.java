package NorbeVex;

public class Constants {
    public final static int ReportInterval = 6;
    /**
     * Current sampling ends after this many samples. DeviceCollector waits a third of this, 10
     * scans, before it starts low-capacity checks.
     */
    public final static int MaxPowerOutputCount = 30;
    public final static int StableAvgCount = 3;
    public final static int StableCurrent = 10;//最低预估电流值
    public final static float StableBlock = 50;
    public final static float EstimateCurrent = 1900.0f;
    public final static int AlarmViewWidth = 550;
    public final static int AlarmViewHeight = 400;
}
