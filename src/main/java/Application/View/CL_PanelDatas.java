package Application.View;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * The results table. Column 0 tells whether the row's details page is still to fetch, columns 1
 * to 5 hold the fields of a line built by the controller (name;street;locality;activity;link;)
 * and column 6 the phone.
 */
public class CL_PanelDatas extends JPanel {
	private static final long serialVersionUID = 1L;
	private CL_Controller m_controller = null;
	private DefaultTableModel m_model = null;
	private JTable m_table = null;

	public CL_PanelDatas(CL_Controller _controller) {
		m_controller = _controller;
		// Header c takes translation 41 + c; for example, column 1 uses ID 42. Column 0 holds only
		// the flag and has no header.
		String[] sHeaders = new String[CL_Controller.NUMBER_OF_COLUMNS];
		sHeaders[0] = "";
		for (int c = 1; c < sHeaders.length; c++)
			sHeaders[c] = CL_Translations.translateByID(41 + c, CL_Application.m_sLang);
		m_model = new DefaultTableModel(sHeaders, 0) {
			private static final long serialVersionUID = 1L;

			public Class<?> getColumnClass(int _iColumn) {
				// Boolean makes column 0 draw as a check box.
				return _iColumn == 0 ? Boolean.class : String.class;
			}

			public boolean isCellEditable(int _iRow, int _iColumn) {
				// No cell can be edited in the table; values change only through setData.
				return false;
			}
		};
		m_table = new JTable(m_model);
		// Columns keep the widths that resizeColumnWidth sets, and the table scrolls sideways
		// instead of shrinking them to the view.
		m_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setLayout(new BorderLayout());
		add(new JScrollPane(m_table), BorderLayout.CENTER);
	}

	/**
	 * Adds a row from a line of ';'-separated fields and returns its index. Its details are to
	 * fetch unless the link is NO_PAGE_DETAILS.
	 */
	public synchronized int addData(String _sLine) {
		// Limit -1 keeps trailing empty fields: "a;b;c;d;e;" gives six, and the last, empty one is
		// not used.
		String[] sFields = _sLine.split(";", -1);
		Object[] row = new Object[CL_Controller.NUMBER_OF_COLUMNS];
		for (int c = 1; c <= CL_Controller.ID_COLUMN_DETAILS; c++)
			row[c] = c - 1 < sFields.length ? sFields[c - 1] : "";
		// Only a link that is exactly NO_PAGE_DETAILS is marked done; an empty link still counts
		// as to fetch.
		row[0] = Boolean.valueOf(!"NO_PAGE_DETAILS".equals(row[CL_Controller.ID_COLUMN_DETAILS]));
		// The phone column, which comes after the link, starts empty.
		row[CL_Controller.ID_COLUMN_DETAILS + 1] = "";
		m_model.addRow(row);
		// The row was appended, so its index is the last one; the lock keeps another add from
		// coming in between.
		return m_model.getRowCount() - 1;
	}

	/**
	 * True when a row holds the same fields as the line.
	 */
	public synchronized boolean existsData(String _sLine) {
		for (int r = 0; r < m_model.getRowCount(); r++) {
			StringBuilder sb = new StringBuilder();
			for (int c = 1; c <= CL_Controller.ID_COLUMN_DETAILS; c++)
				sb.append(m_model.getValueAt(r, c)).append(";");
			if (sb.toString().equals(_sLine))
				return true;
		}
		return false;
	}

	/**
	 * True when a row's details page is still to fetch.
	 */
	public synchronized boolean isMissingPageDetails() {
		for (int r = 0; r < m_model.getRowCount(); r++) {
			// A null cell counts as done.
			if (Boolean.TRUE.equals(m_model.getValueAt(r, 0)))
				return true;
		}
		return false;
	}

	public synchronized Object getData(int _iRow, int _iColumn) {
		return m_model.getValueAt(_iRow, _iColumn);
	}

	public synchronized void setData(Object _value, int _iRow, int _iColumn) {
		m_model.setValueAt(_value, _iRow, _iColumn);
	}

	public synchronized int getRowCount() {
		return m_model.getRowCount();
	}

	public int getColumnCount() {
		return m_model.getColumnCount();
	}

	public synchronized void removeAllDatas() {
		// Row indexes handed out before this no longer point to the same data.
		m_model.setRowCount(0);
	}

	public DefaultTableModel getDatas() {
		return m_model;
	}

	/**
	 * Fits each column to its widest header or cell.
	 */
	public synchronized void resizeColumnWidth() {
		for (int c = 0; c < m_table.getColumnCount(); c++) {
			TableColumn column = m_table.getColumnModel().getColumn(c);
			// Starts from the header text's width; each width gets 10 pixels of margin.
			Component header = m_table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(m_table, column.getHeaderValue(), false, false, 0, c);
			int iWidth = header.getPreferredSize().width + 10;
			for (int r = 0; r < m_table.getRowCount(); r++) {
				// Each cell is measured as the table draws it; for example, a widest text of 75
				// pixels gives a column of 85.
				Component cell = m_table.prepareRenderer(m_table.getCellRenderer(r, c), r, c);
				iWidth = Math.max(iWidth, cell.getPreferredSize().width + 10);
			}
			column.setPreferredWidth(iWidth);
		}
	}

	/**
	 * The table takes the 200 pixels right of the split and the height of the browser.
	 */
	public void setPrefDimension() {
		// A browser that has not been laid out yet has height 0.
		setPreferredSize(new Dimension(200, m_controller.getPanelWebBrowser().getHeight()));
	}
}
