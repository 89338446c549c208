package de.caldenia.gui.window;

import de.caldenia.base.Mediator;
import de.caldenia.ext.AbstractExtension;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

/** An extension as a user copies it into the settings folder (CaldeniaWindowTest puts it in a JAR). */
public class ConsoleExtension extends AbstractExtension {

  public ConsoleExtension(Mediator m) {
    super(m);
  }

  public String getID() {
    return "console";
  }

  public String getFriendlyName() {
    return "console";
  }

  public String getRequiredCaldeniaVersion() {
    return "2\\..*";
  }

  @Override
  public void addToolbarIcons(JToolBar bar) {
    bar.add(new JLabel("console extension"));
  }

  @Override
  public void createConsoleTab(JTabbedPane tabs) {
    tabs.addTab("console extension", new JLabel());
  }
}
