package Util;

import Application.CL_Application;

import java.io.File;

/**
 * Gives the installation folder of the program.
 */
public class CL_Path {

	/**
	 * Returns the folder given on the command line (CL_Application.DEFAULT_JAR), always ending
	 * with a separator, so callers append "XML/...", "Images/..." directly.
	 */
	public static String getDefault() {
		String sPath = CL_Application.DEFAULT_JAR;
		// A trailing '/' is kept as it is even on Windows, where File.separator is '\', so no
		// second separator is added.
		if (sPath.endsWith("/") || sPath.endsWith(File.separator))
			return sPath;
		return sPath + File.separator;
	}
}
