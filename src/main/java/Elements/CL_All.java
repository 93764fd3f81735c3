/*
 * Static string helpers that the page extractors use to cut HTML text apart: slicing around a
 * marker, tag stripping and regex extraction. The sT and sN patterns accept neither angle brackets
 * nor the double quote, so a match stops at a tag edge or at an attribute's closing quote. text
 * and number rely on this by matching a wide pattern first and then narrowing inside each hit. No
 * state is kept, and each call works only on the strings it is given.
 */
package Elements;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//*************************************************************************************************************
/////Classe Project*************************************************
//*************************************************************************************************************
public class CL_All
{

	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
/////// Method :     removeUnwantedTags**************************************************  
/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	public static String removeUnwantedTags (String _sContent)
	{ 
		// Plain string replacements applied in order, so "&amp;nbsp;" becomes "&nbsp;", not a
		// space, because "&nbsp;" is replaced before "&amp;". Closing div tags and other markup
		// are kept as they are.
		String sContent = _sContent;
		sContent = sContent.replace("&nbsp;", " ");
		// Line breaks and tabs are deleted, not turned into spaces, so words on separate source
		// lines run together.
		sContent = sContent.replace("\n",     "");
		sContent = sContent.replace("\t",     "");
		sContent = sContent.replace("&amp;",  "&");
		sContent = sContent.replace("<div>",  "");
		sContent = sContent.replace("<span>", "");
		sContent = sContent.replace("</span>", "");
		sContent = sContent.replace("<br/>", "");
		sContent = sContent.replace("<br>", "");
		return sContent;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	/////// Method :     next************************************************************  
	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	public static String next(String _sIndex, String _sContent)
	{

		// The test is > 0, so a marker found at position 0 counts as absent and gives "". Only one
		// character past the marker's start is skipped: next("ab", "xabc") gives "bc", so the rest
		// of the marker stays at the front of the result.
		if(_sContent.indexOf(_sIndex) > 0)
		{
			return _sContent.substring(_sContent.indexOf(_sIndex)+1,_sContent.length());
		}
		else
			return "";
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	/////// Method :     next2************************************************************  
	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	public static String next2(String _sIndex, String _sContent)
	{
		// Same > 0 rule as next, but the whole marker is skipped: next2("ab", "xabc") gives "c".
		if(_sContent.indexOf(_sIndex) > 0)
		{
			return _sContent.substring(_sContent.indexOf(_sIndex)+_sIndex.length(),_sContent.length());
		}
		else
			return "";

	}	

	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	/////// Method :     previous************************************************************  
	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	public static String previous(String _sIndex, String _sContent)
	{
		// A marker at position 0 and a missing marker both give "".
		if(_sContent.indexOf(_sIndex) > -1)
		{
			return _sContent.substring(0,_sContent.indexOf(_sIndex));
		}
		else
			return "";
	}	

	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	/////// Method :     first  **************************************************************  
	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	public static String first(String _sContent, int i)
	{
		// Drops the first i characters: first("abcd", 1) gives "bcd". A string with i or fewer
		// characters gives "".
		if(_sContent.length() > i)
		{
			return _sContent.substring(i,_sContent.length());
		}
		else
			return "";
	}	 	

	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	/////// Method :     last  **************************************************************  
	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	public static String last(String _sContent, int i)
	{
		// Drops the last i characters: last("abcd", 1) gives "abc". If i is equal to or greater
		// than the length, the result is "".
		if(_sContent.length() > i)
		{
			return _sContent.substring(0,_sContent.length()-i);
		}
		else
			return "";
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	/////// Method :     del**************************************************************  
	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	public static String del(String _sIndex, String _sContent)
	{	
		return _sContent.replace(_sIndex, "");
	}	 	

	/**
	 * Each pattern matches one or more digits, Unicode letters or listed punctuation. sTwithQ
	 * accepts both quote kinds, sTwithSQ only the double quote, and sT only the single quote; none
	 * of them accepts < or >.
	 */
	public static String sTwithQ = "[0-9\\p{L}\\.\\&;\\-\\*\\(\\) \\'\"'`\\.,/=%_#${};:\\+?’°]+";
	public static String sTwithSQ = "[0-9\\p{L}\\.\\&;\\-\\*\\(\\) \"\\.,/=%_#${};:\\+?’°]+";
	public static String sT= "[0-9\\p{L}\\.\\&;\\-\\*\\(\\) \\'\\.,/=%_#${};:\\+?’°]+";
	/**
	 * Accepts digits, spaces, hyphens and parentheses, as in a spaced or bracketed number.
	 */
	public static String sN= "[0-9 \\-\\(\\)]+";

	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	/////// Method :     number**************************************************************  
	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	public static String number(String _sRegex, String _sContent)
	{
		// Returns the first sN run inside the first case-insensitive hit that contains one. The
		// inner while returns on its first find, so it acts as an if. No hit gives "".
		Pattern myPattern = Pattern.compile(_sRegex,Pattern.CASE_INSENSITIVE);
		Matcher myMatcher = myPattern.matcher(_sContent);
		Pattern myPattern2;
		Matcher myMatcher2;
		while(myMatcher.find())
		{
			myPattern2 = Pattern.compile(sN);
			myMatcher2 = myPattern2.matcher(myMatcher.group());
			while(myMatcher2.find())
				return myMatcher2.group();
		}	
		return "";
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	/////// Method :     text**************************************************************  
	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	public static String text(String _sRegex,String _c1, String _c2,String _sContent)
	{
		Pattern myPattern = Pattern.compile(_sRegex,Pattern.CASE_INSENSITIVE);
		Matcher myMatcher = myPattern.matcher(_sContent);
		Pattern myPattern2;
		Matcher myMatcher2;
		while(myMatcher.find())
		{
			// _c1 and _c2 are spliced in as regex text without quoting, and this inner pattern is
			// case-sensitive although the outer one is not.
			myPattern2 = Pattern.compile(_c1+sT+_c2);
			myMatcher2 = myPattern2.matcher(myMatcher.group());
			while(myMatcher2.find())
			{
				// The last pass keeps the first sT run, which drops delimiters outside sT. With
				// outer ">"+sT+"<" and content "<b>Foo Bar</b>", the hits go ">Foo Bar<", then
				// ">Foo Bar<", then "Foo Bar".
				Pattern myPattern3 = Pattern.compile(sT);
				Matcher myMatcher3 = myPattern3.matcher(myMatcher2.group());
				while(myMatcher3.find())
					return myMatcher3.group();
			}	
		}
		return "";
	}	
}
