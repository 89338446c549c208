package de.caldenia.attributes.gui.io;

import de.caldenia.attributes.AttributeManager;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AbstractAlgorithmTaskCard;
import de.caldenia.gui.tabs.AlgorithmParameterWarnings;
import de.caldenia.gui.tabs.AttributeFactory;
import de.caldenia.gui.tabs.option.OutputFileOptionItem;
import de.caldenia.io.AttributeIOHandler;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

/**
 * component to export attribute values to a file of .csv format.
 */
public class AttributeExportPanel extends AbstractAlgorithmTaskCard {
	private final static Logger logger = Logger
			.getLogger(AttributeExportPanel.class);
	/**
	 * Key under which the output file item keeps its last used save directory.
	 */
	public static final String ATTRIBUTE_SAVE_DIRECTORY = "attribute.saveDirectory";

	/**
	 * the handler that performs all actions
	 */
	private final AttributeIOHandler ioHandler;
	private final AttributeScope scope;
	/**
	 * the file to export data to (if exists it will be overwriten)
	 */
	private File targetFile;

	private OutputFileOptionItem file;

	/**
	 * renders a new panel for the passed mediator.
	 */
	public AttributeExportPanel(AttributeScope scope, Mediator mediator) {
		super("export", mediator);
		this.scope = scope;
		ioHandler = new AttributeIOHandler();
	}

	@Override
	protected void initializePanel() {
		file = new OutputFileOptionItem("csv file", ".csv",
				ATTRIBUTE_SAVE_DIRECTORY);
		addOptionItem(file, "file");
	}

	@Override
	protected void setParameters(Network n) {
		targetFile = file.getValue();
	}

	@Override
	protected void collectParameterWarnings(AlgorithmParameterWarnings w) {
		super.collectParameterWarnings(w);
		// This is only a warning. If the user goes on, the existing file is overwritten.
		if (file.getValue().exists()) {
			w.addWarning("output file exists", null, null,
					"will be overwritten");
		}
	}

	/**
	 * export the attributes of the given scope to the chosen file of .csv
	 * format.
	 */
	@Override
	public void runAlgorithm(Network n) {
		AttributeManager manager = (AttributeManager) AttributeFactory
				.getAttributeManager(n, scope);

		// On cancel the method returns before the file is opened, so the target stays untouched.
		// targetFile is also not cleared in that case.
		if (ioHandler.setOption(false, manager) == JFileChooser.CANCEL_OPTION) {
			return;
		}
		// The stream is closed even when writing fails. Failures are logged and passed on to
		// the caller; a partly written file may remain.
		try (FileOutputStream fos = new FileOutputStream(targetFile)) {
			ioHandler.write(fos, manager);
		} catch (Exception e) {
			logger.error("export failed", e);
			targetFile = null;
			throw new RuntimeException("export failed", e);
		}
		// Cleared after every run that got past the option dialog, including failed ones.
		targetFile = null;
	}

	@Override
	public boolean acceptNetworkSet(NetworkSet n) {
		// Export works only when the set holds exactly one network.
		return n.getNetworkCount() == 1;
	}

	@Override
	public boolean canWorkOnCopy() {
		return false;
	}

}
