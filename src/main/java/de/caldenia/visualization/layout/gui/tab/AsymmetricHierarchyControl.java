/*
 * Panel for the AsymmetricHierarchy layout: a numeric edge-attribute weight box, a radial/vertical
 * layout-type dropdown and a background toggle. setParameters resolves the chosen weight attribute
 * against the network it is given, then passes it, the mode, the network and the flag to the
 * layouter.
 */
package de.caldenia.visualization.layout.gui.tab;

import de.caldenia.attributes.AttributeInterface;
import de.caldenia.attributes.AttributeStructure;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.gui.tabs.option.DropdownOptionItem;
import de.caldenia.gui.util.EdgeAttributeComboBox;
import de.caldenia.visualization.layout.AsymmetricHierarchy;

public class AsymmetricHierarchyControl extends AbstractLayoutAlgorithmCard {
	
	protected EdgeAttributeComboBox inWeight;
	private DropdownOptionItem mode;
	private BooleanOptionItem drawBG;
	
	public AsymmetricHierarchyControl(String title, Mediator mediator, AsymmetricHierarchy algorithm) {
		super(title, mediator, algorithm);
	}
	
	@Override
	protected void initializePanel() {
		
		
		//edge weight selection box
		inWeight = new EdgeAttributeComboBox(true, AttributeStructure.AttributeCategory.Number);
		
		// The dropdown holds the enum constants themselves, which is why setParameters can cast
		// its value straight to LayoutType.
		mode = new DropdownOptionItem(new AsymmetricHierarchy.LayoutType[] {AsymmetricHierarchy.LayoutType.RADIAL, AsymmetricHierarchy.LayoutType.VERTICAL});
		
		
		
		// Background drawing starts switched on.
		drawBG = new BooleanOptionItem();
		drawBG.setValue(true);
		
		
		
		
		
		
		addOptionItem(inWeight, "weights");
		addOptionItem(mode, "layout type");
		addOptionItem(drawBG, "draw background");
		
		
	}
	
	/**
	 * The weight is resolved per call from the given network, so the same selection yields that
	 * network's attribute.
	 */
	@Override
	protected void setParameters(Network network) {
		((AsymmetricHierarchy) algorithm).setWeight((AttributeInterface) inWeight.getValue().getAttribute(network));
		((AsymmetricHierarchy) algorithm).setMode((AsymmetricHierarchy.LayoutType) mode.getValue());
		((AsymmetricHierarchy) algorithm).setNetwork(network);
		((AsymmetricHierarchy) algorithm).setDrawBG(drawBG.getValue());
	}
	
}
