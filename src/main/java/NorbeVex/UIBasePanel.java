/*
 * Builds the main monitor panel from seven fixed-size cells laid out left to right, over a painted
 * background with a vertical separator image. refreshMonitor forwards to each cell's updateCell in
 * the order the cells were added.
 */
package NorbeVex;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * 管理並顯示內容
 */
public class UIBasePanel extends JPanel {
    private static final long serialVersionUID = 775528814146467133L;

    private BufferedImage m_imgSepline = null;
    private List<UICell> m_vEntity = new ArrayList<UICell>();

	public UIBasePanel() {
        try {
            // If reading fails the stack trace is printed and the image stays null.
            m_imgSepline = ImageIO.read(getClass().getResource("images/vert_sepline.png"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // With zero gaps at the preferred 325 width, the 325-wide toolbar fills row one and
        // 177+68+68 fills row two. The 177-wide AvgBattery wraps to row three because 313+177
        // exceeds 325.
        setLayout(new FlowLayout(FlowLayout.LEADING, 0 ,0));
        addChildPanel(UICellType.Toolbar, 325, 32);
        addChildPanel(UICellType.RemainTime, 177, 95);
        addChildPanel(UICellType.LeftBattery, 68, 95);
        addChildPanel(UICellType.RightBattery, 68, 95);
        addChildPanel(UICellType.AvgBattery, 177, 95);
        addChildPanel(UICellType.Wifi_Signal, 68, 95);
        addChildPanel(UICellType.CPU_Usage, 68, 95);

        // Three rows of 32+95+95 = 222 fit within the 250 height.
        setPreferredSize(new Dimension(325, 250));
        setOpaque(true);
        setBackground(Resource.getInstance().getBrush(UIBrushType.Panel_Background));
	}

	private void addChildPanel(UICellType type, int width, int height) {
        UICell cell = UICell.create(type, width, height);
        add(cell);
        m_vEntity.add(cell);
    }

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		render(g2);
	}

    /**
     * Fills the whole panel before the separator image is drawn; Swing paints the child cells
     * after this, on top.
     */
    private void render(Graphics2D g2){
        // base area
        int rWidth = getWidth();
        int rHeight = getHeight();
        g2.setColor(Resource.getInstance().getBrush(UIBrushType.Panel_Background));
        g2.fillRect(0, 0, rWidth, rHeight);

        // vertical seperation line
        g2.drawImage(m_imgSepline, 175, 50, null);
    }

    public void refreshMonitor() {
        for (UICell item : m_vEntity) {
            item.updateCell();
        }
    }
}
