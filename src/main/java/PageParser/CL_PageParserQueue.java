package PageParser;

import Application.Controller.CL_Controller;

import Constants.CL_Constants;

import java.util.concurrent.LinkedBlockingQueue;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

/**
 * Fetches the details pages of the new rows in the background, one after the other with the
 * Options tempo between two pages, and hands each page's markup to the controller's
 * extractBlocDetails. A page that cannot be fetched leaves its row to fetch, for the browser walk
 * of CL_ExtractionPageDetails.
 */
public class CL_PageParserQueue implements CL_Constants {
	private CL_Controller m_controller = null;
	/**
	 * Unbounded: each entry is {link, row index}, and links queue up as fast as rows are added.
	 */
	private LinkedBlockingQueue<Object[]> m_queue = new LinkedBlockingQueue<Object[]>();

	public CL_PageParserQueue(CL_Controller _controller) {
		m_controller = _controller;
		Thread thread = new Thread(this::run, "PageParserQueue");
		// A daemon thread, so its endless loop does not keep the program from ending.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Queues the details page of a row; a row whose link is NO_PAGE_DETAILS has nothing to fetch.
	 */
	public void addLink(String _sLink, int _iRowIndex) {
		if (!_sLink.equals("NO_PAGE_DETAILS"))
			m_queue.add(new Object[] { _sLink, _iRowIndex });
	}

	private void run() {
		while (true) {
			try {
				Object[] item = m_queue.take();
				Connection connection = Jsoup.connect((String) item[0]).userAgent(USER_AGENT);
				// The options are read again for each page, so a change applies from the next
				// fetch.
				if (m_controller.getOptionsDlg().isProxy())
					connection.proxy("p.webshare.io", 9999);
				// Gives the markup of the parsed document, not the bytes as received.
				String sHtml = connection.get().outerHtml();
				// The table may have been emptied and filled again meanwhile.
				if (item[0].equals(m_controller.getPanelDatas().getData((Integer) item[1], CL_Controller.ID_COLUMN_DETAILS)))
					m_controller.extractBlocDetails(sHtml, (Integer) item[1]);
				// The pause follows each page handled; tempo 5 waits 5 s. A failure, such as a row
				// index past a table that was emptied, skips the pause and goes on to the next
				// link.
				Thread.sleep(1000L * m_controller.getOptionsDlg().getTempo());
			} catch (Exception e) {
				// the row keeps its details to fetch
			}
		}
	}
}
