/*
 * Builds a small window holding a progress bar and copies a URL's content into a local file,
 * moving the bar as bytes arrive. The frame is built once in the constructor and starts hidden,
 * and nothing here makes it visible. getFile reuses the same bar and resets it to zero on each
 * call.
 */
package Download;

import Application.Controller.CL_Controller;

import Constants.CL_Constants;

import Util.CL_Path;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JFrame;
import javax.swing.JProgressBar;

public class CL_Download extends JFrame implements CL_Constants {
	private static final long serialVersionUID = 1L;
	private JProgressBar m_pb = null; 

	public CL_Download(CL_Controller _controller) {
		setFont(CL_Constants.FONT_ARIAL_PLAIN_13);
		setTitle(SOFTWARE.toLowerCase()+".jar");
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/splashimage.gif"));
		add(m_pb = new JProgressBar(0, 100));
		m_pb.setPreferredSize(new Dimension(200, 30));
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
		setVisible(false);
	}

	/**
	 * Returns true only when the whole stream was copied and the input closed without error. Any
	 * exception during the copy makes it false.
	 */
	public boolean getFile(String address, String localFileName) {
		boolean bOK = true;
		OutputStream out = null;
		URLConnection conn = null;
		InputStream in = null;
		long lSize = 0;
		try {
			m_pb.setValue(0);
			URL url = new URL(address);
			// The local file is opened before the connection, so it exists even when the
			// connection then fails.
			out = new FileOutputStream(localFileName);
			conn = url.openConnection();
			conn.setDoOutput(true);
			in = conn.getInputStream();
			lSize = conn.getContentLength();

			byte[] buffer = new byte[1024];
			int numRead = 0;
			long numWritten = 0;
			while ((numRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, numRead);
				numWritten += numRead;
				// Percentage of the reported length: 512 of 2048 bytes gives 25.
				m_pb.setValue((int)(numWritten*100/lSize));
				// A 10 ms pause per chunk of up to 1024 bytes means a 100 KB file takes at least
				// about one second.
				Thread.sleep(10);
			}
		} catch (Exception exception) {
			bOK = false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					// A failure closing the output is ignored, unlike a failure closing the input,
					// which sets the result to false.
					try {out.close();} catch (Exception e) {} 
				}
			} catch (IOException ioe) {
				bOK = false;
			}
		}
		return bOK;
	}
}
