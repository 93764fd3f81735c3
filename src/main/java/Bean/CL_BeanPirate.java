package Bean;

/**
 * One record of XML/CONFIGURATIONS.XML read by CL_Pirates.
 */
public class CL_BeanPirate {
	/**
	 * Null until setUser is called.
	 */
	private String m_sUser = null;

	public void setUser(String _sUser) {
		m_sUser = _sUser;
	}
}
