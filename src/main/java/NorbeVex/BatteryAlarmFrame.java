/*
 * Opens the fixed-size battery alarm window. It creates the alarm panel and gives the panel a
 * reference back to this frame, so the panel's button can close it. It then passes battery devices
 * on to the panel.
 */
package NorbeVex;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class BatteryAlarmFrame extends JFrame {

	private static final long serialVersionUID = -1746026586433524516L;
	private BatteryAlarmPanel m_alarmPanel = null;

	public BatteryAlarmFrame() {
		super("ORION Client");
		m_alarmPanel = (BatteryAlarmPanel)UICell.create(UICellType.BatteryAlarm, 540, 390);
		m_alarmPanel.setAlarmFrame(this);

		getContentPane().add(m_alarmPanel);

		URL imgURL = getClass().getResource("images/icon_app.png");
		setIconImage(new ImageIcon(imgURL).getImage());
		setResizable(false);
		setSize(Constants.AlarmViewWidth, Constants.AlarmViewHeight);
		pack();
		setVisible(true);
	}

	public void setBatteryDevice(BatteryDevice left, BatteryDevice right) {
		if (m_alarmPanel != null) {
			m_alarmPanel.setBatteryDevice(left, right);
		}
	}

}
