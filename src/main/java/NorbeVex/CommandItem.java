/*
 * One device action: a command name and a string value, sent through the helper's pipe to a target
 * that is computer unless set otherwise.
 */
package NorbeVex;

public class CommandItem {
	
	private String m_csCommand = "";
	private String m_csValue = "";
	private String m_csTarget = "computer";
	
	public void setCommand(String input)
	{
		m_csCommand = input;
	}
	
	public String getCommand()
	{
		return m_csCommand;
	}
	
	public void setValue(String input)
	{
		m_csValue = input;
	}

	public String getValue()
	{
		return m_csValue;
	}

	public void setTarget(String target)
	{
		m_csTarget = target;
	}
	
	public boolean isValid()
	{
		return !m_csCommand.isEmpty();	
	}
	
	/**
	 * A "default" command succeeds without touching the pipe; any other command succeeds only when
	 * the pipe answers exactly "ok".
	 */
	public boolean run(CommandHelper helper)
	{
		if(m_csCommand.equals("default"))
			return true;
		
		boolean result = false;
		
		String csCmdResult = helper.getPipe().ControlDevice(m_csTarget, m_csCommand, m_csValue);
		if(!csCmdResult.isEmpty() && csCmdResult.equals("ok"))
			result = true;
		
		return result;
	}
}
