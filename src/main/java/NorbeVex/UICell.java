/*
 * Base panel for monitor cells, plus a factory that picks the subclass for each cell type. create
 * sets the type, an optional preferred size and transparency. Containers then call updateCell,
 * which subclasses override to refresh their content.
 */
package NorbeVex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Cell object
 */
public class UICell extends JPanel {
    private static final long serialVersionUID = 4966996934367478297L;

    protected UICellType m_type = UICellType.Default;
    /**
     * Insets on each side that paintComponent leaves unpainted.
     */
    protected int m_boundHGap = 3;
    protected int m_boundVGap = 3;
    protected boolean m_bTestMode = false;

    public UICell() {}
    public void setType(UICellType type) {
        m_type = type;
    }
    public UICellType getType() {
        return m_type;
    }
    public void finishPack() {
        setOpaque(false);
        // The background is fully transparent, so the cell is not opaque and its parent paints the
        // border area.
        setBackground(new Color( 0, 0, 0, 0));
    }
    /**
     * Fills the cell minus the gaps with the panel background; a 68 by 95 cell gets a 62 by 89
     * rectangle at (3,3), leaving a 3-pixel transparent margin.
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D)g;
        g2.setColor(Resource.getInstance().getBrush(UIBrushType.Panel_Background));
        g2.fillRect(m_boundHGap, m_boundVGap,
                    getWidth() - m_boundHGap * 2, getHeight() - m_boundVGap * 2);
    }
    /**
     * Refresh hook called by the containing panel or frame; plain cells have nothing to update.
     */
    public void updateCell() {
        // Skip for default behavior
    }

    public static UICell create(UICellType type, int width, int height) {
        UICell cell = null;
        switch (type) {
            case LeftBattery:
            case RightBattery:
                cell = new UISingleBattery();
                break;
            case CPU_Usage:
            case Wifi_Signal:
                cell = new UIPerformance();
                break;
            case RemainTime:
                cell = new UIRemainTime();
                break;
            case AvgBattery:
                cell = new UITotalBattery();
                break;
            case Toolbar:
                cell = new UIToolbar();
                break;
            case ComputerTable:
                cell = new UIComputerTable();
                break;
            case BatteryTable:
                cell = new UIBatteryTable();
                break;
            case BatteryAlarm:
                cell = new BatteryAlarmPanel();
                break;
            case BatteryCountdown:
                cell = new BatteryCountdownPanel();
                break;
            // Any type without a case, Default included, gets a plain cell.
            default:
                cell = new UICell();
        }
        cell.setType(type);
        // With 0,0, as the detail frame passes, the preferred size is left to the cell's own
        // layout; a positive value in either dimension sets both.
        if (width > 0 || height > 0) {
            cell.setPreferredSize(new Dimension(width, height));
        }
        cell.finishPack();
        return cell;
    }
}
