package NorbeVex;

import java.util.ArrayList;
import java.util.List;

public class MqPowerCurrent {
    private List<BatteryDevice> m_vAllBattery = new ArrayList<BatteryDevice>();
    
    private float m_remainTime  = 0.0f;
    private int   m_remainHour	= 0;
    private int   m_remainMins 	= 0;
    //////////////////////////////////////
    private int    m_prevPowerChange    = 0;
    //Check first time current sampling, if still sampling in groub we need do re-sampleing again.
    private boolean m_bSampleCurrent    = true;    // Mark current sampling	
    private List<Float> m_vPowerMonitor   = new ArrayList<Float>();
    /**
     * Seed estimate in mA, used before any stable sample exists. It is replaced once sampling
     * settles on battery power.
     */
    private float  m_previousEstimateCurrent = Constants.EstimateCurrent;    // Estimate system minimal current 
    
    public int getMins() {
        return m_remainMins;
    }

    private void setMins(int minutes) {
        m_remainMins = minutes;
    }

    public int getHour() {
        return m_remainHour;
    }

    private void setHour(int hour ) {
        m_remainHour = hour;
    }

    public float getRemainTime() {
        return m_remainTime;
    }

    /**
     * Fractional hours are split, so 2.75 becomes 2 h 45 min. Non-positive input zeroes both
     * fields.
     */
    public void setRemainTime(float hours) {
        m_remainTime = hours;
        if (m_remainTime > 0) {
            float fHours = (float)Math.floor(hours);
            setHour((int)fHours);
            setMins((int)Math.floor((hours - fHours) * 60f));
        }
        else {
            setHour(0);
            setMins(0);
        }
    }
    
    public void addBattery(BatteryDevice battery) {
        m_vAllBattery.add(battery);
    }

    /**
     * Calculate power consumption by input current and check whether stable.
     * @param Computer Computer device.
     */
    public void scanPowerOutput(ComputerDevice Computer) {
    	// Read battery information and record total input voltage and current
    	float fSumCapacityInmAh	= 0.0f;
    	float fSumCurrent = 0;
 		int	ibatCount = 0;		// Valid battery count
		boolean bAdaptorOn = Computer.getAdaptorOn();
		detectChange(bAdaptorOn);
		
        for (BatteryDevice item : m_vAllBattery) {
            if (item.IsConnected()) {
            	ibatCount ++;
            	fSumCapacityInmAh += item.getRemainCapacity();
                fSumCurrent += item.getCurrent();
            }
        }

        // Remaining time is reset every scan. It stays 0 on adaptor power or when no battery is
        // connected.
        setRemainTime(0);
		if(!bAdaptorOn && ibatCount > 0) {
	        // First time sampling or power change. use fixed value to calculate battery remain time
	        float fScaleCurrent = Constants.EstimateCurrent;	// Default is 1900mA
	        if(!m_bSampleCurrent) {
	        	// Once sampling is done, the live current is rounded into 50 mA blocks. The stored
	        	// estimate moves only when it drifts by more than one block.
	        	fScaleCurrent = CollectUtil.CalcLargeBlock(fSumCurrent, Constants.StableBlock);
	        	if(Math.abs(m_previousEstimateCurrent - fSumCurrent) > Constants.StableBlock) {
	        		// Update current.
	        		m_previousEstimateCurrent = fSumCurrent;
	        	}
	        }
	        else {
		        // While sampling is still in progress, the last stable estimate is used instead of
		        // noisy live readings.
		        fScaleCurrent = CollectUtil.CalcLargeBlock(m_previousEstimateCurrent, Constants.StableBlock); 
	        }

	        if(fScaleCurrent > 0.0f) {
	            // unit: hour	        	
	            setRemainTime(fSumCapacityInmAh / fScaleCurrent);
	        }
		}
        
        if(m_bSampleCurrent)
        	checkPowerOutput(fSumCurrent, bAdaptorOn);
    }
    
    private void detectChange(boolean adaptorOn) {
        //Detect whether adapter or battery power change           
        int powerChange = 0;
        if (adaptorOn) {
            powerChange++;
        }

        // Builds a signature from decimal digits: 1 for adaptor on, then one digit per battery
        // slot (1 for absent, 2 for connected). For example, an adaptor plus two batteries, the
        // first connected, gives 1+20+100 = 121. Any change restarts sampling.
        int step = 10;
        for (BatteryDevice item : m_vAllBattery) {
            int batSum = step;
            if (item.IsConnected())
                batSum *= 2;

            powerChange += batSum;
            step *= 10;
        }

        //check power change, when changed we need re-sample current. if power not change we don't need sampling current again //            
        if (m_prevPowerChange != powerChange) {
            m_prevPowerChange = powerChange;
            startSampleCurrent();
        }
    }

    private void startSampleCurrent() {
        m_bSampleCurrent = true;
        m_vPowerMonitor.clear();
    }

    private void finishPowerOutput(float fSumCurrent, boolean bAdaptorOn) {
        if(!bAdaptorOn) {
        	// Record previous battery mode estimate current
        	m_previousEstimateCurrent = fSumCurrent;
        }
    	m_bSampleCurrent = false;
        m_vPowerMonitor.clear();
    }
    
    private void checkPowerOutput(float fSumCurrent, boolean bAdaptorOn) {
        //Check whenever change is stable, stable criteria +-10
        if (!m_bSampleCurrent)
            return;
        
        float fAvgResult		= 0.0f;
        m_vPowerMonitor.add(fSumCurrent);
       
        // The reading is stable once the last 3 samples all lie within 10 of their average.
        if (m_vPowerMonitor.size() >= Constants.StableAvgCount) {
                int SumCount	= 0;
                
                // Average the latest StableAvgCount samples.
                for(int i = m_vPowerMonitor.size() - 1; i >= m_vPowerMonitor.size() - Constants.StableAvgCount; i--) {
                	fAvgResult += m_vPowerMonitor.get(i);
                	SumCount ++;
                }
                fAvgResult /= SumCount;
                
                boolean bStable = true;
                for(int i = m_vPowerMonitor.size() - 1; i >= m_vPowerMonitor.size() - Constants.StableAvgCount; i--) {
                    if (Math.abs(m_vPowerMonitor.get(i) - fAvgResult) > Constants.StableCurrent) {
                        bStable = false;
                        break;
                    }
                }
                if (bStable)
                	finishPowerOutput(fAvgResult, bAdaptorOn);
            }
        
        // Sampling is forced to end after 30 samples. If this scan was not an averaging pass,
        // fAvgResult is 0 here and becomes the estimate.
        if (m_vPowerMonitor.size() >= Constants.MaxPowerOutputCount) {
        	finishPowerOutput(fAvgResult, bAdaptorOn);
        }
    }
}
