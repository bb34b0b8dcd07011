/*
 * Draws the battery alarm view: a two-line warning, a "Remind later" button that disposes the
 * owning frame, and two battery slots whose icons show each battery's state. setType builds the
 * layout and loads the images, and setBatteryDevice supplies the devices. Painting reads the
 * devices later, so a device change shows only after updateCell or another repaint.
 */
package NorbeVex;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BatteryAlarmPanel extends UICell implements ActionListener {

	private static final long serialVersionUID = -4333714443982577294L;
	/**
	 * Left and right batteries drawn in the first and second slot; a null leaves that slot with
	 * only its background image.
	 */
	private BatteryDevice m_leftBattery = null;
	private BatteryDevice m_rightBattery = null;
	private JLabel m_labRemoveBattery = null;
	private JLabel m_labRemoveBattery2 = null;
	/**
	 * Frame closed by the button; stays null until setAlarmFrame is called.
	 */
	private JFrame m_alarmFrame = null;
	private BufferedImage m_imgAlarmIcon = null;
	private BufferedImage m_imgBatteryOk = null;
	private BufferedImage m_imgBatteryDamaged = null;
	private BufferedImage m_imgBatterySlot = null;

	@Override
	public void setType(UICellType type) {
		super.setType(type);

		// Stacks the labels, the spacer and the button pane from top to bottom.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		Color labelColor = Resource.getInstance().getBrush(UIBrushType.Label_Title);

		m_labRemoveBattery = new JLabel("ORION detected the battery FCC abnormal,");
		Font largeFont = new Font(m_labRemoveBattery.getFont().getName(), m_labRemoveBattery.getFont().getStyle(), 13);
		m_labRemoveBattery.setFont(largeFont);
		m_labRemoveBattery.setForeground(labelColor);
		m_labRemoveBattery.setBorder(BorderFactory.createEmptyBorder(35, 0, 0, 0));
		add(m_labRemoveBattery);

		m_labRemoveBattery2 = new JLabel("Please contact the relevant technical window.");
		m_labRemoveBattery2.setFont(largeFont);
		m_labRemoveBattery2.setForeground(labelColor);
		m_labRemoveBattery2.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		add(m_labRemoveBattery2);

		//empty Label
		JLabel dummyLabel = new JLabel("");
		// The 200-pixel top border reserves vertical space, so the button sits below the battery
		// slots painted in paintComponent.
		dummyLabel.setBorder(BorderFactory.createEmptyBorder(200, 0, 0, 0));
		add(dummyLabel);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
		buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 60, 0, 0));
		JButton button = new JButton("Remind later");
		button.addActionListener(this);
		buttonPane.add(button);
		add(buttonPane);

		// All four images are read in one try block, so an IOException on one image leaves that
		// image and every later one null.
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

	public void setAlarmFrame(JFrame frame) {
		m_alarmFrame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Without a frame set through setAlarmFrame, a click is ignored.
		if (m_alarmFrame != null) {
			m_alarmFrame.dispose();
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;

		//turn on AA
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		//paint alarm Icon
		g2.drawImage(m_imgAlarmIcon, 50, 35, null);

		//paint battery
		int sx = 20;
		int sy = 110;
		// Each slot image is scaled to 240 by 160. The second slot starts at 20 + 240 + 20 = 280,
		// leaving a 20-pixel gap between the slots.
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

		// Damaged takes precedence over connected. A battery that is neither damaged nor connected
		// shows nothing over its slot. The offset (90, 35) places the icon at (110, 145) in the
		// left slot.
		if (battery.getDamaged()) {
			g2.drawImage(m_imgBatteryDamaged, sx + status_dx, sy + status_dy, null);
		}
		else {
			if (battery.IsConnected()) {
				g2.drawImage(m_imgBatteryOk, sx + status_dx, sy + status_dy, null);
			}
		}
	}

	@Override
	public void updateCell() {
		repaint();
	}

	/**
	 * Only stores the references; a later repaint, for example through updateCell, is needed to
	 * show them.
	 */
	public void setBatteryDevice(BatteryDevice left, BatteryDevice right) {
		m_leftBattery = left;
		m_rightBattery = right;
	}

}
