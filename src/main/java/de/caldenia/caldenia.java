package de.caldenia;

import de.caldenia.base.DefaultMediator;
import de.caldenia.base.Mediator;
import de.caldenia.gui.window.CaldeniaWindow;
import de.caldenia.osxadapter.MacOSXController;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;

/**
 * Main class of caldenia that is called at startup to start caldenia application.
 * Provides <code>main</code> method of caldenia that is called at startup to
 * start application.
 */
public final class caldenia {

	private static Logger logger = Logger.getLogger(caldenia.class);	
	
	private caldenia() {
		// private constructor so instances cannot be created
	}
	
	
	
	/*
	 * required java version -- update here
	 */
    private static final String JAVA_RUNTIME = "Java(TM) SE Runtime Environment";
	/**
	 * Compared as strings against the pieces of java.version by checkVersion.
	 */
	private static final String JAVA_MAJOR = "1";
	private static final String JAVA_MINOR = "7"; 
    private static final String JAVA_VERSION = JAVA_MAJOR + "." + JAVA_MINOR;
    // error messages
    private static final String YOUR_JAVA_VERSION = "your java version ";
 	private static final String IS_CRAP = "does not appear to be one that is known to run caldenia properly.<br>";
 	
 	private static final String YOU_HAVE_BEEN_WARNED = "<br><br>if you are sure you have the right java version or want to try anyway, please be warned.";
 	
    // set SKIP_VERSION_CHECK to false to perform the java version check at startup
    public static boolean SKIP_VERSION_CHECK = true;
    
	/**
	 * main method: begins execution of caldenia.
	 * 
	 * @param args
	 *            caldenia command line args
	 */
	public static void main(String[] args) {            
            // before we launch, set some strings for the mac
            setMacProperties();            
            // check if this version of java is supported
            if(!SKIP_VERSION_CHECK) {
              // May end the JVM if the user does not choose to start anyway.
              checkVersion();
            }
            Application.launch(DefaultMediator.class, args);
	}
        
        private static void setMacProperties() {
            Mediator.checkForMacOS();
            if (Mediator.isMacOS()) {
		// These properties are read when the GUI toolkit starts, so they are set before launch.
		System.setProperty("com.apple.mrj.application.apple.menu.about.name",
				"caldenia");
		System.setProperty("apple.laf.useScreenMenuBar", "true");
                MacOSXController.setDockIconImage((new ImageIcon(CaldeniaWindow.class.
                            getResource("/de/caldenia/gui/window/resources/img/CaldeniaPawBlue128.png"
                            ))).getImage());
            }
        }
        
        private static void checkVersion() {
          // get the java version
          String javaVersion = System.getProperty("java.version");
          // The dot is escaped because split takes a regular expression; for example "1.8.0_201"
          // gives the pieces "1", "8" and "0_201".
          String javaVersionPieces[] = javaVersion.split("\\."); 
          boolean okay = false;
          // check for official java runtime from oracle
          boolean properJavaRuntime = JAVA_RUNTIME.equals(System.getProperty("java.runtime.name")) ;          
            
          // 1.MAJOR.MINOR.micro
          // check if major version is bigger than 1
          if(javaVersionPieces.length >= 1 && javaVersionPieces[0].compareTo(JAVA_MAJOR) > 0) {
            okay = true;
          }
          // check if major version is equal to 1 and minor version is greater or equal
          if(javaVersionPieces.length >= 2 && javaVersionPieces[0].equals(JAVA_MAJOR) && javaVersionPieces[1].compareTo(JAVA_MINOR) >= 0) {
            okay = true;
          }       
          if(properJavaRuntime && okay) {
            return;
          }
          
            String warnOut[] = {"start caldenia anyway", "quit (recommended)"};
            String msg = "<html>"+YOUR_JAVA_VERSION+"<i>"+javaVersion+"</i> "+ IS_CRAP +"please update java to at least version <i>"+ JAVA_VERSION +"</i> from Oracle."+ YOU_HAVE_BEEN_WARNED;
            // The version is sufficient, so only the runtime name failed; the message says so
            // instead of asking for an update.
            if(okay) {
              msg = "<html>"+YOUR_JAVA_VERSION+"does not appear to be one that is known to run caldenia properly.<br>"
                      + "we assume that it is not the runtime environment provided by Oracle.<br>"
                      + "please be informed that caldenia has known issues running on other platforms."
                      + "<br>to run caldenia safely please use a runtime from Sun/Oracle or Apple (on Macintosh)."+ YOU_HAVE_BEEN_WARNED;
            }
            // In development mode the preselected button starts caldenia; otherwise it quits.
            String initialValue = Mediator.DEVEL_MODE ? warnOut[0] : warnOut[1];
            JOptionPane pane = new JOptionPane(msg,
                            JOptionPane.ERROR_MESSAGE,
                            JOptionPane.OK_CANCEL_OPTION,
                            null,
                            warnOut,
                            initialValue);  
            
            // use the pane as in showInputDialog
            JDialog dialog = pane.createDialog("incompatible java version detected");
            // A missing icon must not stop the warning from being shown.
            try {
              dialog.setIconImage(new ImageIcon(CaldeniaWindow.class.
                            getResource("/de/caldenia/gui/window/resources/img/CaldeniaPawBlue64.png"))
                            .getImage());
            } catch (Exception ex) {
              // dont care
            }
            dialog.setVisible(true);
            // The dialog is modal, so the answer is known here; only the explicit start choice
            // continues, while closing the dialog or choosing quit exits with status 0.
            if (pane.getValue() == null || !pane.getValue().equals(warnOut[0])) {
              System.exit(0);
            }           
        }
}
