/*
 * Gives command items the hardware pipe and builds the JSON response that a CommandTask reports,
 * which getResponse reads back. setCommand refreshes the IDs and clears Message and Value but
 * leaves any earlier Status, so setCommandStatus must follow it for each report.
 */
package NorbeVex;

import org.json.JSONObject;

public class CommandHelper {
	private JSONObject m_cmdResponse = new JSONObject();
	private HardwarePipe m_pipe = null;
	private boolean m_bCommandTracking = true;

	public CommandHelper(HardwarePipe pipe)
	{
		m_pipe = pipe;
	}
	
	public HardwarePipe getPipe()
	{
		return m_pipe;
	}
	
	public void setCommand(int CommandID, int DeviceID)
	{
		m_cmdResponse.put("CommandID", CommandID);
		m_cmdResponse.put("ComputerID", DeviceID);
		
		m_cmdResponse.put("Message", JSONObject.NULL);	
		m_cmdResponse.put("Value", 0);			
	}
	
	public void setCommandStatus(ClientCommandStatus status)
	{
		m_cmdResponse.put("Status", status.getValue());
	}
	
	public String getResponse()
	{
		return m_cmdResponse.toString();
	}

	public boolean getTracking()
	{
		return m_bCommandTracking;
	}
	
	public void setTracking(boolean b)
	{
		m_bCommandTracking = b;
	}

}
