package Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Date formatters. Each call returns a new formatter, so threads never share one.
 */
public class CL_Dateformat {

	/**
	 * Eight digits with no separators. For example, 1 January 2000 formats as "20000101".
	 */
	public static DateFormat getyyyyMMdd() {
		return new SimpleDateFormat("yyyyMMdd");
	}

	public static DateFormat getddMMyyyyHHmmss() {
		return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	}
}
