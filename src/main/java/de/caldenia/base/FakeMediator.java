/*
 * Stands in as a mediator without any GUI or shared state. Configuration, listener, event, status
 * and view methods do nothing. Exit is always allowed, and it reports that it is not in GUI mode.
 * Lookups of the window, managers, bundles and the active network return null. createNetwork and
 * createDummyNetwork each return a new DefaultNetwork. getIOManager builds a fresh IOManager on
 * every call.
 */
package de.caldenia.base;

import de.caldenia.collections.NetworkCollectionManager;
import de.caldenia.ext.ExtensionManager;
import de.caldenia.gui.IOManager;
import de.caldenia.gui.window.CaldeniaWindow;
import de.caldenia.osxadapter.MacOSXController;
import de.caldenia.templates.TemplateManager;

import java.util.EventObject;
import java.util.List;

import org.apache.commons.configuration2.Configuration;

/**
 * This is a dummy mediator.
 */
public class FakeMediator extends Mediator {

  @Override
  public void storeConfiguration(Configuration configuration) {
  }

  @Override
  public void retrieveConfiguration(Configuration configuration) {
  }

  @Override
  public boolean canExit(EventObject event) {
    // Never blocks shutdown.
    return true;
  }

  @Override
  public void willExit(EventObject event) {
  }

  @Override
  public boolean isInGUIMode() {
    // Callers see non-GUI mode and can skip window work.
    return false;
  }

  @Override
  public void addNetworkChangeListener(NetworkChangeListener listener) {

  }

  @Override
  public void addPremierNetworkChangeListener(NetworkChangeListener listener) {

  }

  @Override
  public void removeNetworkChangeListener(NetworkChangeListener listener) {

  }

  @Override
  public void fireNetworkChangePreEvent() {

  }

  @Override
  public void fireNetworkChangePostEvent() {

  }

  @Override
  public Network createNetwork() {
    // Each call returns a separate network that is not registered as active, since
    // setActiveNetwork ignores its argument.
    return new DefaultNetwork();
  }

  @Override
  public DefaultNetwork createDummyNetwork() {
    return new DefaultNetwork();
  }

  @Override
  public Network setNetwork(Network network) {
    // Returns null, not the previously set network, and does not keep the argument.
    return null;
  }

  @Override
  public Network setNetwork(Network network, boolean wait) {
    return null;
  }

  @Override
  public void disposeNetwork(Network network) {

  }

  @Override
  public void setStatus(String string) {

  }

  @Override
  public Network getActiveNetwork() {
    // Always null, so callers must cope with there being no active network.
    return null;
  }

  @Override
  public MacOSXController getMacOSXController() {
    return null;
  }

  @Override
  public CaldeniaWindow getWindow() {
    return null;
  }

  @Override
  public TemplateManager getTemplateManager() {
    return null;
  }

  @Override
  public NetworkCollectionManager getNetworkCollectionManager() {
    return null;
  }

  @Override
  public ExtensionManager getExtensionManager() {
    return null;
  }

  @Override
  public IOManager getIOManager() {
    // A new IOManager on every call, so nothing set on one returned object is seen by the next
    // call.
    return new IOManager(this);
  }

  @Override
  public NetworkBundle getBundle(Network net) {
    return null;
  }

  @Override
  public void updateViews() {

  }

  @Override
  public void setActiveNetwork(Network network) {

  }

  @Override
  public List getAllNetworks() {
    // Returns null, not an empty list.
    return null;
  }

  @Override
  public void setPaintEnabled(boolean bool) {

  }

  /**
   * Replaces the inherited startup without calling super, so none of its setup runs.
   */
  @Override
  protected void startup() {
    // do nothing
  }
}
