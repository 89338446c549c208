package de.caldenia.util;

import org.apache.commons.configuration2.Configuration;

/**
 * Interface to gurantee the possibility of accessing a {@link Configuration}
 * 
 */
public interface ConfigurationHolder {
	/**
	 * called by the configuration manager to request the {@link ConfigurationHolder} object to store
	 * its settings
	 * @param root The configuration is available for store 
	 */
	public void storeConfiguration(Configuration root);

	/**
	 * called by the configuration manager to request the {@link ConfigurationHolder} object to retrieve
	 * its settings
	 */
	public void retrieveConfiguration(Configuration root);
}
