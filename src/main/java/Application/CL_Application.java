/*
 * Starts the desktop program. main sets the jar folder and a few system properties, then
 * initialize checks the install marker, merges updated files from the XMLNEW staging folder into
 * XML, applies the stored look and feel, runs a dated licence check, and shows a splash screen.
 * After that it either opens the first-start language dialog, which is handed this object, or
 * calls start directly. start builds the controller, sizes it from stored parameters and launches
 * the licence dialog. Other code shares state through the public static fields and the parameter
 * store behind CL_Parameters.
 */
package Application;

import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Parameters3;

import Bean.CL_BeanParameter;

import Constants.CL_Constants;

import IP.CL_IP2;

import Licence.CL_LicenceDialog;
import Licence.CL_RegistryUser;

import Options.CL_StartLangDialog;

import Pirates.CL_PiratesDlg;

import SplashScreen.CL_AsyncImageLoader;
import SplashScreen.CL_SplashScreen;

import Util.CL_AWT;
import Util.CL_Crypto;
import Util.CL_Dateformat;
import Util.CL_File;
import Util.CL_Path;

import java.awt.Toolkit;
import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/** Classe PMaPro. Ceci est le point d'entree du logiciel. */
public class CL_Application implements CL_Constants {

	
	    /** Controleur de l'application. */
		public static CL_Controller m_controller=null;
		/** Contiens le dossier d'execution du jar. */
		public static String DEFAULT_JAR=System.getProperty("user.dir");
		/** Contient le choix du style graphique. */
		public static String m_sStyle=null;
		/** Verification du premier demarrage de l'application. */
		public static boolean m_bFirstStart = false;
		/** Langue d'execution du logiciel. */
		public static String m_sLang="FRA";

	    
	    /** Prepare les fichiers de configuration, le style graphique et la verification de licence, puis lance l'application. */
	    public void initialize() {
	    	
	    	// The marker file XML/PMAPRO.HERE must exist under the default path. If it is missing,
	    	// or the check itself throws, a dialog shows the expected launch command with its
	    	// folder argument and the process exits.
	    	try {
	    		if(!new File(CL_Path.getDefault()+"XML/PMAPRO.HERE").exists()) {
	    			JOptionPane.showMessageDialog(null,"java -jar '$INSTALL_PATH"+File.separator+"src"+File.separator+"pmapro.jar' '$INSTALL_PATH"+File.separator+"src","PMaPro",JOptionPane.ERROR_MESSAGE);
	    			System.exit(0);
	    		}
	    	} catch (Exception e) {
       			JOptionPane.showMessageDialog(null,"java -jar '$INSTALL_PATH"+File.separator+"src"+File.separator+"pmapro.jar' '$INSTALL_PATH"+File.separator+"src","PMaPro",JOptionPane.ERROR_MESSAGE);
    			System.exit(0);
			}
	    	// This runs before the staging merge below touches any parameter file.
	    	CL_Parameters.makeBak();
	    	// PARAMETERS3.XML is only a work file for the merge, so any old copy is removed before
	    	// the merge starts.
	    	if(new File(CL_Path.getDefault()+"XML/PARAMETERS3.XML").exists()) new File(CL_Path.getDefault()+"XML/PARAMETERS3.XML").delete();
	    	// If staging holds a PARAMETERS.XML and a current one also exists, the staged file
	    	// becomes PARAMETERS3.XML, and every current name and value is passed to
	    	// CL_Parameters3.updateRecord. The result then replaces PARAMETERS.XML. If there is no
	    	// current file, the staged one is copied in unchanged.
	    	if(new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML").exists()) {
	    		if( new File(CL_Path.getDefault()+"XML/PARAMETERS.XML").exists() ) {
	    			CL_File.copy(new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML"), new File(CL_Path.getDefault()+"XML/PARAMETERS3.XML") );
		    		// The staged file is gone by now, so selectAll reads the current parameters.
		    		new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML").delete();
		    		ArrayList<CL_BeanParameter> beanParameters=CL_Parameters.selectAll();
		    		for(int i=0; i < beanParameters.size(); i++ ) {
		    			CL_Parameters3.updateRecord(beanParameters.get(i).getName(), beanParameters.get(i).getValue());
		    		}
		    		CL_File.copy(new File(CL_Path.getDefault()+"XML/PARAMETERS3.XML"), new File(CL_Path.getDefault()+"XML/PARAMETERS.XML") );
	    		} else {
	    			CL_File.copy(new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML"), new File(CL_Path.getDefault()+"XML/PARAMETERS.XML") );
	    		}
	    	}
	    	// LICENCE.XML and LANGUAGES.XML are copied from staging only when they are missing, so
	    	// existing copies are never overwritten.
	    	if( ! new File(CL_Path.getDefault()+"XML/LICENCE.XML").exists() ) {
	    		if( new File(CL_Path.getDefault()+"XMLNEW/LICENCE.XML").exists() ) {
	    			CL_File.copy(new File(CL_Path.getDefault()+"XMLNEW/LICENCE.XML"), new File(CL_Path.getDefault()+"XML/LICENCE.XML") );
	    		}
    		}
	    	if( ! new File(CL_Path.getDefault()+"XML/LANGUAGES.XML").exists() ) {
	    		if( new File(CL_Path.getDefault()+"XMLNEW/LANGUAGES.XML").exists() ) {
	    			CL_File.copy(new File(CL_Path.getDefault()+"XMLNEW/LANGUAGES.XML"), new File(CL_Path.getDefault()+"XML/LANGUAGES.XML") );
	    		}
    		}
	    	// The XMLNEW folder exists only after an update. Its presence triggers storing VERSION
	    	// and normalising BASE, then removes the staged files and the folder so later starts
	    	// skip this block.
	    	if(new File(CL_Path.getDefault()+"XMLNEW").exists()) {
	    		CL_Parameters.set("AUTOMATICVERSION", VERSION);
				String sBase = CL_Parameters.get("BASE");
	    		// A BASE starting with "20" is taken as a plain yyyyMMdd date and stored encoded
	    		// with cr and key 29.
	    		if(sBase.startsWith("20")) {
	    			CL_Parameters.set("BASE", CL_Crypto.cr(sBase, 29));
	    		}
		    	// If decoding the original value with decr2 gives such a date, it is re-encoded
		    	// with cr.
		    	if(CL_Crypto.decr2(sBase, 29).startsWith("20")) {
		    		CL_Parameters.set("BASE",CL_Crypto.cr(CL_Crypto.decr2(sBase, 29), 29));
				}
	    		new File(CL_Path.getDefault()+"XMLNEW/PARAMETERS.XML").delete();
		    	new File(CL_Path.getDefault()+"XMLNEW/LICENCE.XML").delete();
		    	new File(CL_Path.getDefault()+"XMLNEW/LANGUAGES.XML").delete();
		    	// File.delete removes a directory only when it is empty, which is why the three
		    	// staged files are deleted first.
		    	new File(CL_Path.getDefault()+"XMLNEW").delete();
		    	if(new File(CL_Path.getDefault()+"advertising.jar").exists()) new File(CL_Path.getDefault()+"advertising.jar").delete();
		    }
	    	// These are read after the merge, so they reflect the merged parameters.
	    	m_sLang=CL_Parameters.get("LANG");
			m_sStyle = CL_Parameters.get("STYLE");
			
			// The value "Java" keeps the default look and feel but lets frames and dialogs draw
			// their own decorations. Each other known name loads a look-and-feel class. Any
			// failure is printed and startup goes on with the default, and an unknown name changes
			// nothing.
			if(m_sStyle.equals("Java")) {
				JFrame.setDefaultLookAndFeelDecorated(true);
	        	JDialog.setDefaultLookAndFeelDecorated(true);
			} else if(m_sStyle.equals("Windows")) {
				try {
					UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (UnsupportedLookAndFeelException e) {
					e.printStackTrace();
				}
			} else if(m_sStyle.equals("Motif")) {
				try {
					UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (UnsupportedLookAndFeelException e) {
					e.printStackTrace();
				}
			} else if(m_sStyle.equals("GTK")) {
				try {
					UIManager.setLookAndFeel("com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (UnsupportedLookAndFeelException e) {
					e.printStackTrace();
				}
			} else if(m_sStyle.equals("MacOS")) {
				try {
					UIManager.setLookAndFeel("com.sun.java.swing.plaf.macos.MacOsLookAndFeel");
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (UnsupportedLookAndFeelException e) {
					e.printStackTrace();
				}
			} else if(m_sStyle.equals("Kunststoff")) {
				try {
					UIManager.setLookAndFeel("com.incors.plaf.kunststoff.KunststoffLookAndFeel");
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (UnsupportedLookAndFeelException e) {
					e.printStackTrace();
				}
			} else if(m_sStyle.equals("Metal")) {
				try {
					UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (UnsupportedLookAndFeelException e) {
					e.printStackTrace();
				}
			}
	    	
	    	// The check runs only when a user name is registered. BASE decodes to a yyyyMMdd date
	    	// D, the last successful online check.
	    	if(!(CL_RegistryUser.getName().equals(""))) {
	    		Calendar cal = Calendar.getInstance();
	    		Calendar cal2 = Calendar.getInstance();
	    		cal.setTime(new Date());
	    		try {
		    		cal2.setTime(DATEFORMATyyyyMMdd.parse(CL_Crypto.decr(CL_Parameters.get("BASE"), 29 )));
					// With cal2 at midnight of day D+1, an online check happens only once that
					// moment has passed. So on day D itself nothing is verified.
					cal2.add(Calendar.DAY_OF_YEAR, 1);
		    		if(cal2.getTime().before(cal.getTime())) {
		    			CL_IP2.verify(CL_RegistryUser.getName(), CL_RegistryUser.getLicence());
		    			if(CL_IP2.isNotConnected()) {
		    				// If the server cannot be reached, the allowed period grows to D+30.
		    				// For example, with D as day 1, a start on day 31 after midnight exits
		    				// with the connection message.
		    				cal2.add(Calendar.DAY_OF_YEAR, 29);
		    				if(cal2.getTime().before(cal.getTime())) {
			    				JOptionPane.showMessageDialog(null,CL_AWT.createLabel("LICENCE VERIFICATION. CONNECTION INTERNET REQUIRED !"),"PMaPro",JOptionPane.INFORMATION_MESSAGE);
				    			System.exit(0);
		    				}
		    			} else {
		    				if(CL_IP2.isExpired()) {
		    					// Stored keys are cleared before exit, so the next start is
		    					// unlicensed.
		    					CL_RegistryUser.resetKEYS();
		    					JOptionPane.showMessageDialog(null,CL_AWT.createLabel("LICENCE - EXPIRED !"),"PMaPro",JOptionPane.ERROR_MESSAGE);
			        			System.exit(0);
		    					
		    				} else {
			    				if(CL_IP2.isNotOK()) {
			    					CL_RegistryUser.resetKEYS();
			    					JOptionPane.showMessageDialog(null,CL_AWT.createLabel("LICENCE UNINSTALLED BY INTERNET !"),"PMaPro",JOptionPane.INFORMATION_MESSAGE);
					    			System.exit(0);
			    				} else {
			    					if(CL_IP2.isOK()) {
			    						// A successful answer stores today as the new D, which
			    						// restarts both periods.
			    						CL_Parameters.set("BASE", CL_Crypto.cr(""+CL_Dateformat.getyyyyMMdd().format(cal.getTime()) , 29 ));
			    					}
			    				}
		    					
		    				}
		    			}
		    		} else {
		    			// Here today is before D+1. Taking off 31 days gives D-30, so BASE is
		    			// reset when the stored date lies more than 30 days ahead of today. The
		    			// reset value 20000101 forces an online check on the next start.
		    			cal2.add(Calendar.DAY_OF_YEAR, -31);
		    			if(cal2.getTime().after(cal.getTime())) {
		    				CL_Parameters.set("BASE",CL_Crypto.cr("20000101", 29 ));
				    	} 
		    		} 
		    	} catch (ParseException e) {
		    		// A BASE that cannot be parsed is reset to 20000101, and the program exits
		    		// until it can verify online.
		    		CL_Parameters.set("BASE",CL_Crypto.cr("20000101", 29 ));
		    		JOptionPane.showMessageDialog(null,CL_AWT.createLabel("LICENCE VERIFICATION. CONNECTION INTERNET REQUIRED !"),"PMaPro",JOptionPane.INFORMATION_MESSAGE);
			    	System.exit(0);
				}
	    	} 
	    	
	    	// When TRYS is "true", the dialog stays up for 30 seconds and then the program exits.
	    	// An interrupt only shortens the wait.
	    	if(Boolean.parseBoolean(CL_Parameters.get("TRYS"))) {
	    		CL_PiratesDlg piratesDlg = new CL_PiratesDlg();
	    		piratesDlg.setVisible(true);
	    		try {
					Thread.sleep(30000);
				} catch (InterruptedException e1) {
				}
	    		piratesDlg.setVisible(false);
	    		System.exit(0);
	    	}
	    	
	    	// The splash image loads on its own thread while this thread waits 3 seconds. The
	    	// splash is then hidden, whether or not loading has finished.
	    	CL_SplashScreen splashScreen = new CL_SplashScreen();
	    	splashScreen.setUndecorated(true);
	    	splashScreen.positionAtCenter(1, 1);
	    	
	    	splashScreen.setVisible(true);
	    	CL_AsyncImageLoader loader = new CL_AsyncImageLoader(splashScreen,"Images/splashimage.gif");
			loader.start();
	    	
	    	try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	    	splashScreen.setVisible(false);
	    	
	    	// The language dialog receives this object. m_bFirstStart records that the first-run
	    	// path was taken.
	    	if(Boolean.parseBoolean(CL_Parameters.get("FIRSTSTART"))) {
	    		CL_StartLangDialog startDlg = new CL_StartLangDialog(this);
	    		m_bFirstStart = true;
				startDlg.setVisible(true);
	    	} else {
	    		start();
	    	}
    }

    
    /**
     * start reads LANG again, since the first-start dialog may have changed it. It also replaces
     * the static controller.
     */
    public void start() {
    	m_sLang=CL_Parameters.get("LANG");
    	m_controller=new CL_Controller(this);
    	if(Boolean.parseBoolean(CL_Parameters.get("FIRSTSTART"))) {
    		// On first run the window is 1024 pixels wide and 30 pixels shorter than the screen,
    		// centred. FIRSTSTART is then cleared so later runs restore the saved bounds.
    		m_controller.setSize(1024, (int)((Toolkit.getDefaultToolkit().getScreenSize().getHeight()-30))); 
    		m_controller.setLocationRelativeTo(null);
    		CL_Parameters.set("FIRSTSTART", "false");
    	} else {
    		// The saved bounds must parse as integers; otherwise Integer.parseInt throws here.
    		m_controller.setBounds(Integer.parseInt(CL_Parameters.get("APPX")), Integer.parseInt(CL_Parameters.get("APPY")), Integer.parseInt(CL_Parameters.get("APPWIDTH")), Integer.parseInt(CL_Parameters.get("APPHEIGHT")));
    	}
    	// The licence dialog is tied to the controller built above.
    	CL_LicenceDialog licenceDialog = new CL_LicenceDialog(m_controller);
    	licenceDialog.start();
    }
    /** Methode retournant le controleur de l'application
     * @return controleur. */
    public CL_Controller getController() {
    	// This returns the static field, so it stays null until start has run.
    	return m_controller;
    }

	/**
	 * Methode principale de l'application.
	 * Execution du constructeur de l'application apres initialisation des proprietes systeme.
	 * Un argument unique donne le dossier d'execution du jar
	 * java -jar pmapro.jar /opt/pmapro/src **/
	public static void main(String[] args) {
		// These properties are set before any network or web component is created.
		System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
		System.setProperty("sun.webkit.useHTTP2Loader", "false");
		// Lowering the main thread's priority affects only this thread.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		// Exactly one argument replaces the working-directory default. Any other argument count
		// keeps user.dir.
		if(args.length==1) DEFAULT_JAR=args[0];
		CL_Application theApp=new CL_Application();
		theApp.initialize();
	}

}
