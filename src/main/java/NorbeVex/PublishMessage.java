/*
 * Holds one topic and text payload and publishes it through a given MQTT client, recording any
 * MqttException in a flag rather than throwing it, so the caller checks IsExecption after publish.
 */
package NorbeVex;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

///////////////////////////////////////////////////////////////////////////////
// 自訂Process entity for Publisher
///////////////////////////////////////////////////////////////////////////////
public class PublishMessage {
    private String m_csTopic = "";
    private String m_csMessage = "";
    /**
     * Set only by publish and never cleared.
     */
    private boolean m_bException = false;
    public PublishMessage(String topic, String message) {
        m_csTopic = topic;
        m_csMessage = message;
    }
    public void setTopic(String topic) {
        m_csTopic = topic;
    }
    public String getTopic() {
        return m_csTopic;
    }
    public void setMessage(String message) {
        m_csMessage = message;
    }
    public String getMessage() {
        return m_csMessage;
    }
    public boolean IsExecption() {
        return m_bException;
    }
    /**
     * A null client sends nothing and leaves the flag false; the payload is the text encoded with
     * the platform default charset.
     */
    public void publish(MqttClient client) {
        try {
            if (client != null) {
                MqttMessage msg = new MqttMessage();
                msg.setPayload(m_csMessage.getBytes());
                client.publish(m_csTopic, msg);
            }
        }
        catch (MqttException e) {
            m_bException = true;
        }
    }
}
