/*
 * Shows the battery's remaining run time as an hours part and a minutes part, each a large number
 * with a small caption, and hides whichever part is zero. In test mode the values come from a
 * counter. Otherwise they come from the computer device's power reading, which is only used while
 * on battery with a positive RemainTime.
 */
package NorbeVex;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/* ================================================================= */
//剩餘時數
public class UIRemainTime extends UICell
{
	private static final long serialVersionUID = 1043548739084459180L;
	
	private int m_remainHour = 0;
	private int m_remainMins = 0;
	private String m_csHour = "";
	private String m_csMins = "";
	private JLabel m_labHour = null;
	private JLabel m_labHourTitle = null;
	private JLabel m_labMins = null;
	private JLabel m_labMinsTitle = null;
	
	public UIRemainTime()
	{
		m_boundVGap = 0;
	}
	
	
	/* ================================================================= */
	@Override
	public void setType(UICellType type)
	{
		super.setType(type);
		if(m_bTestMode)
		{
			m_remainHour = 1;
			m_remainMins = 49;
		}
		
		setLayout(new FlowLayout());
		setBorder(BorderFactory.createEmptyBorder(35, 0, 0, 0));
		
		Color labelColor = Resource.getInstance().getBrush(UIBrushType.Label_Title); 
		m_labHour = new JLabel(m_csHour);
		// Numbers use the label's own font family and style at 24 points; the captions are 12
		// point plain, with an 8 px top pad that lowers them beside the larger numbers.
		Font largeFont = new Font(m_labHour.getFont().getName(), m_labHour.getFont().getStyle(), 24);
		m_labHour.setFont(largeFont);
		m_labHour.setForeground(labelColor);
		add(m_labHour);
		
		m_labHourTitle = new JLabel("hours");
		Font littleFont = new Font(m_labHourTitle.getFont().getName(), Font.PLAIN, 12);
		m_labHourTitle.setFont(littleFont);
		m_labHourTitle.setForeground(labelColor);
		m_labHourTitle.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
		add(m_labHourTitle);
		
		m_labMins = new JLabel(m_csMins);
		m_labMins.setFont(largeFont);
		m_labMins.setForeground(labelColor);
		add(m_labMins);
		
		m_labMinsTitle = new JLabel("minute");
		m_labMinsTitle.setFont(littleFont);
		m_labMinsTitle.setForeground(labelColor);
		m_labMinsTitle.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
		add(m_labMinsTitle);
	}
	

	/* ================================================================= */
	private void testData()
	{
		// Hours cycle 0 to 6 and minutes 0 to 60, so from the seeded 1 and 49 the first tick shows
		// 2 hours 50 minute.
		m_remainHour++;
		if(m_remainHour > 6)
			m_remainHour = 0;
		
		m_remainMins++;
		if(m_remainMins > 60)
			m_remainMins = 0;
	}
	
	private void queryData()
	{
		// Zeroed first, so a missing device, a plugged adaptor or a non-positive RemainTime leaves
		// both at 0, and updateCell then hides all four labels.
		m_remainHour = 0;
		m_remainMins = 0;
	
		MqComputerDevice dev = (MqComputerDevice)Resource.getInstance().getCache().getComputer();
		if(dev==null || dev.isAdaptorPlugged())
			return;
		
		float RemainTime = dev.getFloat(MqMonitorType.RemainTime);
		if(RemainTime <= 0)
			return;
		
		// RemainTime only gates the display; the hours and minutes shown come from the power
		// reading.
		MqPowerCurrent power = dev.getPower();
		m_remainHour = power.getHour();
		m_remainMins = power.getMins();
	}
	
	public void updateCell()
	{
		if(m_bTestMode)
			testData();
		else
			queryData();
		
		if(m_remainHour == 0)
		{
			m_labHour.setVisible(false);
			m_labHourTitle.setVisible(false);
		}
		else
		{
			m_labHour.setVisible(true);
			m_labHourTitle.setVisible(true);
		}

		if(m_remainMins == 0)
		{
			m_labMins.setVisible(false);
			m_labMinsTitle.setVisible(false);
		}
		else
		{
			m_labMins.setVisible(true);
			m_labMinsTitle.setVisible(true);
		}
		
		m_labHour.setText(String.valueOf(m_remainHour));
		m_labMins.setText(String.valueOf(m_remainMins));
	}
}
