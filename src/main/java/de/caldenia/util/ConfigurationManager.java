package de.caldenia.util;

import de.caldenia.gui.realizer.CaldeniaGroupNodeRealizer;
import de.caldenia.gui.realizer.CaldeniaPolyLineEdgeRealizer;
import de.caldenia.gui.realizer.CaldeniaShapeNodeRealizer;
import de.caldenia.gui.util.LineStroke;
import de.caldenia.gui.view.EngageableGraph2DRenderer;
import de.caldenia.io.Helper4IO;

import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.NoSuchElementException;

import javax.swing.JOptionPane;

import org.apache.commons.configuration2.CompositeConfiguration;
import org.apache.commons.configuration2.Configuration;
import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.builder.ConfigurationBuilderEvent;
import org.apache.commons.configuration2.builder.FileBasedConfigurationBuilder;
import org.apache.commons.configuration2.builder.ReloadingFileBasedConfigurationBuilder;
import org.apache.commons.configuration2.builder.fluent.Parameters;
import org.apache.commons.configuration2.convert.LegacyListDelimiterHandler;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.calderio.graphml.P.O;
import org.calderio.graphml.P.aB;
import org.calderio.graphml.P.bt;
import org.calderio.graphml.P.ce;
import org.calderio.graphml.P.eW;
import org.calderio.graphml.P.fS;

/**
 * sets up and manages configuration data.
 * 
 */
public class ConfigurationManager {
	static {
		// Reads log4j.xml from the working directory only if it is readable. This runs before the
		// logger below is created.
		String LOG4J_XML = "log4j.xml";
		if ((new File(LOG4J_XML)).canRead()) {
			DOMConfigurator.configure(LOG4J_XML);
		}
	}
	private static Logger logger = Logger.getLogger(ConfigurationManager.class);

	public static final String ACTIVE_SIENA_CONFIGKEY = "active.siena.extension";

	/** the format in which number are printed */
	public static final NumberFormat numberFormat;

	static {
		// Locale.ENGLISH fixes '.' as decimal separator. configNumberFormatter already calls
		// getConfig here, so the configuration loads during class initialization.
		numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
		configNumberFormatter();
	}

	public static final String DECIMAL_PLACES_CONFIGKEY = "decimal places for numbers";
	
	/**
	 * The path, where all icons are to be found.
	 */
	public static final String DEFAULT_ICON_PATH = "/de/caldenia/gui/window/resources/img/";

	public static final String APP_RESOURCES_PATH = "/de/caldenia/resources/";

	private static PropertiesConfiguration applicationConfig;
	private static ReloadingFileBasedConfigurationBuilder userConfigBuilder;
	private static PropertiesConfiguration backupConfig;
	private static CompositeConfiguration config;
	public static final String CONFIG_DIR;
	static {
		// Example: home "/home/u" and application.configDir ".caldenia" give "/home/u/.caldenia/".
		CONFIG_DIR = System.getProperty("user.home") + "/" + getApplicationConfig().getString("application.configDir") + "/";
	}

	/**
	 * 
	 * @return the preferences object read from the application's resources.
	 * 
	 */
	public static Configuration getApplicationConfig() {
		if (applicationConfig == null) {
			loadApplicationConfig();
		}
		return applicationConfig;
	}

	/**
	 * 
	 * @return the preferences object read from the user's resources.
	 * 
	 */
	public static Configuration getConfig() {
		if (config == null) {
			if (applicationConfig == null) {
				loadApplicationConfig();
			}
			if (userConfigBuilder == null)
				loadUserConfig();
			if (backupConfig == null) {
				backupConfig = new PropertiesConfiguration();
				backupConfig.setListDelimiterHandler(new LegacyListDelimiterHandler(','));
			}
		}

			final boolean reloadRequired = config == null
					|| userConfigBuilder.getReloadingController().checkForReloading(null);
			if (reloadRequired) {
				// backupConfig is the in-memory part, so setProperty writes land there. Lookups
				// consult the user file before the application defaults.
				config = new CompositeConfiguration(backupConfig);
				try {
					config.addConfiguration((Configuration) userConfigBuilder
							.getConfiguration());
				}
				catch (ConfigurationException e) {
					// Well, no user properties yet, better to quit than to drop
					// an unnecessary warning
				}
				config.addConfiguration(applicationConfig);
			}
		return config;
	}

