/*
 * Base cell for a read-only property table whose columns depend on the cell type: two for
 * ComputerTable, three for BatteryTable. setType builds the table, keeps its model and wraps it in
 * a scroll pane. updateCell empties the model, lets updateData refill it through the addRow
 * overloads, then notifies the view. The query helpers turn a device metric into display text, or
 * into an empty string when the metric is absent.
 */
package NorbeVex;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/* ================================================================= */
public class UIPropertyTable extends UICell
{
	private static final long serialVersionUID = -3424231938521516808L;

	protected DefaultTableModel m_tableModel = null; 
	
	
	/* ================================================================= */
	@Override
	public void setType(UICellType type)
	{
		super.setType(type);
		
		JTable table = new JTable()
		{
			public boolean isCellEditable(int nRow, int nCol)
			{
				return false;
			}
		};
		// Auto-resize is off, so the preferred widths set below are kept and the scroll pane
		// scrolls sideways when the columns are wider than the cell.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setRowHeight(24);
		
		m_tableModel = (DefaultTableModel)table.getModel();
		
		switch(type)
		{
			case ComputerTable:
			{
				String[] columnNames = {"Name", "Informantion"};
				m_tableModel.setColumnIdentifiers(columnNames);
				// Widths are set after the identifiers because the columns only exist once the
				// model has them.
				setColumnWidths(table, 140, 340);
			}
			break;
			
			case BatteryTable:
			{
				String[] columnNames = {"Name", "Left", "Right"};
				m_tableModel.setColumnIdentifiers(columnNames);
				setColumnWidths(table, 140, 170, 170);
			}
			break;
		}
		
		JScrollPane scrollPane = new JScrollPane(table);
		int gap = 5;
		setBorder(BorderFactory.createEmptyBorder(gap, gap, gap, gap));
		setLayout(new BorderLayout(5, 5));
		add(scrollPane, BorderLayout.CENTER);
	}
	
	public void updateCell()
	{
		// Clearing first keeps rows from piling up across ticks, since updateData adds them again
		// each time.
		m_tableModel.setRowCount(0);
		updateData();
		m_tableModel.fireTableDataChanged();
	}
	
	public void updateData()
	{}

	
	/* ================================================================= */
	protected void addRow(String csKey, String csValue)
	{
		String[] data = new String[2];
		data[0] = csKey;
		data[1] = csValue;
		m_tableModel.addRow(data);
	}
	
	protected void addRow(String csKey, String csValue1, String csValue2)
	{
		String[] data = new String[3];
		data[0] = csKey;
		data[1] = csValue1;
		data[2] = csValue2;
		m_tableModel.addRow(data);
	}

	
	/* ================================================================= */
	protected String query(MqDevice dev, MqMonitorType type)
	{
		if((dev!=null) && dev.check(type))
			return dev.get(type).toString();

		return "";
	}

	/**
	 * Both csUnit and csFormat must be non-null; an empty format falls back to toString and an
	 * empty unit adds nothing. For example, format %.1f with unit V and value 3.14159 gives 3.1V.
	 */
	protected String query(MqDevice dev, MqMonitorType type, String csUnit, String csFormat)
	{
		if((dev!=null) && dev.check(type))
		{
			StringBuilder builder = new StringBuilder();
			Object obj = dev.get(type);
			if(csFormat.isEmpty())
				builder.append(obj.toString());
			else
				builder.append(String.format(csFormat, obj));
			
			if(!csUnit.isEmpty())
				builder.append(csUnit);
			
			return builder.toString();
		}
		
		return "";
	}
	
	
	/* ================================================================= */
    private void setColumnWidths(JTable table, int... widths)
    {
        TableColumnModel columnModel = table.getColumnModel();
        // Stops at the shorter of the two, so any extra widths are ignored.
        for(int i = 0; (i<widths.length) && (i<columnModel.getColumnCount()); i++)
        {
        	TableColumn tc = columnModel.getColumn(i);
            tc.setPreferredWidth(widths[i]);
        }
    }
}
