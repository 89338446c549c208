/*
 * Builds a horizontal status bar that shows node and edge counts as "total/selected", a
 * short-lived status message and a formatted position. Counts come from the mediator's active
 * network and are refreshed in three ways: on network change events, on graph events once no
 * opened pairs remain, and on POST selection events. setStatus shows and logs a message, records
 * its time and starts a background StatusThread. After about seven seconds that thread clears the
 * label, unless a newer message has been set since.
 */
package de.caldenia.gui.window;

import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.base.NetworkChangeEvent;
import de.caldenia.base.NetworkChangeListener;
import de.caldenia.base.NetworkSelectionEvent;
import de.caldenia.base.NetworkSelectionEvent.SelectionEventType;
import de.caldenia.base.NetworkSelectionListener;

import java.awt.Dimension;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.calderio.graphml.h.l;
import org.calderio.graphml.h.o;
import org.jdesktop.application.ResourceMap;

public class CaldeniaStatusBar
    extends JPanel
    implements NetworkSelectionListener, o {
  
  private static final Logger logger = Logger.getLogger(CaldeniaStatusBar.class);



  private static final long serialVersionUID = 2785993358741969674L;

  /**
   * Index 0 holds the total and index 1 the selected count; getCountText renders {12, 3} as "
   * 12/3".
   */
  private int[] nodeCounts;
  private int[] edgeCounts;
  
  /**
   * Time of the latest setStatus call; every StatusThread compares against it after waking, so
   * only the newest message's thread clears the label.
   */
  long statusTimeStamp;

  /**
   * Never below zero, because onGraphEvent clamps it; onNetworkSelectionEvent resets it to 0.
   */
  private int graphEventPreCount = 0;

  private final JLabel nodeCountNumbers;
  private final JLabel edgeCountNumbers;

  private final JLabel statusLabel;
  private final JLabel positionLabel;

  private final DecimalFormat format;
  
  final Mediator m_mediator;
  
  /**
   * StatusThread sleeps 7001 ms, one more than this, so the newest message's thread passes the
   * comparison when it wakes.
   */
  private static final int STATUSMESSAGE_DISPLAYTIME = 7000; // that is 7 seconds
  

  /**
   * Strut width and number format pattern come from the resource map; the component names set
   * below let injectComponents match resource values to those components.
   */
  public CaldeniaStatusBar(Mediator m) {
    super();
    m_mediator = m;
    ResourceMap map = m_mediator.getContext().getResourceMap(
        CaldeniaStatusBar.class);
    int kickStart = map.getInteger("horisontalStrut");
    format = new DecimalFormat(map.getString("decimalFormat"));
    edgeCounts = new int[] { 0, 0 };
    nodeCounts = new int[] { 0, 0 };

    edgeCountNumbers = new JLabel();
    nodeCountNumbers = new JLabel();

    statusLabel = new JLabel();
    positionLabel = new JLabel();

    JLabel edgeCountDesc = new JLabel();
    JLabel nodeCountDesc = new JLabel();

    JPanel countPanel = new JPanel();

    nodeCountDesc.setName("nodeCountDesc");
    edgeCountDesc.setName("edgeCountDesc");

    countPanel.setName("countPanel");
    positionLabel.setName("positionLabel");

    countPanel.setLayout(new BoxLayout(countPanel, BoxLayout.X_AXIS));
    countPanel.add(Box.createHorizontalStrut(kickStart));
    countPanel.add(nodeCountDesc);
    countPanel.add(nodeCountNumbers);
    countPanel.add(Box.createHorizontalStrut(kickStart));
    countPanel.add(edgeCountDesc);
    countPanel.add(edgeCountNumbers);

    setBorder(BorderFactory.createEtchedBorder());
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    add(countPanel);
    add(new Box.Filler(new Dimension(1, 1), new Dimension(100, 10)
        , new Dimension(2000, 10)));
    add(statusLabel);
    add(new Box.Filler(new Dimension(1, 1), new Dimension(100, 10)
        , new Dimension(2000, 10)));

    add(positionLabel);
    add(Box.createHorizontalStrut(kickStart));
    map.injectComponents(this);
    // Gives the labels initial text, the formatted origin and " 0/0" counts, before any network is
    // known.
    setPosition(0, 0);
    updateLabelTexts();
    
    m_mediator.addNetworkChangeListener(new NetworkChangeListener() {

      public void onNetworkChangeEvent(NetworkChangeEvent u) {
        Network n= m_mediator.getActiveNetwork();
        updateCountLabels(n);
      }
      
    });
  }

  private final String getCountText(int[] ia) {
    return " " + ia[0] + "/" + ia[1];
  }

  private void updateLabelTexts() {
    nodeCountNumbers.setText(getCountText(nodeCounts));
    edgeCountNumbers.setText(getCountText(edgeCounts));
  }

  public void setStatus(String text) {
      statusLabel.setText(text);
      logger.info(text);
            
      //start statusmessage thread
      //set timestamp; the sleeping thread checks back for the time after waking up
      statusTimeStamp = System.currentTimeMillis();
      StatusThread statusThread = new StatusThread(this, statusLabel);
      new Thread(statusThread).start();
      
    }

  /**
   * Event codes 12 and 13 raise and lower the counter, and other codes or a null event leave it
   * unchanged; e.g. 12, 12, 13 leaves 1 and no refresh, and a further 13 gives 0 and refreshes.
   */
  public void onGraphEvent(l le) {
    Network n = m_mediator.getActiveNetwork();
    if (le != null) {
      // count open pre events so the labels are only updated once all of them are closed
      switch (le.a()) {
      case 12:
        graphEventPreCount++;
        break;
      case 13:
        graphEventPreCount--;
        graphEventPreCount = Math.max(graphEventPreCount, 0);
        break;
      }
    }
    if (graphEventPreCount == 0) {
      updateCountLabels(n);
    }
  }

  /**
   * A non-null network overwrites the arrays in place with totals and selection sizes; null swaps
   * in fresh zero arrays, so the labels show " 0/0".
   */
  protected void updateCountLabels(Network n) {
    if (n != null) {
      nodeCounts[0] = n.nodeCount();
      edgeCounts[0] = n.edgeCount();
      nodeCounts[1] = n.getNodeAttributeManager().getSelectedItems().size();
      edgeCounts[1] = n.getEdgeAttributeManager().getSelectedItems().size();
    } else {
      nodeCounts = new int[] { 0, 0 };
      edgeCounts = new int[] { 0, 0 };
    }
    updateLabelTexts();
  }
  
  /**
   * A null event is handled like POST; other types return early, and only selected counts change
   * here, so totals keep their last values.
   */
  public void onNetworkSelectionEvent(NetworkSelectionEvent e) {
    if (e != null) {
      if (e.getType() != SelectionEventType.POST) {
        return;
      }
    }
    Network n = m_mediator.getActiveNetwork();
    if (n == null) {
      nodeCounts = new int[] { 0, 0 };
      edgeCounts = new int[] { 0, 0 };
    }else{
      nodeCounts[1] = n.getNodeAttributeManager().getSelectedItems().size();
      edgeCounts[1] = n.getEdgeAttributeManager().getSelectedItems().size();
    }
    // Clears any open pre-event count, so later graph events can refresh the labels again.
    graphEventPreCount = 0;
    updateLabelTexts();
  }

  /**
   * Both coordinates use the resource-supplied DecimalFormat pattern.
   */
  public void setPosition(double x, double y) {
    positionLabel.setText("(" + format.format(x) + ", " + format.format(y) + ")");
    repaint();
  } 

  /**
   * clears a status message once it has been displayed for a certain amount of time
   *
   */
  static class StatusThread extends Thread{
  
    private final JLabel label;
    final CaldeniaStatusBar statusBar;
  
    StatusThread(CaldeniaStatusBar statusBar, JLabel labeltochange){
      super("status bar update");
      this.statusBar = statusBar;
      this.label = labeltochange;
    }
  
  
    /**
     * An interrupted sleep prints its trace and still falls through to the timestamp check.
     */
    public void run() {
      try {
        Thread.sleep(7001L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      //if no new status message has been set (allows setstatus() to be called in quick succession)
      if(System.currentTimeMillis() > statusBar.statusTimeStamp + STATUSMESSAGE_DISPLAYTIME ){
        label.setText("");
      }
    }
  }
}
