package Licence;

import Constants.CL_Constants;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.prefs.Preferences;

public class CL_Registry implements CL_Constants {

	/**
	 * Cette fonction permet d'installer des cles systeme sur la machine locale pour garder la date
	 * de la premiere ouverture du logiciel et decompter 30 jours a partir de cette date.
	 * 
	 * @pre La cle [MAKEY] doit contenir le NUMERO du jour actuel a l'annee actuelle.
	 * 
	 */
	public static void insertKEYS() {
		GregorianCalendar calendar = new GregorianCalendar();
		
		Preferences p = Preferences.userRoot();
		
		// Only written when missing, so the first-run day survives every later call and the trial
		// is counted from it.
		if(p.get("MAKEY","").equals(""))
			p.put("MAKEY", calendar.get(Calendar.DAY_OF_YEAR)+"");
		
		if(p.get("MAYEARKEY","").equals(""))
			p.put("MAYEARKEY", calendar.get(Calendar.YEAR)+"");

	}
	
	/**
	 * Cette fonction permet une premiere verification des cles systeme installees
	 * par l'application.
	 * La fonction renvoie le nombre de jour d'utilisation restant si les clefs peuvent etre trouvees
	 * et que les conditions sont respectees.
	 * Sinon elle cree une cle supplementaire de blocage definitif.
	 * 
	 * @return Le nombre de jour restant d'utilisation de l'application si la periode d'essai gratuite peut
	 * encore etre utilisee sinon renvoie 0
	 */
	public static int verifyKEYS() {
		// This must run after insertKEYS(): parsing an empty MAYEARKEY or MAKEY throws
		// NumberFormatException.
		GregorianCalendar calendar = new GregorianCalendar();
		int NowDay = calendar.get(Calendar.DAY_OF_YEAR);
		Preferences p = Preferences.userRoot();
		
		// Once set, the block flag wins over the date arithmetic, so a blocked trial stays blocked
		// whatever the clock says.
		if(p.get("MAOKKEY","").equals("BLOCK"))
			return 0;
		
		// Same year: remaining = 30 - today + first day, e.g. first day 100, today 110 gives 20.
		if((calendar.get(Calendar.YEAR) == Integer.parseInt(p.get("MAYEARKEY","")))
		&& ( (30-NowDay)+Integer.parseInt(p.get("MAKEY","")) > 0))
			return (30-NowDay)+Integer.parseInt(p.get("MAKEY","")) ;
		else
			if((calendar.get(Calendar.YEAR) > Integer.parseInt(p.get("MAYEARKEY",""))
			&& (((30-(NowDay+365))+Integer.parseInt(p.get("MAKEY","")) > 0))))
				return ((30-(NowDay+365))+Integer.parseInt(p.get("MAKEY",""))) ;
			else {
				// Any path with no days left, or a stored year later than now, writes the
				// permanent block before returning 0.
				p.put("MAOKKEY", "BLOCK");
				return 0;
			}

	}
	
	/**
	 * Cette fonction determine si l'application a ete marquee comme bloquee.
	 * La fonction teste si une cle de verification existe.
	 * 
	 * @return true si la cle de blocage a ete trouvee sinon false
	 */
	public static boolean isPirate() {
		Preferences p = Preferences.userRoot();
		
		// Only the exact value "BLOCK" counts; a missing key or "OK" gives false.
		if(p.get("MAPIRATEKEY","").equals("BLOCK"))
			return true;
		else
			return false;
	}
	
	/**
	 * Cette fonction permet de debloquer l'utilisation de la licence d'essai en ecrivant une valeur
	 * particuliere dans une cle systeme de l'ordinateur.
	 * 
	 */
	public static void unblockPirate() {
		Preferences p = Preferences.userRoot();
		p.put("MAPIRATEKEY", "OK");
	}
	
	/**
	 * Cette fonction permet de bloquer l'utilisation de la licence en ecrivant une valeur
	 * particuliere dans une cle systeme de l'ordinateur.
	 * 
	 */
	public static void blockPirate() {
		Preferences p = Preferences.userRoot();
		p.put("MAPIRATEKEY", "BLOCK");
	}
	
	/**
	 * Cette fonction permet de bloquer la connexion HTTP
	 * 
	 */
	public static void blockHTTP() {
		Preferences p = Preferences.userRoot();
		p.put("MAHTTPKEY", "BLOCK");
	}	
	
	/**
	 * Cette fonction permet de debloquer la connexion HTTP
	 * 
	 */
	public static void unblockHTTP() {
		Preferences p = Preferences.userRoot();
		p.put("MAHTTPKEY", "OK");
	}
	
	/**
	 * Cette fonction permet de savoir si la connexion HTTP est bloquee
	 * 
	 */
	public static boolean isBlockHTTP() {
		Preferences p = Preferences.userRoot();
		
		if(p.get("MAHTTPKEY","").equals("BLOCK"))
			return true;
		else
			return false;
	}
	
}
