/*
 * Modeless window with no buttons that shows translated text 35 in red inside a 30-pixel margin,
 * titled with the program's name and centred on screen; the constructor builds it but does not
 * show it.
 */
package Pirates;

import Application.CL_Application;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * The window shown while the program blocks a pirated licence; its callers close it and end the
 * program.
 */
public class CL_PiratesDlg extends JDialog implements CL_Constants {
	private static final long serialVersionUID = 1L;

	public CL_PiratesDlg() {
		setTitle(SOFTWARE);
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
		// The close button does nothing, so only code holding the dialog can hide or dispose of
		// it.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		JLabel lbl = CL_AWT.createLabelBRed(CL_Translations.translateByID(35, CL_Application.m_sLang));
		lbl.setBorder(BorderFactory.createEmptyBorder(30, 30, 30, 30));
		getContentPane().add(lbl, BorderLayout.CENTER);
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
	}
}
