/*
 * Handles a request to move to another MQTT server. run builds a tcp URL from the stored address
 * and port and probes it with a connect and disconnect. Only if the probe succeeds does it save
 * the address to the shared ClientConfig.
 */
package NorbeVex;

import java.util.UUID;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;

public class CommandItemNewServer extends CommandItem {
	private String m_csAddress = "";
	private String m_csPort = "";

	public void setAddress(String csAddress) {
		m_csAddress = csAddress;
	}
	
	public void setPort(String csPort)
	{
		m_csPort = csPort;
	}
	
	@Override
	public boolean run(CommandHelper helper)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("tcp://");
		sb.append(m_csAddress);
		sb.append(":");
		sb.append(m_csPort);
		String csURL = sb.toString();
		
		System.out.println("Check new server url: " + csURL);
		
		//create MQTT client connect test
		boolean serverReady = false;
		// A random client ID avoids reusing another connection's ID on that broker.
		try (MqttClient client = new MqttClient(csURL, "onyxMQ-" + UUID.randomUUID().toString()))
		{
			client.setTimeToWait(3*1000);	//Set 3 seconds timeout
			client.connect();
			client.disconnect();
			
			serverReady = true;
		}
		catch(MqttException e)
		{
			e.printStackTrace();
		}

		boolean result = false;
		if(serverReady)
		{
			ClientConfig cfgObject = Resource.getInstance().getConfig();
			// Tracking is switched off only after the new address is saved; a failed probe or a
			// failed save leaves it on and returns false.
			if(cfgObject.saveURL(m_csAddress, m_csPort))
			{
				helper.setTracking(false);
				result = true;
				
				System.out.println("Connect to new server, waiting for client restart");
			}
			else
			{
				System.out.println("Save new URL to config file error");
			}
		}
		
		return result;
	}
}
