/*
 * A battery status cell. setType arranges a large capacity number and a small "%" label at the
 * right edge and loads three icons, so it must run before updateCell, which dereferences those
 * labels. Each updateCell takes capacity and adaptor state from a test counter or from the cached
 * computer device, shows or hides the labels, then repaints. paintComponent draws a colored fill
 * bar under the battery icon, then overlays the adaptor icon when plugged and the no-battery icon
 * when capacity is -1.
 */
package NorbeVex;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JLabel;

//------------------------------------------------------------------------------
//  Battery Information
//------------------------------------------------------------------------------
public class UITotalBattery extends UICell {
	private static final long serialVersionUID = 8203525115859073647L;

	private BufferedImage m_imgBattery;
	private BufferedImage m_imgAdaptor;
	private BufferedImage m_imgNoBattery;
	private boolean m_bPlugged = false;
	private int m_capacity = 0;

	private JLabel m_labCapacity = null;
	private JLabel m_labPercent = null;

	public UITotalBattery() {
		m_boundVGap = 0;
	}

	@Override
	public void setType(UICellType type) {
		super.setType(type);

		if (m_bTestMode) {
			m_capacity = 23;
			m_bPlugged = true;
		}

		setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		setBorder(BorderFactory.createEmptyBorder(33, 0, 0, 82));

		// 设置标题标签
		Color labelColor = Resource.getInstance().getBrush(
				UIBrushType.Label_Title);
		m_labCapacity = new JLabel(String.valueOf(m_capacity));
		Font largeFont = new Font(m_labCapacity.getFont().getName(),
				m_labCapacity.getFont().getStyle(), 20);
		m_labCapacity.setFont(largeFont);
		m_labCapacity.setForeground(labelColor);
		add(m_labCapacity);

		m_labPercent = new JLabel("%");
		Font littleFont = new Font(m_labPercent.getFont().getName(),
				Font.PLAIN, 10);
		m_labPercent.setFont(littleFont);
		m_labPercent.setForeground(labelColor);
		// Drops the small "%" label 8 pixels so it sits lower than the top of the 20-point number.
		m_labPercent.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
		add(m_labPercent);

		try {
			m_imgBattery = ImageIO.read(getClass().getResource(
					"images/icon_avg_capacity.png"));
			m_imgAdaptor = ImageIO.read(getClass().getResource(
					"images/icon_adaptor.png"));
			m_imgNoBattery = ImageIO.read(getClass().getResource(
					"images/icon_no_battery.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		Graphics2D g2 = (Graphics2D) g;
		int sx = 25;
		int sy = 14;

		paintCapacity(g2, sx, sy);
		g2.drawImage(m_imgBattery, sx, sy, null);

		if (m_bPlugged) {
			g2.drawImage(m_imgAdaptor, sx + 60, sy + 10, null);
		}

		// A capacity of -1 means no battery, and then the no-battery icon is drawn.
		if (m_capacity == -1) {
			g2.drawImage(m_imgNoBattery, sx + 25, sy + 10, null);
		}
	}

	private void paintCapacity(Graphics2D g2, int sx, int sy) {
		int px = sx + 14;
		int py = sy + 3;
		int width = 94;
		int height = 58;

		// the filled bar grows from the right edge
		double newWidth = (m_capacity / 100.0 * width);
		int pw = (int) newWidth;
		px += width - pw;

		g2.setColor(Resource.getInstance().getCapacityBrush(m_capacity));
		g2.fillRect(px, py, pw, height);
	}

	private void testData() {
		// In test mode the value counts up to 100, then becomes -1, then wraps back to 0.
		m_capacity++;
		if (m_capacity > 100)
			m_capacity = -1;
	}

	private void queryData() {
		MqComputerDevice dev = (MqComputerDevice) Resource.getInstance()
				.getCache().getComputer();
		if (dev == null) {
			return;
		}

		// Resetting first makes a missing reading show 0 rather than the previous value.
		m_capacity = 0;
		if (dev.check(MqMonitorType.RemainPercent)) {
			m_capacity = (Integer) dev.get(MqMonitorType.RemainPercent);
		}

		m_bPlugged = dev.isAdaptorPlugged();
	}

	@Override
	public void updateCell() {
		if (m_bTestMode)
			testData();
		else
			queryData();

		// Hiding both labels leaves only the no-battery icon when capacity is -1.
		if (m_capacity == -1) {
			m_labCapacity.setVisible(false);
			m_labPercent.setVisible(false);
		} else {
			m_labCapacity.setText(String.valueOf(m_capacity));
			m_labCapacity.setVisible(true);
			m_labPercent.setVisible(true);
		}

		this.repaint();
	}
}
