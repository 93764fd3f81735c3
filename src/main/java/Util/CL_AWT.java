/*
 * Creates Swing labels, buttons, a text field and a combo box in the Arial 13 fonts of
 * CL_Constants. The variants named 120, 200 or 300 pass through sized, which sets that preferred
 * width and a fixed height of 25. The plain and bold labels keep their natural size.
 */
package Util;

import Constants.CL_Constants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Swing components with the program's fonts and widths.
 */
public class CL_AWT implements CL_Constants {

	public static JLabel createLabel(String _sText) {
		JLabel lbl = new JLabel(_sText);
		lbl.setFont(FONT_ARIAL_PLAIN_13);
		return lbl;
	}

	public static JLabel createLabel120(String _sText) {
		return sized(createLabel(_sText), 120);
	}

	public static JLabel createLabel300(String _sText) {
		return sized(createLabel(_sText), 300);
	}

	public static JLabel createLabelB(String _sText) {
		JLabel lbl = createLabel(_sText);
		// Replaces the plain font that createLabel set, so the bold label differs from the plain
		// one only in weight.
		lbl.setFont(FONT_ARIAL_BOLD_13);
		return lbl;
	}

	public static JLabel createLabelBRed(String _sText) {
		JLabel lbl = createLabelB(_sText);
		lbl.setForeground(Color.RED);
		return lbl;
	}

	public static JButton createButton120(ActionListener _listener, String _sText) {
		return createButton(_listener, _sText, 120);
	}

	public static JButton createButton200(ActionListener _listener, String _sText) {
		return createButton(_listener, _sText, 200);
	}

	public static JButton createButton300(ActionListener _listener, String _sText) {
		return createButton(_listener, _sText, 300);
	}

	public static JTextField createTextField300() {
		JTextField txt = new JTextField();
		txt.setFont(FONT_ARIAL_PLAIN_13);
		return sized(txt, 300);
	}

	public static JComboBox<String> createCombo120() {
		JComboBox<String> cbo = new JComboBox<String>();
		cbo.setFont(FONT_ARIAL_PLAIN_13);
		return sized(cbo, 120);
	}

	/**
	 * Shared by the three button variants, which differ only in _iWidth.
	 */
	private static JButton createButton(ActionListener _listener, String _sText, int _iWidth) {
		JButton btn = new JButton(_sText);
		btn.setFont(FONT_ARIAL_PLAIN_13);
		btn.addActionListener(_listener);
		return sized(btn, _iWidth);
	}

	/**
	 * Only the preferred size is set, so a layout manager that ignores it can still stretch the
	 * component. The type parameter gives each caller back its own JLabel, JButton or JComboBox
	 * without a cast.
	 */
	private static <T extends javax.swing.JComponent> T sized(T _component, int _iWidth) {
		_component.setPreferredSize(new Dimension(_iWidth, 25));
		return _component;
	}
}
