/*
 * Builds a window with Computer and Battery tabs, each holding a table cell from the cell factory,
 * and refreshes those cells on request.
 */
package NorbeVex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * Detail frame: for more information than tray icon
 */
public class UIDetailFrame extends JFrame implements ActionListener{

    private static final long serialVersionUID = 5554151527529920873L;
    private List<UICell> m_vEntity = new ArrayList<UICell>();

    public UIDetailFrame() {
        super("ORION Information");

        //Create a tabbed pane
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.addTab("Computer", createChildTab(UICellType.ComputerTable));
        tabbedPane.addTab("Battery", createChildTab(UICellType.BatteryTable));

        getContentPane().add(tabbedPane);

        // icon
        URL imgURL = getClass().getResource("images/icon_app.png");
        setIconImage(new ImageIcon(imgURL).getImage());

        setSize(530, 520);
        // Filled once before being shown, so the first view already has data.
        updateDetail();
        setVisible(true);
    }

    private UICell createChildTab(UICellType type) {
        // A zero size leaves each table's preferred size unset, so the tab pane sizes it.
        UICell cell = UICell.create(type, 0, 0);
        m_vEntity.add(cell);
        return cell;
    }

    /**
     * Does the same refresh as updateDetail whatever the event source, so any ActionEvent source
     * can drive it.
     */
    public void actionPerformed(ActionEvent e) {
        for (UICell item : m_vEntity) {
            item.updateCell();
        }
    }

    public void updateDetail() {
        for (UICell item : m_vEntity) {
            item.updateCell();
        }
    }
}
