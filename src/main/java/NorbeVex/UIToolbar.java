/*
 * Draws a toolbar strip with a stretched background texture and, at the right, a connection status
 * icon pair and a settings icon. Clicking settings creates the detail window on first use, and
 * later clicks show and raise it. Each updateCell marks the connection as up when the computer
 * device's last ReportTime lies within m_offline seconds of now. It then refreshes the detail
 * window if one exists.
 */
package NorbeVex;

import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.time.Duration;
import java.time.Instant;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/* ================================================================= */
public class UIToolbar extends UICell
{
	private static final long serialVersionUID = -8056697178882329228L;
	
	private BufferedImage m_imgToolbarBK;
	private BufferedImage m_imgOption;
	private BufferedImage m_imgConnectOk;
	private BufferedImage m_imgConnectError;
	private UIDetailFrame m_detailFrame = null;
	
	private JLabel m_iconConnectOk = null;
	private JLabel m_iconConnectError = null;
	/**
	 * Seconds a report may be old, or ahead of the local clock, and still count as connected.
	 */
	private long m_offline = 30;
	
	
	/* ================================================================= */
	@Override
	public void setType(UICellType type)
	{
		super.setType(type);
		
		try
		{
			m_imgToolbarBK = ImageIO.read(getClass().getResource("images/main_tab_texture.png"));
			m_imgOption = ImageIO.read(getClass().getResource("images/btn_setting.png"));
			m_imgConnectOk = ImageIO.read(getClass().getResource("images/connect_ok.png"));
			m_imgConnectError = ImageIO.read(getClass().getResource("images/connect_error.png"));
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}

		setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 20));
		
		m_iconConnectOk = new JLabel(new ImageIcon(m_imgConnectOk));
		add(m_iconConnectOk);
		m_iconConnectError = new JLabel(new ImageIcon(m_imgConnectError));
		add(m_iconConnectError);
		// Starts in the error state until a fresh report arrives.
		showConnection(false);
		
        JLabel optionIcon = new JLabel(new ImageIcon(m_imgOption));
        add(optionIcon);
        optionIcon.addMouseListener(new MouseAdapter() 
        {
        	public void mouseClicked(MouseEvent e) 
        	{
        		// The first click only creates the frame; later clicks reuse it and bring it back
        		// if it was hidden.
        		if(m_detailFrame == null)
        			m_detailFrame = new UIDetailFrame();
        		else
        		{
        			m_detailFrame.setVisible(true);
        			m_detailFrame.toFront();
        		}
        	}
        });
        
	}
	
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		int rWidth = getWidth();
		int rHeight = getHeight();
		
		// Scaled to the current size, so the texture fills the whole strip.
		g.drawImage(m_imgToolbarBK, 0, 0, rWidth, rHeight, null);
	}
	

	/* ================================================================= */
	public void updateCell()
	{
		MqComputerDevice dev = (MqComputerDevice)Resource.getInstance().getCache().getComputer();
		if(dev == null)
			return;
	
		if(dev.check(MqMonitorType.ReportTime))
		{
			Instant reportTime = (Instant)dev.get(MqMonitorType.ReportTime);
			Instant compareTime = Instant.now();
			Duration offset = Duration.between(reportTime, compareTime);
			// The absolute value lets clock skew in either direction count. For example, a report
			// 12 s old is connected and one 45 s old is not.
			long seconds = Math.abs(offset.getSeconds());
			if(seconds <= m_offline)
				showConnection(true);
			else
				showConnection(false);
		}
		else
			showConnection(false);
		
		if(m_detailFrame != null)
			m_detailFrame.updateDetail();
	}
	
	private void showConnection(boolean bConnectOk)
	{
		// Guards against calls made before setType has built the labels.
		if(m_iconConnectOk == null)
			return;
		
		if(m_iconConnectError == null)
			return;
		
		if(bConnectOk)
		{
			m_iconConnectOk.setVisible(true);
			m_iconConnectError.setVisible(false);
		}
		else
		{
			m_iconConnectOk.setVisible(false);
			m_iconConnectError.setVisible(true);
		}
	}
}
