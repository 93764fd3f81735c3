package Extract;

import Application.Controller.CL_Controller;

/**
 * Walks the rows whose details are still to fetch: loads each row's link in the browser and
 * waits for the controller's phase 4, as CL_ExtractionPage does for the result pages.
 */
public class CL_ExtractionPageDetails {
	private CL_Controller m_controller = null;
	/**
	 * Set by stopExtraction; the walk checks it between rows and while waiting.
	 */
	private boolean m_bStop = false;
	private int m_iPageIndex = 0;

	public CL_ExtractionPageDetails(CL_Controller _controller) {
		m_controller = _controller;
	}

	public void start() {
		new DetailsThread().start();
	}

	class DetailsThread extends Thread {
		public void run() {
			// A new walk clears any stop left by the previous one.
			m_bStop = false;
			m_controller.setMenusEnabled(false, true);
			m_controller.getStatusBar().setRED();
			// The row count is read on every pass, so rows added during the walk are visited too.
			for (int r = 0; r < m_controller.getPanelDatas().getRowCount() && !m_bStop; r++) {
				if (!Boolean.TRUE.equals(m_controller.getPanelDatas().getData(r, 0)))
					continue;
				m_iPageIndex = r;
				// Reset before each load, so a 4 left from the previous row does not end the wait
				// at once.
				m_controller.setPhase(1);
				m_controller.getPanelWebBrowser().setURL("" + m_controller.getPanelDatas().getData(r, CL_Controller.ID_COLUMN_DETAILS));
				try {
					// Gives the browser time to start loading before the phase is polled.
					Thread.sleep(3000);
				} catch (InterruptedException e) {}
				// Waits for phase 4 for at most 400 x 100 ms, about 40 s, and then goes on.
				int iTrys = 400;
				while (m_controller.getPhase() != 4 && !m_bStop && iTrys > 0) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {}
					iTrys--;
				}
			}
			// Also runs after a stop, so the menus and the green light always come back.
			m_controller.resetPageDetails();
			m_controller.setMenusEnabled(true, true);
			m_controller.getStatusBar().setGREEN();
		}
	}

	/**
	 * Index of the row whose details page the browser loads.
	 */
	public int getPageIndex() {
		return m_iPageIndex;
	}

	public void stopExtraction() {
		m_bStop = true;
	}
}
