/*
 * Holds one command task: its items, an optional schedule and the last status it reported. doCheck
 * runs each check: a pending cancel or delete takes precedence; otherwise checkSchedule decides
 * whether to run the items now, report a schedule state or stay silent. run executes the items
 * through the helper and records the run time, which checkSchedule uses to avoid running twice in
 * a row.
 */
package NorbeVex;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

public class CommandTask {
	
	private List<CommandItem> m_vEntity = new ArrayList<>();
	private int m_cmdId = 0;
	private int m_deviceId = 0;
	private boolean m_bSchedule = false;
	private LocalDateTime m_scheduleDate = null;
	private Instant m_lastExecuteTime = null;
	private double m_repeatedHours = 0;
	/**
	 * Tolerance in minutes for firing, for expiry and for the gap between runs.
	 */
	private double m_scheduleRange = 1; //range 1 minute;
	private long m_scheduleCount = 0;
	
	
	private ClientCommandStatus m_lastCmdStatus = ClientCommandStatus.Default;
	private CommandTaskStatus m_taskStatus = CommandTaskStatus.Default;

	public CommandTask(int CommandId, int DeviceId)
	{
		m_cmdId = CommandId;
		m_deviceId = DeviceId;
	}

	public int getCommandId()
	{
		return m_cmdId;
	}
	
	public int getDeviceId()
	{
		return m_deviceId;
	}
	
	public void setSchedule(boolean b)
	{
		m_bSchedule = b;
	}
	
	public boolean isSchedule()
	{
		return m_bSchedule;
	}
	
	public boolean setScheduleDate(String csDate)
	{
		boolean bRet = false;
		try
		{
			String csFormat = "yyyy-MM-dd'T'HH:mm:ss";
			// A trailing Z is matched literally, and the time is read as UTC either way;
			// fractional seconds or an offset make the method return false.
			if(csDate.endsWith("Z"))
			{
				csFormat += "'Z'";
			}
			
			DateTimeFormatter formatter = DateTimeFormatter.ofPattern(csFormat);
			m_scheduleDate = LocalDateTime.parse(csDate, formatter);
			
			bRet = true;
		}
		catch(DateTimeParseException e)
		{
			e.printStackTrace();
		}
		
		return bRet;
	}
	
	public void setRepeatedHours(double h)
	{
		m_repeatedHours = h;
	}
	
	public void setTaskStatus(CommandTaskStatus status)
	{
		m_taskStatus = status;
	}
	
	public CommandTaskStatus getTaskStatus()
	{
		return m_taskStatus;
	}
	
	public void addItem(CommandItem item)
	{
		m_vEntity.add(item);
	}
	
	public int getItemCount()
	{
		return m_vEntity.size();
	}
	
	public void run(CommandHelper helper)
	{
		helper.setCommand(m_cmdId, m_deviceId);
		// An empty task fails at once and records no run time.
		if(m_vEntity.size() == 0)
		{
			helper.setCommandStatus(ClientCommandStatus.Failed);
			return;
		}
		
		int iFinishCount = 0;
		
		// Every item runs even after one fails; Finished needs all of them to succeed.
		for(CommandItem item : m_vEntity)
		{
			if(item.run(helper))
			{
				iFinishCount++;
			}
		}
		
		if(iFinishCount == m_vEntity.size())
		{
			helper.setCommandStatus(ClientCommandStatus.Finished);
		}
		else
		{
			helper.setCommandStatus(ClientCommandStatus.Failed);
		}

		m_lastExecuteTime = Instant.now();
	}
	
