package Util;

import java.util.Random;

/**
 * The vendor's download hosts; each download picks one of them.
 */
public class CL_Servers {
	private static final String[] SERVERS = { "www.vendor.example", "www.vendor-site.example" };
	private static final Random RANDOM = new Random();

	public static String getRandomServer() {
		// Each call picks one of the two hosts uniformly, so two downloads may go to different
		// hosts.
		return SERVERS[RANDOM.nextInt(SERVERS.length)];
	}
}
