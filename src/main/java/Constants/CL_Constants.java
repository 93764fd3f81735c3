/*
 * Gathers shared constants: the product name and prefixes, fixed fonts, date formats, web
 * addresses, a local upgrade path and a set of key strings. Classes implement the interface to use
 * them unqualified. For example, the model and download classes use SOFTWARE in dialog titles and
 * window titles. Every value is fixed when the interface is first initialized.
 */
package Constants;

import Util.CL_Path;

import java.awt.Font;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public interface CL_Constants {
	public static final String VERSION = "2024.4.8";
	/**
	 * Used as the title of error dialogs. Lower-cased with ".jar" appended, it becomes the
	 * download window title.
	 */
	public static final String SOFTWARE = "PMaPro";
	public static final String PREFIX1 = "MA";
	public static final String PREFIX2 = "PY";
	/**
	 * Fonts are shared instances whose name suffix gives style and point size, so
	 * FONT_ARIAL_BOLD_16 is bold at 16 points.
	 */
	public static final Font FONT_ARIAL_PLAIN_10 = new Font("Arial Unicode MS", Font.PLAIN, 10);
	public static final Font FONT_ARIAL_PLAIN_11 = new Font("Arial Unicode MS", Font.PLAIN, 11);
	public static final Font FONT_ARIAL_PLAIN_12 = new Font("Arial Unicode MS", Font.PLAIN, 12);
	public static final Font FONT_ARIAL_PLAIN_13 = new Font("Arial Unicode MS", Font.PLAIN, 13);
	public static final Font FONT_ARIAL_PLAIN_16 = new Font("Arial Unicode MS", Font.PLAIN, 16);
	public static final Font FONT_ARIAL_PLAIN_62 = new Font("Arial Unicode MS", Font.PLAIN, 62);
	public static final Font FONT_ARIAL_BOLD_11 = new Font("Arial Unicode MS", Font.BOLD, 11);
	public static final Font FONT_ARIAL_BOLD_12 = new Font("Arial Unicode MS", Font.BOLD, 12);
	public static final Font FONT_ARIAL_BOLD_13 = new Font("Arial Unicode MS", Font.BOLD, 13);
	public static final Font FONT_ARIAL_BOLD_16 = new Font("Arial Unicode MS", Font.BOLD, 16);
	public static final Font FONT_ARIAL_BOLD_18 = new Font("Arial Unicode MS", Font.BOLD, 18);
	public static final Font FONT_ARIAL_BOLD_20 = new Font("Arial Unicode MS", Font.BOLD, 20);
	public static final Font FONT_ARIAL_BOLD_24 = new Font("Arial Unicode MS", Font.BOLD, 24);
	public static final Font FONT_ARIAL_BOLD_32 = new Font("Arial Unicode MS", Font.BOLD, 32);
	public static final Font FONT_COURIER_PLAIN_12 = new Font("Courier", Font.PLAIN, 12);
	/**
	 * Each format is a single SimpleDateFormat object shared by every user of the interface, so
	 * changing one, for example its time zone, affects all callers.
	 */
	public static final DateFormat DATEFORMATHHmm = new SimpleDateFormat("HH:mm");
	public static final DateFormat DATEFORMATHHmmss = new SimpleDateFormat("HH:mm:ss");
	public static final DateFormat DATEFORMATMMyyyy = new SimpleDateFormat("MMyyyy");
	public static final DateFormat DATEFORMATyyyyMMdd = new SimpleDateFormat("yyyyMMdd");
	/**
	 * yyyyMMdd writes the month before the day and yyyyddMM the day before the month, so text
	 * written with one must be read back with the same one.
	 */
	public static final DateFormat DATEFORMATyyyyddMM = new SimpleDateFormat("yyyyddMM");
	/**
	 * The MM/dd and dd/MM variants differ only in day-month order, so parsing with the wrong one
	 * can swap day and month.
	 */
	public static final DateFormat DATEFORMATMMddyyyy = new SimpleDateFormat("MM/dd/yyyy");
	public static final DateFormat DATEFORMATddMMyyyy = new SimpleDateFormat("dd/MM/yyyy");
	public static final DateFormat DATEFORMATMMddyyyyHHmm = new SimpleDateFormat("MM/dd/yyyy HH:mm");
	public static final DateFormat DATEFORMATddMMyyyyHHmm = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	public static final DateFormat DATEFORMATMMddyyyyHHmmss = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	public static final DateFormat DATEFORMATddMMyyyyHHmmss = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	public static final DateFormat DATEFORMATyyyyMMddHHmm = new SimpleDateFormat("yyyyMMddHHmm");
	public static final DateFormat DATEFORMATyyyyddMMHHmm = new SimpleDateFormat("yyyyddMMHHmm");
	public static final DateFormat DATEFORMATyyyyMMddHHmmss = new SimpleDateFormat("yyyyMMddHHmmss");
	public static final DateFormat DATEFORMATyyyyddMMHHmmss = new SimpleDateFormat("yyyyddMMHHmmss");
	/**
	 * A wildcard pattern that matches any file ending in .csv.
	 */
	public static final String DEFAULT_FILENAME = "*.csv";
	/**
	 * Most of these addresses end in a query parameter with no value, so callers append a language
	 * code. URL_INSTALL ends in a bare question mark for appended parameters, and URL_UPGRADE is a
	 * complete file address.
	 */
	public static final String URL_DOWNLOADS = "https://www.vendor.example/downloads.aspx?LANGUAGE=";
	public static final String URL_EUROPESOFTWARES = "https://www.vendor.example/default.aspx?LANGUAGE=";
	public static final String URL_SOFTWARE = "https://www.vendor.example/shareware-windows-macintosh-linux-solaris-pjpro/pjpro.aspx?LANGUAGE=";
	public static final String URL_INSTALL = "https://activation.vendor.example/install.aspx?";
	public static final String URL_UPGRADE = "https://www.vendor.example/UPGRADE/pmapro.txt";
	public static final String URL_SUPPORT = "https://e-support.vendor.example/e-commerce-e-support/e-commerce-e-support.aspx?LANGUAGE=";
	public static final String URL_ADVERTISING = "https://redirections.vendor.example/redirections.aspx?SOFTWARE=MA&LANGUAGE=";
	/**
	 * Local counterpart of URL_UPGRADE: the same file name under the Upgrade folder of the default
	 * path, computed once at initialization.
	 */
	public static final String PATH_UPGRADE = CL_Path.getDefault()+"Upgrade/pmapro.txt";
	/**
	 * A browser identification string held as a constant.
	 */
	public static final String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/64.0.3282.140 Safari/537.36 Edge/17.17134";
	/**
	 * Each key value is the text of PREFIX1 written literally before the field's own name, so
	 * PIRATEKEY holds "MAPIRATEKEY". Changing PREFIX1 does not update these values.
	 */
	public static final String KEY = "MAKEY";
	public static final String YEARKEY = "MAYEARKEY";
	public static final String OKKEY = "MAOKKEY";
	public static final String NAMEKEY = "MANAMEKEY";
	public static final String LICENCEKEY = "MALICENCEKEY";
	public static final String HTTPKEY = "MAHTTPKEY";
	public static final String DECLAREDKEY = "MADECLAREDKEY";
	public static final String PIRATEKEY = "MAPIRATEKEY";
}
