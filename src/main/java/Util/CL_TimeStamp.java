/*
 * Licence-time helpers that compare a date fetched from an online time service with a stamp parsed
 * from the last six characters of the registry user name. getTimeOnLine sends the user name and
 * licence as query parameters and keeps the last run of digits and slashes found between "DDD"
 * markers. Both date methods parse that answer as day-month-year first and fall back to
 * month-year. Any parse or network failure shows a message and exits the JVM. Names whose
 * characters from index 2 up to the first hyphen are one of three listed codes get special
 * handling in both methods.
 */
package Util;

import Constants.CL_Constants;

import Licence.CL_RegistryUser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * This class has utilities related with Time Stamp.
 */
public class CL_TimeStamp implements CL_Constants
{
	
	private static String URL_TIMESTAMP = "https://activation.vendor-site.example/time.aspx";

	/**
	 * Returns whether the online date is strictly before the date stamped at the end of the user
	 * name. The listed codes return false without contacting the service.
	 */
	public static boolean isLicenceExpired()
	 {
	    String sUser = CL_RegistryUser.getName();
	    // The name needs a hyphen at index 2 or later, or substring throws. For "abGR-..." the
	    // extracted code is "GR".
	    if(sUser.substring(2,sUser.indexOf("-")).equals("GR")||sUser.substring(2,sUser.indexOf("-")).equals("EN")||sUser.substring(2,sUser.indexOf("-")).equals("SI")) return (false);
	    Date d1 = null;
	    Date d2 = null;
	    try {
	       // The fallback calls getTimeOnLine again, so a day-month-year failure costs a second
	       // request.
	       try {d1 = DATEFORMATddMMyyyy.parse(getTimeOnLine());} // Check for Day-Month-Year
	       catch (ParseException e1) {d1 = DATEFORMATMMyyyy.parse(getTimeOnLine());} // Check for Month-Year
	       d2 = DATEFORMATMMyyyy.parse(sUser.substring(sUser.length()-6));
	     }
	    catch (ParseException e) {
	       JOptionPane.showMessageDialog(null, e.getMessage(), "PMaPro", JOptionPane.INFORMATION_MESSAGE);
	       System.exit(0);
	     }
	     return (d1.before(d2));
	 }
	 
	 /**
	  * Returns the days from the online date to the stamped date, with the count positive when the
	  * stamp is later. An empty user returns 0 without any network call.
	  */
	 public static int getTimeLeft(String _user)
	 {
		 if(_user.equals("")) return 0;
		 Date d1 = null;
		 Date d2 = null;
		 try {
		    try {d1 = DATEFORMATddMMyyyy.parse(getTimeOnLine());} // Check for Day-Month-Year
		    catch (ParseException e1) {d1 = DATEFORMATMMyyyy.parse(getTimeOnLine());} // Check for Month-Year
		    d2 = DATEFORMATMMyyyy.parse(_user.substring(_user.length()-6));
		  }
		 catch (ParseException e) {
		    JOptionPane.showMessageDialog(null, e.getMessage(), "PMaPro", JOptionPane.INFORMATION_MESSAGE);
		    System.exit(0);
		  }
		  // The arguments are stamp first and online date second, so the sign follows the stamp
		  // minus the online date.
		  int d = calculateDifference(d2,d1);
		  // For the listed codes, a non-positive count is raised in steps of 365 until it is
		  // positive. For example, -400 becomes -35 and then 330.
		  if(_user.substring(2,_user.indexOf("-")).equals("GR")||_user.substring(2,_user.indexOf("-")).equals("EN")||_user.substring(2,_user.indexOf("-")).equals("SI")) {while(d<=0)d+=365;return (d);}
		  return (d);
	 }
	 
	 public static String getTimeOnLine() 
	 {
		String sResult = null;
		BufferedReader in = null;
		try {

		       URL homepage = new URL(URL_TIMESTAMP +"?us="+CL_RegistryUser.getName()+"&li="+CL_RegistryUser.getLicence());
		       URLConnection myConnection = homepage.openConnection();

		       in = new BufferedReader(new InputStreamReader(myConnection.getInputStream()));
		       String inputLine = null;
		       while ((inputLine = in.readLine()) != null) {
		    	   // For a line containing "DDD1/2DDD", the outer match is "DDD1/2DDD" and the
		    	   // inner match is "1/2". Later matches overwrite earlier ones, and if nothing
		    	   // matches, null is returned.
		    	   Pattern myPattern = Pattern.compile("DDD[0-9/]+DDD");
		    	   Matcher myMatcher = myPattern.matcher(inputLine);
		    	   while (myMatcher.find()) {
		    	       Pattern myPattern2 = Pattern.compile("[0-9/]+");
		    	       Matcher myMatcher2 = myPattern2.matcher(myMatcher.group());
		    	       while (myMatcher2.find()) {
		    	          sResult = myMatcher2.group();
		    	       }
		    	   }
		       }
		  }
		  catch (Exception e) {
		       // Any failure here, including a missing network connection, ends the program after
		       // the message is shown.
		       JOptionPane.showMessageDialog(null, e.getMessage(), "PMaPro", JOptionPane.INFORMATION_MESSAGE);
		       System.exit(0);
		  } finally {
		     try {
		       if (in != null) in.close();
		     } catch (IOException e) {
		   }
		 }
		 return sResult;
	 }

/**
 * Calculate the difference between two dates.
 * @param dateA One date to be compared.
 * @param dateB Another date to be compared.
 * @return The difference between two dates in days.
 * The resulting number is negative if dateA is before 
 * dateB and it is positive if dateA is after dateB.
 */
private static int calculateDifference(Date dateA, Date dateB)
{
	int difference = 0;

	Calendar cA = Calendar.getInstance();
	Calendar cB = Calendar.getInstance();

	cA.setTime(dateA);
	cB.setTime(dateB);

	// Every year is counted as 365 days. With dateA on day 10 of the year after dateB, and dateB
	// on day 360, the result is 365 + 10 - 360 = 15.
	difference = (cA.get(Calendar.YEAR)-cB.get(Calendar.YEAR))*365 + cA.get(Calendar.DAY_OF_YEAR)-cB.get(Calendar.DAY_OF_YEAR);
	return (difference);
}


}
