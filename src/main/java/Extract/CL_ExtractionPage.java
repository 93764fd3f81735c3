/*
 * Walks a paginated listing in the background. A worker thread finds the link labelled with the
 * next page number, loads it in the controller's browser panel, and waits for the controller to
 * report phase 4 before looking for the following page. getLink fetches the controller's current
 * browser URL with Jsoup, making up to three attempts, and scans that page for the link. The run
 * ends when no link is found or when stopExtraction sets the stop flag. Menus are then re-enabled
 * and the status bar turns green.
 */
package Extract;

import Application.Controller.CL_Controller;

import Constants.CL_Constants;

import java.io.IOException;

import javax.swing.JPanel;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

//*************************************************************************************************************
/////Classe Project*************************************************
//*************************************************************************************************************
public class CL_ExtractionPage extends JPanel
{
	//*****************************************************************************************************
	/////  All Variables *************************************************
	//*****************************************************************************************************
	private static final long serialVersionUID = -7770164074177882203L;
	private CL_Controller m_controller = null;
	/**
	 * Set by stopExtraction from another thread and read by the worker at each loop and polling
	 * step.
	 */
	private boolean m_bStop = false;
	/**
	 * Holds the number, as text, of the next pagination link to follow. It is static, so every
	 * instance shares it, and neither start nor run resets it.
	 */
	public static int m_iPage = 2;

	public CL_ExtractionPage(CL_Controller _controller)
	{

		m_controller = _controller;
	}

	public void start()
	{		
		new ExportThread().start();	
	}

	class ExportThread extends Thread implements Runnable
	{	
		public void run()
		{
m_bStop = false;	
m_controller.setPhase(1);
m_controller.setMenusEnabled(false, true);
m_controller.getStatusBar().setRED();
String sLink = null;

// On the first pass sLink is null, so no page is loaded and the link is read from the page already
// in the browser.
while(!m_bStop)
{
	if(sLink != null)
	{
		if(!m_bStop)
		{
			m_controller.setPhase(1);
			m_controller.getPanelWebBrowser().setURL(sLink);
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {}			
		}

		// Polls every 100 ms up to 400 times, about 40 seconds after the 3 s pause. It then reads
		// the next link even if phase 4 never came.
		int iTrys = 400;
		while(m_controller.getPhase() != 4 && !m_bStop && iTrys > 0)
		{

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {}	

			iTrys--;	
		}
	}

	if(!m_bStop)
	{
		sLink = getLink();
		if(sLink == null)
			m_bStop = true;
	}
}

m_controller.setMenusEnabled(true, true);	
m_controller.getStatusBar().setGREEN();
}	
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	/////// Method :     getLink  ********************************************************************************  
	/////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	private String getLink()
	{		
		boolean debug = false;
		Connection.Response cookieResponse = null;

		Document doc = null;

		int iTrys = 0;

		boolean isError = false;
		
		// Runs once, then retries only while the last attempt failed, up to three attempts in all.
		while((isError && iTrys < 3) || iTrys == 0)
		{
			iTrys++;
			isError = false;

			try {
				if(m_controller.getOptionsDlg().isProxy())
				{
					// The first GET only collects cookies; the second request sends them and
					// parses the page. Both go through a fixed proxy host and port.
					cookieResponse = Jsoup
							.connect(m_controller.getBrowserURL())
							.userAgent(CL_Constants.USER_AGENT)
							.proxy("p.webshare.io", 9999)
							.method(Connection.Method.GET)
							.execute();

					doc = Jsoup
							.connect(m_controller.getBrowserURL())
							.userAgent(CL_Constants.USER_AGENT)
							.proxy("p.webshare.io", 9999)
							.cookies(cookieResponse.cookies())
							.get();				
				}
				else
				{
					cookieResponse = Jsoup
							.connect(m_controller.getBrowserURL())
							.userAgent(CL_Constants.USER_AGENT)
							.method(Connection.Method.GET)
							.execute();

					doc = Jsoup
							.connect(m_controller.getBrowserURL())
							.userAgent(CL_Constants.USER_AGENT)
							.cookies(cookieResponse.cookies())
							.get();					
				}
				
			} catch (IOException e) {
				// IOExceptions about invalid cookies do not count as failures, so they end the
				// retries. If one interrupted the fetch, doc stays null.
				if(!e.getMessage().startsWith("GRAVE: Invalid cookie") && 
						!e.getMessage().contains("java.net.CookieManager put"))
					isError = true;

			}
			
		}		
	
		cookieResponse = null;
		// every attempt failed: no page to read a link from
		if(doc == null)
			return null;
		Elements links = doc.getAllElements();			
		for (int i = 0; i < links.size(); i++) 
		{
			// Matches an element whose whole text is the page number and that has an href, so a
			// wrapper such as an li holding <a>2</a> is skipped. With m_iPage 2, the link labelled
			// "2" is returned and the counter becomes 3.
			if(links.get(i).text().equals(""+m_iPage) && !links.get(i).absUrl("href").equals(""))
			{
				m_iPage++;
				if (debug) System.out.println(links.get(i).text() + " => " +  links.get(i).absUrl("href"));
				return links.get(i).absUrl("href");
			}
		}
		doc = null;

		return null;
	}

	public void stopExtraction()
	{
		// The worker notices the flag at its next check, which can come only after the current
		// sleep or fetch ends.
		m_bStop = true;
	}

}
