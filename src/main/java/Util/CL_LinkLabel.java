/*
 * Makes a blue label with a hand cursor whose click hands its address to the desktop browser.
 */
package Util;

import Constants.CL_Constants;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JLabel;

/**
 * A label that opens its address in the desktop's browser when clicked.
 */
public class CL_LinkLabel extends JLabel implements CL_Constants {
	private static final long serialVersionUID = 1L;

	public CL_LinkLabel(String _sText, final String _sURL) {
		super(_sText);
		setFont(FONT_ARIAL_PLAIN_13);
		setForeground(Color.BLUE);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Where the desktop has no browse action, the click does nothing and shows no
				// message.
				if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
					try {
						// A malformed address or a failing browser launch is only printed, and the
						// label stays usable.
						Desktop.getDesktop().browse(new URI(_sURL));
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		});
	}
}
