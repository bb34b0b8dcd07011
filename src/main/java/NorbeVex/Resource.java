/*
 * Process-wide singleton, created by the holder class on the first getInstance call, that stores
 * the client configuration and device cache and hands out colors by brush type. Colors are built
 * on first request and kept in an enum map, and capacity percentages are mapped onto the six
 * PowerCapacity brushes.
 */
package NorbeVex;

import java.awt.Color;
import java.util.EnumMap;

///////////////////////////////////////////////////////////////////////////////
// Singleton Pattern for application resources:
// Configuration, Brush, and device cache.
///////////////////////////////////////////////////////////////////////////////
public class Resource {
    private ClientConfig m_config = null;
    private MqDeviceCache m_deviceCache = null;
    private EnumMap<UIBrushType, Color> m_mapAllBrush = new EnumMap<UIBrushType, Color>(UIBrushType.class);

    private Resource(){}
    public static Resource getInstance() {
        return Loader.INSTANCE;
    }
    /**
     * The JVM initializes this nested class, and so the instance, only when getInstance first
     * touches it.
     */
    private static class Loader {
        static final Resource INSTANCE = new Resource();
    }

    public void setConfig(ClientConfig config) {
        m_config = config;
    }
    public ClientConfig getConfig() {
        return m_config;
    }
    public void setCache(MqDeviceCache cache) {
        m_deviceCache = cache;
    }
    public MqDeviceCache getCache() {
        return m_deviceCache;
    }
    /**
     * Buckets capacity in steps of 20, clamps the bucket to 0..5, then offsets from
     * PowerCapacity_10. For example, 45 gives 2.25, truncated to 2, value 3, which is
     * PowerCapacity_50. Any value of 100 or more gives PowerCapacity_100, and a negative value
     * gives PowerCapacity_10.
     */
    public Color getCapacityBrush(int capacity) {
        double block = 20.0;
        int position = (int)(capacity / block);
        if (position >5) {
            position = 5;
        }
        if (position < 0) {
            position = 0;
        }
        UIBrushType type = UIBrushType.getEnum(UIBrushType.PowerCapacity_10.getValue() + position);
        return getBrush(type);
    }
    /**
     * A null color from createColor is not stored, so such types are rebuilt on every call.
     */
    public Color getBrush(UIBrushType id) {
        Color brush = null;
        if (m_mapAllBrush.containsKey(id)) {
            brush = m_mapAllBrush.get(id);
        }
        else {
            brush = createColor(id);
            if (brush != null) {
                m_mapAllBrush.put(id, brush);
            }
        }
        return brush;
    }
    private Color createColor(UIBrushType id) {
        Color brush = null;
        // Default has no case and yields null.
        switch (id) {
            case PowerCapacity_10:
                brush = new Color(231, 0, 18);
                break;
            case PowerCapacity_30:
                brush = new Color(233, 84, 18);
                break;
            case PowerCapacity_50:
                brush = new Color(248, 182, 42);
                break;
            case PowerCapacity_70:
                brush = new Color(247, 237, 17);
                break;
            case PowerCapacity_90:
                brush = new Color(143, 195, 32);
                break;
            case PowerCapacity_100:
                brush = new Color(35, 172, 56);
                break;
            case Label_Title:
                brush = Color.decode("#404040");
                break;
            case Panel_Background:
                brush = Color.decode("#EDEDED");
                break;
            case White:
                brush = new Color(255, 255, 255);
                break;
        }
        return brush;
    }
}
