package Upgrade;

import Constants.CL_Constants;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Compares the version named by the vendor's upgrade file with the running VERSION.
 */
public class CL_UpgradeSoftwares implements CL_Constants {
	/**
	 * The version the last file read names.
	 */
	public static String VERSIONUPGRADE = "";

	/**
	 * Reads the first version the file names, e.g. "2024.4.9".
	 * @return 0 when it is not newer than VERSION or the file cannot be read, 1 when it is a newer
	 *         build of the same major version (the part before the first dot), 2 when its major
	 *         version is higher
	 */
	public static int versionIsHigher(String _sFile) {
		try {
			// At least two dot-separated numbers are needed, so a bare number such as "2024" is
			// not taken as a version.
			Matcher matcher = Pattern.compile("[0-9]+(\\.[0-9]+)+").matcher(new String(Files.readAllBytes(Paths.get(_sFile)), StandardCharsets.UTF_8));
			if (!matcher.find())
				return 0;
			// Set even when the result is 0. It keeps its previous value when the file names no
			// version.
			VERSIONUPGRADE = matcher.group();
			String[] sNew = VERSIONUPGRADE.split("\\.");
			String[] sOld = VERSION.split("\\.");
			// A different major version decides at once: higher gives 2, lower gives 0.
			if (Integer.parseInt(sNew[0]) != Integer.parseInt(sOld[0]))
				return Integer.parseInt(sNew[0]) > Integer.parseInt(sOld[0]) ? 2 : 0;
			// Missing parts count as 0, so 2024.4 against 2024.4.0 is equal and gives 0. Parts
			// compare as numbers: 2024.4.10 against 2024.4.9 gives 1.
			for (int i = 1; i < Math.max(sNew.length, sOld.length); i++) {
				int iNew = i < sNew.length ? Integer.parseInt(sNew[i]) : 0;
				int iOld = i < sOld.length ? Integer.parseInt(sOld[i]) : 0;
				if (iNew != iOld)
					return iNew > iOld ? 1 : 0;
			}
			return 0;
		} catch (Exception e) {
			// A part of VERSION that is not a number also ends here, with 0.
			return 0;
		}
	}
}
