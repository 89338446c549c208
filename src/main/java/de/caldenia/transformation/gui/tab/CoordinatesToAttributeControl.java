/*
 * Panel that writes node coordinates into two node attributes, named x and y by default, with an
 * option to convert them to longitude and latitude. The two name items are registered as related
 * to each other and both marked as affecting others. toggleOptionItemsEnabled re-checks both
 * names, and setParameters passes the names and the flag to the algorithm. Both selection hooks
 * return false.
 */
package de.caldenia.transformation.gui.tab;

import de.caldenia.attributes.AttributeStructure.AttributeScope;
import de.caldenia.base.Mediator;
import de.caldenia.base.Network;
import de.caldenia.gui.tabs.option.AttributeNameOptionItem;
import de.caldenia.gui.tabs.option.BooleanOptionItem;
import de.caldenia.transformation.nodeTransformation.CoordinatesToAttribute;

public class CoordinatesToAttributeControl extends AbstractTransformationControl {

	private AttributeNameOptionItem m_yAttribute;
	private AttributeNameOptionItem m_xAttribute;
	private BooleanOptionItem m_convertToLongLat;

	public CoordinatesToAttributeControl(String name, Mediator mediator, CoordinatesToAttribute algorithm, boolean needsCopy) {
		super(name, mediator, algorithm, needsCopy);

	}

	@Override
	protected void setParameters(Network network) {
		((CoordinatesToAttribute) algo).setxAttribute(m_xAttribute.getValue());
		((CoordinatesToAttribute) algo).setyAttribute(m_yAttribute.getValue());
		((CoordinatesToAttribute) algo).setConvertToLangLat(m_convertToLongLat.getValue());
	}

	protected void initializePanel() {
		m_xAttribute = new AttributeNameOptionItem(AttributeScope.NODE);
		m_xAttribute.setValue("x");
		addOptionItem(m_xAttribute, "x attribute");
		
		m_yAttribute = new AttributeNameOptionItem(AttributeScope.NODE);
		m_yAttribute.setValue("y");
		addOptionItem(m_yAttribute, "y attribute");

		m_convertToLongLat = new BooleanOptionItem();
		addOptionItem(m_convertToLongLat, "convert to long and lat");

		// Each name item is registered with the other, so each check can take the other name into
		// account.
		m_xAttribute.addRelatedItem(m_yAttribute);
		m_yAttribute.addRelatedItem(m_xAttribute);

		affectsOthers(m_xAttribute);
		affectsOthers(m_yAttribute);
	}

	/**
	 * Overrides the inherited toggling without calling super; only the two name items are
	 * re-validated.
	 */
	protected void toggleOptionItemsEnabled() {
		m_xAttribute.checkValue();
		m_yAttribute.checkValue();
	}

	/**
	 * Together with respectSelectionEnabled below, this returns false, so the selection options
	 * report that they do not apply to this task.
	 */
	@Override
	public boolean respectSelectionLegacy() {
		return false;
	}

	@Override
	public boolean respectSelectionEnabled() {
		return false;
	}

}
