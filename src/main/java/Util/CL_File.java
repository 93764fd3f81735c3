package Util;

import Application.Controller.CL_Controller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * File utilities.
 */
public class CL_File {

	/**
	 * Copies _source over _target. An error is printed and the copy is abandoned.
	 */
	public static void copy(File _source, File _target) {
		try {
			Files.copy(_source.toPath(), _target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			// A failure is only printed, and the caller gets no signal.
			e.printStackTrace();
		}
	}

	/**
	 * Writes _sContent into _file as UTF-8, replacing it.
	 */
	public static void writeToFile(String _sContent, File _file) {
		// FileOutputStream empties an existing file first. The try-with-resources closes the
		// writer even when the write fails.
		try (Writer w = new OutputStreamWriter(new FileOutputStream(_file), StandardCharsets.UTF_8)) {
			// null content writes an empty file instead of failing.
			w.write(_sContent == null ? "" : _sContent);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the page address and, one a line, every link of the page the controller holds.
	 */
	public static void writeUrlsToFile(CL_Controller _controller, String _sFileName, String _sURL) {
		StringBuilder sb = new StringBuilder(_sURL + "\n");
		String sContent = _controller.getBrowserContent();
		// Without content, the file holds only the address line.
		if (sContent != null) {
			// Parsing with _sURL as the base lets absUrl turn relative hrefs into full addresses.
			for (Element link : Jsoup.parse(sContent, _sURL).select("a[href]"))
				sb.append(link.absUrl("href")).append("\n");
		}
		writeToFile(sb.toString(), new File(_sFileName));
	}
}
