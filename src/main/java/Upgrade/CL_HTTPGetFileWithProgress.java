/*
 * Downloads a URL to a local file while a small non-modal dialog shows a 0–100 progress bar. It
 * copies the stream in 1 KB chunks and sets the bar to the share of the reported content length
 * read so far. It returns true only if the copy loop reaches end of stream. Any exception instead
 * returns false and tries to open the download page in the browser, with the current language as a
 * parameter. The finally block closes the streams and hides the dialog on both paths.
 */
package Upgrade;

import Application.CL_Application;

import Constants.CL_Constants;

import java.awt.Desktop;
import java.awt.Dimension;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JDialog;
import javax.swing.JProgressBar;

/**
 * This class implements Download file from Internet using progress bar
 */
public class CL_HTTPGetFileWithProgress implements CL_Constants{

    /**
     * Download a file
     * @param address The address of the file
     * @param localFileName The name of the local file
     * @return True if operation completed
     */
    public static boolean getFile (String address, String localFileName) {
 	   boolean bOK = true;
 	   URLConnection conn = null;
 	   InputStream in = null;
 	   BufferedOutputStream bos = null;
 	   FileOutputStream fos = null;
 	   JDialog jd = new JDialog();
 	   jd.setTitle("PMaPro");
 	   JProgressBar pb = new JProgressBar(0, 100);
 	   pb.setPreferredSize(new Dimension(200, 30));
 	   jd.add(pb);
 	   jd.pack();
 	   jd.setLocationRelativeTo(null);
 	   jd.setResizable(false);
 	   jd.setVisible(true);
        try {
            URL url = new URL(address);
            conn = url.openConnection();
            in = conn.getInputStream();
            fos = new FileOutputStream(localFileName);
            bos = new BufferedOutputStream(fos);
            // The length and the byte count are doubles so the percentage is not cut to 0 by
            // integer division. For example, 51200 of 204800 bytes gives 25. A content length of
            // -1 (unknown) yields negative values, which the bar's model clamps to 0.
            double dLength = conn.getContentLength();
            double dRead = 0;
            byte[] buffer = new byte[1024];
            int numRead;
            pb.setValue(0);
    	    while((numRead = in.read(buffer)) != -1) {
    		     bos.write(buffer, 0, numRead);
    		     dRead=dRead+numRead;
    		     pb.setValue((int)((dRead/dLength)*100));
    	    }
 	     // The finally block still runs after this return, and closing bos there flushes the last
 	     // buffered bytes. The file is therefore only complete once the method has actually
 	     // returned.
 	     return bOK;
        } catch (Exception e) {
      	   bOK = false;
       	   // The browser fallback only runs where the desktop supports BROWSE; its failures are
       	   // printed, and false is returned either way.
       	   if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
       		try {
       		  Desktop.getDesktop().browse(new URI("http://vendor-site.example/downloads.aspx?LANGUAGE=" + CL_Application.m_sLang));
      	      } catch (IOException e1) {
       		    e1.printStackTrace();
       		  } catch (URISyntaxException e1) {
       		    e1.printStackTrace();
       	      }
       	    }
       	   return bOK;
        } finally {
		    if (in != null) {
		    	try {in.close();} catch (Exception e) {}
		    }
		    in = null;
		    if (bos != null) {
		    	// Closing the buffered stream flushes it and closes fos as well, so the following
		    	// close of fos has nothing left to do.
		    	try {bos.close();} catch (Exception e) {}
		    }
		    bos = null;
		    if (fos != null) {
		    	try {fos.close();} catch (Exception e) {}
		    }
		    fos = null;
		    // The dialog is hidden on both the success and failure paths.
		    jd.setVisible(false);
        }
    }
}
