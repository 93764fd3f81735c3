package Upgrade;

import java.io.InputStream;
import java.net.URL;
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
		// Any failure, a bad address included, gives false instead of throwing.
		try (InputStream in = new URL(_sAddress).openConnection().getInputStream()) {
			// An existing file is replaced. A copy that fails partway returns false and may leave
			// part of the file behind.
			Files.copy(in, Paths.get(_sLocalFileName), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
