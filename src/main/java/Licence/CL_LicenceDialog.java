/*
 * Collects a user name and licence code, checks them, registers the installation, and then either
 * starts the controller or ends the process. start makes the first decision. When
 * CL_Registry.isPirate is false and CL_RegistryUser.verifyKEYS succeeds, the controller starts
 * without the dialog. Otherwise the dialog is shown, after browser pages open if the pirate flag
 * is set or if CL_Registry.verifyKEYS returns 0, 10, 20 or 30. The demo button starts the
 * controller unless that value is 0. Save validates the entry through CL_Licence.controlLicence
 * and calls CL_IP.install. It then bounds CL_IP.getCount by a limit from CL_IP.getMax or from the
 * user name before it saves the keys and starts the controller. Closing the window exits.
 */
package Licence;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import IP.CL_IP;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <p>
 * Description : Dialog to insert the licence number.
 * <p>
 */
public class CL_LicenceDialog extends JDialog implements ActionListener, CL_Constants {

    // Constants
    private static final long serialVersionUID = 8774626589910221950L;

    // Fields
    private JButton m_btnDemo = null;
    private JButton m_btnSave = null;
    private JTextField m_TxtUser = null;
    private JTextField m_TxtCode = null;
    private CL_Controller m_controller = null;
    /**
     * Holds this dialog so it can be passed to controlLicence, which hides it before taking its
     * own exit path.
     */
    private CL_LicenceDialog m_licenceDlg = null;

