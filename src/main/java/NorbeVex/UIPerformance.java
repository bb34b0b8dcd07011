/*
 * Shows one percentage reading, CPU usage or Wi-Fi signal as chosen by the cell type, with a
 * matching icon painted at the top left. setType builds the label and loads the icon once. Each
 * updateCell takes the value from a test counter in test mode, or otherwise from the cache's
 * computer device, then writes it as text.
 */
package NorbeVex;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;

/* ================================================================= */
public class UIPerformance extends UICell
{
	private static final long serialVersionUID = -2750510884119847012L;
	
	private BufferedImage m_imgType;
	private int m_monitorValue = 0;
	private JLabel m_labMonitor = null;
	
	
	/* ================================================================= */
	@Override
	public void setType(UICellType type)
	{
		super.setType(type);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createEmptyBorder(68, 6, 0, 0));
		
		// Test mode seeds a different starting value per type, so the two cells differ on screen.
		if(m_bTestMode)
		{
			switch(type)
			{
				case CPU_Usage:
					m_monitorValue = 2;
					break;
					
				case Wifi_Signal:
					m_monitorValue = 56;
					break;
			}
		}
		
		// Shows a bare % until the first updateCell sets the number.
		m_labMonitor = new JLabel("%");
		m_labMonitor.setAlignmentX(Component.CENTER_ALIGNMENT);
		m_labMonitor.setForeground(Resource.getInstance().getBrush(UIBrushType.Label_Title));
		add(m_labMonitor);

		try
		{
			switch(type)
			{
				case CPU_Usage:
					m_imgType = ImageIO.read(getClass().getResource("images/icon_cpu.png"));
					break;
					
				case Wifi_Signal:
					m_imgType = ImageIO.read(getClass().getResource("images/icon_wifi.png"));
					break;
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		
		Graphics2D g2 = (Graphics2D)g;
		int sx = 5;
		int sy = 10;
		
		g2.drawImage(m_imgType, sx+5, sy+3, null);
	}
	

	/* ================================================================= */
	private void testData()
	{
		// Counts up one per tick and wraps 101 back to 0, so it cycles 0 to 100.
		m_monitorValue++;
		if(m_monitorValue > 100)
			m_monitorValue = 0;
	}
	
	private void queryData()
	{
		MqDevice dev = Resource.getInstance().getCache().getComputer();
		// With no computer device, the previous value stays shown.
		if(dev == null)
			return;
		
		// Reset first, so a metric the device does not report shows as 0%.
		m_monitorValue = 0;
		switch(m_type)
		{
			case CPU_Usage:
			{
				if(dev.check(MqMonitorType.CpuUsage))
					m_monitorValue = (int)dev.get(MqMonitorType.CpuUsage);
			}
			break;
			
			case Wifi_Signal:
			{
				if(dev.check(MqMonitorType.WLANSignal))
					m_monitorValue = (int)dev.get(MqMonitorType.WLANSignal);
			}
			break;
		}
	}
	
	public void updateCell()
	{
		if(m_bTestMode)
			testData();
		else
			queryData();
		
		m_labMonitor.setText(String.valueOf(m_monitorValue) + "%");
	}
}
