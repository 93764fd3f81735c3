/*
 * Passes each call straight to JOptionPane with _frame as the dialog's parent; showConfirmDialog
 * returns JOptionPane's constant for the button pressed.
 */
package Util;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Message and confirmation dialogs centred on the program's frame.
 */
public class CL_OptionPane {

	public static void showMessageDialog(JFrame _frame, Object _message, String _sTitle, int _iType) {
		JOptionPane.showMessageDialog(_frame, _message, _sTitle, _iType);
	}

	public static int showConfirmDialog(JFrame _frame, Object _message, String _sTitle, int _iOption) {
		return JOptionPane.showConfirmDialog(_frame, _message, _sTitle, _iOption);
	}
}
