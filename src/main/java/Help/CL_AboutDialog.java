/*
 * Builds a modal about box that stacks the version, the registered user, the remaining time, a
 * read-only text, two link labels, Java runtime details, the working directory and an uninstall
 * button in one GridBagLayout column, with a close button below. The constructor lays out
 * placeholder text. initialize reads the registered name from CL_RegistryUser to fill the user and
 * time labels, and it enables uninstall only when that name is not empty. On close,
 * actionPerformed hides the dialog. On uninstall it rechecks the stored licence through
 * CL_Licence.controlLicence, calls CL_IP.uninstall, clears the registry keys and ends the process
 * with System.exit, which every uninstall branch reaches.
 */
package Help;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import IP.CL_IP;

import Licence.CL_Licence;
import Licence.CL_RegistryUser;

import Util.CL_AWT;
import Util.CL_LinkLabel;
import Util.CL_OptionPane;
import Util.CL_Path;
import Util.CL_TimeStamp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * <p>
 * Description : Dialog for about.
 * <p>
 */
public class CL_AboutDialog extends JDialog implements ActionListener, CL_Constants {

    // Constants
    private static final long serialVersionUID = -7821497888177722419L;

    // Fields
    private JLabel m_lblUser = null;
    /**
     * Kept as fields so initialize can rewrite the labels and actionPerformed can tell the buttons
     * apart by identity.
     */
    private JLabel m_lblTimeLeft = null;
    private JButton m_btnUninstall = null;
    private JButton m_btnClose = null;

