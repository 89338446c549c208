/*
 * Offers import and export of network attributes as CSV on one card that has no apply button. Each
 * side has its own file option and button, and choosing a file or pressing the button sets the
 * export flag and calls doApply. doRunAlgorithm runs over the active network set. For each network
 * it calls setParameters to pick the file for the current direction, then runAlgorithm to read or
 * write the network's attribute manager directly, wrapped in modification events. The export flag
 * is state shared by all these methods, so it must be set before each run.
 */
package de.caldenia.attributes.gui.io;

import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.gui.AttributeManagerCard;
import de.caldenia.attributes.gui.AttributeManagerViewMode;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.collections.NetworkSet;
import de.caldenia.gui.tabs.AbstractAlgorithmCard;
import de.caldenia.gui.tabs.option.InputFileOptionItem;
import de.caldenia.gui.tabs.option.OptionItemWithButton;
import de.caldenia.gui.tabs.option.OutputFileOptionItem;
import de.caldenia.gui.window.CaldeniaWindow;
import de.caldenia.io.NetworkAttributeIOHandler;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

public class NetworkImportExportCard extends AbstractAlgorithmCard {
	private static Logger logger = Logger.getLogger(NetworkImportExportCard.class);
	
	/**
	 * The same key is given to both file options, so import and export use one shared setting.
	 */
	public static final String NETWORK_ATTRIBUTE_DIRECTORY = "attribute.network.directory";

	private final NetworkAttributeIOHandler ioHandler = new NetworkAttributeIOHandler();
	private final InputFileOptionItem inputFileOption;
	private final OutputFileOptionItem outputFileOption;
	/**
	 * Set by setParameters from whichever option matches export; runAlgorithm opens this file.
	 */
	private File file;

	public NetworkImportExportCard(Mediator mediator) {
		super(AttributeManagerCard.getCardName(AttributeScope.NETWORK,
				AttributeManagerViewMode.ATTRIBUTE_IMPORT_EXPORT), mediator);
		inputFileOption = new InputFileOptionItem("csv file",
				new String[] { ".csv" }, NETWORK_ATTRIBUTE_DIRECTORY) {

			@Override
			protected void afterFileSelectedAction() {
				// Selecting a file in the import option starts the import at once, without
				// pressing the button.
				export = false;
				doApply();
			}
				
		};
		outputFileOption = new OutputFileOptionItem("csv file", ".csv",
				NETWORK_ATTRIBUTE_DIRECTORY) {

			@Override
			protected void afterFileSelectedAction() {
				// Picking an output file likewise starts the export immediately.
				export = true;
				doApply();
			}
				
		};
		
	}

	@Override
	protected void initializePanel() {
		addHeading("import");
		addOptionItem(
				new OptionItemWithButton(inputFileOption, new AbstractAction("import") {

					@Override
					public void actionPerformed(ActionEvent e) {
						export = false;
						doApply();
					}

				}), "file");
		addHeading("export");
		addOptionItem(
				new OptionItemWithButton(outputFileOption, new AbstractAction("export") {

					@Override
					public void actionPerformed(ActionEvent e) {
						export = true;
						doApply();
					}

				}), "file");
	}

	protected void setParameters() {
		// For example, with export true the output option's file is used; the handler's input
		// options receive the file in both directions.
		this.file = export?this.outputFileOption.getValue():this.inputFileOption.getValue();
		this.ioHandler.getInputOptions().setFile(this.file);
	}
	
	/**
	 * False for import and true for export; it is assigned by the four actions in this class just
	 * before doApply.
	 */
	boolean export;
	
	public void runAlgorithm(Network preservedNetwork) {
		if (export){
			// Export passes false and import passes true to setOption; a CANCEL_OPTION result from
			// either skips the run without touching the file.
			if (this.ioHandler.setOption(false) == JFileChooser.CANCEL_OPTION) {
				return;
			}
			try (FileOutputStream out = new FileOutputStream(this.file)) {
				this.ioHandler.write(out, preservedNetwork.getNetworkAttributeManager());			
			} catch (Exception ex) {
				// Nothing is logged here, because doRunAlgorithm catches the rethrown exception
				// and logs it with the network's name.
				throw new RuntimeException("export failed", ex);
			}	
		}else{
			if (this.ioHandler.setOption(true) == JFileChooser.CANCEL_OPTION) {
				return;
			}
			try (FileInputStream in = new FileInputStream(this.file)) {
				this.ioHandler.read(in, preservedNetwork.getNetworkAttributeManager());
			} catch (Exception ex) {
				throw new RuntimeException("import failed", ex);
			}
		}
	}

	@Override
	protected boolean doRunAlgorithm() {
		boolean failed = false;
		Collection<Network> col = getActiveNetworkSet().getNetworks();
		for (Network preservedNetwork : col) {
			// Parameters are reread for each network so the file always matches the current export
			// flag.
			setParameters();
			try {
				// The pre event is fired before the selection check, and the finally block always
				// fires the matching post event, even when the network is skipped or fails.
				preservedNetwork.fireNetworkModificationPreEvent(getCardName());

				boolean runNetwork = true;
				// When the selection is respected, a network without a selection is skipped and
				// still counts as a success.
				if (respectSelectionLegacy() && isRespectSelection()) {
					runNetwork = preservedNetwork.hasSelection();
				}
				if (runNetwork) {
					runAlgorithm(preservedNetwork);
				}
			} catch (Exception e) {
				// A failure on one network is logged and marked, and the loop continues with the
				// next network.
				logger.error("algorithm " + this.cardName + " failed on network "
						+ mediator.getBundle(preservedNetwork).getNetworkName(), e);
				failed = true;
			} catch (OutOfMemoryError e) {
				// Running out of memory is passed to the window's handler and leaves failed
				// unchanged.
				CaldeniaWindow.outOfMemory(e);
			} finally {
				preservedNetwork.fireNetworkModificationPostEvent(getCardName());
			}
		}
		// The status line is updated only when a window exists, but the failure is still returned.
		if (failed && mediator.getWindow() != null) {
			mediator.getWindow().setStatus(
					"one or more operations failed, see log window for details");
		}
		return !failed;
	}
	

	@Override
	public boolean acceptNetworkSet(NetworkSet set) {
		return set.getNetworkCount() == 1;
	}

	/**
	 * works directly on the network instead of a copy
	 */
	@Override
	public boolean canWorkOnCopy() {
		return false;
	}

	@Override
	public boolean showApplyButton() {
		return false;
	}
	
	@Override
	protected boolean allOptionsHaveValues(boolean quiet) {
		// Only the file option for the current direction must have a value, so an empty output
		// option does not block an import.
		return export?outputFileOption.hasValue(quiet):inputFileOption.hasValue(quiet);
	}
	

}
