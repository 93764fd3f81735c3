package Licence;

import Application.Model.CL_Parameters;

import Constants.CL_Constants;

import Pirates.CL_PiratesDlg;

import Util.CL_ABC;

/**
 * Checks a licence code against the user name. A matching code with a prefix other than MA or PY
 * ends the process instead of returning.
 */
public class CL_Licence implements CL_Constants {

    /**
     * Control the licence key
     * @param _licenceDlg licence dialog to hide, may be null
     * @param _user user name of the licence
     * @param _code entered licence code
     * @return true if the code matches the user name
     */
    public static boolean controlLicence(final CL_LicenceDialog _licenceDlg, final String _user, final String _code) {

        // Stays empty, and the method returns false, when the name has 10 characters or fewer.
        String strCodeEntered = "";

        // Initialisation
        int intCodeEntered1 = 0;
        int intCodeEntered2 = 0;
        int intCodeEntered3 = 0;
        int intCodeEntered4 = 0;

        // Check the size of the user name
        if (_user.length() > 10) {

            // Calculate the value for each part of the code
            for (int i = 0; i < _user.length(); i++) {
                final char ch = _user.charAt(i);
                final int j = ch;
                // Each part adds a fixed amount per character. For 'M' (77) the four parts add 36,
                // 122, 67 and 69.
                intCodeEntered1 = intCodeEntered1 + j % 3 * 5 + 26;
            }
            for (int i = 0; i < _user.length(); i++) {
                final char ch = _user.charAt(i);
                final int j = ch;
                intCodeEntered2 = intCodeEntered2 + j % 8 * 6 + 92;
            }
            for (int i = 0; i < _user.length(); i++) {
                final char ch = _user.charAt(i);
                final int j = ch;
                intCodeEntered3 = intCodeEntered3 + j % 4 * 5 + 62;
            }
            for (int i = 0; i < _user.length(); i++) {
                final char ch = _user.charAt(i);
                final int j = ch;
                intCodeEntered4 = intCodeEntered4 + j % 3 * 8 + 53;
            }

            // Assemble the total code
            strCodeEntered = intCodeEntered1 + "-" + intCodeEntered2 + "-" + intCodeEntered3 + "-" + intCodeEntered4;

            // Convert the code
            strCodeEntered = CL_ABC.convert(strCodeEntered);

            // Convert the entered code
            final String strCode = "" + _code;
            // The code must equal the converted string exactly, case included. A null code becomes
            // the text "null" here.
            if (strCode.equals(strCodeEntered)) {

                // Only MA and PY licences are accepted
                if (!_user.startsWith("MA") && !_user.startsWith("PY")) {

                    // The prefix is checked only after the code has matched.
                    CL_Parameters.set("TRYS", "true");

                    // REGISTER ON THE SYSTEM
                    CL_Registry.blockPirate();

                    // Hide the licence dialog
                    if (_licenceDlg != null) {
                        _licenceDlg.setVisible(false);
                    }

                    // Show the pirate dialog
                    final CL_PiratesDlg piratesDlg = new CL_PiratesDlg();
                    piratesDlg.setVisible(true);
                    // Forces a paint now, because the sleep below holds this thread.
                    piratesDlg.update(piratesDlg.getGraphics());

                    // Wait
                    try {
                        // The dialog stays up for 30 s. An interrupt only shortens the wait; the
                        // exit still follows.
                        Thread.sleep(30000);
                    } catch (final InterruptedException e) {
                        // Do nothing
                    }

                    // Hide the dialog
                    piratesDlg.setVisible(false);

                    // Kill the application
                    System.exit(0);
                }

                // Reached only for names starting with MA or PY.
                return true;

            } else {
                return false;
            }

        } else {
            return false;
        }

    }

}// Class
