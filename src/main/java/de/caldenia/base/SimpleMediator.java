package de.caldenia.base;

import de.caldenia.collections.NetworkCollectionManager;
import de.caldenia.ext.ExtensionManager;
import de.caldenia.gui.IOManager;
import de.caldenia.gui.realizer.Helper4Realizers;
import de.caldenia.gui.realizer.CaldeniaArrow;
import de.caldenia.gui.window.CaldeniaWindow;
import de.caldenia.osxadapter.MacOSXController;
import de.caldenia.templates.TemplateManager;
import de.caldenia.util.ConfigurationManager;
import de.caldenia.util.Lang;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.apache.commons.collections4.map.LinkedMap;
import org.apache.commons.configuration2.Configuration;
import org.apache.log4j.Logger;

/**
 * The mediator is the central connector between the main gui, network bundles,
 * extensions, io, external processes ... network bundles should only reference
 * to a window ... to high coupling is realised over the mediator
 */
public class SimpleMediator extends Mediator {

	private static final Logger logger = Logger.getLogger(SimpleMediator.class);

	/**
	 * The currently active network bundle, if any. Not null, unless there are no networks on the currently opened tabs
	 */
	protected NetworkBundle activeBundle;

	/**
	 * List of all network bundles
	 */
	private final LinkedMap networkBundles;

	private final NetworkCollectionManager collectionManager;
	
	private final ExtensionManager extensionManager;

	protected final IOManager ioManager;

	/** Listeners which will be notified if the {@link Network} has changed */
	final HashSet networkChangeListener;

	final HashSet premierNetworkChangeListener;

	protected boolean useGUI;

	/**
	 * Stays null unless at least one file argument was given; see hasFilesToOpen.
	 */
	private String[] initialFileList = null;

	private MacOSXController macOSXController;

	public static final String GENERAL_DRAWING_MAXNODESANDLINKS = "general.drawing.maxNodesAndLinks";

	public SimpleMediator(String[] arguments) {
		this();
		initialize(arguments != null ? arguments : new String[0]);
		startup();
		ready();
	}

	private void initMacOSController() {
		if (isMacOS()) {
			try {
				macOSXController = new MacOSXController();
				macOSXController.doTheWork(this);
			} catch (Exception e) {
				logger.error(e);
			}
		}
	}

	public SimpleMediator() {
		// Assigned first, so anything reading the static instance during the rest of construction
		// sees this object.
		SimpleMediator.instance = this;
		useGUI = false;
		initMacOSController();
		networkBundles = new LinkedMap();
		
		networkChangeListener = new HashSet();
		premierNetworkChangeListener = new HashSet();
		Helper4Realizers.addAllCustomEdgeRealizers();
		CaldeniaArrow.addAllCustomArrows();
		String language = "en";
		Lang.setLocale(new Locale(language));
		collectionManager = new NetworkCollectionManager(this);

		extensionManager = new ExtensionManager(this);
		ioManager = new IOManager(this);
	}
	
	protected void initialize(String[] arguments) {
	  List<String> fileList = new ArrayList<String>();

		for (int i = 0; i < arguments.length; i++) {
			// skip the -e parameter which activates an extension instantly
			if(arguments[i].equals("-e") || (arguments[i].startsWith("--") && "--extensions".startsWith(arguments[i]))) {
        String parameter = (i+1 < arguments.length) ? arguments[i+1] : "";
        logger.error("ignoring old option -e; use new extension detection instead!");
        System.err.println("WARNING: ignoring deprecated option -e "+parameter);
        System.err.println("caldenia no longer supports enabling extensions on the command line");
        System.err.println("to add an extension, copy its JAR file to the caldenia settings directory, ~/.caldenia,");
        System.err.println("open the caldenia options, and click \"detect\" in the extensions tab.");
        i++;
				continue;
			}
			else if (arguments[i].equals("-f")) {
				// TODO: do something with the arguments
				continue;
			}
			else
		    fileList.add(arguments[i]);
		}
    if (!fileList.isEmpty()) this.initialFileList = fileList.toArray(new String[0]);
	}
	
  protected void ready() {
    // retrieve the configuration
    if (!(this instanceof SimpleMediator)) {
      retrieveConfiguration(ConfigurationManager.getConfig());
    }
    // register as a listener for exit events.
    addExitListener(this);
  }

  protected void startup() {
  }

  public boolean canExit(EventObject theEvent) {
    return true;
  }

