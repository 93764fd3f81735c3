/*
 * Serves as the main window that drives extraction of listing data from web pages. It builds a
 * toolbar of actions, a split pane with a browser panel and a data table, and a status bar. While
 * it is being built, it may check for a newer jar every two days, install it, and exit. When a
 * page finishes loading, the browser panel calls whenLoadingIsSuccess. In list mode that method
 * splits the HTML into blocks and adds one row per block, queueing each row's detail link. In
 * details mode it fills the phone column of one existing row. The public m_iPhase field is shared
 * with other classes and goes 1 (idle), then 3 (extracting), then 4 (done).
 */
package Application.Controller;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;
import Application.View.CL_PanelDatas;
import Application.View.CL_PanelWebBrowser;
import Application.View.CL_StatusBar;

import Constants.CL_Constants;

import Download.CL_Download;

import Elements.CL_All;
import Elements.CL_ElementsPage;
import Elements.CL_ElementsPageDetails;

import Extract.CL_ExtractionPage;
import Extract.CL_ExtractionPageDetails;

import Help.CL_AboutDialog;

import Licence.CL_RegistryUser;

import Options.CL_OptionsDialog;

import PageParser.CL_PageParserQueue;

import Upgrade.CL_AutomaticUpgradeThread;
import Upgrade.CL_HTTPGetFile;
import Upgrade.CL_UpgradeSoftwares;

import Util.CL_AWT;
import Util.CL_Dateformat;
import Util.CL_File;
import Util.CL_Filter;
import Util.CL_OS;
import Util.CL_OptionPane;
import Util.CL_OptionSavePane;
import Util.CL_Path;
import Util.CL_Servers;
import Util.CL_Url;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

public class CL_Controller extends JFrame implements CL_Constants
{ 
    private final static long serialVersionUID = 1;
    
    private CL_Application m_theApp = null;
    private CL_PanelWebBrowser m_pnlWebBrowser = null;
    private CL_PanelDatas m_pnlDatas = null;
    /**
     * Last URL seen by whenLoadingIsSuccess. It stays null until a page has loaded.
     */
    private String m_sURL = null;
    private FileAction m_actExport = null;
    private FileAction m_actStop = null;
    private FileAction m_actRefresh = null;
    private FileAction m_actForward = null;
    private FileAction m_actBackward = null;
    private FileAction m_actSave = null;
    private FileAction m_actHelp = null;
    private FileAction m_actAbout = null;
    private FileAction m_actHome = null;
    private FileAction m_actLastVersion = null;
    private FileAction m_actOptions = null;
    private FileAction m_actBuy = null;
    private CL_StatusBar m_statusBar = null;
    private CL_AboutDialog m_dlgAbout = null;
    private CL_ExtractionPage m_page = null;
    private CL_OptionsDialog m_dlgOptions = null;
    /**
     * HTML of the last loaded page. List extraction consumes it block by block, so after parsing
     * it holds only the text after the last separator.
     */
    private String m_sContent = null;
    private JToolBar m_toolbar = new JToolBar();
    private JSplitPane m_split = null;
    /**
     * Set to 1 by Export and Stop, to 3 while a page is being parsed, and to 4 once parsing ends.
     */
    public int m_iPhase = 1;
    /**
     * Recorded only by setMenusEnabled calls made with _bIsExtract true. Stop and
     * whenLoadingIsSuccess re-enable the menus only while this flag is true.
     */
    private boolean m_bMenusEnabled = true;
    /**
     * True while Export is running in details mode. It selects the branch taken in
     * whenLoadingIsSuccess and is cleared by Stop, resetPageDetails, or a NO answer at export.
     */
    private boolean m_isPageDetails = false;
    /**
     * The phone found on a detail page goes into column ID_COLUMN_DETAILS + 1, which is column 6
     * with the value 5.
     */
    public static int ID_COLUMN_DETAILS = 5;
    public static int NUMBER_OF_COLUMNS = 7;
    private CL_ExtractionPageDetails m_pageDetails = null;
    private String m_sOriginalURL = "https://www.telecontact.ma";
    /**
     * Created lazily on the first successful page load, so that the controller is fully built
     * before the queue receives it.
     */
    private CL_PageParserQueue m_PageParserQueue = null;
    
