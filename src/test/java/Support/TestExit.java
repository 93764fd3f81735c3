package Support;

import java.security.Permission;

/**
 * Turns the program's System.exit into a recorded status while a test runs (needs
 * -Djava.security.manager=allow, set in the surefire argLine).
 */
public class TestExit {
	/**
	 * Null until the program calls System.exit after forbid(). It is volatile because the exit
	 * happens on the program's thread while a test polls it.
	 */
	public static volatile Integer m_status = null;

	@SuppressWarnings("removal")
	public static void forbid() {
		m_status = null;
		System.setSecurityManager(new SecurityManager() {
			// Every other permission is granted, so only exit behaves differently.
			public void checkPermission(Permission _permission) {
			}

			public void checkPermission(Permission _permission, Object _context) {
			}

			public void checkExit(int _iStatus) {
				m_status = _iStatus;
				// The exception ends the exiting thread, which is why TestGui.startInBackground
				// catches SecurityException.
				throw new SecurityException("exit " + _iStatus);
			}
		});
	}

	@SuppressWarnings("removal")
	public static void allow() {
		System.setSecurityManager(null);
	}
}
