package Application.View;

import Application.Controller.CL_Controller;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebHistory;
import javafx.scene.web.WebView;

import javax.swing.JPanel;

/**
 * The embedded browser: a JavaFX WebView inside Swing. Every call may come from any thread; the
 * work runs on the JavaFX thread. When a page has loaded, the controller's whenLoadingIsSuccess
 * runs on a thread of its own.
 */
public class CL_PanelWebBrowser extends JPanel {
	private static final long serialVersionUID = 1L;
	private CL_Controller m_controller = null;
	private JFXPanel m_fxPanel = null;
	private WebEngine m_engine = null;

	public CL_PanelWebBrowser(CL_Controller _controller) {
		m_controller = _controller;
		setLayout(new BorderLayout());
		// Creating the JFXPanel starts the JavaFX runtime.
		m_fxPanel = new JFXPanel();
		add(m_fxPanel, BorderLayout.CENTER);
		// Keeps the JavaFX runtime alive when its last window closes, so the panel can be hidden
		// and shown again.
		Platform.setImplicitExit(false);
		// Waits until the engine exists, so every method can use m_engine once the constructor
		// returns.
		callAndWait(() -> {
			WebView view = new WebView();
			m_engine = view.getEngine();
			m_engine.getLoadWorker().stateProperty().addListener((observable, oldState, newState) -> {
				if (newState == Worker.State.SUCCEEDED)
					new Thread(() -> m_controller.whenLoadingIsSuccess()).start();
			});
			m_fxPanel.setScene(new Scene(view));
			return null;
		});
	}

	private <T> T callAndWait(Callable<T> _callable) {
		FutureTask<T> task = new FutureTask<T>(_callable);
		// On the JavaFX thread the task runs at once; queuing it with runLater and then waiting
		// would never return.
		if (Platform.isFxApplicationThread())
			task.run();
		else
			Platform.runLater(task);
		try {
			return task.get();
		} catch (Exception e) {
			// A failed call or an interrupted wait gives null.
			return null;
		}
	}

	public void setURL(String _sURL) {
		// Returns before the page has loaded; the load listener reports the success.
		Platform.runLater(() -> m_engine.load(_sURL));
	}

	public String getURL() {
		return callAndWait(() -> m_engine.getLocation());
	}

	/**
	 * The loaded page's markup as its DOM serialises it, or null when no page is loaded.
	 */
	public String getHTMLContent() {
		// Waits for the JavaFX thread. The markup comes from the live DOM, so changes made by
		// scripts appear in it.
		return callAndWait(() -> (String) m_engine.executeScript("document.documentElement.outerHTML"));
	}

	public void stopLoading() {
		Platform.runLater(() -> m_engine.getLoadWorker().cancel());
	}

	public void navigateBack() {
		Platform.runLater(() -> {
			WebHistory history = m_engine.getHistory();
			// Back does nothing on the first entry, index 0.
			if (history.getCurrentIndex() > 0)
				history.go(-1);
		});
	}

	public void navigateForward() {
		Platform.runLater(() -> {
			WebHistory history = m_engine.getHistory();
			// Forward moves only when an entry follows the current one.
			if (history.getCurrentIndex() < history.getEntries().size() - 1)
				history.go(1);
		});
	}

	public void reloadPage() {
		Platform.runLater(() -> m_engine.reload());
	}

	/**
	 * The browser takes the window's width but the 200 pixels of the results table.
	 */
	public void setPrefDimension() {
		// The width never goes below 0; for example, a window 150 pixels wide gives 0. The height
		// is kept as laid out.
		setPreferredSize(new Dimension(Math.max(m_controller.getWidth() - 200, 0), getHeight()));
	}
}
