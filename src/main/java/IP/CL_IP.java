package IP;

import Constants.CL_Constants;

import Licence.CL_RegistryUser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Client of the vendor's activation server (URL_INSTALL): installs or uninstalls a licence on this
 * machine. The server answers the number of machines using the licence between CCC marks and the
 * licence's maximum between MMM marks, the way time.aspx answers the date between DDD marks.
 * 999999 means the server was not reached, 9999 that it refused.
 */
public class CL_IP implements CL_Constants {
	/**
	 * These are static, so they hold the last answer of either action.
	 */
	private static int m_iCount = 0;
	private static int m_iMax = 0;

	public static int install(String _sUser, String _sCode) {
		return call("INSTALL", _sUser, _sCode);
	}

	public static int uninstall(String _sUser, String _sCode) {
		return call("UNINSTALL", _sUser, _sCode);
	}

	/**
	 * Machines using the licence, as the last answer gave it.
	 */
	public static int getCount() {
		return m_iCount;
	}

	/**
	 * Machines the licence allows, as the last answer gave it.
	 */
	public static int getMax() {
		return m_iMax;
	}

	private static int call(String _sAction, String _sUser, String _sCode) {
		String sAnswer = ask(_sAction, _sUser, _sCode);
		if (sAnswer == null) {
			// When the server was not reached, both values are 999999.
			m_iCount = 999999;
			m_iMax = 999999;
		} else {
			String sCount = mark(sAnswer, "CCC");
			String sMax = mark(sAnswer, "MMM");
			// When the server answered but left a mark out, that value is 9999.
			m_iCount = sCount == null ? 9999 : Integer.parseInt(sCount);
			m_iMax = sMax == null ? 9999 : Integer.parseInt(sMax);
		}
		// Only the count is returned; the maximum stays available through getMax.
		return m_iCount;
	}

	/**
	 * Sends an action for a licence to the server and returns its answer, or null when the server
	 * cannot be reached.
	 */
	static String ask(String _sAction, String _sUser, String _sCode) {
		StringBuilder sb = new StringBuilder();
		try {
			// URL_INSTALL is followed directly by ACTION=, so it must end where the query starts.
			// Only the user, the code and the host name are URL-encoded.
			URL url = new URL(URL_INSTALL + "ACTION=" + _sAction + "&SOFTWARE=" + PREFIX1
					+ "&US=" + URLEncoder.encode(_sUser, StandardCharsets.UTF_8)
					+ "&LI=" + URLEncoder.encode(_sCode, StandardCharsets.UTF_8)
					+ "&ID=" + URLEncoder.encode(CL_RegistryUser.getLocalHostName(), StandardCharsets.UTF_8));
			// Lines are joined without separators, so a mark split across lines still matches.
			try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openConnection().getInputStream(), StandardCharsets.UTF_8))) {
				String sLine;
				while ((sLine = in.readLine()) != null)
					sb.append(sLine);
			}
		} catch (Exception e) {
			// Any failure while building the address or reading the answer counts as not reached.
			return null;
		}
		return sb.toString();
	}

	/**
	 * The word or number between two _sMark marks of the answer, or null.
	 */
	static String mark(String _sAnswer, String _sMark) {
		// _sMark goes into the pattern as it is. The first pair found wins: "xCCC3CCCy" gives "3".
		Matcher matcher = Pattern.compile(_sMark + "([0-9A-Z]+)" + _sMark).matcher(_sAnswer);
		return matcher.find() ? matcher.group(1) : null;
	}
}
