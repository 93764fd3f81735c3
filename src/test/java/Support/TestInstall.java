package Support;

import Application.CL_Application;

import java.awt.Window;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * A fresh installation folder for a test, target/test-install, filled from src/main/install as
 * the Maven build fills target/pmapro.
 */
public class TestInstall {
	public static final Path FOLDER = Paths.get("target", "test-install").toAbsolutePath();

	/**
	 * Empties the folder, copies the installation files into it and points the program at it.
	 */
	public static Path fresh() {
		try {
			if (Files.exists(FOLDER)) {
				try (Stream<Path> walk = Files.walk(FOLDER)) {
					walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
				}
			}
			Path source = Paths.get("src", "main", "install");
			try (Stream<Path> walk = Files.walk(source)) {
				for (Path p : (Iterable<Path>) walk::iterator) {
					Path target = FOLDER.resolve(source.relativize(p).toString());
					if (Files.isDirectory(p))
						Files.createDirectories(target);
					else
						Files.copy(p, target);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		CL_Application.DEFAULT_JAR = FOLDER.toString();
		return FOLDER;
	}

	/**
	 * A fresh folder installed as the first start does it: XMLNEW moved into XML.
	 */
	public static Path installed() {
		fresh();
		for (String sName : new String[] { "PARAMETERS.XML", "LICENCE.XML", "LANGUAGES.XML" }) {
			FOLDER.resolve("XMLNEW/" + sName).toFile().renameTo(FOLDER.resolve("XML/" + sName).toFile());
		}
		FOLDER.resolve("XMLNEW").toFile().delete();
		return FOLDER;
	}

	/**
	 * Closes every window the test left open.
	 */
	public static void closeWindows() {
		for (Window w : Window.getWindows())
			w.dispose();
	}
}
