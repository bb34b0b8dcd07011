/*
 * Task-level states read from a command's JSON Status field. convert turns only 4 and 6 into
 * WaitCancel and WaitDelete, and every other code, even those of other constants, into Default.
 */
package NorbeVex;

public enum CommandTaskStatus {
	Default(0),
	Running(1),
	Finished(2),
	FinishWithError(3),
	WaitCancel(4),
	Cancel(5),
	WaitDelete(6),
	Delete(7)
	;
	
	private int value = 0;
	
	private CommandTaskStatus(int value)
	{
		this.value = value;
	}
	
	public int getValue()
	{
		return value;
	}
	
	public static CommandTaskStatus convert(int value)
	{
		CommandTaskStatus status = CommandTaskStatus.Default;
		switch(value)
		{
		case 4:
			status = CommandTaskStatus.WaitCancel;
			break;
		case 6:
			status = CommandTaskStatus.WaitDelete;
			break;
		default:
			break;
		}
		
		return status;
	}
	
}
