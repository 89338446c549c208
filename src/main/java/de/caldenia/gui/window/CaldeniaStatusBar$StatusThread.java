package de.caldenia.gui.window;

import javax.swing.JLabel;

/**
 * clears a status message once it has been displayed for a certain amount of time
 *
 */
class StatusThread extends Thread{
  
  private final JLabel label;
  final CaldeniaStatusBar statusBar;
  
  StatusThread(CaldeniaStatusBar statusBar, JLabel labeltochange){
    super("status bar update");
    this.statusBar = statusBar;
    this.label = labeltochange;
  }
  
  
  public void run() {
    try {
      // Sleeps 1 ms past the 7000 ms window so that, for an unchanged timestamp, the check below
      // is already true.
      Thread.sleep(7001L);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    //if no new status message has been set (allows setstatus() to be called in quick succession)
    if(System.currentTimeMillis() > statusBar.statusTimeStamp + 7000L ){
      label.setText("");
    }
  }
}
