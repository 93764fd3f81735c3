/*
 * A splash window whose paint method draws the static splashImage at the top-left corner and
 * writes, over it, the part of VERSION before its first dot in a large black font. Nothing is
 * drawn until imageLoaded is true, so callers must set splashImage before they set that flag.
 * positionAtCenter sizes the frame and centres it on the screen. Focus changes trigger a repaint.
 */
package SplashScreen;

import Constants.CL_Constants;

import Util.CL_Path;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JFrame;

public class CL_SplashScreen extends JFrame implements CL_Constants{
	private static final long serialVersionUID = -5734243938589578280L;

  public static Image splashImage = null;
  public static boolean imageLoaded = false;

  public CL_SplashScreen() {
    super();
    setTitle("PMaPro");
    setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/splashimage.gif"));
    setUndecorated(false);
    setResizable(false);
    addWindowFocusListener(new WindowFocusListener() {
    	// The image is repainted whenever focus is gained or lost.
    	public void windowGainedFocus(WindowEvent event) { repaint(); }
    	public void windowLostFocus(WindowEvent event) { repaint(); }
    });
  }

  public void positionAtCenter(int width, int height) {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // For a 1920x1080 screen and a 400x300 window, left is 760 and top is 390.
    int left = (screenSize.width - width) / 2;
    int top = (screenSize.height - height) / 2;
    setBounds(left, top, width, height);
  }
  
  public void paint(Graphics g) {
    if (imageLoaded) {
      g.drawImage(splashImage, 0, 0, null);
      // add text to splash screen
      g.setColor(Color.BLACK);
      g.setFont(FONT_ARIAL_PLAIN_62);
      // VERSION must contain a dot, or indexOf returns -1 and substring throws. For "3.1" this
      // draws "3", with its baseline 20 pixels below the image's vertical middle.
      g.drawString(VERSION.substring(0,VERSION.indexOf(".")), 30, splashImage.getHeight(null)/2+20);
    }
  }

  public void update(Graphics g) {
    // Painting goes straight through paint().
    paint(g);
  }

}
