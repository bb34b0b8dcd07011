/*
 * Shows one battery, left or right by cell type, as an icon with a coloured fill rising from its
 * bottom, plus the percentage and a Left or Right caption. A capacity of -1 means no reading: the
 * labels go blank and the fill has zero height. updateCell sets the capacity from a test counter
 * or from cache battery 0 or 1, then updates the labels and repaints.
 */
package NorbeVex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;

/* ================================================================= */
//單電池
public class UISingleBattery extends UICell
{
	private static final long serialVersionUID = 1637197563279209109L;
	
	private BufferedImage m_imgBattery;
	
	private String m_csTitle = "";
	private int m_capacity = 0;
	private JLabel m_labCapacity = null;
	private JLabel m_labPercent = null;
	

	/* ================================================================= */
	public void setType(UICellType type)
	{
		super.setType(type);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createEmptyBorder(25, 0, 0, 0));
		
		switch(type)
		{
			case LeftBattery:
				m_csTitle = "Left";
				if(m_bTestMode)
					m_capacity = 22;
				break;

			case RightBattery:
				m_csTitle = "Right";
				if(m_bTestMode)
					m_capacity = 75;
				break;
		}
	
		Color labelColor = Resource.getInstance().getBrush(UIBrushType.Label_Title);
		m_labCapacity = new JLabel(String.valueOf(m_capacity));
		m_labCapacity.setAlignmentX(Component.CENTER_ALIGNMENT);
		m_labCapacity.setForeground(labelColor);
		add(m_labCapacity);
		
		m_labPercent = new JLabel("%");
		m_labPercent.setAlignmentX(Component.CENTER_ALIGNMENT);
		m_labPercent.setFont(new Font("Serif", Font.PLAIN, 9));
		m_labPercent.setForeground(labelColor);
		add(m_labPercent);
		
		JLabel labTitle = new JLabel(m_csTitle);
		labTitle.setAlignmentX(Component.CENTER_ALIGNMENT);
		labTitle.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));
		labTitle.setForeground(labelColor);
		add(labTitle);
		
		try
		{
			m_imgBattery = ImageIO.read(getClass().getResource("images/icon_battery_capacity.png"));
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
		
		// The fill is painted before the icon, so the icon's outline is drawn over it.
		paintCapacity(g2, sx, sy);
		g2.drawImage(m_imgBattery, sx+5, sy, null);
	}
	
	private void paintCapacity(Graphics2D g2, int sx, int sy)
	{
		int px = sx + 14;
		int py = sy + 8;
		int width = 30;
		int height = 45;

		// Fill height is the capacity's share of 45 px, drawn upward from the bottom. For 22 this
		// gives 9.9, truncated to 9, so the rectangle spans y 54 to 63. For -1 the height
		// truncates to 0 and nothing is filled.
		double newHeight = m_capacity / 100.0 * height;
		int ph = (int)newHeight;
		py += (height-ph);
		
		g2.setColor(Resource.getInstance().getCapacityBrush(m_capacity));
		g2.fillRect(px, py, width, ph);
	}
	
	
	/* ================================================================= */
	private void testData()
	{
		// Runs -1 to 100 and wraps 101 to -1, so test mode also shows the blank state.
		m_capacity++;
		if(m_capacity > 100)
			m_capacity = -1;
	}
	
	private void queryData()
	{
		MqDevice dev = null;
		switch(m_type)
		{
			case LeftBattery:
				dev = Resource.getInstance().getCache().getBattery(0);
				break;

			case RightBattery:
				dev = Resource.getInstance().getCache().getBattery(1);
				break;
		}
		
		// Defaults to -1, so a missing battery or a missing percentage blanks the labels.
		m_capacity = -1;
		if((dev!=null) && dev.check(MqMonitorType.RemainPercent))
			m_capacity = (int)dev.get(MqMonitorType.RemainPercent);
	}
	
	public void updateCell()
	{
		if(m_bTestMode)
			testData();
		else
			queryData();
		
		if(m_capacity == -1)
		{
			m_labCapacity.setText(" ");
			m_labPercent.setText(" ");
		}
		else
		{
			m_labCapacity.setText(String.valueOf(m_capacity));
			m_labPercent.setText("%");
		}
		
		// Needed because the fill is drawn in paintComponent and does not follow the label text
		// changes.
		repaint();
	}
}