    public ClientCommandStatus checkSchedule(Instant checkTime)
    {
    	//check schedule task
		ClientCommandStatus result = ClientCommandStatus.Default;
		if(m_bSchedule && m_scheduleDate != null)
		{
			if(m_lastExecuteTime != null)
			{
				// toMinutes truncates, so a run less than two minutes before or after checkTime
				// suppresses the check and returns Default.
				long min = Math.abs(Duration.between(m_lastExecuteTime, checkTime).toMinutes());
				if(min <= (long)m_scheduleRange)
				{
					return result;
				}
			}
			
			if(m_repeatedHours == 0)
			{
	            // compareSeconds is the schedule time minus checkTime. More than 60 seconds past
	            // expires the task, a time not yet reached keeps Scheduling, and the minute just
	            // after, such as -30, gives WaitExecute.
	            long compareSeconds = Duration.between(checkTime, m_scheduleDate.toInstant(ZoneOffset.UTC)).getSeconds();
				if(compareSeconds < (long)m_scheduleRange * -60)
				{
					result = ClientCommandStatus.ScheduleExpired;
					
					m_bSchedule = false;		//stop schedule					
				}
				else if(compareSeconds >= 0)
				{
					result = ClientCommandStatus.Scheduling;
				}
				else
				{
					result = ClientCommandStatus.WaitExecute;
				}
			}
			else
			{
				// For repeats the period is at least 2 minutes, e.g. 0.01 hours becomes 2 minutes.
				// The task fires when the minutes elapsed since the start date fall in the first
				// minute after a multiple of the period; before the start date it does not fire.
				double range = m_repeatedHours * 60;
				if(range < m_scheduleRange * 2)
					range = m_scheduleRange * 2;
				double elapseMins = Duration.between(m_scheduleDate.toInstant(ZoneOffset.UTC), checkTime).getSeconds() / 60.0;
				// IEEEremainder lies within half a period of zero, so it is positive only just
				// after a multiple. With a 90-minute period, 180.5 elapsed minutes gives 0.5 and
				// fires, while 179.5 gives -0.5.
				double remainder = Math.IEEEremainder(elapseMins, range);
				if(elapseMins > 0 && remainder > 0 && remainder < m_scheduleRange)
				{
					result = ClientCommandStatus.WaitExecute;
					m_scheduleCount++;
				}
				else
				{
					result = ClientCommandStatus.Scheduling;
				}
			}
		}
        
    	return result;
    }

    public boolean doCheck(Instant checkTime, CommandHelper helper)
    {
    	boolean bRet = false;
    	
    	if(checkWaitStatus(helper))
    	{
    		return true; //ignore other check
    	}
    	
        ClientCommandStatus status = checkSchedule(checkTime);

        // WaitExecute arises only for scheduled tasks. A one-shot task then stops scheduling and
        // keeps run's Finished or Failed, while a repeating task's response is overwritten with
        // Scheduling.
        if(status == ClientCommandStatus.WaitExecute)
        {
        	run(helper);
        	if(m_bSchedule && m_repeatedHours == 0)
        	{
        		m_bSchedule = false;
        	}
        	else
        	{
        		helper.setCommandStatus(ClientCommandStatus.Scheduling);
        	}
        	bRet = true;
        }
        else
        {
            if (status == ClientCommandStatus.Default)
            {
            	//do nothing
            }
            else if(m_lastCmdStatus != status)
            {
            		m_lastCmdStatus = status;

            		helper.setCommand(m_cmdId, m_deviceId);
            		helper.setCommandStatus(m_lastCmdStatus);
            		
            		bRet = true;
            }
        }

        return bRet;
    }
    
    /**
     * m_taskStatus is not reset here, so every doCheck on a task awaiting cancel or delete
     * rebuilds the same Cancel or Delete response and returns true.
     */
    private boolean checkWaitStatus(CommandHelper helper)
    {
    	boolean bRet = false;
    	ClientCommandStatus waitStatus = ClientCommandStatus.Default;
    	
    	switch(m_taskStatus)
    	{
    	case WaitCancel:
    		waitStatus = ClientCommandStatus.Cancel;
    		break;
    	case WaitDelete:
    		waitStatus = ClientCommandStatus.Delete;
    		break;
    	default:
    		break;
    	}
    	
		if(waitStatus != ClientCommandStatus.Default)
		{
    		m_lastCmdStatus = waitStatus;
    		helper.setCommand(m_cmdId, m_deviceId);
    		helper.setCommandStatus(m_lastCmdStatus);
    		
    		m_bSchedule = false;
    		
    		bRet = true;
		}
    	
    	return bRet;
    }

}
