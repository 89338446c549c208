/*
 * Imports an edge attribute from a CSV matrix file into a network through an
 * EdgeAttributeMatrixIOHandler. initializePanel builds three options: the input file, the edge
 * attribute name, and a create-missing-links flag that starts true. setParameters copies their
 * values into the handler and keeps the file in sourceFile. runAlgorithm then opens that file and
 * lets the handler read it, showing open and read failures to the user in dialogs.
 */
package de.caldenia.attributes.gui.io;

import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.AbstractAlgorithmTaskCard;
import de.caldenia.gui.tabs.option.AttributeNameOptionItem;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.InputFileOptionItem;
import de.caldenia.gui.window.CaldeniaWindow;
import de.caldenia.io.EdgeAttributeMatrixIOHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class EdgeAttributeMatrixImport extends AbstractAlgorithmTaskCard {
	private static Logger logger = Logger.getLogger(EdgeAttributeMatrixImport.class);

	/**
	 * One handler for the card's lifetime, so the settings made in setParameters are still in
	 * place when runAlgorithm calls read.
	 */
	private final EdgeAttributeMatrixIOHandler handler = new EdgeAttributeMatrixIOHandler();
	private InputFileOptionItem file;
	private BooleanOptionItem createMissingEdges;
	private AttributeNameOptionItem edgeAttributeName;

	private File sourceFile;

	public EdgeAttributeMatrixImport(Mediator mediator) {
		super("import adjacency matrix", mediator);
	}

	@Override
	protected void initializePanel() {
		this.file = new InputFileOptionItem("csv file", "csv");
		addOptionItem(this.file, "file");
		this.edgeAttributeName = new AttributeNameOptionItem(AttributeScope.EDGE);
		addOptionItem(this.edgeAttributeName, "attribute");
		this.createMissingEdges = new BooleanOptionItem();
		// Missing links are created unless the user clears this option.
		this.createMissingEdges.setValue(true);
		addOptionItem(this.createMissingEdges, "create missing links");
	}

	@Override
	protected void setParameters(Network n) {
		this.sourceFile = this.file.getValue();
		this.handler.getInputOptions().setFile(this.sourceFile);
		this.handler.setCreateMissingEdges(this.createMissingEdges.getValue());
		this.handler.setAttributeName(this.edgeAttributeName.getValue());
	}

	@Override
	public void runAlgorithm(Network preservedNetwork) {
		// A CANCEL_OPTION result from the handler stops the import before any file is opened.
		if (this.handler.setOption(true) == JFileChooser.CANCEL_OPTION) {
			return;
		}
		// Try-with-resources closes the stream whether read returns or throws; the data goes into
		// the mediator's active network, and preservedNetwork is not used here.
		try (FileInputStream in = new FileInputStream(this.sourceFile)) {
			this.handler.read(in, this.mediator.getActiveNetwork());
		} catch (FileNotFoundException e) {
			EdgeAttributeMatrixImport.logger.error(e.getMessage(), e);
			JOptionPane.showMessageDialog(this.mediator.getWindow(),
					"<html>could not open file<br>" + this.sourceFile.getAbsolutePath()
							+ "</html>",
					"file not found", JOptionPane.ERROR_MESSAGE);
		} catch (IOException e) {
			EdgeAttributeMatrixImport.logger.error(e.getMessage(), e);
			JOptionPane.showMessageDialog(
					this.mediator.getWindow(),
					"<html>could not read file<br>"
							+ this.sourceFile.getAbsolutePath()
							+ "<br>reason: " + e.getMessage() + "</html>",
					"file not found", JOptionPane.ERROR_MESSAGE);
		} catch (OutOfMemoryError e) {
			// Running out of memory while reading is handed to the window's shared handler instead
			// of propagating.
			CaldeniaWindow.outOfMemory(e);
		}
	}

}
