/*
 * Connects the collector to an MQTT broker. The constructor reads the server URL from the shared
 * config and builds the report topic from the host serial; initial() then creates the client and
 * registers this object as its callback. upload() publishes through a lazily created
 * PublishControl that is shared with the CommandTracker, and incoming messages are routed by topic
 * prefix. When no server is configured, initial and upload return at once.
 */
package NorbeVex;

import java.time.Instant;
import java.util.Iterator;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqConnect implements MqttCallback {
	private String			m_csServerURL = "";
	private String	 		m_csHostSN = "";
	private String			m_csTopic = "";
	private MqttClient		m_client = null;
	private CommandTracker 	m_cmdTracker = null;
	private PublishControl	m_mqPublisher = null;
	private Instant			m_lastUpload = null;
	private boolean			m_bServerConfiged = false;
	private MqMessageParser	m_serverMessage		= null;
	
	/**
	 * Constructor, read ORION server URL from the client config.
	 */
	public MqConnect(String csHostSN) {
		ClientConfig config = Resource.getInstance().getConfig();
		
		if(config.checkServerConfig()) {
			m_bServerConfiged = true;
			m_csServerURL = Resource.getInstance().getConfig().getServerUrl();
			System.out.println("Prepare connect to ORION server, url: " + m_csServerURL);
		}
		else {
			System.out.println("ORION Server not configure");
		}
		
		m_csHostSN = csHostSN;
		// For host serial ABC123 the report topic is onyx/orion/report/ABC123, and
		// deliveryComplete compares against this exact string.
		m_csTopic = "onyx/orion/report/" + m_csHostSN;
	}
	
	public void setCmdTracker(CommandTracker tracker) {
		m_cmdTracker = tracker;
	}
	
	/**
	 * Create MQTT client for ORION server.
	 * @throws MqttException
	 */
	public void initial() throws MqttException {
		if(!m_bServerConfiged)
			return;
		
		MemoryPersistence persistence = new MemoryPersistence();
		// Use serial number as client ID
		m_client = new MqttClient(m_csServerURL, "onyxMQ-" + m_csHostSN, persistence);
		m_client.setCallback(this);
	}
	
	public void upload(String csMessage) {
		if(!m_bServerConfiged)
			return;
		// The publisher is built on the first upload, and again on the first upload after a reset,
		// then handed to the tracker and started, so setCmdTracker must be called before the first
		// upload.
		if(m_mqPublisher == null) {
			m_mqPublisher = new PublishControl(m_client, m_csHostSN);
			m_cmdTracker.setPublisher(m_mqPublisher);
			m_mqPublisher.start();
		}
		
		if(m_mqPublisher != null) {
			m_mqPublisher.send(m_csTopic, csMessage);
			// Release exception control and create new one.
			if(m_mqPublisher.checkException()) {
				System.out.println("Connection error, create new one.");
				// Dropping the publisher makes the next upload build a fresh one, and clearing the
				// tracker's reference keeps it from holding the failed one.
				m_mqPublisher = null;
				m_cmdTracker.setPublisher(null);
			}
		}
	}
	
	public Instant getLastUploadTime() {
		return m_lastUpload;
	}
	
	public void release() {
		// A null stamp means no report delivery was ever confirmed; the process then exits at once
		// without disconnecting the client.
		if(m_lastUpload == null) {
			System.out.println("client terminate while mqtt connection failed.");
			System.exit(0);
			return ;
		}
		
		try {
			if(m_client != null) {
				System.out.println("Disconnect mqtt client connection.");
				m_client.disconnect();
			}
		} catch (MqttException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void messageArrived(String topic, MqttMessage message)
			throws Exception {
		System.out.println("Receive topic: " + topic);
		// Only the action and config prefixes are acted on; messages on any other topic are only
		// logged.
		if(topic.startsWith("onyx/orion/action")) {
			// Control action case
			if(m_cmdTracker != null)
				m_cmdTracker.ParseCommand(message.toString());
		}
		else if(topic.startsWith("onyx/orion/config")) {
			// Config mode case
			if(m_serverMessage == null)
				m_serverMessage = new MqMessageParser();
			
			// The parser is created by the first config message and reused for every later one.
			if(m_serverMessage != null) {
				m_serverMessage.readConfig(message.toString());
			}
		}
	}

	@Override
	public void connectionLost(Throwable cause) {
		System.out.println("Event: Lost connection to ORION server");
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
		// Only deliveries whose first topic is the report topic update the stamp, so event
		// messages never count as an upload.
		if(token.getTopics()[0].equals(m_csTopic))
			m_lastUpload = Instant.now();
	}
	
	public void sendEvent(List<AlarmEvent> vEvent) {
		// Events are sent only while a publisher exists, so before the first upload or right after
		// a reset they are dropped.
		if(m_mqPublisher != null) {
			for(AlarmEvent item: vEvent) {
				String message = item.getRawEvent();
				System.out.println("Send battery event message length: " + message.length());
				m_mqPublisher.send("onyx/orion/event", message);
			}
		}
	}
}
