package Application.View;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Status bar of the main window: its light is red while an extraction runs, green otherwise.
 */
public class CL_StatusBar extends JPanel {
	private static final long serialVersionUID = 1L;
	private JLabel m_lblLight = new JLabel();

	public CL_StatusBar() {
		setLayout(new FlowLayout(FlowLayout.LEFT, 4, 2));
		setBorder(BorderFactory.createLineBorder(Color.darkGray));
		// A JLabel paints no background unless it is opaque, so without this the light would not
		// show.
		m_lblLight.setOpaque(true);
		// The label has no text, so this 40 by 14 size is all that gives the light its area.
		m_lblLight.setPreferredSize(new Dimension(40, 14));
		add(m_lblLight);
		// The bar starts green, with no extraction running.
		setGREEN();
	}

	public void setRED() {
		m_lblLight.setBackground(Color.RED);
	}

	public void setGREEN() {
		m_lblLight.setBackground(Color.GREEN);
	}

}
