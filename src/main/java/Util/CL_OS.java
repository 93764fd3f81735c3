package Util;

/**
 * Operating system of the running JVM.
 */
public class CL_OS {

	public static boolean isWindows() {
		// Case is ignored, so any os.name starting with "Windows" counts.
		return System.getProperty("os.name").toLowerCase().startsWith("win");
	}
}
