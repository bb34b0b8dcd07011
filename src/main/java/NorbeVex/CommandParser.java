/*
 * Turns a JSON command task into a CommandTask that holds CommandItems. convert wraps _convert and
 * returns null on any JSONException, such as a missing key or a wrong type. _convert also returns
 * null for a nonpositive DeviceID or a schedule date that cannot be parsed. convertItem maps each
 * numeric Command code in Pack to an item, and only items that are not null and have a command
 * name are kept.
 */
package NorbeVex;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandParser {

    /**
     * convert a command string to CommandTask instance
     * @param csJson is a JSON object string.
     * return NULL when convert error.
     */
    public CommandTask convert(String csJson)
    {
        CommandTask task = null;

        try
        {
            task = _convert(csJson);
        }
        catch (JSONException e)
        {
        	e.printStackTrace();
        }

        return  task;
    }

    private CommandTask _convert(String csJson)
    {

        JSONObject cmdTask = new JSONObject(csJson);
        
        int CommandID = cmdTask.getInt("CommandID");
		int DeviceID = cmdTask.getInt("DeviceID");			

		CommandTask task = new CommandTask(CommandID, DeviceID);

		// The task is built before this check, but a DeviceID of zero or below discards it.
		if(DeviceID <= 0)
		{
			System.out.println("DeviceID not valid.");
			return null;
		}

		// IsSchedule is required even for immediate tasks; without it getBoolean throws and
		// convert returns null.
		boolean bSchedule = cmdTask.getBoolean("IsSchedule");
		if(bSchedule)
		{
			task.setSchedule(bSchedule);

			String csScheduleDate = cmdTask.getString("ScheduleDate");
			if(!task.setScheduleDate(csScheduleDate))
			{
				return null;
			}
			
			double rHours = cmdTask.getDouble("RepeatedHours");
			// A RepeatedHours of zero or below keeps the task one-shot.
			if(rHours > 0)
			{
				task.setRepeatedHours(rHours);
			}
			
			// convert gives non-Default values only for 4 and 6, which become WaitCancel and
			// WaitDelete.
			CommandTaskStatus cmdStatus = CommandTaskStatus.convert(cmdTask.getInt("Status"));
			if(cmdStatus != CommandTaskStatus.Default)	// ignore other status
			{
				task.setTaskStatus(cmdStatus);
			}
		}
	
		JSONArray cmdList = cmdTask.getJSONArray("Pack");
		int n = cmdList.length();
		for(int i=0; i<n; i++)
		{
			//Command: Brightness=1, Touch=2, Speaker=3, ReadingLight=4, etc.
			JSONObject item = cmdList.getJSONObject(i);
			CommandItem cmdItem = convertItem(task, item);
			// Codes 2003 to 2008 yield null and are skipped, so a Pack holding only those codes
			// gives a task with no items, which CommandTask.run reports as Failed.
			if(cmdItem != null && cmdItem.isValid())
			{
				task.addItem(cmdItem);
			}
		}
		
		return task;
    }
	
	private CommandItem convertItem(CommandTask task, JSONObject item)
	{
		CommandItem cmdItem = null;
    	int action = item.getInt("Command");
    	// Codes 1 to 4 become items for the default computer target; 1002, 1004 and 2001 become
    	// linux items; unknown codes become default items, which run reports as successful.
    	switch(action)
    	{
    	case 1:	//Brightness
    		cmdItem = createNormalItem("Brightness", item.getInt("Value"));
    		break;
    	case 2:	//Touch
    		cmdItem = createNormalItem("Touch", item.getInt("Value"));
    		break;
    	case 3:	//Speaker
    		cmdItem = createNormalItem("Speaker", item.getInt("Value"));
    		break;
    	case 4:	//ReadingLight
    		cmdItem = createNormalItem("ReadingLight", item.getInt("Value"));
    		break;
    	case 1002:
    		cmdItem = createLinuxItem("LowComputerPower", Integer.toString(item.getInt("Value")));
    		break;
    	case 1004:
    		cmdItem = createLinuxItem("CriticalComputerPower", Integer.toString(item.getInt("Value")));
    		break;
    	case 2001:
    		cmdItem = createLinuxItem("SendMessage", item.getString("Message"));
    		break;
    	case 2002:
    		CommandItemNewServer newItem = new CommandItemNewServer();
    		newItem.setAddress(item.getString("Message"));
    		newItem.setPort(item.getString("Param"));
    		cmdItem = newItem;
			// Without a command name, isValid fails and the item is dropped.
			cmdItem.setCommand("ConnectNewServer");
    		break;
    	case 2003:
    	case 2004:
    	case 2005:
    	case 2006:
    	case 2007:
    	case 2008:
    		// no item is created for these commands
    		break;
    	default:
    		cmdItem = createNormalItem("default", 0);
    		break;
    	}
		
		return cmdItem;
	}
	
    private CommandItem createNormalItem(String command, int value)
    {
    	CommandItem cmdItem = new CommandItem();
    	cmdItem.setCommand(command);
    	cmdItem.setValue(Integer.toString(value));
    	
    	return cmdItem;
    }
    
	/**
	 * create a command item targeted at linux
	* @param command the name of command
	* @param csValue the value of command
	* @return CommandItem instance
	*/
    public static CommandItem createLinuxItem(String command, String csValue)
    {
    	CommandItem cmdItem = new CommandItem();
    	cmdItem.setCommand(command);
    	cmdItem.setValue(csValue);
    	cmdItem.setTarget("linux");
    	
    	return cmdItem;
    }
}