  /**
   * Configuration is stored on every exit; canExit never vetoes.
   */
  public void willExit(EventObject theEvent) {
    // tell everyone to clean up ...
    storeConfiguration(ConfigurationManager.getConfig());

    ConfigurationManager.storeConfig();
  }
  
  public void retrieveConfiguration(Configuration config) {
  }

  public void storeConfiguration(Configuration config) {
  }

  public boolean isInGUIMode() {
    return useGUI;
  }

  //=====================================//
  //    NetworkChangeEvent related stuff //
  //===================================//

  public void addNetworkChangeListener(NetworkChangeListener listener) {
    networkChangeListener.add(listener);
  }

  /**
   * Premier listeners receive each event before any ordinary listener does.
   */
  public void addPremierNetworkChangeListener(NetworkChangeListener listener) {
    premierNetworkChangeListener.add(listener);
  }

  /**
   * Removes from both sets, since a listener may be registered in either.
   */
  public void removeNetworkChangeListener(NetworkChangeListener listener) {
    networkChangeListener.remove(listener);
    premierNetworkChangeListener.remove(listener);
  }

  /**
   * On the event dispatch thread listeners run inline and their exceptions propagate. From any
   * other thread the caller blocks until all listeners are done, and listener exceptions are only
   * logged.
   */
  private void fireNetworkChangeEvent(final NetworkChangeEvent event) {
    logger.debug("Network Change Event: " + toString());
    try {
      Runnable r = new Runnable() {
        public void run() {

          // First notificate the Network-Realizer Listener. Let them update
          // their
          // realizers.
          for (Iterator iter = premierNetworkChangeListener.iterator(); iter.hasNext();) {
            ((NetworkChangeListener) iter.next()).onNetworkChangeEvent(event);
          }
          // now tell the others to update ..
          for (Iterator iter = networkChangeListener.iterator(); iter.hasNext();) {
            ((NetworkChangeListener) iter.next()).onNetworkChangeEvent(event);
          }

        }
      };
      // ensure that by default the framework-methods are called from the
      // AWTEventThread
      if (SwingUtilities.isEventDispatchThread()) {
        r.run();
      }
      else {
        SwingUtilities.invokeAndWait(r);
      }
    }
    catch (InterruptedException e) {
    }
    catch (InvocationTargetException e) {
      logger.error(e.getMessage());
      logger.debug(e.getCause().getMessage(), e.getCause());
    }

  }

  public void fireNetworkChangePreEvent() {
    fireNetworkChangeEvent(NetworkChangeEvent.createPreEvent());
  }

  public void fireNetworkChangePostEvent() {
    fireNetworkChangeEvent(NetworkChangeEvent.createPostEvent());
  }

  //=====================================//
  // Network Actions //
  //===================================//

  /**
   * Add a new Network
   * 
   * @param n
   */
  public Network setNetwork(Network n) {
    return setNetwork(n, false);
  }

  /**
   * Add a new Network
   * 
   * @param n
   * @param setActivated optional meta information which may be included in the network creation event
   */
  public Network setNetwork(Network n, boolean setActivated) {

    // The finally block guarantees the post event even if creation fails, keeping pre and post
    // events paired.
    fireNetworkChangePreEvent();
    try {
      NetworkBundle bundle = new NetworkBundle(n);
      // The name is derived from the network active before this one is stored. With none active
      // the prefix is "network".
      setIncrementalName(bundle,getBundle(getActiveNetwork()));
      networkBundles.put(n, bundle);
  
      // inform the user
      setStatus(Lang.getString("status.new"));
  
      // Only the first network becomes active automatically; later ones leave the focus unchanged.
      fireNetworkChangeEvent(NetworkChangeEvent.createCreationEvent(n, setActivated));
  
      // set the new network to active if no other network is active
      if (activeBundle == null) setActiveNetwork(n);
    } finally {
      fireNetworkChangePostEvent();
    }

    return n;
  }
  
  private void setIncrementalName(NetworkBundle newBundle, NetworkBundle activeBundle) {
    // Renames only networks still carrying the localized unnamed label; named ones keep their
    // name.
    if (newBundle.getNetworkName().equals(Lang.getString("misc.unnamedNetwork"))) {
      String prefix = "network";
      if (activeBundle!=null) prefix = activeBundle.getNetworkName();
      newBundle.setTemporaryName(getNextNetworkName(prefix));
    }
  }