	/**
	 * (Re-)writes the user specific properties files from the applications'
	 * configuration.
	 */
	public static void storeConfig() {
		// This must build the same path as loadUserConfig. user.home falls back to ".".
		final File userProperties = new File(System.getProperty("user.home",
				".")
				+ "/"
				+ getApplicationConfig().getString("properties.fileName"));
		try {
			try {
				final PropertiesConfiguration myConfig = (PropertiesConfiguration) userConfigBuilder
						.getConfiguration();
				for (final Iterator it = myConfig.getKeys(); it.hasNext();) {
					final String key = (String) it.next();
					// Copies each key of the user file that backupConfig lacks, so the file written
					// below keeps them without undoing values set since.
					if (!backupConfig.containsKey(key)) {
						backupConfig.setProperty(key, myConfig.getProperty(key));
					}
				}
			}
			catch (final ConfigurationException e) {
				final StringBuffer b = new StringBuffer("cannot access previous user properties at file ");
				b.append(userProperties.getName()).append(" ." );
				logger.warn(b);
			}
			// FileWriter truncates the file. try-with-resources closes both writers even when
			// writing fails.
			try (FileWriter fw = new FileWriter(userProperties);
					BufferedWriter bw = new BufferedWriter(fw)) {
				backupConfig.write(bw);
			}
		}
		catch (final ConfigurationException | IOException e) {
			final StringBuffer b = new StringBuffer("can not save user properties to file ");
			b.append("" + userProperties.getName()).append(" ." );
			logger.warn(b);
		}

	}

	public static boolean containsKey(String key) {
		return getConfig().containsKey(key);
	}

	public static void setProperty(String key, Object value) {
		getConfig().setProperty(key, value);
	}

	public static String getString(String key) {
		return getConfig().getString(key);
	}

	public static boolean getBoolean(String key) {
		return getConfig().getBoolean(key);
	}

	public static boolean getBoolean(String key, boolean def) {
		return getConfig().getBoolean(key, def);
	}

	public static int getInt(String key) {
		return getConfig().getInt(key);
	}
	
	public static int getInt(String key, int def) {
		return getConfig().getInt(key, def);
	}	

	public static Color getColor(String key, Color def) {
		Color result = def;
		// A missing or empty value returns def. A malformed value makes Color.decode throw a
		// NumberFormatException.
		String colorStr = getConfig().getString(key, "");
		if (!"".equals(colorStr)) {
			/**
			 * attention: using color values saved by caldenia 2.5 produces wrong
			 * color values. In this case the property shall be removed
			 * programatically or manually
			 */
			result = Color.decode(colorStr);

		}
		return result;
	}

	public static double getDouble(String key) {
		return getConfig().getDouble(key);
	}

	public static double[] getZoomSteps() {
		// Values are split at ','. For example, "0.5,1,2" gives {0.5, 1.0, 2.0}. A non-numeric
		// entry throws a NumberFormatException.
		String[] x = getConfig().getStringArray("gui.zoomSteps");
		double[] zoomSteps = new double[x.length];
		for (int i = 0; i < x.length; i++) {
			zoomSteps[i] = Double.parseDouble(x[i]);
		}
		return zoomSteps;
	}

	/**
	 * returns a GroupNodeRealizer configured with the standard properties
	 * 
	 * @return the standard group node realizer
	 */
	public static final eW standardGroupNodeRealizer() {
		return new CaldeniaGroupNodeRealizer();
	}

	/**
	 * returns a NodeRealizer configured with the standard properties
	 * 
	 * @return the standard node realizer
	 */
	public static final eW standardNodeRealizer() {
		fS result = new CaldeniaShapeNodeRealizer();
		result.setShapeType((byte) 2);
		result.setFillColor(new Color(128, 128, 128));
		result.setFillColor2(null);
		result.setLineColor(new Color(51, 51, 51));
		return result;
	}

	/**
	 * returns an edge realizer configured with the standard properties
	 * 
	 * @return the standard edge realizer
	 */
	public static final aB standardEdgeRealizer() {
		CaldeniaPolyLineEdgeRealizer result = new CaldeniaPolyLineEdgeRealizer();
		LineStroke.setLineWidth(result, 3.0);
		result.setLineColor(new Color(180, 180, 180, 255));

		return result;
	}

	/**
	 * reads configuration properties from configuration resource file
	 */
	private static void loadApplicationConfig() {
		try {
			final Parameters params = new Parameters(); 
			applicationConfig = (PropertiesConfiguration) new FileBasedConfigurationBuilder<PropertiesConfiguration>(PropertiesConfiguration.class)
					.configure(params.basic().setListDelimiterHandler(new LegacyListDelimiterHandler(',')),
							params.fileBased().setURL(
									ConfigurationManager.class
											.getResource(APP_RESOURCES_PATH + "application.properties")))
					.getConfiguration(); 
			final URL extraProperties = ConfigurationManager.class
					.getResource(APP_RESOURCES_PATH + "extra.properties");
			// extra.properties is optional. Failures reading it are logged and ignored.
			if (extraProperties != null) {
				try (InputStream in = extraProperties.openStream();
						Reader reader = Helper4IO.createBufferedStreamReader(in)) {
					applicationConfig.read(reader);

				}
				catch (final Exception e) {
					logger.warn("failed to load existing extra.properties", e);
				}
			}
		}
		catch (final ConfigurationException e) {
			final String errorMsg = "Cannot load application properties.";
			logger.error(errorMsg);
			// Turned into an unchecked exception. During static initialization it surfaces as an
			// ExceptionInInitializerError.
			throw new NoSuchElementException(errorMsg);
		}

	}

