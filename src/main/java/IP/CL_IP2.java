package IP;

/**
 * Start-time check of a registered licence with the vendor's activation server. The server
 * answers the licence's state between SSS marks: OK, EXPIRED or NOTOK.
 */
public class CL_IP2 {
	/**
	 * Null before the first verify, so isNotConnected is true until then.
	 */
	private static String m_sState = null;

	/**
	 * Asks the server for the state of the licence; a server not reached leaves no state.
	 */
	public static void verify(String _sName, String _sLicence) {
		String sAnswer = CL_IP.ask("VERIFY", _sName, _sLicence);
		// An answer without a state is none of the four.
		m_sState = sAnswer == null ? null : String.valueOf(CL_IP.mark(sAnswer, "SSS"));
	}

	public static boolean isNotConnected() {
		// Only a server that was not reached gives null. An answer without a state stores the text
		// "null", not null.
		return m_sState == null;
	}

	public static boolean isExpired() {
		return "EXPIRED".equals(m_sState);
	}

	public static boolean isNotOK() {
		return "NOTOK".equals(m_sState);
	}

	public static boolean isOK() {
		return "OK".equals(m_sState);
	}
}
