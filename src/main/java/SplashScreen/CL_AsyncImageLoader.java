package SplashScreen;

import Util.CL_Path;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Loads the splash image on its own thread, hands it to CL_SplashScreen and sizes the splash to
 * it.
 */
public class CL_AsyncImageLoader extends Thread {
	private CL_SplashScreen m_splash = null;
	private String m_sPath = null;

	/**
	 * @param _splash the splash screen to fill
	 * @param _sPath path of the image inside the installation folder
	 */
	public CL_AsyncImageLoader(CL_SplashScreen _splash, String _sPath) {
		m_splash = _splash;
		m_sPath = _sPath;
	}

	public void run() {
		// ImageIcon waits until the image is fully loaded.
		Image image = new ImageIcon(CL_Path.getDefault() + m_sPath).getImage();
		// The image is stored before the flag is raised, in that order for readers that test the
		// flag first.
		CL_SplashScreen.splashImage = image;
		CL_SplashScreen.imageLoaded = true;
		// getWidth and getHeight give -1 when the image could not be loaded.
		m_splash.positionAtCenter(image.getWidth(null), image.getHeight(null));
		m_splash.repaint();
	}
}
