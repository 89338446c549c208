/*
 * Routes macOS application events to the shared mediator: doTheWork stores the mediator, then
 * registers the quit, about, preferences and open-file handlers with OSXAdapter through
 * reflection. Each handler is static and reads the static mediator, so they need doTheWork to have
 * run first.
 */
package de.caldenia.osxadapter;

import de.caldenia.base.SimpleMediator;
import de.caldenia.gui.window.CaldeniaWindow;

import java.awt.Image;
import java.io.File;

/**
 * Methods to enable special OSX-features
 * 
 */
public class MacOSXController {

  /**
   * Null until doTheWork sets it; a later call replaces it for every handler.
   */
  static SimpleMediator mediator;

  public void doTheWork(SimpleMediator mediator) {
    MacOSXController.mediator = mediator;
    addOSXMenuItems();
  }

  public static void setDockIconImage(Image imgUrl) {
    OSXAdapter.setDockIconImage(imgUrl);
  }

  static void quit() {
    mediator.getWindow().doExit();
  }

  static void about() {
    mediator.getWindow().aboutCaldenia();
  }

  static void preferences() {
    mediator.getWindow().showOptionsDialog();
  }

  static void handleFile(String filename) {
    try {
      // expand a leading "~" to the user's home directory
      String fn = filename.replaceFirst("^~", System.getProperty("user.home"));
      // For example, "~/a.cal" becomes the home directory followed by "/a.cal"; a "~" that is not
      // at the start stays as it is.
      mediator.getIOManager().read(new File(fn), true);
    } catch (OutOfMemoryError err) {
      CaldeniaWindow.outOfMemory(err);
    }
  }

  private static void addOSXMenuItems() {
    // Register the static handler methods of this class with the OSXAdapter
    try {
      // getDeclaredMethod looks each handler up by name, so renaming one throws
      // NoSuchMethodException, which skips the registrations after it.
      OSXAdapter.setQuitHandler(MacOSXController.class,
          MacOSXController.class.getDeclaredMethod("quit",
              (Class[]) null));
      OSXAdapter
          .setAboutHandler(MacOSXController.class,
              MacOSXController.class.getDeclaredMethod("about",
                  (Class[]) null));
      OSXAdapter.setPreferencesHandler(MacOSXController.class,
          MacOSXController.class.getDeclaredMethod("preferences",
              (Class[]) null));
      OSXAdapter.setFileHandler(MacOSXController.class,
          MacOSXController.class.getDeclaredMethod("handleFile",
              new Class[] { String.class }));
    } catch (Exception e) {
      // The failure is only printed, and startup continues.
      e.printStackTrace();
    }
  }

}
