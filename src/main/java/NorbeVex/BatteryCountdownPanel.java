/*
 * Renders the shutdown countdown: a title, instruction labels, a numeric counter, a bar that
 * shrinks with the remaining seconds, and two battery slots. Each updateCell call takes one second
 * off the count, updates the counter label and repaints. Once the count drops below zero, the
 * label and the bar stop changing. setType must run before updateCell, because setType creates the
 * counter label.
 */
package NorbeVex;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;

public class BatteryCountdownPanel extends UICell {

	private static final long serialVersionUID = 2577814751516438164L;
	/**
	 * Starts at 30. The bar width is scaled against the 30.0 divisor in paintCapacity, so changing
	 * this start value also means changing that divisor.
	 */
	private int m_countDownSec = 30;
	private BatteryDevice m_leftBattery = null;
	private BatteryDevice m_rightBattery = null;
	private JLabel m_labClientName = null;
	private JLabel m_labRemoveBattery = null;
	private JLabel m_labPrepareShutdown = null;
	private JLabel m_labCountdown = null;
	private BufferedImage m_imgAlarmIcon = null;
	private BufferedImage m_imgBatteryOk = null;
	private BufferedImage m_imgBatteryDamaged = null;
	private BufferedImage m_imgBatterySlot = null;

	@Override
	public void setType(UICellType type) {
		super.setType(type);

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		Color labelColor = Resource.getInstance().getBrush(UIBrushType.Label_Title);

		m_labClientName = new JLabel("ORION Client");
		Font ClientFont = new Font(m_labClientName.getFont().getName(), m_labClientName.getFont().getStyle(), 14);
		m_labClientName.setFont(ClientFont);
		m_labClientName.setForeground(labelColor);
		m_labClientName.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 0));
		add(m_labClientName);

		m_labRemoveBattery = new JLabel("Unplug Red damaged  battery");
		Font largeFont = new Font(m_labRemoveBattery.getFont().getName(), m_labRemoveBattery.getFont().getStyle(), 18);
		m_labRemoveBattery.setFont(largeFont);
		m_labRemoveBattery.setForeground(labelColor);
		m_labRemoveBattery.setBorder(BorderFactory.createEmptyBorder(20, 150, 0, 0));
		add(m_labRemoveBattery);

		m_labPrepareShutdown = new JLabel("Prepare shutdown system");
		m_labPrepareShutdown.setFont(largeFont);
		m_labPrepareShutdown.setForeground(labelColor);
		// The 230-pixel top border leaves room between the upper and lower labels for the painted
		// battery slots.
		m_labPrepareShutdown.setBorder(BorderFactory.createEmptyBorder(230, 130, 0, 0));
		add(m_labPrepareShutdown);

		m_labCountdown = new JLabel(String.valueOf(m_countDownSec));
		Font littleFont = new Font(m_labCountdown.getFont().getName(), Font.PLAIN, 12);
		m_labCountdown.setFont(littleFont);
		m_labCountdown.setForeground(labelColor);
		// The 420-pixel left inset places the number just past the bar's right end, which is at 85
		// + 320 = 405.
		m_labCountdown.setBorder(BorderFactory.createEmptyBorder(20, 420, 0, 0));
		add(m_labCountdown);

		try {
			m_imgAlarmIcon = ImageIO.read(getClass().getResource("images/icon_alarm_message.png"));
			m_imgBatteryOk = ImageIO.read(getClass().getResource("images/icon_battery_ok.png"));
			m_imgBatteryDamaged = ImageIO.read(getClass().getResource("images/icon_battery_damaged.png"));
			m_imgBatterySlot = ImageIO.read(getClass().getResource("images/icon_alarm_battery.png"));
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;

		//turn on AA
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		paintCapacity(g2);
		//paint alarm Icon
		g2.drawImage(m_imgAlarmIcon, 100, 35, null);
		//paint battery
		int sx = 20;
		int sy = 110;
		// Slots are 240 by 160 at x 20 and x 280, both at y 110.
		g2.drawImage(m_imgBatterySlot, sx, sy, 240, 160, null);
		if (m_leftBattery != null) {
			paintBattery(g2, m_leftBattery, sx, sy);
		}

		sx = sx + 240 + 20;
		g2.drawImage(m_imgBatterySlot, sx, sy, 240, 160, null);
		if (m_rightBattery != null) {
			paintBattery(g2, m_rightBattery, sx, sy);
		}

	}

	private void paintBattery(Graphics2D g2, BatteryDevice battery, int sx, int sy) {
		int status_dx = 90;
		int status_dy = 35;

		// The damaged icon wins over the connected icon; a battery that is neither gets no icon.
		if (battery.getDamaged()) {
			g2.drawImage(m_imgBatteryDamaged, sx + status_dx, sy + status_dy, null);
		}
		else {
			if (battery.IsConnected()) {
				g2.drawImage(m_imgBatteryOk, sx + status_dx, sy + status_dy, null);
			}
		}
	}

	private void paintCapacity(Graphics2D g2) {
		int px = 85;
		int py = 342;
		int width = 320;
		int height = 10;

		g2.setColor(Resource.getInstance().getBrush(UIBrushType.White));
		// The white fill covers the whole 320-pixel track, so the emptied part of the bar stays
		// visible.
		g2.fillRect(px, py, width, height);
		// Fill width is linear in the remaining seconds: 15 s gives 15 / 30 × 320 = 160 px, and 0
		// s gives an empty bar.
		double newWidth = (m_countDownSec / 30.0) * width;
		int pw = (int)newWidth;
		// The level passed is three times the remaining seconds: 30 s gives 90 and 10 s gives 30.
		g2.setColor(Resource.getInstance().getCapacityBrush(m_countDownSec * 3));
		g2.fillRect(px, py, pw, height);
	}

	public int getCountDown() {
		return m_countDownSec;
	}

	@Override
	public void updateCell() {
		// The count is decremented before the check, so on the tick after 0 it becomes -1 and
		// keeps falling with later ticks. From then on the label stays at 0 and nothing repaints.
		m_countDownSec--;
		if (m_countDownSec < 0) {
			return;
		}
		System.out.println("Alarm count down sec:  " + m_countDownSec);
		m_labCountdown.setText(String.valueOf(m_countDownSec));
		repaint();
	}

	/**
	 * Only stores the references; the next repaint shows them.
	 */
	public void setBatteryDevice(BatteryDevice left, BatteryDevice right) {
		m_leftBattery = left;
		m_rightBattery = right;
	}

}