	/**
	 * <p>
	 * Try to load a user specific properties file. If such a file cannot be
	 * found, there will be no user resources, which is alright.
	 * </p>
	 */
	private static void loadUserConfig() {
		final File userProperties = new File(System.getProperty("user.home",
				".")
				+ "/"
				+ getApplicationConfig().getString("properties.fileName"));
		try {
			final Parameters params = new Parameters();
			// With the last argument true, a missing file yields an empty configuration instead of
			// an error.
			userConfigBuilder = new ReloadingFileBasedConfigurationBuilder(PropertiesConfiguration.class, null, true)
					.configure(params.fileBased().setFile(userProperties), 
							params.basic().setListDelimiterHandler(new LegacyListDelimiterHandler(',')));
			// Checks for reloading on each configuration request, so a changed user file is read
			// again.
			userConfigBuilder.addEventListener(
					ConfigurationBuilderEvent.CONFIGURATION_REQUEST, event->userConfigBuilder.getReloadingController()
					.checkForReloading(null));
			userConfigBuilder.getConfiguration();

		}
		catch (final ConfigurationException e) {
			final StringBuffer b = new StringBuffer("Can not load user properties from file ");
			b.append(userProperties + " .");
			logger.warn(b);
			logger.debug(b, e);
		}
	}

	/**
	 * sets graph rendering properties read from the configuration
	 * 
	 * @param view
	 *            the graph-view, on which the properties have to be applied
	 */
	public static void applyProperties(ce view) {
		view.c(4);

		int itemLimit = 0;
		bt graph = view.B();
		if (graph != null) {
			itemLimit = graph.N() + graph.E();
		}
		// The limit is exclusive. With a maximum of 1000 and a sum of exactly 1000, limitOK is
		// false.
		boolean limitOK = (itemLimit < getInt("general.drawing.maxNodesAndLinks")) ? true
				: false;

		boolean useAA = getBoolean("general.enableAntiAliasing");
		boolean enableLargeGraphDialog = getBoolean(
				"general.enableLargeGraphDialog", true);
		boolean largeGraphValue = getBoolean(
				"general.drawing.simpleForLargeGraphs", true);
		// The dialog appears only with anti-aliasing on and a large network. Otherwise the stored
		// simpleForLargeGraphs value is used.
		if (useAA && !limitOK) {
			if (enableLargeGraphDialog) {

				largeGraphValue = showSimpleRenderingDialog();
			}
		}
		view.c(!largeGraphValue);

		if (view.K() instanceof EngageableGraph2DRenderer) {
			((EngageableGraph2DRenderer) view.K())
					.setSloppyEnabled(getBoolean("general.enableSloppyPaint"));
		}
		((O) view.K())
				.setDrawEdgesFirst(getConfig().getBoolean("general.paintNodesAboveEdges", true));
		configNumberFormatter();

		// The setting is a percentage. For example, 50 becomes 0.5.
		view.b(getDouble("general.paintDetailsThreshold") / 100);
	}

	/**
	 * Displays a dialog for activating simple-rendering mode
	 * 
	 * @return <code>true</code> if simple-rendering shall be activated,
	 *         <code>false</code> otherwise
	 */
	private static boolean showSimpleRenderingDialog() {
		// custom title, question icon
		Object[] options = { "yes, always", "yes", "no", "no, never" };
		int action = JOptionPane
				.showOptionDialog(
						null,
						"<html>This Network has more than "
								+ getInt("general.drawing.maxNodesAndLinks")
								+ " items (nodes + links)."
								+ "<br>Activate simple and fast rendering? <br><br>Hint: Max. items can be configured in the general options.</html>",
						"Large Network", JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
		// The returned value is the index into options. YES_OPTION (0) is "yes, always" and
		// NO_OPTION + 2 (3) is "no, never". Only these two persist the choice and switch off the
		// dialog.
		if (action == JOptionPane.YES_OPTION
				|| action == JOptionPane.NO_OPTION + 2) {
			boolean newvalue = (action == JOptionPane.YES_OPTION);
			setProperty("general.enableLargeGraphDialog", false);
			setProperty("general.drawing.simpleForLargeGraphs", newvalue);
		}
		// Closing the dialog returns -1, which also counts as yes.
		if (action < 2) {
			// if yes or yes always
			return true;
		} else {
			// if no or no always
			return false;
		}
	}

	/**
	 * gives a color representing the set background color of an image in caldenia
	 * 
	 * @return the default color for newly created networks
	 */
	public static Color getDefaultBackgroundColor() {
		// A missing key falls back to white.
		return Color.decode(getConfig().getString("general.backgroundColor",
				"0xffffff"));
	}

	/**
	 * sets precision of formatting numbers according to settings
	 */
	public static void configNumberFormatter() {
		// A negative value is treated as 0. With the default of 3, 1.23456 prints as "1.235".
		numberFormat.setMaximumFractionDigits(getDecimalPlaces());
	}

	/**
	 * @return maximum allowed decimal places
	 */
	public static int getDecimalPlaces() {
		return getConfig().getInt(DECIMAL_PLACES_CONFIGKEY, 3);
	}

	/**
	 * Not instantiable; all members are static.
	 */
	private ConfigurationManager() {
	}

	public static String getCaldeniaVersion() {
		return getApplicationConfig().getString("application.version");
	}

}
