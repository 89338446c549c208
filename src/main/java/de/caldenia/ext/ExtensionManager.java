package de.caldenia.ext;

import de.caldenia.base.Mediator;
import de.caldenia.util.ConfigurationManager;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.log4j.Logger;

/**
 * Finds and creates the extensions. Extensions are JAR files copied to the settings directory
 * ({@link ConfigurationManager#CONFIG_DIR}); {@link #detect()} (the "detect" button of the options
 * dialog) scans them for subclasses of {@link AbstractExtension} and remembers the class names in
 * the configuration, so they are created again at the next start.
 */
public class ExtensionManager {

	private static final Logger logger = Logger.getLogger(ExtensionManager.class);

	/** Configuration key holding the class names of the detected extensions. */
	public static final String EXTENSIONS_CONFIGKEY = "extensions.detected";

	/** The extensions caldenia comes with: script recorder, KNIME connector and text button. */
	private static final String[] SHIPPED_EXTENSIONS = { "de.caldenia.ext.script.ScriptRecorderExtension",
			"de.caldenia.ext.knime.KnimeExtension", "de.caldenia.ext.nlp.TextButtonExtension" };

	/** Whether the shipped extensions are created; they are created when the window first asks. */
	private boolean shippedLoaded;

	private final Mediator mediator;

	private final List<AbstractExtension> extensions = new ArrayList<AbstractExtension>();

	public ExtensionManager(Mediator mediator) {
		this.mediator = mediator;
		ClassLoader loader = createClassLoader();
		for (String className : ConfigurationManager.getConfig().getStringArray(EXTENSIONS_CONFIGKEY)) {
			load(loader, className);
		}
	}

	/**
	 * Creates the shipped extensions at the first call, so that only a program with a window
	 * (which asks for them) has them.
	 * 
	 * @return the loaded extensions, in the order they were found
	 */
	public List<AbstractExtension> getExtensions() {
		if (!shippedLoaded) {
			shippedLoaded = true;
			for (String className : SHIPPED_EXTENSIONS) {
				load(ExtensionManager.class.getClassLoader(), className);
			}
		}
		return Collections.unmodifiableList(extensions);
	}

	/**
	 * Scans the JAR files in the settings directory for extensions, loads the new ones and stores
	 * the class names of all but the shipped ones in the configuration.
	 * 
	 * @return the number of extensions loaded after the scan
	 */
	public int detect() {
		ClassLoader loader = createClassLoader();
		for (File jar : getJarFiles()) {
			try (JarFile jarFile = new JarFile(jar)) {
				for (Enumeration<JarEntry> e = jarFile.entries(); e.hasMoreElements();) {
					String name = e.nextElement().getName();
					if (name.endsWith(".class") && !name.contains("$")) {
						load(loader, name.substring(0, name.length() - 6).replace('/', '.'));
					}
				}
			} catch (Exception e) {
				logger.warn("cannot read extension file " + jar, e);
			}
		}
		List<String> names = new ArrayList<String>();
		for (AbstractExtension extension : extensions) {
			if (!Arrays.asList(SHIPPED_EXTENSIONS).contains(extension.getClass().getName())) {
				names.add(extension.getClass().getName());
			}
		}
		ConfigurationManager.setProperty(EXTENSIONS_CONFIGKEY, names);
		return extensions.size();
	}

	/**
	 * Creates the extension of the given class if it is one, is not loaded yet and accepts this
	 * caldenia version.
	 */
	private void load(ClassLoader loader, String className) {
		for (AbstractExtension extension : extensions) {
			if (extension.getClass().getName().equals(className)) {
				return;
			}
		}
		try {
			Class<?> c = Class.forName(className, false, loader);
			if (!AbstractExtension.class.isAssignableFrom(c) || Modifier.isAbstract(c.getModifiers())) {
				return;
			}
			AbstractExtension extension = (AbstractExtension) c.getConstructor(Mediator.class).newInstance(mediator);
			if (!ConfigurationManager.getCaldeniaVersion().matches(extension.getRequiredCaldeniaVersion())) {
				logger.warn("extension " + extension.getFriendlyName() + " requires caldenia "
						+ extension.getRequiredCaldeniaVersion() + "; not loaded");
				return;
			}
			extensions.add(extension);
			logger.info("loaded extension " + extension.getFriendlyName());
		} catch (Throwable t) {
			logger.warn("cannot load extension " + className + ": " + t);
		}
	}

	private List<File> getJarFiles() {
		List<File> jars = new ArrayList<File>();
		File[] files = new File(ConfigurationManager.CONFIG_DIR).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && f.getName().toLowerCase().endsWith(".jar")) {
					jars.add(f);
				}
			}
		}
		return jars;
	}

	private ClassLoader createClassLoader() {
		List<URL> urls = new ArrayList<URL>();
		for (File jar : getJarFiles()) {
			try {
				urls.add(jar.toURI().toURL());
			} catch (Exception e) {
				logger.warn("cannot use extension file " + jar, e);
			}
		}
		return new URLClassLoader(urls.toArray(new URL[0]), ExtensionManager.class.getClassLoader());
	}
}
