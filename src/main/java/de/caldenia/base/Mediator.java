package de.caldenia.base;

import de.caldenia.collections.NetworkCollectionManager;
import de.caldenia.ext.ExtensionManager;
import de.caldenia.gui.IOManager;
import de.caldenia.gui.window.CaldeniaWindow;
import de.caldenia.osxadapter.MacOSXController;
import de.caldenia.templates.TemplateManager;
import de.caldenia.util.ConfigurationHolder;
import de.caldenia.util.ConfigurationManager;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application.ExitListener;
import org.jdesktop.application.SingleFrameApplication;

public abstract class Mediator extends SingleFrameApplication implements
		ConfigurationHolder, ExitListener {

	private static final Logger logger = Logger.getLogger(Mediator.class);

	/**
	 * show some warning messages etc for developers.
	 */
	public static final boolean DEVEL_MODE = isDevelMode();

	/**
	 * Precedence: the develMode system property forces true, otherwise release_mode forces false,
	 * otherwise the application.develMode setting decides, defaulting to false. Evaluated once
	 * when the class is initialized.
	 */
	private static boolean isDevelMode() {
		if (ConfigurationManager.getCaldeniaVersion().startsWith("nightly-")) {
			logger.warn("this is a nightly build of caldenia. AUTHORIZED USE ONLY!\n"
					+ "\tnightly builds are for testing only. if you do not have access to bugzilla,\n"
					+ "\tplease report bugs to the member of the caldenia development team\n"
					+ "\tfrom whom you obtained this version.\n");
		}

		// check devel mode system property
		if (System.getProperty("develMode") != null) {
			return true;
		}

		// check release mode system property
		if (System.getProperty("release_mode") != null) {
			return false;
		}

		boolean develMode = ConfigurationManager.getApplicationConfig().getBoolean("application.develMode", false);

		if (develMode) {
			logger.warn("caldenia is running in DEVEL_MODE!\n"
					+ "\tThis mode provides unfinished and untested features.\t"
					+ "Please do not share it and, "
					+ "in case you encounter problems\t"
					+ "or unexpected behaviour provide feedback to the developers.\t"
					+ "Please do not share this version.");

		}

		return develMode;
	}

	private static OperatingSystem os = null;

	public static final String WARN_PATTERN = "%-5p %m%n";
	public static final String DEBUG_PATTERN = "%r [%t] %-5p %c - %m%n";

	/**
	 * static instance.
	 */
	protected static Mediator instance;

	protected static boolean isMacOS = false;

	/**
	 * Returns the static instance, creating a {@link FakeMediator} if none is set.
	 * 
	 * @deprecated
	 */
	@Deprecated
	public static final Mediator getInstance() {
		// Lazily creates a FakeMediator, so callers always get a non-null instance.
		if (instance == null) {
			instance = new FakeMediator();
		}
		return instance;
	}

	/**
	 * is caldenia in gui mode. i.e. not batch or headless.
	 */
	public abstract boolean isInGUIMode();

	/**
	 * listener component to events concerning the creation and
	 * selection/activation of networks.
	 */
	public abstract void addNetworkChangeListener(final NetworkChangeListener l);

	public abstract void addPremierNetworkChangeListener(NetworkChangeListener l);

	/**
	 * remove helper.
	 */
	public abstract void removeNetworkChangeListener(final NetworkChangeListener l);

	public abstract void fireNetworkChangePreEvent();

	public abstract void fireNetworkChangePostEvent();

	/**
	 * register a new network with us.
	 */
	public abstract Network createNetwork();

	public abstract DefaultNetwork createDummyNetwork();

	/**
	 * helper to switch over to a different network.
	 */
	public abstract Network setNetwork(Network n);

	public abstract Network setNetwork(Network n,boolean openWindow);

	/**
	 * for clean up purposes.
	 */
	public abstract void disposeNetwork(Network n);

	/**
	 * display status message.
	 */
	public abstract void setStatus(String status);

	/**
	 * returns the currently active network.
	 */
	public abstract Network getActiveNetwork();

	/**
	 * returns the MacOSXController.
	 */
	public abstract MacOSXController getMacOSXController();

	/**
	 * get the main window.
	 */
	public abstract CaldeniaWindow getWindow();

	/**
	 * get caldenia template manager.
	 */
	public abstract TemplateManager getTemplateManager();

	/**
	 * get the network collection manager for caldenia.
	 */
	public abstract NetworkCollectionManager getNetworkCollectionManager();

	/**
	 * get the extension manager.
	 */
	public abstract ExtensionManager getExtensionManager();

	/**
	 * get the io manager for caldenia.
	 */
	public abstract IOManager getIOManager();

	/**
	 * returns the {@link NetworkBundle} that contains the views and models of
	 * the given {@link Network}.
	 */
	public abstract NetworkBundle getBundle(Network n);

	/**
	 * update function for all network views.
	 */
	public abstract void updateViews();

	/**
	 * activate n such that it becomes the network returned by
	 * {@link #getActiveNetwork()}.
	 */
	public abstract void setActiveNetwork(Network n);

	/**
	 * helper to get a list of all open networks.
	 */
	public abstract List<Network> getAllNetworks();

    public static void checkForMacOS() {
        // This local String shadows the static os field, which stays untouched; isMacOS() reports
        // false until this method has run.
        String os = System.getProperty("os.name").toLowerCase();
        if (os.contains("mac")) {
            isMacOS = true;
        }
    }

    public static OperatingSystem whichOS() {
        // Computed on the first call and cached in the static field.
        if (null == os) {
            String OS = System.getProperty("os.name").toLowerCase();

            // Checks run in this order, so a name containing "win" is WINDOWS even if it also
            // contains "mac".
            if (OS.indexOf("win") >= 0) {
                os = OperatingSystem.WINDOWS;
            } else if (OS.indexOf("mac") >= 0) {
                os = OperatingSystem.MAC;
            } else if (OS.indexOf("nix") >= 0 || OS.indexOf("nux") >= 0 || OS.indexOf("aix") > 0) {
                os = OperatingSystem.LINUX;
            } else if (OS.indexOf("sunos") >= 0) {
                os = OperatingSystem.SOLARIS;
            } else {
                os = OperatingSystem.OTHER;
            }
        }
        return os;
    }

    public static boolean isMacOS() {
        return isMacOS;
    }

    public abstract void setPaintEnabled(boolean enabled);

    /**
     * Closes the active network, after the window was asked to save and close it.
     */
    public void closeActiveNetwork() {
        // The post event is fired in finally, so pre and post events stay paired when closing
        // fails.
        fireNetworkChangePreEvent();
        try {
            // The network is disposed only when requestSaveAndClose reports that it was closed.
            Network net2Close = getActiveNetwork();
        // check whether network was closed
        if (getWindow().requestSaveAndClose(new LinkedList(Arrays.asList(net2Close))))
            disposeNetwork(net2Close);
        } finally {
            fireNetworkChangePostEvent();
        }

    }

    /**
     * Increments a trailing "-number" and drops a .graphml or .graphmlz extension: "net-3.graphml"
     * gives "net-4", "net.graphmlz" gives "net-1", "net-9" gives "net-10".
     */
    public static String getNextNetworkName(final String oldUrl){
        String url=oldUrl;
        // The lazy first group leaves the optional "-digits" part to group 3; without a number num
        // starts at 0, so the suffix becomes 1.
        String pattern="^(.*?)(-(\\d+))?(\\.graphml|\\.graphmlz)?$";
        Pattern expr=Pattern.compile(pattern);
        Matcher matcher=expr.matcher(url);
        if (matcher.matches()){
            String number=matcher.group(3);
            int num=0;
            // A number too large for int makes parseInt throw NumberFormatException.
            if (number!=null)
                num=Integer.parseInt(number);
            num=num+1;
            return matcher.group(1)+"-"+num;
        }
        // Reached only when the pattern fails, such as for a name containing a line break, since
        // "." does not match line terminators.
        return url+"-1";
    }

}
