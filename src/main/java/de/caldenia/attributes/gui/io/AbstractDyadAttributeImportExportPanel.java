package de.caldenia.attributes.gui.io;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.attributes.Helper4Attributes;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.AbstractAlgorithmTaskCard;
import de.caldenia.gui.tabs.AlgorithmParameterWarnings;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.InputFileOptionItem;
import de.caldenia.gui.util.AttributeStructureComboBox;
import de.caldenia.io.DyadAttributeIOHandler;
import de.caldenia.io.DyadAttributeIOHandler.DyadAttributeIOMode;

import java.io.File;

/**
 * basic AlgorithmTaskCard to import/export matrices
 */
public abstract class AbstractDyadAttributeImportExportPanel extends
		AbstractAlgorithmTaskCard {

	// set the available modes for processing
	private static final DyadAttributeIOMode[] MODES = new DyadAttributeIOMode[] {
			DyadAttributeIOMode.SORT_NUM, DyadAttributeIOMode.SORT_LEX,
			DyadAttributeIOMode.JOIN_COLUMNS, DyadAttributeIOMode.JOIN_BOTH };

	/**
	 * One handler per panel. Its input file is reset on every setParameters call.
	 */
	protected final DyadAttributeIOHandler ioHandler = new DyadAttributeIOHandler();
	/**
	 * the join attribute
	 */
	protected AttributeStructureComboBox join;
	/**
	 * import mode
	 */
	protected DropdownOptionItem mode;
	/**
	 * file to manipulate
	 */
	private InputFileOptionItem file;
	/**
	 * the chosen file
	 */
	protected File sourceFile;

	/**
	 * <p>
	 * create the io-panel.
	 * </p>
	 * <em>textBase</em> is a short name of the panel task.
	 * 
	 * @param textBase
	 *            short name of the panel task
	 * @param mediator
	 *            mediator to communicate with
	 */
	public AbstractDyadAttributeImportExportPanel(String textBase,
			Mediator mediator) {
		super(textBase, mediator);
	}

	/**
	 * fills the window with input to process the manipulation of matrices
	 */
	@Override
	protected void fillParameterPanel() {
		super.fillParameterPanel();

		this.file = new InputFileOptionItem("csv files", "csv");
		this.addOptionItem(file, "file");

		// The dropdown offers the modes in the order of MODES.
		this.mode = new DropdownOptionItem(MODES);
		this.addOptionItem(mode, "matrix format");

		// Only node attributes can be chosen to join by.
		join = new AttributeStructureComboBox(AttributeScope.NODE, false,
				AttributeCategory.All);
		this.addOptionItem(join, "join by");
	}

	/**
	 * takes the chosen file and passes it to the io handler.
	 */
	@Override
	protected void setParameters(Network network) {
		sourceFile = file.getValue();
		ioHandler.getInputOptions().setFile(sourceFile);
	}

	@Override
	protected void collectParameterWarnings(final AlgorithmParameterWarnings w,
			final Network n) {
		final DyadAttributeIOMode mode = (DyadAttributeIOMode) this.mode
				.getValue();
		// The uniqueness check applies only to SORT_LEX and SORT_NUM. The join modes return here
		// without any warning.
		if (mode != DyadAttributeIOMode.SORT_LEX) {
			if (mode != DyadAttributeIOMode.SORT_NUM) {
				return;
			}
		}

		// The chosen attribute is looked up on network n, the network being checked.
		final AttributeInterface joinAttribute = (AttributeInterface) this.join
				.getValue().getAttribute(n);
		// With duplicate values the sort cannot order tied nodes, so this is a warning and does
		// not block the run.
		if (!Helper4Attributes.isUnique(joinAttribute)) {
			w
					.addWarning(
							"join attribute not have a unique value for each node",
							joinAttribute.getName(),
							n,
							"the exported matrix will contain nodes with identical attribute values in an arbitrary order");
		}

	}

}
