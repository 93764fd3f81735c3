/*
 * A thread that starts itself as soon as it is constructed. It downloads a version file to
 * PATH_UPGRADE and asks CL_UpgradeSoftwares.versionIsHigher about it. On a result of 1 or 2 it
 * asks the user whether to upgrade. On yes it downloads the installer for the running OS with a
 * progress dialog, records the new version in "AUTOMATICVERSION", opens the installer with the
 * desktop's default handler and exits the JVM. Any other result shows an error message only for a
 * manual check (isAutomatic false). If the first download fails, nothing further happens.
 */
package Upgrade;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;
import Util.CL_Servers;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * This class implements automatic upgrade process
 */
public class CL_AutomaticUpgradeThread extends Thread implements CL_Constants {
boolean isAutomatic = false;
/**
 * Each URL field calls getRandomServer separately, so the two installer URLs may point at
 * different servers. Field initializers run before the constructor body, so all four are set
 * before start().
 */
String URL_AUTO_UPGRADE_WIN = "https://" + CL_Servers.getRandomServer()+ "/DOWNLOADS/pmapro_win32_setup.exe";
String PATH_AUTO_UPGRADE_WIN = CL_Path.getDefault() + "Upgrade/pmapro_win32_setup.exe";
String URL_AUTO_UPGRADE_OTHER = "https://" + CL_Servers.getRandomServer()+ "/DOWNLOADS/java_pmapro_install.jar";
String PATH_AUTO_UPGRADE_OTHER = CL_Path.getDefault() + "Upgrade/java_pmapro_install.jar";

/**
 * Constructor
 */
public CL_AutomaticUpgradeThread(boolean _isAutomatic) {
	isAutomatic = _isAutomatic;
	// run() begins on a new thread right away; calling start() again on this object would throw
	// IllegalThreadStateException.
	start();
}

/* (non-Javadoc)
 * @see java.lang.Thread#run()
 */
public void run(){
	if(CL_HTTPGetFile.getFile("https://www.vendor-site.example/UPGRADE/pmapro.txt", PATH_UPGRADE)) {
		int iResult = CL_UpgradeSoftwares.versionIsHigher(PATH_UPGRADE);
		// Any result other than 1 or 2 falls through to the "no upgrade" branch.
		if((iResult==1)||(iResult==2)) {
			int n = CL_OptionPane.showConfirmDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(52,CL_Application.m_sLang)), "PMaPro " + CL_UpgradeSoftwares.VERSIONUPGRADE, JOptionPane.YES_NO_OPTION);
			if (n==JOptionPane.YES_OPTION) {
				//DO UPGRADE
				if(System.getProperty("os.name").toLowerCase().contains("win")) {
					if(CL_HTTPGetFileWithProgress.getFile(URL_AUTO_UPGRADE_WIN, PATH_AUTO_UPGRADE_WIN)) {
						// The version is recorded before the installer is launched, because the
						// JVM exits right after.
						CL_Parameters.set("AUTOMATICVERSION", CL_UpgradeSoftwares.VERSIONUPGRADE);
						try{
							if (Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
							    try {Desktop.getDesktop().open(new File(PATH_AUTO_UPGRADE_WIN));
							    } catch (IOException e1) {e1.printStackTrace();}
							}
					   		// The program exits even when OPEN is unsupported or opening fails,
					   		// because that IOException is caught and only printed.
					   		System.exit(0);
						}catch(Exception e) {}
					}
				} else {
					if(CL_HTTPGetFileWithProgress.getFile(URL_AUTO_UPGRADE_OTHER, PATH_AUTO_UPGRADE_OTHER)) {
						CL_Parameters.set("AUTOMATICVERSION", CL_UpgradeSoftwares.VERSIONUPGRADE);
						try{
							if (Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
							    try {Desktop.getDesktop().open(new File(PATH_AUTO_UPGRADE_OTHER));
							    } catch (IOException e1) {e1.printStackTrace();}
							}
					   		System.exit(0);
						}catch(Exception e) {}
					}
				}
			}
		} else {
			// For automatic checks the "no upgrade" case stays silent.
			if(isAutomatic==false) {
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(53,CL_Application.m_sLang)), "PMaPro", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}

}
