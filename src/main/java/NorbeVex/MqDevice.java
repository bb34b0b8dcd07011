package NorbeVex;

import java.util.EnumMap;

/**
 * Generic property bag keyed by monitor type. A later set for the same key replaces the earlier
 * value.
 */
public class MqDevice {
    protected EnumMap<MqMonitorType, Object> m_mapAllProperty = new EnumMap<MqMonitorType, Object>(MqMonitorType.class);

	/**
	 * Set property for this base device class
	 * @param type MqMonitorType.******
	 * @param Value The value need set
	 */
    public void set(MqMonitorType type, Object Value) {
        m_mapAllProperty.put(type, Value);
    }

    /**
     * Get object data
     * @param type MqMonitorType.******
     * @return return object item, if can't find return null
     */
    public Object get(MqMonitorType type) {
        if (m_mapAllProperty.containsKey(type)) {
            return m_mapAllProperty.get(type);
        } else {
            return null;
        }
    }

    /**
     * Get float data, we use this interface to save the type cast step.
     * @param type MqMonitorType.******
     * @return If can't find return 0
     */
    public float getFloat(MqMonitorType type) {
        if (m_mapAllProperty.containsKey(type)) {
            // The cast unboxes a Float. A value stored as another boxed type throws
            // ClassCastException here rather than converting.
            return (float) m_mapAllProperty.get(type);
        } else {
            return 0f;
        }
    }

    /**
     * Get integer data
     * @param type MqMonitorType.******
     * @return If can't find return 0
     */
    public int getInt(MqMonitorType type) {
        if (m_mapAllProperty.containsKey(type)) {
            // The same unboxing rule applies: the stored value must be an Integer.
            return (int) m_mapAllProperty.get(type);
        } else {
            return 0;
        }
    }

    public boolean check(MqMonitorType type) {
        return m_mapAllProperty.containsKey(type);
    }

    public void Release() {
        m_mapAllProperty.clear();
    }
}
