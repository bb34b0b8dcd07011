/*
 * Per-command states reported to the server: CommandHelper writes getValue into the response's
 * Status field, and CommandTask picks among them while running and scheduling.
 */
package NorbeVex;

public enum ClientCommandStatus {
	Default(0), 
	WaitDownload(1), 
	Downloading(2), 
	DownloadError(3), 
	DownloadFinish(4), 
	WaitExecute(5),
	Finished(6),
	Scheduling(7),
	ScheduleExpired(8),
	WaitConfirm(9),
	Updating(10), 
	Failed(11),
	StatusChanged(12),
	Cancel(13),
	Delete(14)
	;

	private int value = 0;
	
	private ClientCommandStatus(int value)
	{
		this.value = value;
	}
	
	public int getValue()
	{
		return value;
	}
}
