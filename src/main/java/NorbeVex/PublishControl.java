/*
 * Runs a background thread that connects a shared MQTT client, subscribes to three topics, then
 * drains a queue of outgoing messages that send fills from other threads. The queue and the
 * connected and error flags are all guarded by one lock object, so callers and the worker thread
 * see consistent state. A failure in connect, subscribe or publish sets the error flag. After that
 * the worker loop ends and send stops queueing, and nothing ever clears the flag. Nothing is
 * published until start has been called after construction.
 */
package NorbeVex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

///////////////////////////////////////////////////////////////////////////////
// 自訂Process control class for Publisher
///////////////////////////////////////////////////////////////////////////////
public class PublishControl extends Thread{
    /**
     * Single monitor for the queue and both flags; every read and write of them goes through it.
     */
    private Object _accessLock = new Object();
    private MqttClient m_client = null;
    private List<PublishMessage> m_vEntity = new ArrayList<PublishMessage>();
    private boolean m_bConnected = false;
    private boolean m_bException = false;
    private String m_csHostSN = "";

    public PublishControl(MqttClient client, String csHostSN){
        m_client = client;
        m_csHostSN = csHostSN;
    }

    public void send(String topic, String message) {
        synchronized (_accessLock) {
            if (m_bException) {
                // no message to send
            }
            else {
                PublishMessage msgObj = new PublishMessage(topic, message);
                m_vEntity.add(msgObj);
            }
        }
    }
    /**
     * Removes and returns the oldest queued message, or null when the queue is empty; it returns
     * right after the remove, so the iterator is never advanced over the changed list.
     */
    private PublishMessage getEntity() {
        synchronized (_accessLock) {
            for (PublishMessage item : m_vEntity) {
                m_vEntity.remove(item);
                return item;
            }
            return null;
        }
    }
    public boolean checkException() {
        synchronized (_accessLock) {
            return m_bException;
        }
    }
    private void setExecption() {
        synchronized (_accessLock) {
            m_bException = true;
        }
    }
    public boolean checkConnected() {
        synchronized (_accessLock) {
            return m_bConnected;
        }
    }
    private void setConnected() {
        synchronized (_accessLock) {
            m_bConnected = true;
            System.out.println("Connected to ORION server, url: " + m_client.getServerURI());
        }
    }

    @Override
    public void run() {
        try {
            // Connecting and subscribing run only when the connected flag is unset; the action and
            // control topic names end with the host serial given at construction.
            if (!checkConnected()) {
                // connect to MQTT server
                MqttConnectOptions options = new MqttConnectOptions();
                options.setCleanSession(true);
                options.setConnectionTimeout(30);
                options.setKeepAliveInterval(30);
                m_client.connect(options);

                // subscribe
                m_client.subscribe("onyx/orion/config");
                m_client.subscribe("onyx/orion/action/" + m_csHostSN);
                m_client.subscribe("onyx/orion/control/" + m_csHostSN);

                setConnected();
            }

            while (!checkException()) {
                // publish message
                PublishMessage obj = getEntity();
                if (obj != null) {
                    obj.publish(m_client);
                    if (obj.IsExecption()) {
                        setExecption();
                        break;
                    }
                }

                // At most one message is taken per pass, so queued messages go out about one per
                // second.
                Thread.sleep(1000);
            }
        }
        catch (Exception e) {
            setExecption();
        }
    }
}
