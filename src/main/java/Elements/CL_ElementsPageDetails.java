/*
 * Reads contact fields from a listing detail page's HTML, returning either the value or a fixed
 * sentinel such as NO_PHONE. Phone and fax are found by slicing past a marker and taking element
 * text through CL_All.text. Website and email are regex scans over the whole page. Only the phone
 * reads the controller's options, which can restrict accepted numbers to given prefixes.
 */
package Elements;

import Application.Controller.CL_Controller;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//*************************************************************************************************************
/////Class Elements Page Details*************************************************
//*************************************************************************************************************
public class CL_ElementsPageDetails
{
	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	/////// Method :     extractPhone **************************************************************  
	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	public static String extractPhone(String _sContent, CL_Controller _controller)
	{
		String sContent = CL_All.next("class=\"fa fa-phone\"",_sContent);
		sContent = CL_All.next("href=",sContent);
		// Takes the text of the first link after the phone icon.
		String sNumber = CL_All.text(">"+CL_All.sT+"<",">","<", sContent).trim();		
		
		if(sNumber.equals(""))
			return "NO_PHONE";	
		
		// With the special option on, the option text is split on ";" into prefixes. A number is
		// kept only if it starts with one of them, tested before spaces are removed: prefixes
		// "06;07" keep "06 12 34" as "061234". An empty option text splits into one empty prefix,
		// which every number starts with.
		if(_controller.getOptionsDlg().getSpecial())
		{		
			String[] sSpecials = _controller.getOptionsDlg().getSpecialText().split(";");	
			for(int i=0; i<sSpecials.length;i++)
			{
				if(sNumber.startsWith(sSpecials[i]))
					return sNumber.replace(" ", "");
			}		
			return "NO_PHONE";		
		}
		else
		{
			sNumber = sNumber.replace(" ", "");
			if(sNumber.equals(""))
				return "NO_PHONE";	
			
			return sNumber;			
		}	
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	/////// Method :     extractFax **************************************************************  
	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	public static String extractFax(String _sContent)
	{
		// Removing this anchor's opening tag makes the fax text follow itemprop="faxNumber">
		// directly, so the pattern can reach it.
		String sContent = CL_All.del("<a href=\"#\" style=\"color:#4E4E4E!important\">", _sContent);
		String sResult = CL_All.text("itemprop=\"faxNumber\">"+CL_All.sT+"<",">","<", sContent).trim();
		if(sResult.equals(""))
			return "NO_FAX";	
		// Spaces and the literal, case-sensitive word Fax are removed, so "Fax 05 22" becomes
		// "0522".
		sResult = sResult.replace(" ", "").replace("Fax", "");
		if(sResult.equals(""))
			return "NO_FAX";	
		
		return sResult.replace("Fax", "");
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	/////// Method :     extractWebsite**************************************************************  
	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	public static String extractWebsite(String _sContent)
	{	
		boolean debug = false;		
		String sResult = "NO_WEBSITE";

		Pattern myPattern = Pattern.compile("(itemprop=\"url\")?{0,1} href=\"http://"+CL_All.sT+"\" (itemprop=\"url\")?{0,1}",Pattern.CASE_INSENSITIVE);
		Matcher myMatcher = myPattern.matcher(_sContent);

		while(myMatcher.find())
		{
			if (debug) System.out.println(">>"+myMatcher.group().trim());
			Pattern myPattern2 = Pattern.compile("http://"+CL_All.sT);
			Matcher myMatcher2 = myPattern2.matcher(myMatcher.group());	

			while(myMatcher2.find())
			{
				if (debug) System.out.println(">>"+myMatcher2.group().trim());
				sResult = myMatcher2.group();

				if (debug)System.out.println(">>"+sResult);

				// Both breaks stop after the first hit, so only the first matching link on the
				// page is used.
				break;
			}
			break;
		}
		return sResult;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	/////// Method :     extractEmail**************************************************************  
	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	public static String extractEmail(String _sContent)
	{	
		String sResult = "NO_EMAIL";

		Pattern myPattern = Pattern.compile("[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]{2,}[.][a-zA-Z]{2,4}");
		Matcher myMatcher = myPattern.matcher(_sContent);	

		// Every match overwrites sResult, so the last address on the page is returned, not the
		// first.
		while(myMatcher.find())
			sResult = myMatcher.group();

		return sResult;

	}

}
