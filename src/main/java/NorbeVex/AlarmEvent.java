/*
 * Builds a fixed-layout JSON alarm record for one battery and returns it as a JSON string. The
 * record holds constant codes, the battery's full-charge capacity as text, its serial number and
 * the host computer's serial.
 */
package NorbeVex;

import org.json.JSONObject;

public class AlarmEvent {

	private JSONObject m_event = new JSONObject();

	public AlarmEvent(String computerSN, BatteryDevice battery) {
		m_event.put("EventID", 1);
		m_event.put("ObjectID", 1);
		m_event.put("ParentID", 1);
		m_event.put("Type", 2);
		m_event.put("Name", JSONObject.NULL);
		m_event.put("AlertType", 1105);
		m_event.put("Remark", String.valueOf(battery.getIntValue("FullChargeCapacity")));
		m_event.put("Action", 1);
		m_event.put("Folder", 1);
		m_event.put("Status", 1);
		m_event.put("NotifyMessage", JSONObject.NULL);
		m_event.put("DeviceSN", battery.getSN());
		m_event.put("DisplayRemark", JSONObject.NULL);
		m_event.put("Location", computerSN);
	}

	public String getRawEvent(){
		return m_event.toString();
	}

}
