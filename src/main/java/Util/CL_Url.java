package Util;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks addresses on the network.
 */
public class CL_Url {

	/**
	 * Asks the server for the head of the resource; true only when it answers 200. Any error,
	 * such as an unknown host, gives false.
	 */
	public static boolean exists(String _sURL) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(_sURL).openConnection();
			// HEAD asks for the status without the body.
			con.setRequestMethod("HEAD");
			int iCode = con.getResponseCode();
			con.disconnect();
			// Any code other than 200 gives false, including a redirect the connection does not
			// follow.
			return iCode == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			return false;
		}
	}
}
