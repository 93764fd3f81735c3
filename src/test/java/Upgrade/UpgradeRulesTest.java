/*
 * Checks version comparison and a failing download. Each comparison writes a version text into the
 * test's own temporary folder and passes that file's path to versionIsHigher, which must give 0
 * for older, unparsable or absent files; the download case expects false and no file left at the
 * target.
 */
package Upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The version comparison and the download's failure path.
 */
public class UpgradeRulesTest {
	@TempDir
	Path m_dir;

	private int compare(String _sContent) throws IOException {
		Path file = m_dir.resolve("pmapro.txt");
		Files.writeString(file, _sContent);
		return CL_UpgradeSoftwares.versionIsHigher(file.toString());
	}

	@Test
	void olderVersionsAreNotNewer() throws IOException {
		assertEquals(0, compare("2024.3.12"));
		assertEquals(0, compare("2023.12.31"));
	}

	@Test
	void anUnreadableFileIsNotNewer() throws IOException {
		assertEquals(0, compare("no version here"));
		// A path that was never written, so there is no file to read.
		assertEquals(0, CL_UpgradeSoftwares.versionIsHigher(m_dir.resolve("absent.txt").toString()));
	}

	@Test
	void aDownloadFromAnUnreachableHostFails() {
		Path file = m_dir.resolve("pmapro.txt");
		assertFalse(CL_HTTPGetFile.getFile("https://activation.vendor.example/UPGRADE/pmapro.txt", file.toString()));
		assertFalse(Files.exists(file));
	}
}