  /**
   * Constructeur
   * @param _theApp CL_Application
   */
  public CL_Controller(CL_Application _theApp)
  { super();
    
    m_theApp = _theApp;
    
    // The title is derived from the home URL, so changing m_sOriginalURL also changes the title.
    this.setTitle("PMaPro : "+m_sOriginalURL+" - Maroc");
    this.setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault()+"Images/splashimage.gif"));
    this.addWindowListener(new WindowHandler());
    
    // Action Save
    m_actSave = new FileAction(CL_Translations.translateByID(2, CL_Application.m_sLang), CL_Translations.translateByID(2, CL_Application.m_sLang));
    
    // Action Export
    m_actExport = new FileAction(CL_Translations.translateByID(3, CL_Application.m_sLang), CL_Translations.translateByID(3, CL_Application.m_sLang)); 
    
    // Action Refresh
    m_actRefresh = new FileAction(CL_Translations.translateByID(4, CL_Application.m_sLang), CL_Translations.translateByID(4, CL_Application.m_sLang));
    
    // Action Stop
    m_actStop = new FileAction(CL_Translations.translateByID(5, CL_Application.m_sLang), CL_Translations.translateByID(5, CL_Application.m_sLang));
    
    // Action Forward
    m_actForward = new FileAction(CL_Translations.translateByID(6, CL_Application.m_sLang), CL_Translations.translateByID(6, CL_Application.m_sLang));
    
    // Action Backward
    m_actBackward = new FileAction(CL_Translations.translateByID(7, CL_Application.m_sLang), CL_Translations.translateByID(7, CL_Application.m_sLang));
    
    // Action Help
    m_actHelp = new FileAction(CL_Translations.translateByID(8, CL_Application.m_sLang), CL_Translations.translateByID(8, CL_Application.m_sLang));
    
    // Action About
    m_actAbout = new FileAction(CL_Translations.translateByID(9, CL_Application.m_sLang), CL_Translations.translateByID(9, CL_Application.m_sLang));
    
    // Action Home
    m_actHome = new FileAction(CL_Translations.translateByID(10, CL_Application.m_sLang), CL_Translations.translateByID(10, CL_Application.m_sLang));
    
    // Action LastVersion
    m_actLastVersion = new FileAction(CL_Translations.translateByID(11, CL_Application.m_sLang), CL_Translations.translateByID(11, CL_Application.m_sLang));
    
    // Action Options
    m_actOptions = new FileAction(CL_Translations.translateByID(12, CL_Application.m_sLang), CL_Translations.translateByID(12, CL_Application.m_sLang));

    // Action Buy
    m_actBuy = new FileAction(CL_Translations.translateByID(13, CL_Application.m_sLang), CL_Translations.translateByID(13, CL_Application.m_sLang));
        
    // Each action's icon is loaded from the Images folder under the default path. A missing file
    // gives an empty icon rather than an exception.
    m_actExport.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault()+"Images/select.png"));
    m_actSave.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault()+"Images/save.png"));
    m_actRefresh.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault()+"Images/refresh.png"));
    m_actStop.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault()+"Images/stop.png"));
    m_actForward.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault()+"Images/forward.png"));
    m_actBackward.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault()+"Images/backward.png"));
    m_actHelp.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault()+"Images/help.png"));
    m_actAbout.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault()+"Images/version.png"));
    m_actHome.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault()+"Images/home.png"));
    m_actLastVersion.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault()+"Images/telechargement.png"));
    m_actOptions.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault()+"Images/options.png"));
    m_actBuy.putValue(Action.SMALL_ICON, new ImageIcon(CL_Path.getDefault()+"Images/buy.png"));
    
    // The order of these calls is the visual order of the toolbar, and the separators split it
    // into navigation, data, purchase/update and info groups.
    addToolBarButton(m_actHome);
    m_toolbar.addSeparator();
    addToolBarButton(m_actBackward);
    addToolBarButton(m_actRefresh);
    addToolBarButton(m_actStop);
    addToolBarButton(m_actForward);
    m_toolbar.addSeparator();
    addToolBarButton(m_actExport);
    addToolBarButton(m_actSave);
    addToolBarButton(m_actOptions);
    m_toolbar.addSeparator();
    addToolBarButton(m_actBuy);
    addToolBarButton(m_actLastVersion); 
    m_toolbar.addSeparator();
    addToolBarButton(m_actAbout);
    addToolBarButton(m_actHelp); 
    
    // Line border outside and padding inside (2 px top, left and right, 4 px bottom), with
    // floating disabled so the toolbar stays at the top.
    m_toolbar.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.darkGray), BorderFactory.createEmptyBorder(2, 2, 4, 2)));        
    m_toolbar.setFloatable(false);    
    this.getContentPane().add(m_toolbar, BorderLayout.NORTH);
        
    // The dialogs and both extraction pages are given the controller, so they must be created
    // after the actions but before any page loads.
    m_dlgOptions = new CL_OptionsDialog(this);
    
    m_dlgAbout = new CL_AboutDialog(this);
    
    m_page = new CL_ExtractionPage(this);
    
    m_pageDetails = new CL_ExtractionPageDetails(this);
            
    m_pnlWebBrowser = new CL_PanelWebBrowser(this);
    
    // Recomputes the preferred sizes of both panels whenever the browser panel is resized.
    m_pnlWebBrowser.addComponentListener( new java.awt.event.ComponentListener() {
      public void componentHidden(ComponentEvent e) {}
      public void componentMoved(ComponentEvent e) {}
      public void componentShown(ComponentEvent e) {}
      public void componentResized(ComponentEvent e)
      { m_pnlWebBrowser.setPrefDimension(); 
        m_pnlDatas.setPrefDimension();
      }
    });
    
    
    m_pnlDatas = new CL_PanelDatas(this);
 
    // The browser sits on the left and the data table on the right, divided by a 1-pixel divider.
    m_split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, m_pnlWebBrowser, m_pnlDatas);
    m_split.setDividerSize (1);
    // The divider is placed 200 pixels from the right edge of the frame, which leaves that strip
    // for the data panel.
    m_split.setDividerLocation(this.getWidth()-200);
    this.getContentPane().add(m_split, BorderLayout.CENTER);
    
    m_statusBar = new CL_StatusBar();
    this.getContentPane().add(m_statusBar, BorderLayout.SOUTH);
    
    // Re-places the divider on every content-pane resize. For example, a frame widened to 1200 px
    // puts the divider at 1000 px, so the data panel keeps a fixed width while the browser grows.
    getContentPane().addComponentListener( new java.awt.event.ComponentListener() {
      public void componentHidden(ComponentEvent e) {}
      public void componentMoved(ComponentEvent e) {}
      public void componentShown(ComponentEvent e) {}
      public void componentResized(ComponentEvent e)
      {
        m_split.setDividerLocation(CL_Controller.this.getWidth()-200);
        m_pnlWebBrowser.setPrefDimension();
        m_pnlDatas.setPrefDimension();
      }
    });
    
    
    // The frame stays hidden here; initialize shows it after loading the home page.
    this.setVisible(false);
    

    // The jar is fetched from a server chosen at random on each start. sTemp holds a backup of the
    // current jar so that it can be restored if the download fails.
    final String sURL = "https://"+CL_Servers.getRandomServer()+"/JARS/pmapro.jar";
    final String sLocal = CL_Path.getDefault()+"pmapro.jar";
    final String sTemp = CL_Path.getDefault()+"pdpro.tmp";
    
    CL_Download dl = null;
    
    try {
    	
      // An empty stored value is replaced by a fixed early default, so the first run always counts
      // as due for a check.
      if (CL_Parameters.get("LASTDOWNLOAD").equals(""))
    	  CL_Parameters.set("LASTDOWNLOAD", "01/01/2011 00:00:00");
      
      Calendar c = new GregorianCalendar();
      
      // Adds two days to the last check time. The check runs only if that moment is already past,
      // so checks happen at most once every two days.
      c.setTime(CL_Dateformat.getddMMyyyyHHmmss().parse(CL_Parameters.get("LASTDOWNLOAD")));
      c.add(Calendar.DAY_OF_YEAR, 2);
      
      // The stamp is written before any network access, so a failed check is not retried for two
      // days. The only exception is the failed-download branch, which resets the stamp.
      if (c.getTime().before(new Date()))
      { CL_Parameters.set("LASTDOWNLOAD", CL_Dateformat.getddMMyyyyHHmmss().format(new Date()));
      
        if (CL_Url.exists(sURL))	
        {
          // Fetches the version descriptor into PATH_UPGRADE and compares it with the running
          // version. The result 1 triggers an in-place jar download, and 2 starts the upgrade
          // thread.
          if (CL_HTTPGetFile.getFile(URL_UPGRADE, PATH_UPGRADE))
          { int iResult = CL_UpgradeSoftwares.versionIsHigher(PATH_UPGRADE);
          
            if (iResult == 1)
            {
              // Backs up the current jar before it is overwritten, so that a failed download can
              // be undone.
              if ((new File(sLocal)).exists())
              { 
                CL_File.copy(new File(sLocal), new File(sTemp));
              }
                
              dl = new CL_Download(m_theApp.getController());
              dl.setVisible(true);
              
              // On success the backup is dropped, the new jar is opened through the desktop
              // handler, a page is opened in the browser, and this process exits so that only the
              // new copy keeps running.
              boolean ok = dl.getFile(sURL, sLocal);
              
              if (ok)
              {
                dl.setVisible(false);
                
                if ((new File(sTemp)).exists())
                  (new File(sTemp)).delete();
                
                if(Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
                  Desktop.getDesktop().open(new File(CL_Path.getDefault()+"pmapro.jar"));
                
                if(Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
                {  try { Desktop.getDesktop().browse(new URI(URL_ADVERTISING+CL_Application.m_sLang)); } catch (Exception e2) {}
                }
                System.exit(0);
              }
              else
              { dl.setVisible(false);
                // Restoring the default stamp makes the check due again on the next start.
                CL_Parameters.set("LASTDOWNLOAD", "01/01/2011 00:00:00");
                JOptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByID(55, CL_Application.m_sLang)), "PMaPro", JOptionPane.ERROR_MESSAGE);
                
                // The backup is copied back over the partly downloaded jar and then removed.
                if ((new File(sTemp)).exists())
                { CL_File.copy(new File(sTemp), new File(sLocal));
                  (new File(sTemp)).delete();
                }
              }
            }
                
            if (iResult == 2)
              new CL_AutomaticUpgradeThread(false);
          }
        }
      }
        
        
    } catch (Exception e) {
      // Any failure in the update steps, including a date that cannot be parsed, restores the
      // backup jar if present and shows the exception message.
      if ((new File(sTemp)).exists())
      { CL_File.copy(new File(sTemp), new File(sLocal));
        (new File(sTemp)).delete();
      }
      JOptionPane.showMessageDialog(null, CL_AWT.createLabel(e.getMessage()), "PMaPro", JOptionPane.ERROR_MESSAGE);
    }
  }

  
  /**
   * Starts the jar in a new JVM. It uses javaw on Windows, which opens no console window, and java
   * elsewhere.
   */
  class ThreadRestart extends Thread
  { public void run()
    { 
      try
      { if (CL_OS.isWindows())
          Runtime.getRuntime().exec("javaw -jar "+CL_Path.getDefault()+"pmapro.jar");
        else
          Runtime.getRuntime().exec("java -jar "+CL_Path.getDefault()+"pmapro.jar");
      }
      catch (Exception e)
      { JOptionPane.showMessageDialog(null, CL_AWT.createLabel(e.getMessage()), "PMaPro", JOptionPane.ERROR_MESSAGE);
      }
    }
  }
  
  
  /**
   * Ajout d'un bouton dans la toolbar
   * @param _action FileAction
   * @return JButton
   */
  private JButton addToolBarButton(Action _action)
  { JButton button = m_toolbar.add(_action);
    // The text is cleared so that only the icon shows. The tooltip still comes from the action's
    // SHORT_DESCRIPTION.
    button.setBorder(BorderFactory.createRaisedBevelBorder());
    button.setFont(FONT_ARIAL_PLAIN_13);
    button.setText(null);
    return button;
  }
  
    
  /**
   * Lorsque la fenètre est fermée
   */ 
  class WindowHandler extends WindowAdapter
  { 
    /**
     * Saves the frame position and size as parameters before exiting, so the next start can
     * restore the window layout.
     */
    public void windowClosing(WindowEvent e)
    {
      CL_Parameters.set("APPX", ""+m_theApp.getController().getX());
      CL_Parameters.set("APPY", ""+m_theApp.getController().getY());
      CL_Parameters.set("APPWIDTH", ""+((int)m_theApp.getController().getBounds().getWidth()));
      CL_Parameters.set("APPHEIGHT", ""+((int)m_theApp.getController().getBounds().getHeight()));
      System.exit(0);
    }
  }
  
  /**
   * FileAction
   * Sous-classe de AbstractAction
   */ 
  public class FileAction extends AbstractAction
  { private final static long serialVersionUID = 1;
  
    /**
     * The translated name serves as the dispatch key in actionPerformed.
     */
    private String m_strName = null;
    
    /**
     * Constructeur
     * @param _strName String
     * @param _strTooltip String
     */ 
    FileAction(String _strName, String _strTooltip)
    {
      super(_strName);
      m_strName = _strName;
      
      // A null tooltip leaves SHORT_DESCRIPTION unset. The constructor passes the name as tooltip
      // for each action.
      if (_strTooltip != null )
        putValue(AbstractAction.SHORT_DESCRIPTION, _strTooltip);
    }   
      
    /**
     * Dispatches by comparing this action's name to each known action's NAME in turn, and the
     * first match wins. Two actions whose translations are identical would therefore both run the
     * earlier branch.
     */
    public void actionPerformed(ActionEvent e)
    {
      // initialize is called on every opening, so the dialog is refreshed before each display.
      if (m_strName.equals(m_actAbout.getValue(Action.NAME)))
      { m_dlgAbout.initialize();
        m_dlgAbout.setVisible(true);
      }
      else if (m_strName.equals(m_actOptions.getValue(Action.NAME)))
      { m_dlgOptions.setLocationRelativeTo(m_theApp.getController());
        m_dlgOptions.setVisible(true);
      }
      else if (m_strName.equals(m_actHome.getValue(Action.NAME)))
      { if  (m_pnlDatas.getRowCount() > 0)
        { int n = CL_OptionPane.showConfirmDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(15, CL_Application.m_sLang)), "PMaPro", JOptionPane.YES_NO_OPTION);
          // Clearing the rows also sets the extraction page index to 2. Whatever the answer, or
          // with an empty table, the browser then returns to the home URL.
          if (n == JOptionPane.YES_OPTION)
          { CL_ExtractionPage.m_iPage = 2;
            m_pnlDatas.removeAllDatas();
          }
        }
            
        m_pnlWebBrowser.setURL(m_sOriginalURL);
      }
      else if (m_strName.equals(m_actLastVersion.getValue(Action.NAME)))
      { new CL_AutomaticUpgradeThread(false);
      }
      else if (m_strName.equals(m_actHelp.getValue(Action.NAME)))
      { if(Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
        { try { Desktop.getDesktop().browse(new URI("https://help.vendor.example/default.aspx?SOFTWARE=MA&LANGUAGE="+CL_Application.m_sLang)); }
          catch (URISyntaxException e1) { e1.printStackTrace(); }
          catch (IOException e1) { }
        }
      }
      else if (m_strName.equals(m_actExport.getValue(Action.NAME)))
      {
        // If some rows still lack detail data, the user chooses between the modes. NO runs list
        // extraction with details mode off, and any other answer runs detail extraction with
        // m_isPageDetails left true.
        m_iPhase = 1;
        
        m_isPageDetails = m_pnlDatas.isMissingPageDetails();
        
        if (m_isPageDetails)
        {
          if (JOptionPane.NO_OPTION == CL_OptionPane.showConfirmDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(54, CL_Application.m_sLang)), "PMaPro", JOptionPane.YES_NO_OPTION))
          { m_isPageDetails = false;
            m_page.start();
          }
          else
            m_pageDetails.start();
        }
        else
          m_page.start();
      }
      else if (m_strName.equals(m_actBuy.getValue(Action.NAME)))
      { if(Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
        { try
          { Desktop.getDesktop().browse(new URI(URL_EUROPESOFTWARES+CL_Application.m_sLang));
            // All three pages are opened in sequence. An IOException on one of them skips the
            // pages after it.
            Desktop.getDesktop().browse(new URI(URL_SOFTWARE+CL_Application.m_sLang));
            Desktop.getDesktop().browse(new URI(URL_DOWNLOADS+CL_Application.m_sLang));
          }
          catch (IOException e1) { e1.printStackTrace(); }
          catch (URISyntaxException e1) { e1.printStackTrace(); }
        }
      }   
      else if (m_strName.equals(m_actStop.getValue(Action.NAME)))
      {
        // Stops the browser and both extractors together, so that no parser keeps feeding rows
        // after Stop.
        m_pnlWebBrowser.stopLoading();
        m_page.stopExtraction();
        m_pageDetails.stopExtraction();
        
        if (m_bMenusEnabled)
          setMenusEnabled(true, false);
        m_iPhase = 1;
        m_isPageDetails = false;
      }   
      else if (m_strName.equals(m_actBackward.getValue(Action.NAME)))
      { m_pnlWebBrowser.navigateBack(); 
      }
      else if (m_strName.equals(m_actForward.getValue(Action.NAME)))
      { m_pnlWebBrowser.navigateForward();
      }
      else if (m_strName.equals(m_actRefresh.getValue(Action.NAME)))
      { m_pnlWebBrowser.reloadPage();
      }
      else if (m_strName.equals(m_actSave.getValue(Action.NAME)))
      { if (m_pnlDatas.getRowCount() > 0)
        { File file = CL_OptionSavePane.showSaveDialogFileWithFilter(m_theApp.getController(), new JFileChooser(), new CL_Filter("csv", "csv - "+CL_Translations.translateByID(16, CL_Application.m_sLang)), CL_Translations.translateByID(17, CL_Application.m_sLang), CL_Translations.translateByID(18, CL_Application.m_sLang), new File(CL_Parameters.get("DIRECTORY")+File.separator+"*.csv"));
          // A null file means the dialog was cancelled, so nothing is written.
          if (file == null)
            return;
         
          // Declining the overwrite prompt aborts the save before the chosen directory is
          // remembered.
          if (file.exists())
          { if (JOptionPane.NO_OPTION == CL_OptionPane.showConfirmDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(19, CL_Application.m_sLang)), "PMaPro", JOptionPane.YES_NO_OPTION))
              return;
          }
          
          // The parent folder becomes the starting directory of the next save dialog.
          CL_Parameters.set("DIRECTORY",file.getParent());
                    
          OutputStreamWriter osw = null;
          FileOutputStream fos = null;
          
          try { 
            
            file.createNewFile();
            
            fos = new FileOutputStream(file);
            // Cells are written as UTF-8 so that non-ASCII names and addresses survive.
            osw = new OutputStreamWriter(fos, "UTF-8");
              
            // Column 0 is skipped, and every other cell is followed by ';' with '\n' ending each
            // row. A table with columns 0 to 3 gives lines like "name;address;activity;".
            for (int r = 0; r < m_pnlDatas.getRowCount(); r++)
            { for (int c = 1; c < m_pnlDatas.getColumnCount(); c++)
                osw.write(m_pnlDatas.getData(r, c)+";");

              osw.write("\n");
            }
            osw.flush();
            
            // With a valid licence the table is emptied after a successful write. Without one, the
            // rows are kept.
            if (CL_RegistryUser.isLicenceOK)
            { m_pnlDatas.removeAllDatas();
            }
            
          } catch (IOException e1) {
              // A write error is shown to the user. The finally block still closes both streams.
              JOptionPane.showMessageDialog(m_theApp.getController(), e1.getMessage(), "PMaPro", JOptionPane.ERROR_MESSAGE);
          }
          finally 
          { if (osw != null)
            { try { osw.close(); } catch (Exception e1) { }
              // The writer is closed first and flushes into the stream. Each close failure is
              // ignored so that the second close still runs.
              osw = null;
            }
              
            if (fos != null)
            { try { fos.close(); } catch (Exception e1) { }
              fos = null;
            }
          }
        }
        else
          JOptionPane.showMessageDialog(m_theApp.getController(), CL_AWT.createLabel(CL_Translations.translateByID(20, CL_Application.m_sLang)), "PMaPro", JOptionPane.INFORMATION_MESSAGE);
      }
    }
  }
    
  /**
   * Initialisation
   */
  public void initialize()
  {
    // Starts loading the home page before the frame is shown.
    m_pnlWebBrowser.setURL(m_sOriginalURL);
    setVisible(true);
  }
  
  public void startPageDetails()
  { m_pageDetails.start();
  }
  
  public void resetPageDetails()
  { m_isPageDetails = false;
  }
  
  
  /**
   * Retourne la phase
   * @return int
   */
  public int getPhase()
  { return m_iPhase;
  }
  
  /**
   * Definit la phase
   * @param _i int
   */
  public void setPhase(int _i)
  { m_iPhase = _i;
  }
   
  /**
   * Retourne le contenu de la page html
   * @return String
   */
  public String getBrowserContent()
  {
    return m_sContent;
  }
    
    
  /**
   * Retourne le URL
   * @return String
   */
  public String getBrowserURL()
  {
    return m_sURL;
  }
  
  
  /**
   * Retourne le PanelWebBrowser
   * @return CL_PanelWebBrowser
   */
  public CL_PanelWebBrowser getPanelWebBrowser()
  { return m_pnlWebBrowser;
  }
  
  
  /**
   * Retourne le PanelDatas
   * @return CL_PanelDatas
   */
  public CL_PanelDatas getPanelDatas()
  { return m_pnlDatas;
  }
  
  
  /**
   * Retourne la barre de statuts
   * @return CL_StatusBar
   */
  public CL_StatusBar getStatusBar()
  { return m_statusBar;
  }
  
  
  /**
   * Selectionne ou desactive les menus
   * @param _b boolean
   * @param _bIsExtract boolean
   */
  public void setMenusEnabled(boolean _b, boolean _bIsExtract)
  { 
    // Only extraction callers update the saved flag, and the other callers change the action
    // states alone. Stop, Buy, LastVersion, About and Help are never disabled here.
    if (_bIsExtract)
      m_bMenusEnabled = _b;
    m_actExport.setEnabled(_b);
    m_actRefresh.setEnabled(_b);
    m_actForward.setEnabled(_b);
    m_actBackward.setEnabled(_b);
    m_actHome.setEnabled(_b);
    m_actSave.setEnabled(_b);
    m_actOptions.setEnabled(_b);
  }
  
  
  /**
   * Retourne la classe CL_OptionsDialog
   * @return CL_OptionsDialog
   */
  public CL_OptionsDialog getOptionsDlg()
  {
    return m_dlgOptions;
  }
  
         
  /**
   * Called when the browser finishes a page. It captures the URL and HTML, then parses them
   * according to the current mode.
   */
  public void whenLoadingIsSuccess()
  {
    // The queue receives the detail link of every row added by extractBloc, so it must exist
    // before parsing starts.
    if (m_PageParserQueue == null)
      m_PageParserQueue = new CL_PageParserQueue(m_theApp.getController());
  
    m_sURL = m_pnlWebBrowser.getURL();
    
    m_sContent = m_pnlWebBrowser.getHTMLContent();
    
    // Pauses 2 seconds before parsing the captured content.
    try { Thread.sleep(2000); } catch (Exception e) { }
    
    // Debug dumps of the page and its URLs are written only when that debug directory exists. Each
    // file is time-stamped to the millisecond.
    if ((new File("t:\\Debug")).exists())
    {
      CL_File.writeToFile(m_sContent, new File("t:\\Debug/page_"+(new SimpleDateFormat("yyyyMMddHHmmss.SSS").format(new Date()))+".txt"));
      CL_File.writeUrlsToFile(m_theApp.getController(), "t:\\Debug/page_urls_"+(new SimpleDateFormat("yyyyMMddHHmmss.SSS").format(new Date()))+".txt", m_sURL);
    }
      
    if (m_isPageDetails == false)
    {         
      m_iPhase = 3;
      
      // An unlicensed user may keep parsing while the table has at most 15 rows. extractBloc
      // itself stops adding at 15.
      if ((CL_RegistryUser.isLicenceOK) || (!CL_RegistryUser.isLicenceOK && m_pnlDatas.getRowCount() <= 15))
      {
        try 
        {  String sSeparator = "class=\"result-search-item-non-annonceur-info";
        
           // Blocks end with the separator. A page with no separator, or with the separator only
           // at index 0, yields no rows.
           if (m_sContent.indexOf(sSeparator) > 0)
           {
             // Each pass hands extractBloc the text up to and including the next separator, then
             // cuts m_sContent just after it. The text left after the last separator is parsed at
             // the end as a final block.
             while (m_sContent.indexOf(sSeparator) > 0)
             { extractBloc(m_sContent.substring(1, m_sContent.indexOf(sSeparator)+sSeparator.length()));
               if (m_sContent.indexOf(sSeparator) > 0)
                 m_sContent = m_sContent.substring(m_sContent.indexOf(sSeparator)+sSeparator.length(), m_sContent.length());
            
               // Pauses 25 ms between blocks.
               try { Thread.sleep(25); } catch (Exception e1) { }
             }
           
             extractBloc(m_sContent);
           }
        } catch (Exception e) { }
      }
      
      // Any exception while parsing is swallowed, so phase 4 is still reached.
      m_iPhase = 4;
    } 
    else
    { m_iPhase = 3;
      // In details mode the whole page is one block, and its data goes to the row that the details
      // page is processing.
      extractBlocDetails(m_sContent, m_pageDetails.getPageIndex());
      
      // Waits the configured tempo in seconds plus up to 3 random seconds. With a tempo of 2 the
      // wait is between 2000 and 5000 ms.
      try { Thread.sleep((long) (1000 * m_dlgOptions.getTempo() + Math.random()*3000)); } catch (Exception e1) { }
      
      m_iPhase = 4;
    }
    
    // Menus come back only if the last extraction call left the flag true.
    if (m_bMenusEnabled)
      setMenusEnabled(true, false);
    
    // Column widths are refit to the new data after every page.
    m_pnlDatas.resizeColumnWidth();
  }
  
  
  private void extractBloc(String _sBloc)
  {
    // Fields are read from the tag-stripped text. The debug dump keeps the raw block.
    String sBloc = CL_All.removeUnwantedTags(_sBloc);
    
    if ((new File("t:\\Debug")).exists())
    { 
      CL_File.writeToFile(_sBloc, new File("t:\\Debug/bloc_"+(new SimpleDateFormat("yyyyMMddHHmmss.SSS").format(new Date()))+".txt"));
    }
    
    // Builds the row "name;address;activity;link;", with each field ending in ';'.
    String sLine = CL_ElementsPage.extractName(sBloc)+";";
    sLine += CL_ElementsPage.extractAddress(sBloc)+";";
    sLine += CL_ElementsPage.extractActivity(sBloc)+";";
    String sLink = CL_ElementsPage.extractPageDetails(sBloc);
    sLine += sLink+";";
    
    // The row is skipped if it begins with ";;" (no name or address), if an unlicensed table
    // already holds 15 rows, or if an identical line already exists.
    if (!sLine.startsWith(";;") && ((!CL_RegistryUser.isLicenceOK && m_pnlDatas.getRowCount() < 15) || CL_RegistryUser.isLicenceOK) && !m_pnlDatas.existsData(sLine))
    { int iIndex = m_pnlDatas.addData(sLine);
      
      // The detail link is queued with the new row's index, so the details pass can write the
      // phone back into that same row.
      m_PageParserQueue.addLink(sLink, iIndex);

      // Tells an unlicensed user once the table reaches its 15-row cap.
      if (!CL_RegistryUser.isLicenceOK && (m_pnlDatas.getRowCount() == 15))
      { CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(14, CL_Application.m_sLang)), "PMaPro", JOptionPane.INFORMATION_MESSAGE);
      }
    }
  }
  
  
  /**
   * Fills in one existing row from a details page: it writes the phone to column ID_COLUMN_DETAILS
   * + 1 and sets the column 0 flag to false.
   */
  public void extractBlocDetails(String _sBloc, int _iIndex)
  {
    String sBloc = CL_All.removeUnwantedTags(_sBloc);
    
    if ((new File("t:\\Debug")).exists())
    {
      CL_File.writeToFile(_sBloc, new File("t:\\Debug/bloc_details_"+(new SimpleDateFormat("yyyyMMddHHmmss.SSS").format(new Date()))+".txt"));
    }
    
    String sPhone = CL_ElementsPageDetails.extractPhone(sBloc, m_theApp.getController());
    
    m_pnlDatas.setData(sPhone, _iIndex, ID_COLUMN_DETAILS+1);
    m_pnlDatas.setData(new Boolean(false), _iIndex, 0);
    
    // Fires a change event so the table repaints after its cells were set directly.
    m_pnlDatas.getDatas().fireTableDataChanged();
  }
}
