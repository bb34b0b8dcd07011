/*
 * Builds the main window and drives its periodic refresh. The constructor loads the config and
 * registers it and the shared device cache with Resource before it adds the root panel. A Swing
 * timer then pulls pipe data into the cache on each tick and has the panel redraw.
 */
package NorbeVex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/* ================================================================= */
public class UIFrame extends JFrame implements ActionListener
{
	private static final long serialVersionUID = -3349272168764373155L;
	
	private UIBasePanel m_rootPanel = null;
	
	private HardwarePipe m_pipe = null;
	/**
	 * Created at field initialisation, so it already exists when initial registers it with
	 * Resource.
	 */
	private MqDeviceCache m_cache = new MqDeviceCache();
	
	/* ================================================================= */
	public UIFrame(ClientConfig config)
	{
		super("ORION Client");
		initial(config);

		m_rootPanel = new UIBasePanel();
		getContentPane().add(m_rootPanel);
		{
			URL imgURL = getClass().getResource("images/icon_app.png");
			setIconImage(new ImageIcon(imgURL).getImage());
		}
		setDefaultLookAndFeelDecorated(true);
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setResizable(false);
		setSize(325, 250);
		setVisible(true);
		
		// The Swing timer fires on the event thread every ReportInterval seconds; the 1 ms initial
		// delay makes the first refresh come almost at once.
		Timer timer = new Timer(Constants.ReportInterval * 1000, this);
		timer.setInitialDelay(1);
		timer.start();
	}

	
	/* ================================================================= */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		String csCache = m_pipe.takeCache(false, null);
		// An empty string means nothing new, so the cache keeps its last data while the panel
		// still refreshes.
		if(!csCache.isEmpty())
			m_cache.update(csCache);
		m_rootPanel.refreshMonitor();
	}

	
	/* ================================================================= */
	private void initial(ClientConfig config)
	{
		// On a failed read the monitor exits, as the client service does.
		if(!config.readConfig())
		{
			System.out.println("Read config file error, exit!");
			System.exit(1);
		}
		
		Resource.getInstance().setConfig(config);
		Resource.getInstance().setCache(m_cache);
		m_pipe = new HardwarePipe();
	}
}
