/*
 * Pulls single fields out of a listing page's HTML, each by jumping past an attribute marker with
 * CL_All.next and then taking the first element text after it through CL_All.text. A missing
 * marker leaves an empty string, so name, street and locality come back empty. Activity and the
 * detail link return fixed sentinel strings instead.
 */
package Elements;

import java.net.URLDecoder;

//*************************************************************************************************************
/////Class Element Page*************************************************
//*************************************************************************************************************
public class CL_ElementsPage
{
	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	/////// Method :     extractName**************************************************************  
	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	public static String extractName(String _sContent)
	{
		// next keeps the text from just after the marker's first character, so <span
		// itemprop="name">Foo</span> gives "Foo". Empty elements are passed over because sT needs
		// at least one character.
		String sContent = CL_All.next("itemprop=\"name\"", _sContent);
		return CL_All.text(">"+CL_All.sT+"<",">","<", sContent).trim();
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	/////// Method :     extractAddress**************************************************************  
	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	public static String extractAddress(String _sContent)
	{
		// Street and locality are joined with ";" even when empty, so a page with neither gives
		// ";".
		return extractStreet(_sContent) +";"+ extractLocality(_sContent);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	/////// Method :     extractStreet**************************************************************  
	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	public static String extractStreet(String _sContent)
	{
		String sContent = CL_All.next("itemprop=\"streetAddress\"", _sContent);
		return CL_All.text(">"+CL_All.sT+"<",">","<", sContent).trim();
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	/////// Method :     extractLocality**************************************************************  
	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	public static String extractLocality(String _sContent)
	{
		String sContent = CL_All.next("itemprop=\"addressLocality\"", _sContent);
		return CL_All.text(">"+CL_All.sT+"<",">","<", sContent).trim();
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	/////// Method :     extractActivity**************************************************************  
	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	public static String extractActivity(String _sContent)
	{	
		// The text is narrowed twice, first past the activity label and then past the next href.
		// As a result, the anchor text of the first link after the label is taken.
		String sContent = CL_All.next("<strong>Activité : ", _sContent);
		sContent = CL_All.next("href=", sContent);
		sContent = CL_All.text(">"+CL_All.sT+"<",">","<", sContent).trim();
		
		if(sContent.equals(""))
			return "NO_ACTIVITY";
		
		return sContent;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	/////// Method :     extractPageDetails**************************************************************  
	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	public static String extractPageDetails(String _sContent)
	{		
		try {
			// The path of the first href starting with /annonceur/ comes out without its quotes,
			// because the double quote is outside sT. It is then URL-decoded as UTF-8 and appended
			// to the fixed site origin. A malformed escape makes decode throw, and the catch
			// returns the same sentinel as no match.
			String sResult = URLDecoder.decode(CL_All.text("href=\"/annonceur/"+CL_All.sT+"\"","\"","\"", _sContent).trim(), "UTF-8");
			if(sResult.equals(""))
				return "NO_PAGE_DETAILS";
		
			return "http://www.telecontact.ma"+sResult; 
		} catch (Exception e) {
			return "NO_PAGE_DETAILS";
		}
	
	}
	
}
