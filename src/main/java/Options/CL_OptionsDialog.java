/*
 * Modal dialog that edits four options and keeps them in the parameters file through
 * CL_Parameters. The constructor builds four label and control rows, then restoreParameters fills
 * the controls from the saved values. Save writes every control back with updateParameters and
 * hides the dialog, while closing the window reloads the saved values so unsaved edits are
 * dropped. The getters read the controls rather than the file, so other classes such as
 * CL_PageParserQueue see what is on screen, which after a save or a close matches the file.
 */
package Options;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Options of the extraction: seconds between two details pages, the phone prefixes kept in
 * special mode, and the proxy. Kept in the parameters TEMPO, SPECIAL, SPECIALTEXT and PROXY.
 */
public class CL_OptionsDialog extends JDialog implements CL_Constants, ActionListener {
	private static final long serialVersionUID = 1L;
	private JComboBox<String> m_cboTempo = null;
	private JCheckBox m_chkSpecial = new JCheckBox();
	private JTextField m_txtSpecial = null;
	private JCheckBox m_chkProxy = new JCheckBox();
	private JButton m_btnSave = null;

	public CL_OptionsDialog(CL_Controller _controller) {
		// The second argument makes the dialog modal, so showing it blocks the owner window until
		// the dialog is hidden again.
		super(_controller, true);
		setFont(FONT_ARIAL_PLAIN_13);
		setTitle(CL_Translations.translateByID(12, CL_Application.m_sLang));
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
		JPanel pnlC = new JPanel();
		pnlC.setLayout(new GridLayout(4, 2, 3, 3));
		pnlC.add(CL_AWT.createLabel300(CL_Translations.translateByID(48, CL_Application.m_sLang)));
		pnlC.add(m_cboTempo = CL_AWT.createCombo120());
		// The choices are the strings "0" to "30"; the first one added, "0", is selected until
		// restoreParameters matches a saved value.
		for (int i = 0; i <= 30; i++)
			m_cboTempo.addItem("" + i);
		pnlC.add(CL_AWT.createLabel300(CL_Translations.translateByID(49, CL_Application.m_sLang)));
		pnlC.add(m_chkSpecial);
		pnlC.add(CL_AWT.createLabel300(CL_Translations.translateByID(50, CL_Application.m_sLang)));
		pnlC.add(m_txtSpecial = CL_AWT.createTextField300());
		pnlC.add(CL_AWT.createLabel300(CL_Translations.translateByID(51, CL_Application.m_sLang)));
		pnlC.add(m_chkProxy);
		getContentPane().add(pnlC, BorderLayout.CENTER);
		JPanel pnlS = new JPanel();
		pnlS.add(m_btnSave = CL_AWT.createButton120(this, CL_Translations.translateByID(18, CL_Application.m_sLang)));
		getContentPane().add(pnlS, BorderLayout.SOUTH);
		// Must run after every control exists, since it sets each one.
		restoreParameters();
		// Closing without saving brings back the saved options.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				restoreParameters();
			}
		});
		// Packing sizes the window to the grid and button before it is fixed and centred.
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
		// Built hidden; the dialog only appears when a caller shows it.
		setVisible(false);
	}

	/**
	 * Restore parameters in GUI
	 */
	private void restoreParameters() {
		// An absent TEMPO comes back as "", which matches no item, so the combo keeps its current
		// choice, "0" on the first load.
		m_cboTempo.setSelectedItem(CL_Parameters.get("TEMPO"));
		// parseBoolean gives true only for "true" in any case, so an absent or other value unticks
		// the box.
		m_chkSpecial.setSelected(Boolean.parseBoolean(CL_Parameters.get("SPECIAL")));
		m_txtSpecial.setText(CL_Parameters.get("SPECIALTEXT"));
		m_chkProxy.setSelected(Boolean.parseBoolean(CL_Parameters.get("PROXY")));
	}

	/**
	 * Update parameters taken from GUI
	 */
	private void updateParameters() {
		// Each set rewrites the whole file, so a save writes it four times.
		CL_Parameters.set("TEMPO", (String) m_cboTempo.getSelectedItem());
		CL_Parameters.set("SPECIAL", "" + m_chkSpecial.isSelected());
		// Trimmed on save, whereas getSpecialText returns the field's text as typed.
		CL_Parameters.set("SPECIALTEXT", m_txtSpecial.getText().trim());
		CL_Parameters.set("PROXY", "" + m_chkProxy.isSelected());
	}

	/**
	 * Seconds to wait between two details pages.
	 */
	public int getTempo() {
		// Parses the selected item, e.g. "5" gives 5; CL_PageParserQueue multiplies it by 1000 for
		// its pause in milliseconds.
		return Integer.parseInt((String) m_cboTempo.getSelectedItem());
	}

	public boolean getSpecial() {
		return m_chkSpecial.isSelected();
	}

	/**
	 * The ';'-separated phone prefixes kept in special mode.
	 */
	public String getSpecialText() {
		return m_txtSpecial.getText();
	}

	public boolean isProxy() {
		return m_chkProxy.isSelected();
	}

	public void actionPerformed(ActionEvent e) {
		// Only Save is handled; the dialog is hidden, not disposed, and is reused the next time it
		// is shown.
		if (e.getSource() == m_btnSave) {
			updateParameters();
			setVisible(false);
		}
	}
}
