/*
 * Reads a dyad attribute from the file chosen in the inherited panel into one network, under a
 * user-supplied attribute name. Rows and columns are matched to nodes through the node attribute
 * picked in the inherited join box, laid out as set by the inherited mode dropdown. I/O errors
 * become error dialogs. sourceFile is cleared after every attempt that reaches the read, so a file
 * must be chosen again before the next import.
 */
package de.caldenia.attributes.gui.io;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.AbstractAttributeNameOptionItem;
import de.caldenia.gui.tabs.option.AttributeNameOptionItem;
import de.caldenia.io.DyadAttributeIOHandler.DyadAttributeIOMode;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class DyadAttributeImportPanel extends AbstractDyadAttributeImportExportPanel
{
	private static final String FILE_NOT_FOUND_MESSAGE = "selected file not found";
	private static final String FILE_NOT_FOUND_TITLE = "file not found";


	private static final Logger logger =
		Logger.getLogger(DyadAttributeImportPanel.class);

	private AbstractAttributeNameOptionItem attributeName;

	public DyadAttributeImportPanel(Mediator mediator)
	{
		super("import", mediator);
	}

	@Override
	protected void initializePanel()
	{
		attributeName = new	AttributeNameOptionItem(AttributeScope.DYAD);
		addOptionItem(attributeName, "attribute name");
		// Set after the item is added, so the name field starts filled with this default.
		attributeName.setValue("dyad_attribute");
	}

	@Override
	public void runAlgorithm(Network network) {

		// Import passes true to setOption; a result of 1 returns before the file is opened and
		// before sourceFile is cleared.
		if (ioHandler.setOption(true) == 1) {
			return;
		}

		try(FileInputStream input = new FileInputStream(sourceFile)) {
			// The join choice is resolved against this network, and that attribute's name is what
			// the handler receives.
			ioHandler.read(input, network, attributeName.getValue(),
					((AttributeInterface) join.getValue().getAttribute(network)).getName(),
					(DyadAttributeIOMode) mode.getValue());
		} catch (FileNotFoundException e) {
			JOptionPane.showMessageDialog(null,	FILE_NOT_FOUND_MESSAGE,
					FILE_NOT_FOUND_TITLE, JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "could not read selected file",	"file not readable",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
		// Reached after success and after both caught errors, but not after an unchecked exception
		// from read.
		sourceFile = null;

	}

}
