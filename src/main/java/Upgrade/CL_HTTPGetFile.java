package Upgrade;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Downloads a file, as CL_HTTPGetFileWithProgress does but without a window.
 */
public class CL_HTTPGetFile {

	/**
	 * Copies the resource at _sAddress into _sLocalFileName, replacing it.
	 * @return true when the whole file was copied
	 */
	public static boolean getFile(String _sAddress, String _sLocalFileName) {
		try {
			URLConnection conn = new URL(_sAddress).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			try (InputStream in = conn.getInputStream()) {
				Files.copy(in, Paths.get(_sLocalFileName), StandardCopyOption.REPLACE_EXISTING);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