    /**
     * Constructor
     *
     */
    public CL_AboutDialog(final CL_Controller _controller) {

        // Initialise
        setFont(FONT_ARIAL_PLAIN_13);
        // Visible text comes from CL_Translations.translateByID with the current
        // CL_Application.m_sLang, so it is resolved once, when the dialog is built.
        setTitle(CL_Translations.translateByID(9, CL_Application.m_sLang));
        setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
        // Because the dialog is modal, a caller's setVisible(true) blocks until the close button
        // hides the dialog again.
        setModal(true);

        final JPanel pnl = new JPanel();
        pnl.setLayout(new GridBagLayout());
        // GridBagLayout stores a copy of the constraints on each add, so one object c is reused
        // and only the grid cell changes per row.
        final GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;

        // Rows that later set only gridx and gridy keep this 10-pixel internal padding, because c
        // is shared.
        c.ipadx = 10;
        c.ipady = 10;
        c.gridx = 0;
        c.gridy = 0;
        pnl.add(CL_AWT.createLabelB("Version " + VERSION), c);

        c.ipadx = 10;
        c.ipady = 10;
        c.gridx = 0;
        c.gridy = 1;
        // The label starts with only the translated prefix and a space, and initialize appends the
        // masked user name.
        pnl.add(
                m_lblUser = CL_AWT.createLabelB(CL_Translations.translateByID(21, CL_Application.m_sLang) + " "),
                c);

        c.ipadx = 10;
        c.ipady = 10;
        c.gridx = 0;
        c.gridy = 2;
        pnl.add(m_lblTimeLeft = CL_AWT.createLabelBRed(CL_Translations.translateByID(22, CL_Application.m_sLang)), c);

        c.ipadx = 10;
        c.ipady = 10;
        c.gridx = 0;
        c.gridy = 3;
        // The text area is read-only and wraps, and it sits in a 400 by 100 scroll pane so that
        // long text scrolls instead of widening the dialog.
        final JTextArea txtArea = new JTextArea(CL_Translations.translateByID(23, CL_Application.m_sLang));
        final JScrollPane scroll = new JScrollPane(txtArea);
        scroll.setPreferredSize(new Dimension(400, 100));
        txtArea.setFont(FONT_ARIAL_PLAIN_13);
        txtArea.setLineWrap(true);
        txtArea.setEditable(false);
        pnl.add(scroll, c);

        c.ipadx = 10;
        c.ipady = 10;
        c.gridx = 0;
        c.gridy = 3;
        pnl.add(new JLabel(" "), c);

        c.ipadx = 10;
        c.ipady = 10;
        c.gridx = 0;
        c.gridy = 4;
        pnl.add(new CL_LinkLabel("https://www.appvendor.example/", "https://www.appvendor.example/default.aspx?LANGUAGE=" + CL_Application.m_sLang), c);

        c.ipadx = 10;
        c.ipady = 10;
        c.gridx = 0;
        c.gridy = 5;
        pnl.add(new CL_LinkLabel("e-Commerce / e-support",
                "https://e-support.appvendor.example/e-commerce-e-support/e-commerce-e-support.aspx?LANGUAGE=" + CL_Application.m_sLang), c);

        c.ipadx = 10;
        c.ipady = 10;
        c.gridx = 0;
        c.gridy = 6;
        pnl.add(new JLabel(" "), c);

        final JPanel pnlJava = new JPanel();
        pnlJava.setBorder(BorderFactory.createMatteBorder(1, 5, 1, 1, Color.RED));
        pnlJava.setLayout(new GridBagLayout());
        final GridBagConstraints j = new GridBagConstraints();
        // NONE keeps each label at its preferred width in the two-column runtime grid.
        j.fill = GridBagConstraints.NONE;

        j.ipadx = 10;
        j.ipady = 10;
        j.gridx = 0;
        j.gridy = 0;
        pnlJava.add(CL_AWT.createLabelB("JAVA HOME : "), j);

        j.gridx = 1;
        j.gridy = 0;
        pnlJava.add(CL_AWT.createLabel(System.getProperty("java.home")), j);

        j.gridx = 0;
        j.gridy = 1;
        pnlJava.add(CL_AWT.createLabelB("JAVA VERSION : "), j);

        j.gridx = 1;
        j.gridy = 1;
        // Joins java.version with the sun.arch.data.model property, which reports the data model
        // width such as 64, giving for example "... - 64 Bits".
        pnlJava.add(CL_AWT.createLabel(System.getProperty("java.version") + " - " + System.getProperty("sun.arch.data.model") + " Bits"), j);

        c.ipadx = 10;
        c.ipady = 10;
        c.gridx = 0;
        c.gridy = 7;
        pnl.add(pnlJava, c);

        c.gridx = 0;
        c.gridy = 8;
        pnl.add(new JLabel(" "), c);

        final JPanel pnlPath = new JPanel();
        // The matte border is 1 pixel on top, right and bottom and 5 pixels on the left, which
        // sets this panel off in blue.
        pnlPath.setBorder(BorderFactory.createMatteBorder(1, 5, 1, 1, Color.BLUE));
        pnlPath.setLayout(new GridBagLayout());
        final GridBagConstraints p = new GridBagConstraints();
        p.fill = GridBagConstraints.NONE;

        p.ipadx = 10;
        p.ipady = 10;
        p.gridx = 0;
        p.gridy = 0;
        pnlPath.add(CL_AWT.createLabel(System.getProperty("user.dir")), p);

        c.gridx = 0;
        c.gridy = 9;
        pnl.add(pnlPath, c);

        c.gridx = 0;
        c.gridy = 10;
        pnl.add(new JLabel(" "), c);

        c.gridx = 0;
        c.gridy = 11;
        pnl.add(
                m_btnUninstall = CL_AWT.createButton300(this, CL_Translations.translateByID(24, CL_Application.m_sLang)),
                c);

        c.gridx = 0;
        c.gridy = 12;
        pnl.add(new JLabel(" "), c);

        // Add the panels
        getContentPane().add(pnl, BorderLayout.CENTER);

        // Add the buttons
        final JPanel buttonPane = new JPanel();
        // The close button sits in its own flow panel in the SOUTH region, outside the grid.
        buttonPane.add(m_btnClose = CL_AWT.createButton120(this, CL_Translations.translateByID(58, CL_Application.m_sLang)));
        getContentPane().add(buttonPane, BorderLayout.SOUTH);

        // Show
        pack();
        // pack runs first, so the fixed size is the packed one. Passing null to
        // setLocationRelativeTo centres the dialog on the screen.
        setResizable(false);
        setLocationRelativeTo(null);
    }

