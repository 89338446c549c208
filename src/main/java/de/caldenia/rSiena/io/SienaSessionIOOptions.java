/*
 * Holds the import options for a session file: a project name, which starts as "sienaProject", and
 * the chosen file. The name is kept in step with the option item in three ways: the property
 * change listener, doApply reading the item back, and doReset restoring the default. The two
 * configuration methods leave the Configuration untouched.
 */
package de.caldenia.rSiena.io;

import de.caldenia.io.IOOptions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import org.apache.commons.configuration2.Configuration;
import org.calderio.graphml.M.ae;
import org.calderio.graphml.M.ah;

public class SienaSessionIOOptions implements IOOptions {

	private File m_file;
	private final ae m_optionHandler;

	// The options available for configuration
	String m_projectName;

	public SienaSessionIOOptions(SienaSessionInputHandler handler) {

		m_optionHandler = new ae(handler.getFileFormatDescription() + " Options");

		ah optionItemProjectName = m_optionHandler.b("project name", "sienaProject");
		// Set directly as well, so getProjectName returns the default before any change event
		// arrives.
		m_projectName = "sienaProject";

		optionItemProjectName.addPropertyChangeListener(new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent event) {
				m_projectName = (String) event.getNewValue();
			}
		});

	}

	public String getProjectName() {
		return this.m_projectName;
	}

	public String getDialogID() {
		return("io.sienaSession.in");
	}

	public ae getOptionHandler() {
		return m_optionHandler;
	}

	public void retrieveConfiguration(Configuration src) {
		// TODO could be added to save user settings
	}

	public void storeConfiguration(Configuration tgt) {

	}

	public void setFile(File file) {
		m_file = file;
	}

	public File getFile() {
		return m_file;
	}

	public void doApply(Object[] arg0) {
		 m_projectName = m_optionHandler.i("project name").c();
	}

	public void doReset() {
		 m_projectName = "sienaProject";

	}
}