  /**
   * creates, initializes and adds a new {@link HierarchyNetwork} and returns it.
   */
  public Network createNetwork() {
    // Initialized before registration, so creation listeners receive it already in that state.
    DefaultNetwork n = new HierarchyNetwork(this);
    n.initializeNetwork();
    setNetwork(n);
    return n;
  }
  
  /**
   * @return new network of the right kind without any side effects
   */
  public DefaultNetwork createDummyNetwork() {
    // Not put into networkBundles, so no change events fire and it never becomes active.
    return new HierarchyNetwork(this);
  }

  /**
   * Dispose the network and its bundle. Switch the active network to the next
   * or previous one if the disposed network was active.
   * 
   * @param n
   */
  public void disposeNetwork(Network n) {
    fireNetworkChangePreEvent();
    try {
      Network next = getActiveNetwork(); // start w/ current
      // The successor follows insertion order: the next network, else the previous one, else null
      // when the last network is disposed.
      if (n == next) {
        // disposal event for the active network - so get a new one.
        next = (Network) networkBundles.nextKey(n); // try next
        if (next == null)
          next = (Network) networkBundles.previousKey(n); // or previous
      }
      fireNetworkChangeEvent(NetworkChangeEvent.createDisposalEvent(n));
      
      // When n was not active, next is still the current network and setActiveNetwork returns
      // without events.
      setActiveNetwork(next);
    } finally {
      fireNetworkChangePostEvent();
    }
    // The bundle is removed only after the disposal event, so listeners can still reach it through
    // getBundle while handling that event.
    NetworkBundle b = (NetworkBundle) networkBundles.remove(n);
    logger.debug("dispose network: " + toString());

    if (b != null) b.dispose();
  }

  /**
   * Note, only a shared instance of the bundle will be returned.
   */
  public NetworkBundle getBundle(Network n) {
    return (NetworkBundle) networkBundles.get(n);
  }

  /**
   * @return A list of all networks
   */
  public List getAllNetworks() {
    // Networks in the order they were added.
    return networkBundles.asList();
  }

  /**
   * @return The active network
   */
  public Network getActiveNetwork() {
    return activeBundle == null ? null : activeBundle.getNetwork();
  }

  /**
   * Sets the active network and calls the method for the active selection
   * changed for all dependent stuff. This method has to be called when the
   * active network is changed in the GUI (if this really happens)
   * 
   */
  public void setActiveNetwork(Network n) {

    Network lastActive = getActiveNetwork();
    // Avoids firing focus events when nothing changes.
    if (lastActive == n) return;
    fireNetworkChangePreEvent();
    try {
      // An unknown network, or null, leaves no active bundle. The template hook below receives the
      // previously active network, not the new one.
      activeBundle = (NetworkBundle) networkBundles.get(n);

      // inform network change manager that the focus has changed.
      fireNetworkChangeEvent(NetworkChangeEvent.createChangedFocusEvent(lastActive, n));

      // register listeners for template changes:
      registerTemplateChangeListeners(lastActive);

    } finally {
      fireNetworkChangePostEvent();
    }

  }
  
  
  // hook for subclasses; does nothing here
  protected void registerTemplateChangeListeners(Network network) {
  }

  /** Returns the {@link IOManager} */
  public IOManager getIOManager() {
    return ioManager;
  }

  public NetworkCollectionManager getNetworkCollectionManager() {
    return collectionManager;
  }
  
  /** 
   * @return the {@link ExtensionManager}
   */
  public ExtensionManager getExtensionManager() {
    return extensionManager;
  }

  @Override
  public CaldeniaWindow getWindow() {
    return null;
  }


  @Override
  public void updateViews() { }


  @Override
  public void setPaintEnabled(boolean b) { }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();

    sb.append("Number of networks: ").append(networkBundles.size()).append(". ");
    Iterator iter = networkBundles.values().iterator();
    while (iter.hasNext()) {
      sb.append(((NetworkBundle) iter.next()).getTabName()).append(", ");
    }
    sb.append(". Active network: ").append(activeBundle == null ? "none" : activeBundle.getTabName());

    return sb.toString();
  }

  /** Returns initial file-list or null. */
  public String[] getInitialFileList() {
    return initialFileList;
  }
  
  public boolean hasFilesToOpen(){
	  return initialFileList != null;
  }

  @Override
  public TemplateManager getTemplateManager() {
    return null;
  }

  @Override
  public void setStatus(String str) {
    
  }
  
  public MacOSXController getMacOSXController(){
    return macOSXController;
  }

}