    /**
     * initialise the panel.
     */
    public void initialize() {

        // Reads the registered name from the registry each time, so calling this before showing
        // the dialog reflects the current state.
        final String sUser = CL_RegistryUser.getName();

        // enable the button for uninstall
        m_btnUninstall.setEnabled(!sUser.equals(""));

        // Assumes a stored name holds at least one hyphen. It keeps the text before the first
        // hyphen and after the last one, so "AB12-XYZ-99" shows as "AB12*99".
        if (!sUser.equals("")) {
            m_lblUser.setText(CL_Translations.translateByID(21, CL_Application.m_sLang) + " "
                    + sUser.substring(0, sUser.indexOf("-")) + "*" + sUser.substring(sUser.lastIndexOf("-") + 1, sUser.length()));

            // The time left is computed from the registry name read again here, wrapped in
            // parentheses between two translated texts.
            m_lblTimeLeft.setText("(" + CL_Translations.translateByID(25, CL_Application.m_sLang) + " "
                    + CL_TimeStamp.getTimeLeft(CL_RegistryUser.getName())
                    + " " + CL_Translations.translateByID(26, CL_Application.m_sLang) + ")");
        }
    }

    /**
     * ACTION LISTENER - ACTION PERFORMED
     *
     * @param e ActionEvent
     */
    public void actionPerformed(final ActionEvent e) {

        // Events are routed by comparing the source to the stored button references.
        if (e.getSource() == m_btnClose) {

            // hide the dialog
            setVisible(false);

        } else if (e.getSource() == m_btnUninstall) {

            // Name and licence are read fresh from the registry, not from the labels.
            final String sName = CL_RegistryUser.getName();
            final String sLicence = CL_RegistryUser.getLicence();

            // With no registered name there is nothing to uninstall, and the process simply ends.
            if (sName.equals("")) {

                // Kill the application
                System.exit(0);

            } else if (CL_Licence.controlLicence(null, sName, sLicence)) {

                // UNINSTALL
                final int iResult = CL_IP.uninstall(sName, sLicence);

                // On a result of 999999 the process shows a message with the activation address
                // and exits before resetKEYS, so the registry keys stay in place.
                if (iResult == 999999) {
                    CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(
                            CL_Translations.translateByID(1, CL_Application.m_sLang) + " [https://activation.appvendor.example/]"),
                            "PMaPro", JOptionPane.INFORMATION_MESSAGE);
                    System.exit(0);
                }

                // CONTROL 9999
                if (iResult == 9999) {
                    // A result of 9999 also exits before the registry reset, after an error
                    // message.
                    CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(
                            CL_Translations.translateByID(60, CL_Application.m_sLang)),
                            "PMaPro", JOptionPane.ERROR_MESSAGE);
                    System.exit(0);
                }

                // RESET REGISTRY
                CL_RegistryUser.resetKEYS();

                // INFORM USER
                CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(
                        CL_Translations.translateByID(30, CL_Application.m_sLang)), "PMaPro", JOptionPane.INFORMATION_MESSAGE);
                // Any other result clears the keys first and then shows that result, for example
                // 3, appended to the translated text before exiting.
                CL_OptionPane.showMessageDialog(CL_Application.m_controller,
                        CL_AWT.createLabel(CL_Translations.translateByID(31, CL_Application.m_sLang) + " " + iResult),
                        "PMaPro", JOptionPane.INFORMATION_MESSAGE);

                System.exit(0);

            } else {
                // Kill the application
                System.exit(0);
            }
        }
    }

}// Class
