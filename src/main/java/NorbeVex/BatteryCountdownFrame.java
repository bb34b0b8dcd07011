/*
 * Shows an undecorated, centred countdown window and drives it with a one-second Swing timer. Each
 * timer tick calls the panel's updateCell on the event dispatch thread. The owner polls
 * checkShutdown, which stops the timer once the panel's count reaches zero or below.
 */
package NorbeVex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.Timer;

public class BatteryCountdownFrame extends JFrame implements ActionListener {

	private static final long serialVersionUID = 3466436956064000532L;
	private BatteryCountdownPanel m_alarmPanel = null;
	private final Timer m_countDownTimer = new Timer(1000, this);

	public BatteryCountdownFrame() {
		super("ORION Client");
		// UICell.create returns a BatteryCountdownPanel for BatteryCountdown.
		m_alarmPanel = (BatteryCountdownPanel)UICell.create(UICellType.BatteryCountdown, 540, 390);

		getContentPane().add(m_alarmPanel);

		URL imgURL = getClass().getResource("images/icon_app.png");
		setIconImage(new ImageIcon(imgURL).getImage());
		setUndecorated(true);
		setResizable(false);
		setSize(Constants.AlarmViewWidth, Constants.AlarmViewHeight);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
		// A 1 ms initial delay makes the first tick fire almost at once, so the counter drops from
		// 30 to 29 right after the window opens.
		m_countDownTimer.setInitialDelay(1);
		m_countDownTimer.start();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (m_alarmPanel != null) {
			m_alarmPanel.updateCell();
		}
	}

	public void release() {
		m_countDownTimer.stop();
	}

	public boolean checkShutdown() {
		// Returns true on the poll that sees 0 and on every later poll, because the count keeps
		// falling below zero; stopping an already stopped timer has no effect.
		if (m_alarmPanel.getCountDown() <= 0) {
			release();
			return true;
		}
		return false;
	}

	public void setBatteryDevice(BatteryDevice left, BatteryDevice right) {
		if (m_alarmPanel != null) {
			m_alarmPanel.setBatteryDevice(left, right);
		}
	}

}