    /**
     * Constructor
     *
     */
    public CL_LicenceDialog(final CL_Controller _controller) {

        // Initialise
        setFont(FONT_ARIAL_PLAIN_13);
        setTitle("PMaPro");
        setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));

        // Initialise the registry
        CL_Registry.insertKEYS();

        // The controller is started either by start or by actionPerformed, and only once the
        // licence or demo checks have passed.
        m_controller = _controller;
        m_licenceDlg = this;

        // Add the controls
        final JPanel licencePane = new JPanel();
        // Two rows of a label and a text field, with 3-pixel gaps.
        licencePane.setLayout(new GridLayout(2, 2, 3, 3));
        licencePane.add(CL_AWT.createLabel300(CL_Translations.translateByID(27, CL_Application.m_sLang)));
        licencePane.add(m_TxtUser = CL_AWT.createTextField300());
        licencePane.add(CL_AWT.createLabel300(CL_Translations.translateByID(28, CL_Application.m_sLang)));
        licencePane.add(m_TxtCode = CL_AWT.createTextField300());

        getContentPane().add(licencePane, BorderLayout.CENTER);

        // Add the buttons
        final JPanel pnlS = new JPanel();
        // The demo label puts the CL_Registry.verifyKEYS() value in front of translation 26.
        // insertKEYS runs before this line, and the label is built once, so it does not refresh
        // later.
        pnlS.add(m_btnDemo = CL_AWT.createButton200(this,
                CL_Registry.verifyKEYS() + " " + CL_Translations.translateByID(26, CL_Application.m_sLang)));
        pnlS.add(m_btnSave = CL_AWT.createButton200(this, CL_Translations.translateByID(18, CL_Application.m_sLang)));
        getContentPane().add(pnlS, BorderLayout.SOUTH);

        // Add a window listener
        this.addWindowListener(new WindowHandler());

        // Show
        pack();
        setResizable(false);
        setLocationRelativeTo(null);
        // The dialog is built hidden, and start decides whether it ever appears.
        setVisible(false);
    }

    /**
     * Closing the window ends the process instead of hiding the dialog, so the only ways on are
     * the demo and save buttons.
     */
    class WindowHandler extends WindowAdapter {

        /**
         * WINDOW CLOSING
         *
         * @param e WindowEvent
         */
        @Override
        public void windowClosing(final WindowEvent e) {

            // Kill the application
            System.exit(0);
        }

    }// WindowHandler

    /**
     * Start the licence dialog.
     *
     */
    public void start() {

        // test registry
        if (!CL_Registry.isPirate()) {

            // A registered user with valid keys skips the dialog entirely.
            if (CL_RegistryUser.verifyKEYS()) {

                // start the controller
                m_controller.initialize();

            } else {

                // True only for 0, 10, 20 and 30. For example, 20 passes all three tests, while 25
                // fails the modulo test and 40 fails the upper bound.
                if (CL_Registry.verifyKEYS() >= 0
                        && CL_Registry.verifyKEYS() < 31
                        && CL_Registry.verifyKEYS() % 10 == 0) {

                    // Pages are opened only where the desktop supports browsing. Otherwise the
                    // dialog is still shown.
                    if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                        try {

                            // The five pages open in order in one try block, so an exception stops
                            // the remaining pages. The error is ignored and the dialog is shown
                            // anyway.
                            Desktop.getDesktop().browse(new URI("https://www.appvendor.example/default.aspx?LANGUAGE=" + CL_Application.m_sLang));
                            Desktop.getDesktop().browse(new URI("https://www.appvendor.example/shareware-windows-macintosh-linux-solaris-pjpro/pjpro.aspx?LANGUAGE=" + CL_Application.m_sLang));
                            Desktop.getDesktop().browse(new URI("https://www.appvendor.example/downloads.aspx?LANGUAGE=" + CL_Application.m_sLang));
                            Desktop.getDesktop().browse(new URI("https://e-support.appvendor.example/e-commerce-e-support/e-commerce-e-support.aspx?LANGUAGE=" + CL_Application.m_sLang));
                            Desktop.getDesktop().browse(new URI("https://redirections.appvendor.example/redirections.aspx?SOFTWARE=MA&LANGUAGE=" + CL_Application.m_sLang));

                        } catch (IOException | URISyntaxException e) {
                            // ignore error
                        }
                    }
                }

                // show the licence dialog
                setVisible(true);
            }
        } else {

            // When the pirate flag is set, the pages open every time, whatever the counter value.
            if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                try {

                    Desktop.getDesktop().browse(new URI("https://www.appvendor.example/default.aspx?LANGUAGE=" + CL_Application.m_sLang));
                    Desktop.getDesktop().browse(new URI("https://www.appvendor.example/shareware-windows-macintosh-linux-solaris-pjpro/pjpro.aspx?LANGUAGE=" + CL_Application.m_sLang));
                    Desktop.getDesktop().browse(new URI("https://www.appvendor.example/downloads.aspx?LANGUAGE=" + CL_Application.m_sLang));
                    Desktop.getDesktop().browse(new URI("https://e-support.appvendor.example/e-commerce-e-support/e-commerce-e-support.aspx?LANGUAGE=" + CL_Application.m_sLang));
                    Desktop.getDesktop().browse(new URI("https://redirections.appvendor.example/redirections.aspx?SOFTWARE=MA&LANGUAGE=" + CL_Application.m_sLang));

                } catch (IOException | URISyntaxException e) {
                    // ignore error
                }
            }
            // show the licence dialog
            setVisible(true);
        }
    }

    /**
     * ACTION LISTENER - ACTION PERFORMED
     *
     * @param e ActionEvent
     */
    public void actionPerformed(final ActionEvent e) {

        // The dialog is hidden first, so on a zero counter only the message remains before exit.
        // Any other value starts the controller.
        if (e.getSource() == m_btnDemo) {

            // hide dialog
            setVisible(false);

            // No demo left
            if (CL_Registry.verifyKEYS() == 0) {
                CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(
                        CL_Translations.translateByID(34, CL_Application.m_sLang)),
                        "PMaPro", JOptionPane.INFORMATION_MESSAGE);
                System.exit(0);
            }

            // start the controller
            m_controller.initialize();

        } else if (e.getSource() == m_btnSave) {

            // Trim the fields
            m_TxtUser.setText(m_TxtUser.getText().trim());
            // Writing the trimmed text back means every later getText call sees the trimmed
            // values.
            m_TxtCode.setText(m_TxtCode.getText().trim());

            // verify that fields are not blank
            if (m_TxtUser.getText().equals("") || m_TxtCode.getText().equals("")) {
                // A blank field returns silently and leaves the dialog open for another try.
                return;
            }

            // Control the validity of the licence
            if (CL_Licence.controlLicence(m_licenceDlg, m_TxtUser.getText(), m_TxtCode.getText())) {

                // INSTALL IP NUMBER
                CL_IP.install(m_TxtUser.getText(), m_TxtCode.getText());

                // CONTROL 999999
                if (CL_IP.getCount() == 999999) {
                    // The count is read after install. A value of 999999 shows the activation
                    // message and exits without saving any keys.
                    CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(
                            CL_Translations.translateByID(1, CL_Application.m_sLang) + " [https://activation.appvendor.example/]"),
                            "PMaPro", JOptionPane.INFORMATION_MESSAGE);
                    System.exit(0);
                }

                // CONTROL 9999
                if (CL_IP.getCount() == 9999) {
                    // A count of 9999 shows an error and exits, again before the licence is saved.
                    CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(
                            CL_Translations.translateByID(60, CL_Application.m_sLang)),
                            "PMaPro", JOptionPane.ERROR_MESSAGE);
                    System.exit(0);
                }

                // SI and EN licences are controlled against the maximum of the server
                if (m_TxtUser.getText().substring(2, 4).equals("SI")
                        || m_TxtUser.getText().substring(2, 4).equals("EN")) {

                    // CONTROL 9999
                    if (CL_IP.getMax() == 9999) {
                        // This is reached only when characters 2 and 3 of the name are SI or EN,
                        // as in "MASI-...". controlLicence returned true only for names longer
                        // than ten characters starting with MA or PY, so substring(2, 4) has
                        // enough characters. Here the limit comes from CL_IP.getMax, and a maximum
                        // of 9999 exits.
                        CL_OptionPane.showMessageDialog((JFrame) null, CL_AWT.createLabel(
                                CL_Translations.translateByID(60, CL_Application.m_sLang)),
                                "PMaPro", JOptionPane.ERROR_MESSAGE);
                        System.exit(0);
                    }

                    // CONTROL INSIDE RANGE
                    if (CL_IP.getCount() <= CL_IP.getMax()) {

                        // Save the licence
                        CL_RegistryUser.insertKEYS(m_TxtUser.getText(), m_TxtCode.getText());

                        // unlock the pirate block
                        CL_Registry.unblockPirate();

                        // INFORM USER
                        CL_OptionPane.showMessageDialog((JFrame) null, CL_AWT.createLabel(
                                CL_Translations.translateByID(36, CL_Application.m_sLang)),
                                "PMaPro", JOptionPane.INFORMATION_MESSAGE);
                        // Shows the count and the server maximum, for example "3/10", after the
                        // keys are saved and the pirate block is lifted.
                        CL_OptionPane.showMessageDialog((JFrame) null, CL_AWT.createLabel(
                                CL_Translations.translateByID(31, CL_Application.m_sLang) + " "
                                        + CL_IP.getCount() + "/" + CL_IP.getMax()),
                                "PMaPro", JOptionPane.INFORMATION_MESSAGE);

                        // The dialog is hidden before the controller starts, so it does not stay
                        // open behind the application.
                        setVisible(false);

                        // start the controller
                        m_controller.initialize();

                    } else {

                        // A count above the maximum is shown as, for example, "[11 > 10]", and the
                        // process exits without saving.
                        CL_OptionPane.showMessageDialog((JFrame) null, CL_AWT.createLabel(
                                CL_Translations.translateByID(39, CL_Application.m_sLang)
                                        + " [" + CL_IP.getCount() + " > " + CL_IP.getMax() + "]"),
                                "PMaPro", JOptionPane.ERROR_MESSAGE);

                        // Kill the application
                        System.exit(0);
                    }

                    // Other licences carry their maximum in the user name
                } else {

                    // CONTROL INSIDE RANGE
                    if ((CL_IP.getCount() > 0)
                            && CL_IP.getCount() <= Integer
                                    .parseInt(m_TxtUser.getText().substring(2, m_TxtUser.getText().indexOf("-")))) {

                        // Save the licence
                        CL_RegistryUser.insertKEYS(m_TxtUser.getText(), m_TxtCode.getText());

                        // unlock the pirate block
                        CL_Registry.unblockPirate();

                        // INFORM USER
                        CL_OptionPane.showMessageDialog((JFrame) null, CL_AWT.createLabel(
                                CL_Translations.translateByID(36, CL_Application.m_sLang)),
                                "PMaPro", JOptionPane.INFORMATION_MESSAGE);
                        // The characters between index 2 and the first hyphen must be digits, or
                        // parseInt throws NumberFormatException. For "MA25-..." the limit is 25, a
                        // count of 3 passes the check 0 < 3 <= 25, and the message shows 22.
                        // Unlike the SI and EN branch, a count of 0 is rejected.
                        CL_OptionPane.showMessageDialog((JFrame) null, CL_AWT.createLabel(
                                CL_Translations.translateByID(37, CL_Application.m_sLang) + " "
                                        + (Integer.parseInt(m_TxtUser.getText().substring(2, m_TxtUser.getText().indexOf("-")))
                                                - CL_IP.getCount())),
                                "PMaPro", JOptionPane.INFORMATION_MESSAGE);
                        CL_OptionPane.showMessageDialog((JFrame) null, CL_AWT.createLabel(
                                CL_Translations.translateByID(38, CL_Application.m_sLang)),
                                "PMaPro", JOptionPane.INFORMATION_MESSAGE);

                        // As in the other branch, the dialog is hidden and then the controller
                        // starts.
                        setVisible(false);

                        // start the controller
                        m_controller.initialize();

                    } else {

                        // Reached when the count is 0 or above the limit in the name. The process
                        // exits and the registry stays unchanged.
                        CL_OptionPane.showMessageDialog((JFrame) null, CL_AWT.createLabel(
                                CL_Translations.translateByID(39, CL_Application.m_sLang)),
                                "PMaPro", JOptionPane.ERROR_MESSAGE);

                        // Kill the application
                        System.exit(0);
                    }
                }

                // The entered licence is not valid
            } else {

                // INFORM USER
                CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(
                        CL_Translations.translateByID(40, CL_Application.m_sLang)),
                        "PMaPro", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

}// Class
