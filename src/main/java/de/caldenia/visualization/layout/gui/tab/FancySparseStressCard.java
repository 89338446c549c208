/*
 * Builds the option panel for a SparseStressLayouter and copies each option onto it before a run.
 * initializePanel creates the items with their defaults. setParameters casts the card's algorithm
 * and calls one setter per option. Edge costs come either from a fixed link length or from a
 * numeric edge attribute, which is resolved against the network passed in.
 * toggleOptionItemsEnabled keeps the enabled state of the length field and the attribute box in
 * line with the chosen link length scheme.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure.AttributeCategory;
import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.tabs.option.IntegerOptionItem;
import de.caldenia.gui.tabs.option.LengthOptionItem;
import de.caldenia.gui.util.AttributeStructureComboBox;
import de.caldenia.gui.util.CollectionComboBoxFactory;
import de.caldenia.visualization.layout.stress.StressCore.UPDATE_STYLE;
import de.caldenia.visualization.layout.stress.sparse.SparseStressLayouter;
import de.caldenia.visualization.layout.stress.sparse.SparseStressLayouter.PIVOT_INFLUENCE;
import de.caldenia.visualization.layout.stress.sparse.SparseStressLayouter.PIVOT_STYLE;
import de.caldenia.visualization.layout.stress.sparse.SparseStressLayouter.REGION_INFLUENCE;
import de.caldenia.visualization.layout.stress2.interfaces.StressMajorizationLayouter;
import de.caldenia.visualization.layout.stress2.interfaces.StressMajorizationLayouter.LinkScheme;

public class FancySparseStressCard extends AbstractLayoutAlgorithmCard {

	
	/**
	 * Labelled "number of clusters" in the panel, but its value is passed to setPivotCount.
	 */
	private IntegerOptionItem m_pivots;
	private IntegerOptionItem m_neighborhoodDist;
	private IntegerOptionItem m_iterationCount;
	private BooleanOptionItem m_doMDS;
	private BooleanOptionItem m_useWPCAMDS;
	private BooleanOptionItem m_useCG;
	private BooleanOptionItem m_useSelection;
	private BooleanOptionItem m_calcStress;
	private DropdownOptionItem linkLengthScheme;
	private DropdownOptionItem m_pivotStyle;
	private DropdownOptionItem m_regionInfluence;
	private DropdownOptionItem m_pivotInfluence;
	private LengthOptionItem length;
	/**
	 * Lists numeric attributes of edge scope; it is read only under the ATTRIBUTE_VALUE scheme.
	 */
	private AttributeStructureComboBox attribute;
	private DropdownOptionItem m_updateStyle;
	
	
	
	/**
	 * Each card creates and owns its own SparseStressLayouter. Every later call casts algorithm
	 * back to that type.
	 */
	public FancySparseStressCard(String cardKey, Mediator mediator) {
		super(cardKey, mediator, new SparseStressLayouter());
	}

	@Override
	protected void setParameters(Network network) {
		((SparseStressLayouter) this.algorithm).setPivotCount(m_pivots.getValue());
		((SparseStressLayouter) this.algorithm).setNeighborDistance(m_neighborhoodDist.getValue());
		((SparseStressLayouter) this.algorithm).setNumOfIterations(m_iterationCount.getValue());
		((SparseStressLayouter) this.algorithm).calcStress(m_calcStress.getValue());
		((SparseStressLayouter) this.algorithm).useWPCAMDS(m_useWPCAMDS.getValue());
		((SparseStressLayouter) this.algorithm).useCG(m_useCG.getValue());
		

		// UNIFORM sets a fixed edge cost and clears attribute costs with null. ATTRIBUTE_VALUE
		// sets attribute costs but leaves any earlier fixed cost in the layouter. Any other scheme
		// changes neither, so costs from a previous run stay in place.
		switch ((LinkScheme) linkLengthScheme.getValue()) {
		case UNIFORM:
			((SparseStressLayouter) algorithm).setEdgeCosts(length.getValue());
			((SparseStressLayouter) algorithm).setAttrEdgeCosts(null);
			break;
		case ATTRIBUTE_VALUE:
			((SparseStressLayouter) algorithm).setAttrEdgeCosts((AttributeInterface) attribute.getValue()
				.getAttribute(network));
			break;
		default:
			break;
		}
		
		((SparseStressLayouter) this.algorithm).setPivotStyle((PIVOT_STYLE) m_pivotStyle.getValue());
		((SparseStressLayouter) this.algorithm).setRegionInfluence((REGION_INFLUENCE) m_regionInfluence.getValue());
		((SparseStressLayouter) this.algorithm).setPivotInfluence((PIVOT_INFLUENCE) m_pivotInfluence.getValue());
		((SparseStressLayouter) this.algorithm).setUpdateStyle((UPDATE_STYLE) m_updateStyle.getValue());
		((SparseStressLayouter) this.algorithm).usePivotsFromSelection(m_useSelection.getValue());
		((SparseStressLayouter) this.algorithm).doMDS(m_doMDS.getValue());
	}

	@Override
	protected void initializePanel() {

		// MDS initialization starts on; the flag is handed to the layouter last, after every other
		// setter.
		m_doMDS = new BooleanOptionItem();
		m_doMDS.setValue(true);
		this.addOptionItem(m_doMDS, "initialize with mds");
		
		m_useWPCAMDS = new BooleanOptionItem();
		m_useWPCAMDS.setValue(false);
		this.addOptionItem(m_useWPCAMDS, "use wpca mds");
		
		m_useCG = new BooleanOptionItem();
		this.addOptionItem(m_useCG, "use CG");
		
		m_useSelection = new BooleanOptionItem();
		m_useSelection.setValue(false);
		this.addOptionItem(m_useSelection, "use selection");
		
		// Starts at 100 pivots, with a minimum of 1.
		m_pivots = new IntegerOptionItem(100, 1, Integer.MAX_VALUE, 100, 1000, 100);
		this.addOptionItem(m_pivots, "number of clusters");

		// Neighbor distance starts at 1 and is limited to 0..100.
		m_neighborhoodDist = new IntegerOptionItem(1, 0, 100);
		this.addOptionItem(m_neighborhoodDist, "max neighbor distance");

		// Each dropdown offers every constant of its enum; setParameters casts the selection back
		// to that enum type.
		m_pivotStyle = new DropdownOptionItem((Object[]) PIVOT_STYLE.values());
		m_regionInfluence = new DropdownOptionItem((Object[]) REGION_INFLUENCE.values());
		m_pivotInfluence = new DropdownOptionItem((Object[]) PIVOT_INFLUENCE.values());
		
		this.addOptionItem(m_pivotStyle, "pivot style");
		this.addOptionItem(m_pivotInfluence, "pivot influence");
		this.addOptionItem(m_regionInfluence, "region influence");
		
		
		linkLengthScheme = new DropdownOptionItem((Object[]) LinkScheme.values());
		// Starts from the layouter interface's default scheme, so the panel and the layouter agree
		// before the user changes it.
		linkLengthScheme.setValue(StressMajorizationLayouter.DEFAULT_LINK_LENGTH_SCHEME);
		// Marked with affectsOthers because toggleOptionItemsEnabled switches the length and
		// attribute items based on this value.
		this.affectsOthers(linkLengthScheme);

		this.addOptionItem(linkLengthScheme, "link length scheme");

		// Fixed link length used only under the UNIFORM scheme; it starts at 200.
		length = new LengthOptionItem(200);
		this.addOptionItem(length, "link length");

		attribute = CollectionComboBoxFactory.getComboBoxForAttributeScope(AttributeScope.EDGE, false,
				AttributeCategory.Number);
		this.addOptionItem(attribute, "attribute");

		// Starts at 200 iterations, with a minimum of 1.
		m_iterationCount = new IntegerOptionItem(200, 1, Integer.MAX_VALUE, 50, 1000, 100);
		this.addOptionItem(m_iterationCount, "number of iterations");
		
		m_updateStyle = new DropdownOptionItem((Object[]) UPDATE_STYLE.values());
		this.addOptionItem(m_updateStyle, "update style");
		
		m_calcStress = new BooleanOptionItem();
		m_calcStress.setValue(false);
		this.addOptionItem(m_calcStress, "calculate stress");
		
	}

	@Override
	protected void toggleOptionItemsEnabled() {

		// Enables exactly the one input that setParameters reads for the current scheme. For any
		// other scheme, both keep their current state.
		switch ((LinkScheme) linkLengthScheme.getValue()) {
		case UNIFORM:
			length.setEnabled(true);
			attribute.setEnabled(false);
			break;
		case ATTRIBUTE_VALUE:
			length.setEnabled(false);
			attribute.setEnabled(true);
			break;
		default:
			break;
		}
	}


}
