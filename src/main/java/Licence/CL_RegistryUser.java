/*
 * Keeps a user licence in two stores and checks it against the current machine. insertKEYS writes
 * the name and licence into user preferences, each joined with "*" to a machine identifier built
 * by getLocalHostName, and also into the CL_Licences entries CRYPTO_A, CRYPTO_B and CRYPTO_C.
 * getName and getLicence read the preferences back and return "" unless the stored machine
 * identifier matches the current one. verifyKEYS uses the preference values when they are present;
 * otherwise it rebuilds them from the CL_Licences entries after checking the machine and the CL_IP
 * count. The public static isLicenceOK flag holds the latest outcome.
 */
package Licence;

import Application.Model.CL_Licences;
import Application.Model.CL_Parameters;

import Constants.CL_Constants;

import IP.CL_IP;

import Util.CL_Crypto;
import Util.CL_Dateformat;
import Util.CL_Mac;
import Util.CL_Path;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Calendar;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class CL_RegistryUser implements CL_Constants {

	/**
	 * Set by insertKEYS, resetKEYS and verifyKEYS, and returned by verifyKEYS; other code can read
	 * it without calling verifyKEYS again.
	 */
	public static boolean isLicenceOK = false;
	
	/**
	 * Installation des clefs systeme de l'utilisateur et de sa licence.
	 * 
	 * @param _strName
	 *            Le nom cle d'utilisateur
	 * @param _strLicence
	 *            Le numero de la licence utilisateur
	 *            
	 */
	public static void insertKEYS(String _strName, String _strLicence) {

		Calendar cal = Calendar.getInstance();
		
		// Stores today's date as yyyyMMdd, passed through CL_Crypto.cr with 29, under the BASE
		// parameter each time keys are written.
		CL_Parameters.set("BASE", CL_Crypto.cr("" + CL_Dateformat.getyyyyMMdd().format(cal.getTime()),29));
		
		Preferences p = Preferences.userRoot();

		// The "*" separator lets getName split off the machine identifier later; the number given
		// to cr here must match the one getName gives to decr.
		p.put("MANAMEKEY", CL_Crypto.cr(_strName+"*"+getLocalHostName(),24));
		p.put("MALICENCEKEY", CL_Crypto.cr(_strLicence+"*"+getLocalHostName(),22));

		// The CL_Licences copies use their own numbers (24, 23, 29), which verifyKEYS repeats when
		// reading them back; CRYPTO_C holds only the machine identifier.
		CL_Licences.set("CRYPTO_A", CL_Crypto.cr(_strName,24));
		CL_Licences.set("CRYPTO_B", CL_Crypto.cr(_strLicence,23));
		CL_Licences.set("CRYPTO_C", CL_Crypto.cr(getLocalHostName(),29));

		isLicenceOK = true;
	}
	
	/**
	 * Remis a 0 des clefs systeme.
	 * 
	 */
	public static void resetKEYS() {

		Preferences p = Preferences.userRoot();

		// Writes empty strings rather than removing the keys, then clears the CL_Licences copies
		// and the flag.
		p.put("MANAMEKEY", "");
		p.put("MALICENCEKEY", "");

		CL_Licences.set("CRYPTO_A", "");
		CL_Licences.set("CRYPTO_B", "");		
		CL_Licences.set("CRYPTO_C", "");		
		
		isLicenceOK = false;

	}
	
	/**
	 * Verification de la licence utilisateur et de sa prise en charge.
	 * 
	 * @return false si la clef utilisateur et la licence n'a pas ete trouvee ou
	 *         si elle est differente de celle stockee dans le fichier, sinon la
	 *         fonction renvoit true.
	 */
	public static boolean verifyKEYS() {
		
		// Reads the CL_Licences copies first; the preference values are read through getName and
		// getLicence below.
		String sCryptoA = CL_Crypto.decr(CL_Licences.get("CRYPTO_A"),24);
		String sCryptoB = CL_Crypto.decr(CL_Licences.get("CRYPTO_B"),23);
		String sCryptoC = CL_Crypto.decr(CL_Licences.get("CRYPTO_C"),29);
		
		// Returns false without touching isLicenceOK when the CL_Licences copies are all empty but
		// the preferences still hold a name and licence.
		if(sCryptoA.equals("") && sCryptoB.equals("") && sCryptoC.equals("") && !getName().equals("") && !getLicence().equals(""))
			return false;
		
		// The recovery path runs only when both preference values are empty. When at least one is
		// present, the else branch sets the flag from CL_Licence.controlLicence with those values.
		if(getName().equals("")&& getLicence().equals(""))
		{	
			if(CL_Licence.controlLicence(null, sCryptoA,sCryptoB))
			{
				
				// Rejects CL_Licences data whose stored machine identifier differs from this
				// machine's.
				if(getLocalHostName().equals(sCryptoC))
				{
					
					CL_IP.install(sCryptoA,sCryptoB);
					// For these three count values the dialog shows the failure image for three
					// seconds and the program ends, so verifyKEYS never returns.
					if(CL_IP.getCount() == 9999 || CL_IP.getCount() == 99999 || CL_IP.getCount() == 999999)
					{
							JDialog f = new JDialog();
							f.setTitle("LICENCE.XML");
							f.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
							JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/notok.gif")));					
							lblImg.setPreferredSize(new Dimension(100, 100));							
							f.add(lblImg, BorderLayout.CENTER);
							f.pack();
							f.setLocationRelativeTo(null);
							f.setResizable(false);		
							f.setVisible(true);
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {}
							f.setVisible(false);					
							System.exit(0);					
					}
					
					
					// Characters at indexes 2 and 3 of the name pick the limit: "SI" or "EN" use
					// CL_IP.getMax(), anything else uses a number embedded in the name.
					if (!(sCryptoA.substring(2, 4).equals("SI") || sCryptoA.substring(2, 4).equals("EN")))
					{
						// The limit is the text from index 2 up to the first "-". For a name
						// "AB25-XYZ", indexOf("-") is 4, so "25" is parsed and a count from 0 to
						// 25 passes.
						if(CL_IP.getCount() >= 0 && CL_IP.getCount() <= (Integer.parseInt(sCryptoA.substring(2,sCryptoA.indexOf("-")))))
						{
							// Rewrites the preference keys from the recovered values, so the next
							// verifyKEYS takes the shorter controlLicence path.
							insertKEYS(sCryptoA,sCryptoB);
							isLicenceOK = true;
							
							// Each outcome shows a fixed 100x100 image that cannot be closed by
							// the user; the calling thread sleeps three seconds before hiding it.
							JDialog f = new JDialog();
							f.setTitle("LICENCE.XML");
							f.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
							JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/ok.gif")));					
							lblImg.setPreferredSize(new Dimension(100, 100));							
							f.add(lblImg, BorderLayout.CENTER);
							f.pack();
							f.setLocationRelativeTo(null);
							f.setResizable(false);		
							f.setVisible(true);
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {}
							f.setVisible(false);
	
						}
						else
						{
							isLicenceOK = false;
							
							JDialog f = new JDialog();
							f.setTitle("LICENCE.XML");
							f.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
							JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/notok.gif")));					
							lblImg.setPreferredSize(new Dimension(100, 100));							
							f.add(lblImg, BorderLayout.CENTER);
							f.pack();
							f.setLocationRelativeTo(null);
							f.setResizable(false);		
							f.setVisible(true);
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {}
							f.setVisible(false);
						}
					}
					else
					{
						// Unlike the other branch, no lower bound of 0 is checked here.
						if(CL_IP.getCount() <= CL_IP.getMax())
						{
							insertKEYS(sCryptoA,sCryptoB);
							isLicenceOK = true;
							
							JDialog f = new JDialog();
							f.setTitle("LICENCE.XML");
							f.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
							JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/ok.gif")));					
							lblImg.setPreferredSize(new Dimension(100, 100));							
							f.add(lblImg, BorderLayout.CENTER);
							f.pack();
							f.setLocationRelativeTo(null);
							f.setResizable(false);		
							f.setVisible(true);
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {}
							f.setVisible(false);
						}
						else
						{
							isLicenceOK = false;
									
							JDialog f = new JDialog();
							f.setTitle("LICENCE.XML");
							f.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
							JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/notok.gif")));					
							lblImg.setPreferredSize(new Dimension(100, 100));							
							f.add(lblImg, BorderLayout.CENTER);
							f.pack();
							f.setLocationRelativeTo(null);
							f.setResizable(false);		
							f.setVisible(true);
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {}
							f.setVisible(false);
								
						}					
					}
				}
				else
				{
					isLicenceOK = false;
					
					JDialog f = new JDialog();
					f.setTitle("LICENCE.XML");
					f.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
					JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/notok.gif")));					
					lblImg.setPreferredSize(new Dimension(100, 100));							
					f.add(lblImg, BorderLayout.CENTER);
					f.pack();
					f.setLocationRelativeTo(null);
					f.setResizable(false);		
					f.setVisible(true);
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {}
					f.setVisible(false);
				}
				
			}
			else
			{
				isLicenceOK = false;
				
				JDialog f = new JDialog();
				f.setTitle("LICENCE.XML");
				f.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
				JLabel lblImg = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/notok.gif")));					
				lblImg.setPreferredSize(new Dimension(100, 100));							
				f.add(lblImg, BorderLayout.CENTER);
				f.pack();
				f.setLocationRelativeTo(null);
				f.setResizable(false);		
				f.setVisible(true);
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {}
				f.setVisible(false);
			}
		}
		else
			isLicenceOK = CL_Licence.controlLicence(null,getName(),getLicence());
		
		// Returns the value set in whichever branch ran.
		return isLicenceOK;
	}

	/**
	 * Obtention de la clef utilisateur.
	 * 
	 * @return le nom de l'utilisateur
	 * 
	 */
	public static String getName() {
		Preferences p = Preferences.userRoot();
		
		// The number 24 must match the one insertKEYS used for MANAMEKEY.
		String sCryptoA = CL_Crypto.decr(p.get("MANAMEKEY",""),24);

		// Splitting at the last "*" keeps any "*" inside the name itself as part of the name.
		String sCryptoC = sCryptoA.substring(sCryptoA.lastIndexOf("*")+1,sCryptoA.length());
		
		/* Controle de l'ID du terminal ecrit dans la cle systeme */
		if(!sCryptoC.equals(getLocalHostName()))
		{
			// A value written on another machine reads as empty, which verifyKEYS treats the same
			// as no key.
			return "";
		}
		
		return sCryptoA.substring(0,sCryptoA.lastIndexOf("*"));
	}

	/**
	 * Obtention du numero de licence
	 * 
	 * @return Le numero de licence
	 * 
	 */
	public static String getLicence() {
		Preferences p = Preferences.userRoot();
		
		// The number 22 must match insertKEYS for MALICENCEKEY, not the 23 used for CRYPTO_B.
		String sCryptoB = CL_Crypto.decr(p.get("MALICENCEKEY",""),22);

		String sCryptoC = sCryptoB.substring(sCryptoB.lastIndexOf("*")+1,sCryptoB.length());
		
		/* Controle de l'ID du terminal ecrit dans la cle systeme */
		if(!sCryptoC.equals(getLocalHostName()))
		{
			return "";
		}
		
		return sCryptoB.substring(0, sCryptoB.lastIndexOf("*"));
		
	}
	
	/**
	 * Retourne un identifiant unique du terminal
	 * 
	 * @return identifiant unique du terminal
	 * 
	 */
	 public static String getLocalHostName() {
		// Builds ten copies of the MAC string, each with one character substitution, joined by
		// "-". For "00-1A" the first copy is "99-1A" and the second is unchanged. The same MAC
		// always gives the same identifier.
		String sMac = CL_Mac.getMacAddress();
		return sMac.replace("0", "9")+"-"
			   +sMac.replace("2", "3")+"-"
			   +sMac.replace("0", "5")+"-"
			   +sMac.replace("7", "1")+"-"
			   +sMac.replace("6", "7")+"-"
			   +sMac.replace("E", "F")+"-"
			   +sMac.replace("2", "8")+"-"
			   +sMac.replace("3", "6")+"-"
			   +sMac.replace("F", "E")+"-"
			   +sMac.replace("1", "2");
	}
}
