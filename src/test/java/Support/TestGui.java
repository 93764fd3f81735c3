package Support;

import static org.junit.jupiter.api.Assertions.assertTrue;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the program's windows as a user does.
 */
public class TestGui {

	/**
	 * Starts the program with main on an installed folder (language already chosen, no wait
	 * between details pages) and presses the licence dialog's trial button.
	 */
	public static CL_Controller startTrial() {
		TestInstall.installed();
		CL_Parameters.set("FIRSTSTART", "false");
		CL_Parameters.set("TEMPO", "0");
		start();
		// button waits up to 30 seconds for the licence dialog, and click returns at once.
		click(button(26));
		waitFor(() -> CL_Application.m_controller.isVisible(), 30);
		return CL_Application.m_controller;
	}

	/**
	 * Starts the program with main on the installed folder, with the site stand-in serving, as
	 * stubs/start does.
	 */
	public static void start() {
		TestSite.start();
		CL_Application.main(new String[] { TestInstall.FOLDER.toString() });
	}

	/**
	 * Starts the program as start() does, on a thread of its own whose end by
	 * the program's exit (see TestExit) is expected.
	 */
	public static Thread startInBackground() {
		Thread thread = new Thread(() -> {
			try {
				// Only a SecurityException from TestExit is swallowed. Any other exception ends
				// the thread as usual.
				start();
			} catch (SecurityException e) {
				// the program's exit
			}
		});
		thread.start();
		return thread;
	}

	public static String text(int _iIndex) {
		return CL_Translations.translateByID(_iIndex, CL_Application.m_sLang);
	}

	/**
	 * The showing button whose text or action name ends with the translation _iIndex (the latest
	 * window's when several match).
	 */
	public static AbstractButton button(int _iIndex) {
		String sText = text(_iIndex);
		// A one-element array, so the lambda can write the result. Once set, it stays set across
		// retries.
		AbstractButton[] found = new AbstractButton[1];
		waitFor(() -> {
			for (AbstractButton b : all(AbstractButton.class)) {
				// A button built from an Action is named by the action's NAME rather than by its
				// text.
				Object name = b.getAction() == null ? b.getText() : b.getAction().getValue(Action.NAME);
				// endsWith lets a label with text before the translation match. The loop goes on,
				// so the last match in getWindows order wins.
				if (name != null && name.toString().endsWith(sText))
					found[0] = b;
			}
			return found[0] != null;
		}, 30);
		return found[0];
	}

	/**
	 * Presses the button on the event thread without waiting for what it opens.
	 */
	public static void click(AbstractButton _button) {
		// invokeLater rather than invokeAndWait, because a button that opens a modal dialog would
		// block the caller until the dialog closed.
		SwingUtilities.invokeLater(() -> _button.doClick());
	}

	/**
	 * Waits for a message or question, answers it with _iOption and returns its text.
	 */
	public static String answer(int _iOption) {
		JOptionPane[] pane = new JOptionPane[1];
		waitFor(() -> (pane[0] = first(JOptionPane.class)) != null, 60);
		Object message = pane[0].getMessage();
		// A JLabel message gives its text. Any other message gives its string form, and a null
		// message gives "null".
		String sText = message instanceof JLabel ? ((JLabel) message).getText() : "" + message;
		// A modal dialog shown from another thread than the event thread and hidden before it
		// enters its modal loop never returns: give it the time to enter it.
		sleep(500);
		// Setting the value closes the dialog that JOptionPane built around the pane.
		onEdt(() -> pane[0].setValue(_iOption));
		// Waiting for it to go keeps the next answer() from finding this same pane again.
		waitFor(() -> first(JOptionPane.class) == null, 10);
		return sText;
	}

	/**
	 * Waits for the file chooser and approves _file in it.
	 */
	public static void chooseFile(File _file) {
		JFileChooser[] chooser = new JFileChooser[1];
		waitFor(() -> (chooser[0] = first(JFileChooser.class)) != null, 30);
		onEdt(() -> {
			chooser[0].setSelectedFile(_file);
			// approveSelection closes the chooser and reports the file as chosen. Both steps run
			// together on the event thread.
			chooser[0].approveSelection();
		});
	}

	public static void waitFor(BooleanSupplier _condition, int _iSeconds) {
		// The long multiplication avoids int overflow. For example, 30 seconds puts the end 30 000
		// ms after now.
		long lEnd = System.currentTimeMillis() + _iSeconds * 1000L;
		while (!_condition.getAsBoolean()) {
			// The condition is always checked at least once. After that it is checked about every
			// 100 ms until the deadline fails the test.
			assertTrue(System.currentTimeMillis() < lEnd, "timed out");
			sleep(100);
		}
	}

	private static void sleep(long _lMillis) {
		try {
			// An interrupt is swallowed and the wait goes on.
			Thread.sleep(_lMillis);
		} catch (InterruptedException e) {
		}
	}

	public static void onEdt(Runnable _runnable) {
		try {
			SwingUtilities.invokeAndWait(_runnable);
		} catch (Exception e) {
			// Wraps both InterruptedException and the runnable's own exception, which becomes the
			// cause inside an InvocationTargetException.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The first component of type _class in a showing dialog, or null.
	 */
	public static <T extends Component> T first(Class<T> _class) {
		for (Window w : Window.getWindows()) {
			// Only showing dialogs are searched. Frames and hidden or disposed dialogs are
			// skipped, and the first match in window order is returned.
			if (w instanceof JDialog && w.isShowing()) {
				List<T> found = new ArrayList<T>();
				collect(w, _class, found);
				if (!found.isEmpty())
					return found.get(0);
			}
		}
		return null;
	}

	public static <T extends Component> List<T> all(Class<T> _class) {
		List<T> found = new ArrayList<T>();
		for (Window w : Window.getWindows()) {
			// Unlike first(), this also searches frames.
			if (w.isShowing())
				collect(w, _class, found);
		}
		return found;
	}

	private static <T extends Component> void collect(Component _c, Class<T> _class, List<T> _found) {
		// Depth-first: a component comes before its children.
		if (_class.isInstance(_c))
			_found.add(_class.cast(_c));
		if (_c instanceof Container) {
			for (Component child : ((Container) _c).getComponents())
				collect(child, _class, _found);
		}
	}
}
