package Util;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Hardware address of this machine.
 */
public class CL_Mac {

	/**
	 * Returns the MAC address of the first network interface that has one, as hex pairs joined by
	 * '-' (for example "0A-1B-2C-3D-4E-5F"), or "" when no interface has one.
	 */
	public static String getMacAddress() {
		// Any error while listing the interfaces gives "", the same as a machine with no address.
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (mac == null || mac.length == 0)
					continue;
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < mac.length; i++)
					sb.append(i == 0 ? "" : "-").append(String.format("%02X", mac[i]));
				return sb.toString();
			}
		} catch (Exception e) {
		}
		return "";
	}
}
