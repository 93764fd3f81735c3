package Support;

import Application.CL_Application;

import java.awt.Window;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.prefs.Preferences;
import java.util.stream.Stream;

/**
 * A fresh installation folder for a test, target/test-install, filled from src/main/install as
 * the Maven build fills target/pmapro.
 */
public class TestInstall {
	public static final Path FOLDER = Paths.get("target", "test-install").toAbsolutePath();

	/**
	 * Empties the folder and the test preferences, copies the installation files into the folder
	 * and points the program at it.
	 */
	public static Path fresh() {
		try {
			// Removes only the root node's own keys, not those of its child nodes.
			Preferences.userRoot().clear();
			if (Files.exists(FOLDER)) {
				try (Stream<Path> walk = Files.walk(FOLDER)) {
					// Reverse order deletes the children before their folder. A failed delete is
					// ignored.
					walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
				}
			}
			copyTree(Paths.get("src", "main", "install"), FOLDER);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (java.util.prefs.BackingStoreException e) {
			throw new IllegalStateException(e);
		}
		CL_Application.DEFAULT_JAR = FOLDER.toString();
		return FOLDER;
	}

	/**
	 * Copies the files under _source to the same places under _target, replacing them.
	 */
	public static void copyTree(Path _source, Path _target) throws IOException {
		try (Stream<Path> walk = Files.walk(_source)) {
			// Files.walk yields a folder before its contents, so each folder exists before files
			// are copied into it.
			for (Path p : (Iterable<Path>) walk::iterator) {
				// Resolving by string keeps this working when the two paths belong to different
				// file systems.
				Path target = _target.resolve(_source.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(target);
				else
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/**
	 * A fresh folder installed as the first start does it: XMLNEW moved into XML.
	 */
	public static Path installed() {
		fresh();
		for (String sName : new String[] { "PARAMETERS.XML", "LICENCE.XML", "LANGUAGES.XML" }) {
			FOLDER.resolve("XMLNEW/" + sName).toFile().renameTo(FOLDER.resolve("XML/" + sName).toFile());
		}
		// Removes the folder only when every file was moved out of it.
		FOLDER.resolve("XMLNEW").toFile().delete();
		return FOLDER;
	}

	/**
	 * Closes every window the test left open.
	 */
	public static void closeWindows() {
		// getWindows also returns hidden windows, and these are disposed as well.
		for (Window w : Window.getWindows())
			w.dispose();
	}
}
